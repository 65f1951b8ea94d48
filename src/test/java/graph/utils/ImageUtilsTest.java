/*
 * Checks ImageUtils on an image holding a filled rectangle and a diagonal line. saveImage writes a
 * PNG through a file: URL that the org.microemu FileSystem maps into a temporary folder. The file
 * is read back with javax.imageio and compared pixel by pixel, and then the CRC-32 of every chunk
 * is recomputed. getCopy and copyImageTo must each reproduce the same pixels.
 */
package graph.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import graph.Device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.cldc.file.FileSystem;

public class ImageUtilsTest {

    /**
     * Reads every pixel row by row, with a scan length equal to the width. It drops the alpha
     * byte, so images that differ only in alpha compare equal.
     */
    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xFFFFFF;
        return rgb;
    }

    private static Image drawing() {
        Image image = Device.createImage(300, 250); // more than one stored deflate block
        Graphics g = image.getGraphics();
        g.setColor(0x123456);
        g.fillRect(10, 20, 100, 50);
        g.setColor(0xFF8000);
        g.drawLine(0, 249, 299, 0);
        return image;
    }

    @Test
    public void savesAPngThroughAFileUrl() throws Throwable {
        // A fresh temporary folder becomes the file-system root, and its subfolder root1 is the
        // first path part of the URL.
        File folder = Files.createTempDirectory("fs").toFile();
        new File(folder, "root1").mkdir();
        Map<String, String> settings = new HashMap<>();
        settings.put("fsRoot", folder.getPath());
        // The registration must happen before saveImage so that the file: URL resolves under the
        // temporary folder.
        new FileSystem().registerImplementation(settings);

        Image image = drawing();
        ImageUtils.saveImage(image, "file:///root1/a.png");
        BufferedImage read = ImageIO.read(new File(folder, "root1/a.png"));
        int[] readPixels = read.getRGB(0, 0, 300, 250, null, 0, 300);
        for (int i = 0; i < readPixels.length; i++) readPixels[i] &= 0xFFFFFF;
        assertArrayEquals(pixels(image), readPixels);

        // javax.imageio does not check the chunks' CRC-32; other readers do
        byte[] png = Files.readAllBytes(new File(folder, "root1/a.png").toPath());
        // Chunks start after the 8-byte signature. Each chunk holds a 4-byte length, a 4-byte
        // type, the data and a 4-byte CRC, so the next chunk starts length + 12 bytes later.
        for (int i = 8; i < png.length; i += ByteBuffer.wrap(png, i, 4).getInt() + 12) {
            int length = ByteBuffer.wrap(png, i, 4).getInt();
            CRC32 crc = new CRC32();
            // The CRC covers the type and the data, hence the start at i + 4 and the span of
            // length + 4 bytes.
            crc.update(png, i + 4, length + 4);
            // CRC32 returns an unsigned value in a long; casting it to int matches the signed int
            // read from the file.
            assertEquals((int) crc.getValue(), ByteBuffer.wrap(png, i + 8 + length, 4).getInt());
        }
    }

    @Test
    public void copiesImages() {
        Image image = drawing();
        assertArrayEquals(pixels(image), pixels(ImageUtils.getCopy(image)));
        Image target = Device.createImage(300, 250);
        ImageUtils.copyImageTo(image, target);
        assertArrayEquals(pixels(image), pixels(target));
        // (50, 40) lies inside the rectangle, which spans columns 10 to 109 and rows 20 to 69.
        assertEquals(0x123456, Device.pixel(target, 50, 40));
    }
}
