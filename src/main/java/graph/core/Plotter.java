package graph.core;

import graph.eqn.Derivate;
import graph.eqn.Equation;
import graph.eqn.EquationInT;
import graph.eqn.EquationInXY;
import graph.eqn.Integral;
import graph.eqn.SecondDerivate;
import graph.eqn.X;
import graph.utils.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the background, grid, equations in x, parametric equations, axes and range labels, in that
 * order, from the view range held by PlotterScreen.
 */
public class Plotter extends PlotterScreen {

    public boolean showAxisIntersections;

    public boolean showDerivate;

    public boolean showSecondDerivate;

    public boolean showIntegral;

    /**
     * Size of the arrows at the ends of the axes
     */
    private static final int ARROW_SIZE = 4;

    /**
     * Margin between the lines that indicate the numbers and the numbers themselves
     */
    private static final int MARGIN = 3;

    /**
     * Max number of pixels space between 2 grid lines
     */
    private static final int NB_PIXELS_PER_GRIDLINE = 30;

    /**
     * Font to use to print numbers
     */
    public Font font;

    /**
     * Flag to indicate that the system should try to become free to do other
     * things e.g. handle user inputs
     */
    private boolean isInterrupted = false;

    /**
     * Whether the current plotting task should stop.
     * @return whether you should stop your current task to do something else
     */
    public synchronized boolean isInterrupted() {
        return isInterrupted;
    }

    /**
     * Tell the system to be interrupted to do other things
     * @param isInterrupted our new status of interrupted
     */
    public synchronized void setInterrupted(boolean isInterrupted) {
        this.isInterrupted = isInterrupted;
    }

    /**
     * The different equations that need to be plotted on the screen
     */
    protected Equation[] equations;

    public Plotter(Sample sample, int screenWidth, int screenHeight) throws ParseException {
        super(sample, screenWidth, screenHeight);
        this.showAxisIntersections = sample.showAxisIntersections;
        this.showDerivate = sample.showDerivate;
        this.showSecondDerivate = sample.showSecondDerivate;
        this.showIntegral = sample.showIntegral;
        // Parsing can throw ParseException, so a Plotter is never built with unparsed equations.
        this.equations = Parser.parse(sample.equations);

        // In debug mode the font stays null. The size estimates elsewhere then use fixed fallbacks
        // of 15 px height and 5 px width.
        if(!Settings.debug) this.font = Settings.getDefaultFont();
    }

    /**
     * Get the foreground color
     * @return the foreground color
     */
    public Color getForegroundColor() {
        return Settings.BLACK_BACKGROUND
            ? Color.WHITE
            : Color.BLACK;
    }

    /**
     * Get the background color
     * @return the background color
     */
    public Color getBackgroundColor() {
        return Settings.BLACK_BACKGROUND
            ? Color.BLACK
            : Color.WHITE;
    }

    /**
     * Get the grid color
     * @return the grid color
     */
    public Color getGridColor() {
        return Settings.BLACK_BACKGROUND
            ? Color.DARK_GREY
            : Color.LIGHT_GREY;
    }

    /**
     * The equations that are currently plotted
     * @return The equations that are currently plotted
     */
    public Equation[] getEquations() {
        return equations;
    }

    /**
     * Plot the plotter on a graphics object
     * N.B.: the graphics object's origin is the upper left corner
     * @param g The graphics object that will contain the plotter and is the origin of the given screenWidth and screenHeight
     */
    public void plot(Graphics g) {
        // The clip size is used, not the size given to the constructor, so drawing fits the
        // current clip.
        int screenWidth = g.getClipWidth();
        int screenHeight = g.getClipHeight();

        // Background
        g.setColor(getBackgroundColor().getRGBValue());
        // The background is filled first, which clears whatever was drawn before.
        g.fillRect(0,0, screenWidth, screenHeight);

        // Font
        if(this.font != null) {
            g.setFont(this.font);
        }

        // Grid
        if(!isInterrupted() && (Settings.SHOW_GRID || Settings.SHOW_GRID_NUMBERS)) plotGrid(g);

        // Functions
        if(!isInterrupted()) plotEquationsInXY(g);
        if(!isInterrupted()) plotEquationsInT(g);

        // Axes
        if(Settings.SHOW_AXIS) plotAxes(g);
        if(Settings.SHOW_AXIS_NUMBERS) plotAxesNumbers(g);

    }

