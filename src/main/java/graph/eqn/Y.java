package graph.eqn;

/**
 * The variable y.
 */
public class Y extends Expression {

    public double getValue(double x, double y) {
        // Through getFunctionValue this is always 0.
        return y;
    }
}
