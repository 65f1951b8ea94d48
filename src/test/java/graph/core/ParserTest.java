/*
 * Checks Parser.parse, which turns an array of text lines into an array of Equation objects with
 * one slot per line. Malformed text must raise a ParseException whose message starts with a known
 * prefix. Expressions must evaluate with the usual operator precedence. The form of each line
 * decides which kind of equation is built.
 */
package graph.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import graph.eqn.Equation;
import graph.eqn.EquationInT;
import graph.eqn.EquationInXY;

import org.junit.Test;

public class ParserTest {

    @Test
    public void rejectsTextItCannotRead() {
        // Each pair is an input text and the prefix its ParseException message must start with, so
        // the message may carry more detail after the prefix.
        String[][] cases = {
            {"(x+1", "Brackets"}, {"x+", "Missing operand"}, {"foo(x)", "Unknown name: foo"},
            {"x#2", "Unexpected '#'"}, {"sin x", "Missing ( after sin"}, {"1.2.3", "Not a number"},
        };
        for (String[] c : cases) {
            try {
                Parser.parse(new String[] {c[0]});
                // Reached only if parse accepted the text, and the failure names that text.
                fail(c[0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
            }
        }
    }

    /**
     * Parses one line and evaluates it at x, so the line must become an EquationInXY.
     */
    private static double value(String text, double x) throws ParseException {
        return ((EquationInXY) Parser.parse(new String[] {text})[0]).getFunctionValue(x);
    }

    @Test
    public void readsTheGrammarWithPrecedence() throws Exception {
        // 4^2 binds first, then 3*16 = 48, then 2 + 48 = 50.
        assertEquals(50, value("2 + 3*4^2", 0), 1e-9);
        // The power binds tighter than unary minus, so the result is -(2^2) = -4, not 4.
        assertEquals(-4, value("-2^2", 0), 1e-9);
        assertEquals(0.125, value("2^-x", 3), 1e-9);
        assertEquals(9, value("(1+x)*3", 2), 1e-9);
        // Division groups left to right: (8/4)/2 = 1, not 8/(4/2) = 4.
        assertEquals(1, value("8/4/2", 0), 1e-9);
        assertEquals(6, value("x!", 3), 1e-9);
        // log here is base 10, so log(1000) = 3, and tan(pi/4) = 1.
        assertEquals(3 + 4 + 0 + 1 + 1, value("log(1000)+sqrt(16)+sin(0)+cos(0)+tan(x)", Math.PI / 4), 1e-9);
    }

    @Test
    public void tellsTheKindsOfEquationApart() throws Exception {
        Equation[] equations = Parser.parse(new String[] {"x^3", " ", "y=2*x", "cos(t),sin(t)"});
        assertEquals(-8, value("x^3", -2), 1e-9);
        // A blank line gives a null slot rather than an exception.
        assertNull(equations[1]);
        assertEquals(6, ((EquationInXY) equations[2]).getFunctionValue(3), 1e-9);
        assertEquals(-1, ((EquationInT) equations[3]).getFunctionPoint(Math.PI).getX(), 1e-9);
        // getValue takes x before y, since 5 - 2*0 gives the expected 5.
        assertEquals(5, equations[2].getExpression().getValue(0, 5), 1e-9); // y - 2x
    }
}
