package graph.eqn;

import graph.core.Point;

/**
 * A parametric curve (X(t), Y(t)); t is held by X in both expressions.
 */
public class EquationInT implements Equation {

    private final Expression xExpression;

    private final Expression yExpression;

    public EquationInT(Expression xExpression, Expression yExpression) {
        this.xExpression = xExpression;
        this.yExpression = yExpression;
    }

    /**
     * Y(t), whose zero is where the curve crosses the x axis
     */
    public Expression getExpression() {
        // Used for the axis crossings.
        return yExpression;
    }

    public Point getFunctionPoint(double t) {
        // Both expressions were parsed with t as X, so t is passed as x; undefined points come
        // back as NaN.
        return new Point(xExpression.getFunctionValue(t), yExpression.getFunctionValue(t));
    }
}
