package graph.eqn;

/**
 * The second derivative of an expression in x: the derivative of its derivative.
 */
public class SecondDerivate extends Derivate {

    public SecondDerivate(Expression expression) {
        // The differences nest, so each value evaluates the expression four times, at x-2h, x
        // twice and x+2h.
        super(new Derivate(expression));
    }
}
