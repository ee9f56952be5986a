package fr.m6.m6replay.inappbilling;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {

    /**
     * The {@link InAppBillingResult} result associated with this exception.
     */
    InAppBillingResult mResult;

    /**
     * The exception message comes from result.getLogMessage() in the delegated constructor, so
     * result must not be null.
     */
    public IabException(InAppBillingResult result) {
        this(result, null);
    }

    /**
     * Builds a new InAppBillingResult from the code and message, so getResult() never returns null
     * on this path.
     */
    public IabException(int response, String message) {
        this(InAppBillingResult.create(response, message));
    }

    /**
     * The log message, possibly null, becomes the exception message; e is kept as the cause.
     */
    public IabException(InAppBillingResult result, Exception e) {
        super(result.getLogMessage(), e);
        mResult = result;
    }

    public IabException(int response, String message, Exception e) {
        this(InAppBillingResult.create(response, message), e);
    }

    /**
     * Returns the {@link InAppBillingResult} result associated with this exception.
     *
     * @return the in-app billing result.
     */
    public InAppBillingResult getResult() {
        return mResult;
    }
}
