/*
 * Drives the whole plotting path. A Sample holds equation texts and a square range, and Plotter
 * draws it on a 240 x 240 target. The tests then read back pixel colours, or, through a Recorder,
 * the strings that were drawn. Settings are static fields shared by every test, so defaults resets
 * them before each one. PlotterScreen is also tested on its own for the world-to-screen mapping
 * and for label rounding.
 */
package graph.core;

import static graph.Device.near;
import static graph.Device.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import graph.Device;
import graph.Device.Recorder;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Plots through Parser, Sample and Plotter as the program joins them, on a 240 x 240 image. */
public class PlotterTest {

    private static final int SIZE = 240;
    /**
     * These are the colours the tests expect for a function, its first and second derivative, and
     * its integral.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00C000, BLUE = 0x0000FF, YELLOW = 0xFFC000;

    /**
     * Runs before each test, because the settings are static and several tests change them.
     */
    @Before
    public void defaults() {
        Settings.BLACK_BACKGROUND = false;
        Settings.SHOW_GRID = true;
        Settings.SHOW_GRID_NUMBERS = true;
        Settings.SHOW_AXIS = true;
        Settings.SHOW_AXIS_NUMBERS = true;
        Settings.PRECISION_DERIVATE = false;
    }

    /**
     * Sets the same min and max on both axes. The equations may be empty, as in the mapping test.
     */
    private static Sample sample(double min, double max, String... equations) {
        Sample sample = new Sample();
        sample.equations = equations;
        sample.xmin = sample.ymin = min;
        sample.xmax = sample.ymax = max;
        return sample;
    }

    private static Image plot(Sample sample) throws ParseException {
        Image image = Device.createImage(SIZE, SIZE);
        new Plotter(sample, SIZE, SIZE).plot(image.getGraphics());
        return image;
    }

    /**
     * Plots into a Recorder instead of an image, so tests can check which label strings were
     * drawn.
     */
    private static Recorder strings(Sample sample) throws ParseException {
        Recorder recorder = new Recorder(SIZE);
        new Plotter(sample, SIZE, SIZE).plot(recorder);
        return recorder;
    }

    @Test
    public void plotsEquationsInTheirColoursOnGridAndAxes() throws Exception {
        // -12..12 on 240 px: 10 px a unit, x = 4 at column 160, y = 4 at row 80
        Image one = plot(sample(-12, 12, "x"));
        // The origin sits at pixel 120 in both directions, so y = x at x = 4 is 40 px right of it
        // and 40 px above it.
        assertTrue(near(one, 160, 80, RED));
        assertEquals(0xC0C0C0, pixel(one, 160, 10)); // grid line at x = 4
        assertEquals(0x000000, pixel(one, 120, 10)); // y axis
        assertEquals(0x000000, pixel(one, 10, 120)); // x axis
        assertEquals(0xFFFFFF, pixel(one, 150, 10));

        // The empty middle text still uses up a palette slot, so -x is drawn in palette[2], not
        // palette[1].
        Image several = plot(sample(-12, 12, "x", "", "-x"));
        Color[] palette = Color.getColorArray();
        assertTrue(near(several, 160, 80, palette[0].getRGBValue()));
        assertTrue(near(several, 160, 160, palette[2].getRGBValue()));

        // the range labels: the grid numbers are even, the range is -7.3 to 7.3
        assertTrue(strings(sample(-7.3, 7.3, "x")).strings.containsAll(asList("-7", "7", "-6", "6")));
    }

    @Test
    public void plotsDerivativesAndIntegral() throws Exception {
        // f = x^2/8 at x = 4: f' = 1 (row 110), f'' = 0.25 (row 117), integral from 0 = 8/3 (row 93)
        Sample sample = sample(-12, 12, "x^2/8");
        // All three extras are turned on for one equation, so each curve can be checked in the
        // same column.
        sample.showDerivate = sample.showSecondDerivate = sample.showIntegral = true;

        Image estimated = plot(sample);
        // x^2/8 at x = 4 is 2, which is 20 px above row 120, so row 100.
        assertTrue(near(estimated, 160, 100, RED));
        assertTrue(near(estimated, 160, 110, GREEN)); // backward difference, 0.95
        assertTrue(near(estimated, 160, 117, BLUE));
        boolean integral = false;
        // The row of the estimated integral is not fixed here; the test only needs some pixel in
        // column 160 to be yellow.
        for (int y = 0; y < SIZE; y++) integral |= pixel(estimated, 160, y) == YELLOW;
        assertTrue(integral);

        // sqrt is undefined left of 0; its running integral from 0 reads about 16/3 at x = 4 (row 65)
        Sample root = sample(-12, 12, "sqrt(x)");
        root.showIntegral = true;
        assertTrue(near(plot(root), 160, 65, YELLOW));

        // With precise derivatives, the integral is pinned as well: 8/3 units is about 26.7 px
        // above row 120, which rounds to row 93.
        Settings.PRECISION_DERIVATE = true;
        Image precise = plot(sample);
        assertTrue(near(precise, 160, 110, GREEN));
        assertTrue(near(precise, 160, 117, BLUE));
        assertTrue(near(precise, 160, 93, YELLOW));
    }