    /**
     * Plot the grid. If the grid is turned off, only small lines at the axes
     * are drawn.
     *
     * @param graphics The graphics object to draw the grid on (usually the screen)
     *
     * @note If the grid is turned off, we draw only the small ticks on
     * the axes (unless grid numbers are turned off in addition to the grid)
     */
    public void plotGrid(Graphics graphics) {
        int screenWidth = graphics.getClipWidth(); //destination width
        int screenHeight = graphics.getClipHeight(); //destination height

        graphics.setColor(getGridColor().getRGBValue());

        int xScreenOrigin = getXScreenCoordinateOrigin();
        int yScreenOrigin = getYScreenCoordinateOrigin();

        // This is the height used to centre y-grid numbers on their tick when the full grid is
        // off.
        int fontHeight = this.font == null
            ? 15 //default font
            : this.font.getHeight();

        // Horizontal Lines
        double screenHeightCoor = getScreenHeightInCoordinate();
        // This aims for at most one grid line per NB_PIXELS_PER_GRIDLINE pixels. For example, 240
        // px gives 8 lines. A screen shorter than 30 px gives 0 here.
        int nbHorizontalLines = screenHeight / NB_PIXELS_PER_GRIDLINE;
        double yStepsize = Utils.roundOnFiveTwoOrOne(
            screenHeightCoor / nbHorizontalLines
        );

        // The cast to long truncates toward zero, so the first line lands on a multiple of the
        // step near ymin. For example, ymin = -7.3 and step 2 give -3.65, then -3, then a start of
        // -6. With ymin = 3.1 the start is 2, which lies below the screen and is drawn off-canvas.
        double nbLinesBelowXAxis = (long) (ymin / yStepsize);
        double yStartValue = nbLinesBelowXAxis * yStepsize;
        // The loop only runs for a positive step. A zero or negative step would never reach ymax.
        if(yStepsize > 0) {
            for (double y = yStartValue; y < ymax; y += yStepsize) {
                if (isInterrupted()) return;

                int yScreen = transformYCoordinateToScreen(y);

                // With the grid off, only a short tick of width 2*MARGIN is drawn across the y
                // axis.
                if (Settings.SHOW_GRID) {
                    // Line
                    graphics.drawLine(0, yScreen, screenWidth, yScreen);
                } else {
                    // Small tick on the y axis
                    graphics.drawLine(
                        xScreenOrigin - MARGIN, yScreen,
                        xScreenOrigin + MARGIN, yScreen
                    );
                }

                // Number
                if(Settings.SHOW_GRID_NUMBERS) {
                    if(Settings.SHOW_GRID) {
                        graphics.drawString(
                            Utils.doubleToString(Utils.round(y, getNbRelevantYDecimals(2))),
                            xScreenOrigin - MARGIN,
                            yScreen + MARGIN,
                            Graphics.RIGHT | Graphics.TOP
                        );
                    } else {
                        graphics.drawString(
                            Utils.doubleToString(Utils.round(y, getNbRelevantYDecimals(2))),
                            xScreenOrigin - MARGIN*2,
                            yScreen - fontHeight / 2,
                            Graphics.RIGHT | Graphics.TOP
                        );
                    }
                }
            }
        }

        // Vertical Lines
        double screenWidthCoor = getScreenWidthInCoordinate();
        int nbVerticalLines = screenWidth / NB_PIXELS_PER_GRIDLINE;
        double xStepsize = Utils.roundOnFiveTwoOrOne(
            screenWidthCoor / nbVerticalLines
        );

        // This uses the same truncation toward zero as the horizontal lines, with xmin in place of
        // ymin.
        double nbLinesLeftOfYAxis = (long) (xmin / xStepsize);
        double xStartValue = nbLinesLeftOfYAxis * xStepsize; //linkerbeeld
        // The loop only runs for a positive step, for the same reason as the horizontal lines.
        if(xStepsize > 0) {
            for(double x = xStartValue; x < xmax; x += xStepsize) {
                if (isInterrupted()) return;

                int xScreen = transformXCoordinateToScreen(x);
                if(Settings.SHOW_GRID) {
                    // Line
                    graphics.drawLine(xScreen, 0, xScreen, screenHeight);
                } else {
                    // Small tick on the x axis
                    graphics.drawLine(
                        xScreen, yScreenOrigin - MARGIN,
                        xScreen, yScreenOrigin + MARGIN
                    );
                }

                // Number
                if(Settings.SHOW_GRID_NUMBERS) {
                    String text = Utils.doubleToString(Utils.round(x, getNbRelevantXDecimals(2)));

                    // With a font this is the text width. It is used to centre a number on its
                    // tick when the grid is off.
                    int fontWidth = font == null
                        ? 5 //default font
                        : font.charsWidth(text.toCharArray(), 0, text.length());

                    if(Settings.SHOW_GRID) {
                        // Beschrijf grid
                        graphics.drawString(
                            text,
                            xScreen - MARGIN,
                            yScreenOrigin + MARGIN,
                            Graphics.RIGHT | Graphics.TOP
                        );
                    } else {
                        graphics.drawString(
                            text,
                            xScreen + fontWidth / 2,
                            yScreenOrigin + MARGIN*2,
                            Graphics.RIGHT | Graphics.TOP
                        );
                    }
                }
            }
        }
    }

