/*
 * Response carrying a one-time code for a requested kind of security code, together with the
 * request and session ids. It overrides ResponseType's no-op writeToParcel to write its four
 * fields, and its CREATOR reads them back in the same order.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is Security code response object.
 *
 */
public class SecurityCodeResponse extends ResponseType
{
    /**
     * Code value returned to the caller, stored and parcelled as a plain String.
     */
    private String otpCode;
    private SecurityCodeType securityCodeType;

    public SecurityCodeResponse(SecurityCodeType securityCodeType, String requestId, String idsession, String otpCode)
    {
        this.securityCodeType = securityCodeType;
        this.requestId = requestId;
        this.idsession = idsession;
        this.otpCode = otpCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The enum is nested through writeParcelable, so a null securityCodeType is written as a
        // null marker and reads back as null instead of throwing.
        dest.writeParcelable(this.securityCodeType, flags);
        dest.writeString(this.requestId);
        dest.writeString(this.idsession);
        dest.writeString(this.otpCode);
    }

    public static final Creator<SecurityCodeResponse> CREATOR = new Creator<SecurityCodeResponse>()
    {
        public SecurityCodeResponse createFromParcel(Parcel in)
        {
            SecurityCodeType securityCodeType = in.readParcelable(SecurityCodeType.class.getClassLoader());
            String requestId = in.readString();
            String idsession = in.readString();
            String otpCode = in.readString();

            return new SecurityCodeResponse(securityCodeType, requestId, idsession, otpCode);
        }

        public SecurityCodeResponse[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        result.append("\"securityCodeType\": " + "\"" + this.securityCodeType + "\"" + ", ");
        result.append("\"requestId\": " + "\"" + this.requestId + "\"" + ", ");
        result.append("\"idsession\": " + "\"" + this.idsession + "\"" + ", ");
        result.append("\"otpCode\": " + "\"" + this.otpCode + "\"");
        result.append(" }");

        return result.toString();
    }
}
