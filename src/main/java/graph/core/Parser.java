/*
 * Sorts each equation text by its separators and reads each side into an Expression tree with a
 * recursive descent parser. A comma makes a parametric equation whose two parts use t, an equals
 * sign makes the difference of both sides in x and y, and otherwise the text is f(x). Each side
 * gets its own Parser, whose position all parse methods advance; peek skips spaces, and each level
 * from sums through products and unary operators down to factors calls the next one for its
 * operands.
 */
package graph.core;

import graph.eqn.Equation;
import graph.eqn.EquationInT;
import graph.eqn.EquationInXY;
import graph.eqn.Expression;
import graph.eqn.Number;
import graph.eqn.Operation;
import graph.eqn.X;
import graph.eqn.Y;
import graph.utils.Utils;

/**
 * Reads equations: y = f(x) such as "x^3", an equation in x and y such as "x^2+y^2=25", or a
 * parametric equation in t such as "cos(t),sin(t)".
 */
public class Parser {

    /**
     * The spaces around each name let indexOf match only whole names, so "co" or "in" is not
     * accepted as a function.
     */
    private static final String FUNCTIONS = " sin cos tan sqrt log ";

    private final String text;

    /**
     * The variable names that are allowed: the first is read as X, the second as Y
     */
    private final String variables;

    private int position;

    private Parser(String text, String variables) {
        this.text = text;
        this.variables = variables;
    }

    /**
     * Parse every equation; a blank one gives null.
     */
    public static Equation[] parse(String[] equations) throws ParseException {
        Equation[] result = new Equation[equations.length];
        for (int i = 0; i < equations.length; i++) {
            result[i] = parse(equations[i].trim());
        }
        return result;
    }

    private static Equation parse(String equation) throws ParseException {
        if (equation.length() == 0) return null;
        // Only the counts are compared; a misplaced bracket with matching counts is caught later
        // by parseFactor or parseExpression.
        if (Utils.getNbOccurences(equation, '(') != Utils.getNbOccurences(equation, ')')) {
            throw new ParseException("Brackets do not match in " + equation);
        }
        // The comma is checked first, so a text with both a comma and an equals sign is
        // parametric, and its '=' is reported as unexpected.
        int comma = equation.indexOf(',');
        if (comma != -1) {
            return new EquationInT(
                parseExpression(equation.substring(0, comma), "t"),
                parseExpression(equation.substring(comma + 1), "t")
            );
        }
        int equals = equation.indexOf('=');
        if (equals != -1) {
            Expression left = parseExpression(equation.substring(0, equals), "xy");
            Expression right = parseExpression(equation.substring(equals + 1), "xy");
            return new EquationInXY(new Operation("-", left, right), true);
        }
        // With only x allowed, a y is read as a name and gives "Unknown name: y".
        return new EquationInXY(parseExpression(equation, "x"), false);
    }

    private static Expression parseExpression(String text, String variables) throws ParseException {
        Parser parser = new Parser(text, variables);
        Expression expression = parser.parseSum();
        // parseSum stops at the first character it cannot use; anything left over, as in "x x", is
        // an error.
        if (parser.peek() != 0) throw parser.unexpected();
        return expression;
    }

    /**
     * The next character that is not a space, or 0 at the end
     */
    private char peek() {
        while (position < text.length() && text.charAt(position) == ' ') position++;
        return position < text.length() ? text.charAt(position) : 0;
    }

    private ParseException unexpected() {
        if (peek() == 0) return new ParseException("Missing operand at the end of " + text);
        return new ParseException("Unexpected '" + text.charAt(position) + "' in " + text);
    }

    private Expression parseSum() throws ParseException {
        Expression expression = parseProduct();
        // The loop builds left-associative trees: "8-3-2" is (8-3)-2 = 3.
        while (peek() == '+' || peek() == '-') {
            String operator = String.valueOf(text.charAt(position++));
            expression = new Operation(operator, expression, parseProduct());
        }
        return expression;
    }

    private Expression parseProduct() throws ParseException {
        Expression expression = parseUnary();
        while (peek() == '*' || peek() == '/') {
            String operator = String.valueOf(text.charAt(position++));
            expression = new Operation(operator, expression, parseUnary());
        }
        return expression;
    }

    private Expression parseUnary() throws ParseException {
        // Minus takes a whole unary operand, so "-x^2" is -(x^2) and "--x" is x.
        if (peek() == '-') {
            position++;
            return new Operation("-", parseUnary(), null);
        }
        Expression expression = parseFactor();
        while (peek() == '!') {
            position++;
            expression = new Operation("!", expression, null);
        }
        // The exponent is parsed by parseUnary again, which makes ^ right-associative: "2^3^2" is
        // 2^9 = 512, and "2^-1" is allowed.
        if (peek() == '^') {
            position++;
            expression = new Operation("^", expression, parseUnary());
        }
        return expression;
    }

    private Expression parseFactor() throws ParseException {
        char c = peek();
        int start = position;
        if (c == '(') {
            position++;
            Expression expression = parseSum();
            if (peek() != ')') throw unexpected();
            position++;
            return expression;
        }
        // Digits and dots are taken together, so "1.2.3" reaches parseDouble and gives "Not a
        // number: 1.2.3".
        if ((c >= '0' && c <= '9') || c == '.') {
            while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) position++;
            try {
                return new Number(Double.parseDouble(text.substring(start, position)));
            } catch (NumberFormatException e) {
                throw new ParseException("Not a number: " + text.substring(start, position));
            }
        }
        while (position < text.length() && Character.isLowerCase(text.charAt(position))) position++;
        String name = text.substring(start, position);
        if (name.length() == 0) throw unexpected();
        // Only a one-letter name can be a variable; its place in variables picks X or Y, so t in a
        // parametric part becomes X.
        int variable = name.length() == 1 ? variables.indexOf(name.charAt(0)) : -1;
        if (variable == 0) return new X();
        if (variable == 1) return new Y();
        if (FUNCTIONS.indexOf(" " + name + " ") == -1) throw new ParseException("Unknown name: " + name);
        if (peek() != '(') throw new ParseException("Missing ( after " + name);
        // The argument is parsed by parseFactor at the '(', so it covers only the bracketed part:
        // "sin(x)^2" is (sin x)^2.
        return new Operation(name, parseFactor(), null);
    }
}
