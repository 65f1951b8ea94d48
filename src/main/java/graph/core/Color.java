/*
 * Wraps one 0xRRGGBB value and supplies named constants, the palette for several equations and the
 * average of two colours.
 */
package graph.core;

/**
 * A colour, as 0xRRGGBB.
 */
public class Color {

    public static final Color WHITE = new Color(0xFFFFFF);
    public static final Color BLACK = new Color(0x000000);
    public static final Color LIGHT_GREY = new Color(0xC0C0C0);
    public static final Color DARK_GREY = new Color(0x404040);
    public static final Color RED = new Color(0xFF0000);
    public static final Color GREEN = new Color(0x00C000);
    public static final Color BLUE = new Color(0x0000FF);
    public static final Color YELLOW = new Color(0xFFC000);

    /**
     * The colours of the equations when several are plotted
     */
    private static final Color[] COLOR_ARRAY = {
        RED, BLUE, GREEN, new Color(0xFF00FF), new Color(0x00C0C0), new Color(0xFF8000)
    };

    private final int rgb;

    public Color(int rgb) {
        this.rgb = rgb;
    }

    public int getRGBValue() {
        return rgb;
    }

    /**
     * Returns the palette array itself, so a write into it changes the colours for every caller.
     */
    public static Color[] getColorArray() {
        return COLOR_ARRAY;
    }

    /**
     * The colour halfway between this colour and the other one
     */
    public Color mix(Color other) {
        // Each pass averages one 8-bit channel, from blue at shift 0 to red at 16, rounding down:
        // RED mixed with BLACK gives 0x7F0000.
        int mixed = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            mixed |= ((((rgb >> shift) & 0xFF) + ((other.rgb >> shift) & 0xFF)) / 2) << shift;
        }
        return new Color(mixed);
    }
}