    @Test
    public void labelsTheAxisIntersections() throws Exception {
        // Grid numbers are turned off so that their labels cannot supply the expected strings.
        Settings.SHOW_GRID_NUMBERS = false;
        Sample sample = sample(-10, 10, "x^2-2.25");
        sample.showAxisIntersections = true;
        // x^2 - 2.25 crosses y = 0 at -1.5 and 1.5, and meets x = 0 at -2.25, which is shown as
        // -2.2.
        assertTrue(strings(sample).strings.containsAll(asList("-1.5", "1.5", "-2.2")));
    }

    @Test
    public void plotsAnEquationInXAndYAndAParametricCurve() throws Exception {
        // Over -10..10, one unit is 12 px. The circle (3, 4) lies at 120 + 36 and 120 - 48. The
        // parametric point at 45 degrees is about 2.12 units along each axis.
        Image image = plot(sample(-10, 10, "x^2+y^2=25", "3*cos(t),3*sin(t)"));
        assertTrue(near(image, 156, 72, Color.getColorArray()[0].getRGBValue())); // (3, 4)
        assertTrue(near(image, 145, 94, Color.getColorArray()[1].getRGBValue())); // 45 degrees
    }

    @Test
    public void plotsOnBlackWithoutGridAndNotWhenInterrupted() throws Exception {
        Settings.BLACK_BACKGROUND = true;
        Settings.SHOW_GRID = false;
        // On a black background the blank area reads black and the axis reads white, the reverse
        // of the default.
        Image black = plot(sample(-12, 12, "x"));
        assertEquals(0x000000, pixel(black, 160, 10));
        assertEquals(0xFFFFFF, pixel(black, 120, 10));
        assertTrue(near(black, 160, 80, RED));

        Plotter plotter = new Plotter(sample(-12, 12, "x"), SIZE, SIZE);
        // Interrupting before plot must keep the curve off the image.
        plotter.setInterrupted(true);
        Image interrupted = Device.createImage(SIZE, SIZE);
        plotter.plot(interrupted.getGraphics());
        assertFalse(near(interrupted, 160, 80, RED));
        assertEquals(0xFFFFFF, pixel(interrupted, 120, 10));
    }

    @Test
    public void mapsCoordinatesAndRoundsLabelsToTheRange() throws Exception {
        Sample sample = sample(-0.5, 0.5);
        sample.ymin = -100;
        sample.ymax = 100;
        // A 200 x 100 screen over x from -0.5 to 0.5 and y from -100 to 100. That gives 200 px per
        // unit in x and half a pixel per unit in y.
        PlotterScreen screen = new PlotterScreen(sample, 200, 100);
        assertEquals(0, screen.transformXCoordinateToScreen(-0.5));
        assertEquals(100, screen.getXScreenCoordinateOrigin());
        assertEquals(0, screen.transformYCoordinateToScreen(100));
        assertEquals(50, screen.getYScreenCoordinateOrigin());
        // Column 150 is 50 px right of the origin at 100, and 50 / 200 = 0.25.
        assertEquals(0.25, screen.transformXCoordinateFromScreen(150), 1e-12);
        // Column 200 equals the width, so it is one past the last visible column.
        assertFalse(screen.screenCoordinateIsOnScreen(200, 50));
        // The narrow x range needs one decimal in its labels, while the wide y range needs none.
        assertEquals(1, screen.getNbRelevantXDecimals(2));
        assertEquals(0, screen.getNbRelevantYDecimals(2));
        assertEquals("-0.5", screen.getXMinRounded(2));

        // x grid numbers take the x decimals
        assertTrue(strings(sample).strings.containsAll(asList("-0.4", "0.3")));
    }
}
