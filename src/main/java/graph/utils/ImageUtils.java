/*
 * Copies MIDP images by drawing one onto another's graphics at the top-left corner, and saves an
 * image as PNG bytes from Encoder to a file opened through the connection framework.
 */
package graph.utils;

import graph.core.pngimage.Encoder;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageUtils
{
	public static Image getCopy(Image sourceImage){
		// A new blank image of the source's size is mutable, so its graphics can be drawn on.
		Image copy = Image.createImage(sourceImage.getWidth(),sourceImage.getHeight());
		Graphics g = copy.getGraphics();
		g.drawImage(sourceImage,0,0,Graphics.TOP | Graphics.LEFT);
		return copy;
	}
	public static void copyImageTo(Image sourceImage,Image copyImage){
		// copyImage must be mutable for getGraphics to work, and only the area at the origin that
		// the source covers is overwritten.
		copyImage.getGraphics().drawImage(sourceImage,0,0,Graphics.TOP | Graphics.LEFT);
	}
	public static void saveImage(Image image, String file) throws Throwable{
		// The whole PNG is built in memory before the file is opened, so an encoding failure
		// leaves the file unchanged.
		byte [] img = Encoder.toPNG(image);
		// The target file is created if it does not exist; an existing file is cut to nothing and
		// written from its start.
		FileConnection fc = (FileConnection)Connector.open(file);
		try {
			if (!fc.exists())
				fc.create();
			else
				fc.truncate(0);
			OutputStream out=fc.openOutputStream();
			try {
				out.write(img);
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			fc.close();
		}
		img=null;
	}
}