    /**
     * Plot the axes
     * @param graphics The graphics object to draw the axes on (usually the screen)
     */
    public void plotAxes(Graphics graphics) {
        int screenHeight = graphics.getClipHeight(); //destination height

        int screenWidth = graphics.getClipWidth(); //destination width
        graphics.setColor(getForegroundColor().getRGBValue());

        // y = 0
        int y = getYScreenCoordinateOrigin();
        int x = getXScreenCoordinateOrigin();
        // This only checks whether the origin's row is visible, using column 1 as a column that is
        // always inside the screen.
        if(screenCoordinateIsOnScreen(1, y)) {
            graphics.drawLine(0, y, screenWidth, y);
            graphics.fillTriangle(
                screenWidth, y,
                screenWidth - ARROW_SIZE, y - ARROW_SIZE, screenWidth - ARROW_SIZE, y + ARROW_SIZE
            );
        }

        // x = 0
        if(screenCoordinateIsOnScreen(x, 1)) {
            graphics.drawLine(x, 0, x, screenHeight);
            graphics.fillTriangle(
                x, 0,
                x - ARROW_SIZE, ARROW_SIZE, x + ARROW_SIZE, ARROW_SIZE
            );
        }
    }

    /**
     * Plot the numbers next to the axes
     * @param graphics The graphics object to draw the axes on (usually the screen)
     */
    public void plotAxesNumbers(Graphics graphics) {
        int screenWidth = graphics.getClipWidth(); //destination width
        int screenHeight = graphics.getClipHeight(); //destination height

        // This reads the font from graphics, so it works even when this.font is null.
        int fontHeight = graphics.getFont().getHeight();

        graphics.setColor(getForegroundColor().getRGBValue());

        int y = getYScreenCoordinateOrigin();
        int x = getXScreenCoordinateOrigin();
        // When the x-axis is visible, the x range is printed just below it at both ends.
        if(screenCoordinateIsOnScreen(0, y)) {
            graphics.drawString(
                getXMinRounded(2),
                MARGIN, y + MARGIN*2/3,
                Graphics.LEFT | Graphics.TOP
            );
            graphics.drawString(
                getXMaxRounded(2),
                screenWidth - ARROW_SIZE - MARGIN*2/3, y + MARGIN*2/3,
                Graphics.RIGHT | Graphics.TOP
            );
        } else {
            // When the origin is above the screen, the x range moves to the top edge. When it is
            // below the screen, the range moves to the bottom edge.
            if(y < 0) {
                graphics.drawString(
                    getXMinRounded(2),
                    MARGIN, MARGIN,
                    Graphics.LEFT | Graphics.TOP
                );
                graphics.drawString(
                    getXMaxRounded(2),
                    screenWidth - MARGIN, MARGIN,
                    Graphics.RIGHT | Graphics.TOP
                );
            } else {
                graphics.drawString(
                    getXMinRounded(2),
                    MARGIN, screenHeight - MARGIN,
                    Graphics.LEFT | Graphics.BOTTOM
                );
                graphics.drawString(
                    getXMaxRounded(2),
                    screenWidth - MARGIN, screenHeight - MARGIN,
                    Graphics.RIGHT | Graphics.BOTTOM
                );
            }
        }

        if(screenCoordinateIsOnScreen(x, 0)) {
            graphics.drawString(
                getYMaxRounded(2),
                x - 1, ARROW_SIZE + MARGIN*2/3,
                Graphics.RIGHT | Graphics.TOP
            );
            graphics.drawString(
                getYMinRounded(2),
                x - 1, screenHeight - ARROW_SIZE,
                Graphics.RIGHT | Graphics.BOTTOM
            );
        } else {
            // The offset keeps the y labels clear of the arrow area and of the x labels at the
            // edge.
            int border = ARROW_SIZE + MARGIN*2/3 + fontHeight;
            // When the origin is left of the screen, the y range goes to the left edge. Otherwise
            // it goes to the right edge.
            if(x < 0) {
                graphics.drawString(
                    getYMinRounded(2),
                    MARGIN, screenHeight - border,
                    Graphics.LEFT | Graphics.BOTTOM
                );
                graphics.drawString(
                    getYMaxRounded(2),
                    MARGIN, border,
                    Graphics.LEFT | Graphics.TOP
                );
            } else {
                graphics.drawString(
                    getYMinRounded(2),
                    screenWidth - MARGIN, screenHeight - border,
                    Graphics.RIGHT | Graphics.BOTTOM
                );
                graphics.drawString(
                    getYMaxRounded(2),
                    screenWidth - MARGIN, border,
                    Graphics.RIGHT | Graphics.TOP
                );
            }
        }
    }

