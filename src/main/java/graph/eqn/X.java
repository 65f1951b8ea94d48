package graph.eqn;

/**
 * The variable x (or t in a parametric equation).
 */
public class X extends Expression {

    public double getValue(double x, double y) {
        // Also the t of a parametric equation, since the parser reads t as X.
        return x;
    }
}
