/*
 * Holds a billing response code with a log message, built only through create, and classifies the
 * code: exactly 0 means success, and any other value, negative included, means failure.
 */
package fr.m6.m6replay.inappbilling;

/**
 * Represents the result of a purchase billing request.
 */
public class InAppBillingResult {

    /**
     * In-app billing response code; 0 means success.
     */
    private int mResponse;

    private String mLogMessage;

    private InAppBillingResult(int response, String message) {
        mResponse = response;
        mLogMessage = message;
    }

    public static InAppBillingResult create(int response, String message) {
        return new InAppBillingResult(response, message);
    }

    public int getResponse() {
        return mResponse;
    }

    public String getLogMessage() {
        return mLogMessage;
    }

    /**
     * isFailure is defined as the negation of this, so the two always disagree.
     */
    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