    /**
     * Plot all the equations in T (e.g. parametric x = t^3, y = t) on the screen
     * @param graphics The graphics object to draw the equations on (usually the screen)
     */
    private void plotEquationsInT(Graphics graphics) {
        if(equations == null) return;

        //1. Variabelen
        int tmax = Settings.internalPrecision+50;
        int n = equations.length;
        // For example, internalPrecision 50 gives a step of 1/(5+2), about 0.143, and tmax 100.
        // The integer division means precision below 10 still gives a step of 0.5.
        double stepsize = 1.0 / (Settings.internalPrecision / 10 + 2);

        //2. Plot every EquatioInT
        for(int i = 0; i < n && !isInterrupted(); ++i) {
            if(equations[i] instanceof EquationInT) {

                //Set Color
                Color functionColorObject = Color.getColorArray()[i % Color.getColorArray().length];
                int functionColor = functionColorObject.getRGBValue();
                graphics.setColor(functionColor);

                //Plot
                EquationInT eqn = (EquationInT) equations[i];
                // The first point is at t = 0, but the loop starts at t = 0.1, so the first
                // segment is shorter than the rest.
                Point lastpoint = eqn.getFunctionPoint(0.0);
                for(double t = 0.1; t < tmax && !isInterrupted(); t += stepsize) {
                    Point point = eqn.getFunctionPoint(t);
                    graphics.drawLine(
                        transformXCoordinateToScreen(lastpoint.getX()),
                        transformYCoordinateToScreen(lastpoint.getY()),
                        transformXCoordinateToScreen(point.getX()),
                        transformYCoordinateToScreen(point.getY())
                    );

                    // Numbers on the x axis
                    if(showAxisIntersections && Utils.hasOppositeSign(point.getY(), lastpoint.getY())) {
                        int nbDecimals = Math.min(2, getNbRelevantXDecimals(2));

                        // The crossing is approximated by the midpoint of the segment, not solved
                        // for.
                        double xvalue = (point.getX() + lastpoint.getX()) / 2; //average value between both points
                        String xValueString = Utils.doubleToString(Utils.round(xvalue, nbDecimals));
                        graphics.drawString(
                            xValueString,
                            transformXCoordinateToScreen(xvalue) - 4,
                            transformYCoordinateToScreen(0.0) - MARGIN*2/3, //so that number is above the axis if it would otherwise intercept it
                            Graphics.RIGHT | Graphics.BOTTOM
                        );
                    }

                    // Numbers on the y axis
                    if(showAxisIntersections && Utils.hasOppositeSign(point.getX(), lastpoint.getX())) {
                        int nbDecimals = Math.min(2, getNbRelevantYDecimals(2));
                        double yvalue = (point.getY() + lastpoint.getY()) / 2; //average value between both points
                        String yValueString = Utils.doubleToString(Utils.round(yvalue, nbDecimals));
                        graphics.drawString(
                            yValueString,
                            transformXCoordinateToScreen(0.0) + 4,
                            transformYCoordinateToScreen(yvalue),
                            Graphics.LEFT | Graphics.BASELINE
                        );
                    }

                    // The point is carried forward so each segment joins the previous one.
                    lastpoint = point;
                }
            }
        }
    }

