package com.mirevo.web.util.concurrent;

/**
 * This is thrown by methods that have an option to block and
 * support a timeout period.
 */
public class TimeoutException extends Exception {

    /**
     * A fixed value keeps the serialized form the same across recompiles.
     */
    private static final long serialVersionUID = -8058842573766222578L;

    /**
     * Creates the exception
     */
    public TimeoutException() {
    }

    /**
     * Creates the exception with the specified message
     */
    public TimeoutException(String message) {
        super(message);
    }
}
