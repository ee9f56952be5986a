/*
 * Flattens a GSResponse and the value parsed from it into public fields: error code, error message
 * and a list of validation errors.
 */
package com.sollevia.gigya;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;
import com.sollevia.gigyalib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GigyaResponse<T> {

    public GSResponse rawResponse;
    public T data;
    public int errorCode;
    public String errorMessage;
    public List<ValidationError> validationErrors;

    public GigyaResponse(GSResponse response, T data) {
        rawResponse = response;
        this.data = data;
        // Without a response, the code is 0 when data exists and -1 otherwise. The -1 case takes
        // its message from the default error string through the GSAPI context.
        errorCode = response != null ? response.getErrorCode() : (data != null ? 0 : -1);
        errorMessage = response != null ? response.getErrorMessage() : (data != null ? null : GSAPI.getInstance().getContext().getString(R.string.gigya_default_error));
        validationErrors = makeValidationErrorFromResponse(response);
    }

    private static List<ValidationError> makeValidationErrorFromResponse(GSResponse response) {
        List<ValidationError> result = null;
        if (response != null) {
            GSArray errors = response.getArray("validationErrors", null);
            // Each entry of the validationErrors array becomes one ValidationError; missing fields
            // default to 0 or an empty string.
            if (errors != null && errors.length() > 0) {
                result = new ArrayList<>(errors.length());
                for (int i = 0, end = errors.length(); i < end; i++) {
                    GSObject errorObj = errors.getObject(i);
                    result.add(new ValidationError(errorObj.getInt("errorCode", 0),
                            errorObj.getString("fieldName", ""), errorObj.getString("message", "")));
                }
            } else if (response.getErrorCode() > 0) {
                result = Collections.singletonList(new ValidationError(response.getErrorCode(), response.getErrorDetails(),
                        response.getErrorMessage()));
            }
        }
        return result;
    }

    public static <T> GigyaResponse<T> create(GSResponse response, T data) {
        return new GigyaResponse<>(response, data);
    }

}
