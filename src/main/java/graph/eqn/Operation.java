/*
 * Evaluates the left operand, then the right one if present, and picks the operation by comparing
 * the operator name. A non-null right operand selects the binary operators; otherwise a
 * one-operand operator or function is applied.
 */
package graph.eqn;

import graph.core.CalculateException;
import graph.utils.Utils;

/**
 * An operator (+ - * / ^ !, unary -) or function (sin cos tan sqrt log) applied to its operands;
 * right is null for one operand.
 */
public class Operation extends Expression {

    private final String operator;

    private final Expression left;

    private final Expression right;

    public Operation(String operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * Any binary operator other than + - * / is computed as a power, and any one-operand name not
     * listed is taken as a base-10 log. Division by zero follows double rules and gives an
     * infinity or NaN instead of throwing.
     */
    public double getValue(double x, double y) throws CalculateException {
        double a = left.getValue(x, y);
        if (right != null) {
            double b = right.getValue(x, y);
            if (operator.equals("+")) return a + b;
            if (operator.equals("-")) return a - b;
            if (operator.equals("*")) return a * b;
            if (operator.equals("/")) return a / b;
            return Utils.pow(a, b);
        }
        if (operator.equals("-")) return -a;
        if (operator.equals("!")) return Utils.faculty(a);
        if (operator.equals("sin")) return Math.sin(a);
        if (operator.equals("cos")) return Math.cos(a);
        if (operator.equals("tan")) return Math.tan(a);
        if (operator.equals("sqrt")) return Math.sqrt(a);
        return Utils.log(10, a);
    }
}
