package graph.core;

/**
 * Thrown when the text of an equation cannot be read; the message tells the user why.
 */
public class ParseException extends Exception {

    /**
     * GraphMIDlet shows the message, as is, in an error alert.
     */
    public ParseException(String message) {
        super(message);
    }
}
