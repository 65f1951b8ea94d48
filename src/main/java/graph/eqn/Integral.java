package graph.eqn;

/**
 * The integral of integrand from from(x) to to(x), by Simpson's rule; NaN where the integrand is
 * undefined on the way.
 */
public class Integral extends Expression {

    /**
     * Number of intervals (even) that Simpson's rule splits the integral in
     */
    private static final int NB_INTERVALS = 100;

    private final Expression from;

    private final Expression to;

    private final Expression integrand;

    public Integral(Expression from, Expression to, Expression integrand) {
        this.from = from;
        this.to = to;
        this.integrand = integrand;
    }

    public double getValue(double x, double y) {
        double a = from.getFunctionValue(x);
        // h is negative when to(x) is below from(x), giving a negative integral, and 0 when they
        // are equal.
        double h = (to.getFunctionValue(x) - a) / NB_INTERVALS;
        // a + NB_INTERVALS * h equals to(x) up to rounding.
        double sum = integrand.getFunctionValue(a) + integrand.getFunctionValue(a + NB_INTERVALS * h);
        for (int i = 1; i < NB_INTERVALS; i++) {
            // Weights 1, 4, 2, 4, ..., 4, 1: odd i weigh 4, so NB_INTERVALS must stay even.
            sum += (i % 2 == 0 ? 2 : 4) * integrand.getFunctionValue(a + i * h);
        }
        // E.g. integrand 1 from 0 to 1: h = 0.01, sum = 2 + 49*2 + 50*4 = 300, and 300 * 0.01 / 3
        // = 1.
        return sum * h / 3;
    }
}
