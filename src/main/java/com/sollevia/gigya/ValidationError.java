/*
 * One field-level error from a Gigya reply, with the field name and message stored in lower case.
 */
package com.sollevia.gigya;

public class ValidationError {

    public final int errorCode;
    public final String fieldName;
    public final String errorMessage;

    public ValidationError(int errorCode, String fieldName, String message) {
        this.errorCode = errorCode;
        this.fieldName = fieldName != null ? fieldName.toLowerCase() : null;
        this.errorMessage = message != null ? message.toLowerCase() : null;
    }

    public boolean containsValue(String value) {
        // The match is case-sensitive against the lowered text. containsValue("email") matches a
        // field named Email, but containsValue("Email") does not.
        return fieldName != null && errorMessage != null && (fieldName.contains(value) || errorMessage.contains(value));
    }
}
