package graph.core;

/**
 * What one plot shows: the equations, which extra curves and labels to draw, and the view range.
 */
public class Sample {

    /**
     * The equations as typed, one per entry; blank entries are skipped
     */
    public String[] equations = new String[0];

    public boolean showAxisIntersections;

    public boolean showDerivate;

    public boolean showSecondDerivate;

    public boolean showIntegral;

    /**
     * The default view is -10 to 10 on both axes; the form's range fields start from these values.
     */
    public double xmin = -10;

    public double xmax = 10;

    public double ymin = -10;

    public double ymax = 10;
}
