package graph.eqn;

import graph.core.CalculateException;
import graph.utils.Utils;

/**
 * A curve y(x): either y = f(x), or the y that makes an expression in x and y zero.
 * As an Expression its value at (x, y) is the curve's y at x.
 */
public class EquationInXY extends Expression implements Equation {

    /**
     * Decimals of y that the Newton approximation of an equation in x and y works to
     */
    private static final int NB_RELEVANT_DECIMALS = 10;

    private final Expression expression;

    private final boolean containsY;

    /**
     * @param expression f(x), or left minus right side of an equation in x and y
     * @param containsY whether the expression is an equation in x and y
     */
    public EquationInXY(Expression expression, boolean containsY) {
        this.expression = expression;
        this.containsY = containsY;
    }

    public Expression getExpression() {
        return expression;
    }

    public double getValue(double x, double y) throws CalculateException {
        // The incoming y is ignored, so the value depends on x alone.
        if (!containsY) return expression.getValue(x, 0.0);
        // Solves expression(x, y) = 0 for y by the Newton approximation; failures pass up as
        // CalculateException.
        return Utils.getYValueUsingNewtonApproximationIterative(expression, x, 0.0, NB_RELEVANT_DECIMALS);
    }
}