    /**
     * Plot all the equations in x and y (e.g. x^3, 2) including their derivates
     * @param graphics The graphics object to draw the equations on (usually the screen)
     */
    private void plotEquationsInXY(Graphics graphics) {
        int screenWidth = graphics.getClipWidth(); //destination width

        // 1. Variables
        if(equations == null) return;
        int n = equations.length;
        int lastXscreen = 0;
        // Sampling starts at screen column 0. The first segment of every curve runs from here to
        // the first step.
        double lastXfunction = transformXCoordinateFromScreen(lastXscreen);
        int lastYscreen[] = new int[n];
        double lastYfunction[] = new double[n];
        double lastDerivate[] = new double[n];
        double lastSecondDerivate[] = new double[n];
        double lastIntegral[] = new double[n];
        Derivate[] derivates = new Derivate[n]; // only initialized when needed
        SecondDerivate[] secondDerivates = new SecondDerivate[n]; // only initialized when needed
        Integral[] integrals = new Integral[n]; // only initialized when needed

        // 2. Initialize arrays
        for(int i = 0; i < n; ++i) {
            if(isInterrupted()) return;
            if(equations[i] != null && equations[i] instanceof EquationInXY) {
                EquationInXY equation = (EquationInXY)equations[i];
                lastYfunction[i] = equation.getFunctionValue(lastXfunction);
                lastYscreen[i] = transformYCoordinateToScreen(lastYfunction[i]);
                // NaN marks "no previous value". The validity checks before drawing then skip the
                // first derivative segments.
                lastDerivate[i] = Double.NaN;
                lastSecondDerivate[i] = Double.NaN;
                // Both objects are created when either derivative is shown. They are only read
                // when PRECISION_DERIVATE is set.
                if(showDerivate || showSecondDerivate)  {
                    derivates[i] = new Derivate(equation);
                    secondDerivates[i] = new SecondDerivate(equation);
                }
                if(showIntegral) {
                    // This is the integral of the equation from 0 to x. Its value at column 0
                    // seeds the running sum used without PRECISION_DERIVATE.
                    integrals[i] = new Integral(new graph.eqn.Number(0.0), new X(), equation);
                    lastIntegral[i] = integrals[i].getFunctionValue(lastXfunction);
                }
            }
        }

        // 3. Draw for every x coordinate
        // begin bij 0
        int nbSteps = Settings.internalPrecision+10;
        // This is integer division. For example, a width of 240 with internalPrecision 50 gives
        // nbSteps 60 and a step of 4 px. Any width below nbSteps gives 0, which the next line
        // raises to 1.
        int stepsize = screenWidth / nbSteps;
        if(stepsize < 1) stepsize = 1; //when screen is very small
        // This is one screen step expressed in function units. The estimates for the derivative,
        // second derivative and integral divide or multiply by it.
        double stepsizeFunction = transformXCoordinateFromScreen(stepsize) - transformXCoordinateFromScreen(0); //stepsize in function coordinates
        for(int xscreen = stepsize; xscreen < screenWidth; xscreen += stepsize) {
            if(isInterrupted()) return;
            double xfunction = transformXCoordinateFromScreen(xscreen);

            // Calculate every graph for this point
            for (int i = 0; i < n; ++i) {
                if (equations[i] != null && equations[i] instanceof EquationInXY) {
                    //a. Initialize
                    double yfunction; //only local
                    double derivate; //only local
                    double secondDerivate; //only local
                    double integral; //only local
                    int yscreen; //only local

                    //b. Variables
                    EquationInXY eqn = (EquationInXY) equations[i];

                    //c. Enable for every function from a different color
                    int functionColor, derivateColor, secondDerivateColor, integralColor;
                    // A single equation gets fixed, distinct colours for each curve. With several
                    // equations, the related curves are mixes of the equation's own colour.
                    if(n == 1) {
                        functionColor = Color.RED.getRGBValue(); //red
                        derivateColor = Color.GREEN.getRGBValue(); //green
                        secondDerivateColor = Color.BLUE.getRGBValue(); //blue
                        integralColor = Color.YELLOW.getRGBValue();
                    } else {
                        // The modulo wraps the palette, so equations beyond its length reuse
                        // colours.
                        Color functionColorObject = Color.getColorArray()[i % Color.getColorArray().length];
                        functionColor = functionColorObject.getRGBValue();
                        Color derivateColorObject = functionColorObject.mix(getBackgroundColor());
                        derivateColor = derivateColorObject.getRGBValue();
                        secondDerivateColor = derivateColorObject.mix(getBackgroundColor()).getRGBValue();
                        integralColor = functionColorObject.mix(getForegroundColor()).getRGBValue();
                    }

                    //d. Calculative part
                    yfunction = eqn.getFunctionValue(xfunction);

                    derivate = Double.NaN;
                    if(showDerivate | showSecondDerivate) {
                        if(Settings.PRECISION_DERIVATE) {
                            derivate = derivates[i].getFunctionValue(xfunction);
                        } else {
                            // This is a backward difference over one step, so the value belongs to
                            // the interval ending at xfunction.
                            derivate = (yfunction - lastYfunction[i]) / stepsizeFunction;
                        }
                    }

                    secondDerivate = Double.NaN;
                    if(showSecondDerivate) {
                        if(Settings.PRECISION_DERIVATE) {
                            if(showSecondDerivate) secondDerivate = secondDerivates[i].getFunctionValue(xfunction);
                        } else {
                            // This differences the derivative estimate. On the first step
                            // lastDerivate is NaN, so the second derivative is NaN there too and
                            // its first segment is not drawn.
                            secondDerivate = (derivate - lastDerivate[i]) / stepsizeFunction;
                        }
                    }

                    integral = Double.NaN;
                    if(showIntegral) {
                        if(Settings.PRECISION_DERIVATE) {
                            integral = integrals[i].getValue(xfunction, 0.0);
                        } else {
                            // This accumulates a rectangle sum from the value at column 0. Where the
                            // sum is not a number (an undefined point), it starts again from 0.
                            integral = ((Utils.isValidDouble(lastIntegral[i]) ? lastIntegral[i] : 0.0) + (yfunction * stepsizeFunction));
                        }
                    }

                    //e. Painting part
                    yscreen = transformYCoordinateToScreen(yfunction);

                    graphics.setColor(functionColor);
                    // A segment is drawn only when both ends are valid numbers. Gaps appear where
                    // the function is undefined instead of lines being drawn to a non-number.
                    if(Utils.isValidDouble(yfunction) && Utils.isValidDouble(lastYfunction[i])) {
                        graphics.drawLine(
                                lastXscreen,
                                lastYscreen[i],
                                xscreen,
                                yscreen
                        );
                    }

                    // f. Numbers on x axis
                    if(showAxisIntersections && Utils.hasOppositeSign(lastYfunction[i], yfunction)) {
                        try {
                        int nbDecimals = Math.min(2, getNbRelevantXDecimals(2));

                        double zeroPointDouble = Utils.getNullpoint(
                            equations[i].getExpression(),
                            lastXfunction, xfunction,
                            Utils.pow(0.1, nbDecimals+2)
                        );
                        String zeroPoint = Utils.doubleToString(Utils.round(zeroPointDouble, nbDecimals+1));
                        graphics.drawString(
                            zeroPoint,
                            xscreen  - 4, getYScreenCoordinateOrigin() - MARGIN*2/3, //so that number is above the axis if it would otherwise intercept it
                            Graphics.RIGHT | Graphics.BOTTOM
                        );
                        } catch(Exception exc){
                            // A failed zero search only prints the trace. The curve keeps drawing
                            // and the label is skipped.
                            exc.printStackTrace();
                        }
                    }

                    // g. Numbers on y axis
                    if(showAxisIntersections && Utils.hasOppositeSign(lastXfunction, xfunction) && Utils.round(yfunction,1) != 0) {
                        int nbDecimals = Math.min(2, getNbRelevantYDecimals(2));

                        double yCoordDouble = eqn.getFunctionValue(0.0);
                        String yCoord = Utils.doubleToString(Utils.round(yCoordDouble, nbDecimals+1));
                        // This avoids printing "0" at the origin after rounding.
                        if(!yCoord.equals("0")) {
                            graphics.drawString(
                                yCoord,
                                getXScreenCoordinateOrigin() + 4,
                                yscreen,
                                Graphics.LEFT | Graphics.BASELINE
                            );
                        }
                    }

                    if(showDerivate && Utils.isValidDouble(derivate) && Utils.isValidDouble(lastDerivate[i])) {
                        graphics.setColor(derivateColor);
                        graphics.drawLine(
                            lastXscreen,
                            transformYCoordinateToScreen(lastDerivate[i]),
                            xscreen,
                            transformYCoordinateToScreen(derivate)
                        );

                        if(showAxisIntersections && Utils.hasOppositeSign(lastDerivate[i], derivate)) {
                            try {
                                int nbDecimals = Math.min(2, getNbRelevantXDecimals(2));

                                double zeroPointDouble = Utils.getNullpoint(
                                    derivates[i],
                                    lastXfunction, xfunction,
                                    Utils.pow(0.1, nbDecimals+2)
                                );
                                String zeroPoint = Utils.doubleToString(Utils.round(zeroPointDouble, nbDecimals+1));
                                graphics.drawString(
                                    zeroPoint,
                                    xscreen  - 4, getYScreenCoordinateOrigin() - MARGIN*2/3, //so that number is above the axis if it would otherwise intercept it
                                    Graphics.RIGHT | Graphics.BOTTOM
                                );
                            } catch(Exception exc){
                                // the label is simply left out
                            }
                        }
                    }

                    if (showSecondDerivate && Utils.isValidDouble(secondDerivate) && Utils.isValidDouble(lastSecondDerivate[i])) {
                        graphics.setColor(secondDerivateColor);
                        graphics.drawLine(
                            lastXscreen,
                            transformYCoordinateToScreen(lastSecondDerivate[i]),
                            xscreen,
                            transformYCoordinateToScreen(secondDerivate)
                        );

                        if(showAxisIntersections && Utils.hasOppositeSign(lastSecondDerivate[i], secondDerivate)) {
                            try {
                                int nbDecimals = Math.min(2, getNbRelevantXDecimals(2));

                                double zeroPointDouble = Utils.getNullpoint(
                                    secondDerivates[i],
                                    lastXfunction, xfunction,
                                    Utils.pow(0.1, nbDecimals+2)
                                );
                                String zeroPoint = Utils.doubleToString(Utils.round(zeroPointDouble, nbDecimals+1));
                                graphics.drawString(
                                    zeroPoint,
                                    xscreen  - 4, getYScreenCoordinateOrigin() - MARGIN*2/3, //so that number is above the axis if it would otherwise intercept it
                                    Graphics.RIGHT | Graphics.BOTTOM
                                );
                            } catch(Exception exc){
                                // the label is simply left out
                            }
                        }
                    }

                    if (showIntegral && Utils.isValidDouble(integral) && Utils.isValidDouble(lastIntegral[i])) {
                        graphics.setColor(integralColor);
                        graphics.drawLine(
                            lastXscreen,
                            transformYCoordinateToScreen(lastIntegral[i]),
                            xscreen,
                            transformYCoordinateToScreen(integral)
                        );
                    }

                    //f. Update last values
                    lastYscreen[i] = yscreen;
                    lastYfunction[i] = yfunction;
                    lastDerivate[i] = derivate;
                    lastSecondDerivate[i] = secondDerivate;
                    lastIntegral[i] = integral;
                }
            }

            // This is updated only after every equation has used the previous column. All curves
            // share lastXscreen and lastXfunction.
            lastXscreen = xscreen;
            lastXfunction = xfunction; //for the axis intersections

        }

    }


}
