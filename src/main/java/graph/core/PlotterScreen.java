/*
 * Copies the view range from a Sample, maps between function coordinates and pixels by linear
 * scaling, and rounds the range ends to a given number of significant figures for labels.
 */
package graph.core;

import graph.utils.Utils;

/**
 * The view range of a plot and the mapping between function coordinates and screen pixels.
 * Screen x grows to the right from xmin, screen y grows downwards from ymax.
 */
public class PlotterScreen {

    protected double xmin;

    protected double xmax;

    protected double ymin;

    protected double ymax;

    protected int screenWidth;

    protected int screenHeight;

    public PlotterScreen(Sample sample, int screenWidth, int screenHeight) {
        this.xmin = sample.xmin;
        this.xmax = sample.xmax;
        this.ymin = sample.ymin;
        this.ymax = sample.ymax;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int transformXCoordinateToScreen(double x) {
        // With xmin -10, xmax 10 and width 100, x = 0 gives floor(10 * 100 / 20) = 50; floor
        // rounds down, so points left of xmin give negative pixels.
        return (int) Math.floor((x - xmin) * screenWidth / getScreenWidthInCoordinate());
    }

    public int transformYCoordinateToScreen(double y) {
        // ymax maps to row 0: with ymax 10, ymin -10 and height 100, y = 5 gives floor(5 * 100 /
        // 20) = 25.
        return (int) Math.floor((ymax - y) * screenHeight / getScreenHeightInCoordinate());
    }

    public double transformXCoordinateFromScreen(int xScreen) {
        // This inverts transformXCoordinateToScreen without rounding: pixel 50 in the example
        // above gives 0.
        return xmin + xScreen * getScreenWidthInCoordinate() / screenWidth;
    }

    public int getXScreenCoordinateOrigin() {
        return transformXCoordinateToScreen(0.0);
    }

    public int getYScreenCoordinateOrigin() {
        return transformYCoordinateToScreen(0.0);
    }

    public double getScreenWidthInCoordinate() {
        return xmax - xmin;
    }

    public double getScreenHeightInCoordinate() {
        return ymax - ymin;
    }

    public boolean screenCoordinateIsOnScreen(int xScreen, int yScreen) {
        // The upper bounds are exclusive, so pixel screenWidth itself is off screen.
        return xScreen >= 0 && xScreen < screenWidth && yScreen >= 0 && yScreen < screenHeight;
    }

    /**
     * The number of decimals that shows nbFigures significant figures of the x range
     */
    public int getNbRelevantXDecimals(int nbFigures) {
        return getNbRelevantDecimals(getScreenWidthInCoordinate(), nbFigures);
    }

    public int getNbRelevantYDecimals(int nbFigures) {
        return getNbRelevantDecimals(getScreenHeightInCoordinate(), nbFigures);
    }

    private static int getNbRelevantDecimals(double range, int nbFigures) {
        // The result is nbFigures minus the figures before the decimal point of the range, never
        // negative: when Utils counts 2 figures and nbFigures is 3, one decimal is kept.
        return Math.max(0, nbFigures - Utils.getNumberOfFiguresBeforeDecimalPoint(range));
    }

    public String getXMinRounded(int nbFigures) {
        return Utils.doubleToString(Utils.round(xmin, getNbRelevantXDecimals(nbFigures)));
    }

    public String getXMaxRounded(int nbFigures) {
        return Utils.doubleToString(Utils.round(xmax, getNbRelevantXDecimals(nbFigures)));
    }

    public String getYMinRounded(int nbFigures) {
        return Utils.doubleToString(Utils.round(ymin, getNbRelevantYDecimals(nbFigures)));
    }

    public String getYMaxRounded(int nbFigures) {
        return Utils.doubleToString(Utils.round(ymax, getNbRelevantYDecimals(nbFigures)));
    }
}
