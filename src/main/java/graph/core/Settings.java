package graph.core;

import javax.microedition.lcdui.Font;

/**
 * The settings of the program, shared by every plot.
 */
public class Settings {

    /**
     * In debug mode no font is used
     */
    public static boolean debug = false;

    /**
     * The form overwrites these flags on every Plot, and the values then hold for every plot until
     * the next one.
     */
    public static boolean BLACK_BACKGROUND = false;

    public static boolean SHOW_GRID = true;

    public static boolean SHOW_GRID_NUMBERS = true;

    public static boolean SHOW_AXIS = true;

    public static boolean SHOW_AXIS_NUMBERS = true;

    /**
     * Calculate the derivates and integral at every point instead of estimating them from the
     * previous point
     */
    public static boolean PRECISION_DERIVATE = false;

    /**
     * Number of points per screen width that an equation is calculated at (plus 10)
     */
    public static int internalPrecision = 50;

    /**
     * Max number of recursions or iterations of the approximations (pow, log, Newton)
     */
    private static final int MAX_DEPTH = 40;

    public static Font getDefaultFont() {
        // Returns the platform's default font.
        return Font.getDefaultFont();
    }

    /**
     * Unlike the flags above, this limit is a constant.
     */
    public static int getMaxDepth() {
        return MAX_DEPTH;
    }
}
