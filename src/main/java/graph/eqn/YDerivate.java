package graph.eqn;

/**
 * The derivative of an expression in y.
 */
public class YDerivate extends Derivate {

    public YDerivate(Expression expression) {
        // Steps y only; x stays fixed.
        super(expression, true);
    }
}
