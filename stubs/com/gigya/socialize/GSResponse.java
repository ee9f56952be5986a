/*
 * Stand-in for the Gigya Android SDK's GSResponse (the SDK is not served): the JSON reply of a
 * request, with its errorCode, errorMessage, errorDetails and validationErrors.
 */
package com.gigya.socialize;

import org.json.JSONArray;

public class GSResponse {

    private final GSObject data;

    public GSResponse(GSObject data) {
        this.data = data;
    }

    public int getErrorCode() {
        return data.getInt("errorCode", 0);
    }

    public String getErrorMessage() {
        return data.getString("errorMessage", "");
    }

    public String getErrorDetails() {
        return data.getString("errorDetails", "");
    }

    public String getResponseText() {
        return data.toJsonString();
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        JSONArray array = data.json.optJSONArray(key);
        return array != null ? new GSArray(array) : defaultValue;
    }

    @Override
    public String toString() {
        return "errorCode=" + getErrorCode() + " errorMessage=" + getErrorMessage() + " " + getErrorDetails();
    }
}
