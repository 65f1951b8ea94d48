package graph.eqn;

/**
 * One parsed equation.
 */
public interface Equation {

    /**
     * The expression whose zero at y = 0 is where the equation crosses the x axis
     */
    Expression getExpression();
}
