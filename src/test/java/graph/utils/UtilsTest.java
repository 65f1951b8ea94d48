/*
 * Checks the numeric helpers in Utils: powers and logarithms against Math, rounding, counting
 * figures, factorial, root searches on parsed expressions, and a string written to bytes and read
 * back.
 */
package graph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import graph.core.CalculateException;
import graph.core.Parser;
import graph.eqn.EquationInXY;
import graph.eqn.Expression;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class UtilsTest {

    /**
     * Parses one line and takes its Expression, which the root searches below take as input.
     */
    private static Expression expression(String text) throws Exception {
        return ((EquationInXY) Parser.parse(new String[] {text})[0]).getExpression();
    }

    @Test
    public void powAndLog() {
        assertEquals(Math.sqrt(2), Utils.pow(2, 0.5), 1e-6);
        assertEquals(Math.pow(3, 2.7), Utils.pow(3, 2.7), 1e-6);
        // The delta is 0, so a negative integer exponent must give exactly 0.25.
        assertEquals(0.25, Utils.pow(2, -2), 0);
        // 0 to a negative power gives infinity.
        assertTrue(Double.isInfinite(Utils.pow(0, -1)));
        assertTrue(Double.isNaN(Utils.pow(2, Double.NaN)));
        // log takes the base first and the argument second.
        assertEquals(3, Utils.log(10, 1000), 1e-9);
        assertEquals(-3, Utils.log(2, 0.125), 1e-9);
        assertEquals(Math.log(5) / Math.log(10), Utils.log(10, 5), 1e-6);
        assertTrue(Double.isNaN(Utils.log(10, -1)));
    }

    @Test
    public void roundingAndNumbers() {
        // Halves round upward, so 1.25 becomes 1.3 but -1.25 becomes -1.2.
        assertEquals(1.3, Utils.round(1.25, 1), 1e-12);
        assertEquals(-1.2, Utils.round(-1.25, 1), 1e-12);
        // Snaps to 1, 2 or 5 times a power of ten: 3.3 goes to 2, 4.2 goes to 5, and 0.13 goes to
        // 0.1.
        assertEquals(2, Utils.roundOnFiveTwoOrOne(3.3), 1e-12);
        assertEquals(5, Utils.roundOnFiveTwoOrOne(4.2), 1e-12);
        assertEquals(0.1, Utils.roundOnFiveTwoOrOne(0.13), 1e-12);
        assertEquals(4, Utils.getNumberOfFiguresBeforeDecimalPoint(1000));
        assertEquals(3, Utils.getNumberOfFiguresBeforeDecimalPoint(999.9));
        // Values below 1 count zero figures before the point.
        assertEquals(0, Utils.getNumberOfFiguresBeforeDecimalPoint(0.5));
        // A zero fractional part and trailing zeros are dropped.
        assertEquals("2", Utils.doubleToString(2.0));
        assertEquals("-1.5", Utils.doubleToString(-1.50));
        assertEquals(1, Utils.faculty(0), 0);
        // faculty truncates, so 4.5 is treated as 4 and gives 24; a negative argument gives NaN.
        assertEquals(24, Utils.faculty(4.5), 0);
        assertTrue(Double.isNaN(Utils.faculty(-1)));
    }

    @Test
    public void zeroAndNewtonSearches() throws Exception {
        Expression parabola = expression("x^2-2");
        // The interval 0..2 brackets sqrt(2). In 2..3, x^2 - 2 stays positive, so the search
        // throws instead.
        assertEquals(Math.sqrt(2), Utils.getNullpoint(parabola, 0, 2, 1e-6), 1e-6);
        try {
            Utils.getNullpoint(parabola, 2, 3, 1e-6);
            fail();
        } catch (CalculateException e) {
            assertTrue(e.getMessage().startsWith("No nullpoint"));
        }
        assertEquals(Math.sqrt(2), Utils.getXValueUsingNewtonApproximation(parabola, 1, 10, 0), 1e-9);

        Expression circle = expression("x^2+y^2=25");
        // On x^2 + y^2 = 25 at x = 3, the search finds y = 4, the positive root.
        assertEquals(4, Utils.getYValueUsingNewtonApproximationIterative(circle, 3, 0, 6), 1e-6);
        // At x = 6 the circle has no point, so the result is NaN rather than an exception.
        assertTrue(Double.isNaN(Utils.getYValueUsingNewtonApproximationIterative(circle, 6, 0, 6)));
    }

    @Test
    public void writesAndReadsStrings() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Utils.writeString(new DataOutputStream(bytes), "x^2;\u00e9");
        // The string has five characters, including the accented one. The 14 bytes come from a
        // 4-byte prefix plus 2 bytes per character.
        assertEquals(4 + 2 * 5, bytes.size());
        assertEquals("x^2;\u00e9", Utils.readString(bytes.toByteArray()));
    }
}
