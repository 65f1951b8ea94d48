package graph.core;

/**
 * Thrown when a value cannot be calculated, e.g. when no nullpoint lies in an interval.
 */
public class CalculateException extends Exception {

    /**
     * The message names the value that could not be calculated.
     */
    public CalculateException(String message) {
        super(message);
    }
}
