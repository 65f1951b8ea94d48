/*
 * Sets up a MicroEmulator device once, in a static initializer, with a display that opens no
 * window, so that tests can create images, draw with fonts and read pixels without a screen.
 * Calling start or any other static member loads the class and so runs that set-up first. Recorder
 * is a Graphics that keeps every drawn string for the test to inspect, while the other drawing
 * calls it overrides do nothing.
 */
package graph;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Sets MicroEmulator's device up with no window, so that images, graphics and fonts work in tests. */
public final class Device {

    static {
        // The context gives the emulator a no-UI display component with J2SE input, display and
        // font managers, and it loads resources through this class.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            // platformRequest always answers false, so no outside URL is opened.
            public boolean platformRequest(String url) { return false; }
        };
        try {
            DeviceFactory.setDevice(DeviceImpl.create(context, Device.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        } catch (Exception e) {
            // A set-up failure is rethrown unchecked; from a static initializer it surfaces as
            // ExceptionInInitializerError, and the class cannot be used.
            throw new RuntimeException(e);
        }
    }

    /** Does nothing but set the device up on its first call. */
    public static void start() {
    }

    public static Image createImage(int width, int height) {
        return Image.createImage(width, height);
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so results compare directly with 0xRRGGBB values like those of
        // Color.
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether the colour is at (x, y) or one of its 8 neighbours. */
    public static boolean near(Image image, int x, int y, int rgb) {
        // The 3x3 search lets a test accept a line that lands one pixel away from the computed
        // position.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (pixel(image, x + dx, y + dy) == rgb) return true;
            }
        }
        return false;
    }

    /** A Graphics of the given clip size that keeps the strings drawn on it and draws nothing. */
    public static class Recorder extends Graphics {
        public final List<String> strings = new ArrayList<>();
        private final int size;

        /**
         * start() is called so that the device exists before getFont asks for the default font.
         */
        public Recorder(int size) { this.size = size; start(); }

        /**
         * Both clip sizes return the same value, so a recorder always stands for a square area.
         */
        public int getClipWidth() { return size; }
        public int getClipHeight() { return size; }
        public Font getFont() { return Font.getDefaultFont(); }
        public void drawString(String text, int x, int y, int anchor) { strings.add(text); }
        public void setColor(int rgb) { }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int width, int height) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { }
    }
}
