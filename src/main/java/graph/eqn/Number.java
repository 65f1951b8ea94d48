/*
 * Holds one constant value, which getValue returns for every x and y.
 */
package graph.eqn;

/**
 * A constant.
 */
public class Number extends Expression {

    private final double value;

    public Number(double value) {
        this.value = value;
    }

    public double getValue(double x, double y) {
        return value;
    }
}
