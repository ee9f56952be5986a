/*
 * Checked exception for search request failures, carrying a numeric code.
 */
package fr.m6.m6replay.search;

/**
 * Exception thrown when an error occurs
 */

public class AlgoliaException extends Exception {
    private final int code;
    public AlgoliaException(String message) {
        // Failures created with only a message get code 0.
        this(0, message);
    }
    public AlgoliaException(int code, String message) {
        super(message);
        this.code = code;
    }
}
