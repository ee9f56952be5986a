/*
 * An exception that carries the GSResponse behind it and uses the response's text form as its
 * message; the form with no arguments has no response.
 */
package com.sollevia.gigya;

import com.gigya.socialize.GSResponse;

public class GigyaException extends Exception {

    private GSResponse mResponse;

    public GigyaException() {
    }

    public GigyaException(GSResponse response) {
        super(response.toString());
        setGsResponse(response);
    }

    public GSResponse getGSResponse() {
        return mResponse;
    }

    private void setGsResponse(GSResponse response) {
        mResponse = response;
    }

}
