package graph.eqn;

import graph.core.CalculateException;

/**
 * The derivative of an expression in x, by the central difference.
 */
public class Derivate extends Expression {

    private static final double STEP = 1e-4;

    private final Expression expression;

    private final boolean inY;

    public Derivate(Expression expression) {
        this(expression, false);
    }

    /**
     * @param inY whether the derivative is taken in y instead of x
     */
    protected Derivate(Expression expression, boolean inY) {
        this.expression = expression;
        this.inY = inY;
    }

    public double getValue(double x, double y) throws CalculateException {
        // Only one variable moves. For x^2 at x = 3: (9.00060001 - 8.99940001) / 0.0002 = 6.
        double dx = inY ? 0 : STEP;
        double dy = inY ? STEP : 0;
        // A CalculateException at either point passes up to the caller.
        return (expression.getValue(x + dx, y + dy) - expression.getValue(x - dx, y - dy)) / (2 * STEP);
    }
}
