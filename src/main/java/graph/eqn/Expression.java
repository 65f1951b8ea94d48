package graph.eqn;

import graph.core.CalculateException;

/**
 * A node of an expression tree in x and y.
 */
public abstract class Expression {

    public abstract double getValue(double x, double y) throws CalculateException;

    /**
     * The value at (x, 0); NaN where it is undefined
     */
    public double getFunctionValue(double x) {
        try {
            // y is fixed at 0; only CalculateException turns into NaN.
            return getValue(x, 0.0);
        } catch (CalculateException e) {
            return Double.NaN;
        }
    }
}
