package fr.m6.m6replay.model.premium;

import java.util.Collections;
import java.util.Map;

/**
 * The users API's answer to a receipt check: whether the receipt is valid, the subscriptions it
 * gives by store product id, or an error.
 */
public class ReceiptCheckResponse {
    private boolean mValid;
    private int mErrorCode;
    private String mErrorMessage;
    private Map<String, Subscription> mSubscriptionMap = Collections.emptyMap();

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public Map<String, Subscription> getSubscriptionMap() {
        return mSubscriptionMap;
    }

    public void setSubscriptionMap(Map<String, Subscription> subscriptionMap) {
        mSubscriptionMap = subscriptionMap;
    }
}
