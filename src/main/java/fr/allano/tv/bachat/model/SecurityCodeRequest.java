/*
 * Request for a security code of a given kind, tied to a request id, an optional bill code and a
 * session id. The payment code kind is never parcelled: the constructor derives it from billCode.
 * Because createFromParcel goes back through that constructor, the kind is recomputed on the
 * receiving side.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is request to get a Security code.
 */
public class SecurityCodeRequest extends RequestType implements Parcelable
{
    private String billCode;
    private String idsession;
    private SecurityCodeType securitycodeType;

    /**
     * A null billCode selects BACHAT and any non-null value selects CLIENT; for example, billCode
     * "X1" gives CLIENT.
     */
    public SecurityCodeRequest(SecurityCodeType securitycodeType, String requestId, String billCode, String idsession)
    {
        //set code type depending on billCode value
        this.codeType = billCode == null ? CodeType.BACHAT : CodeType.CLIENT;

        this.requestId = requestId;
        this.billCode = billCode;
        this.idsession = idsession;
        this.securitycodeType = securitycodeType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes four values in the order security code type, requestId, billCode, idsession.
        // codeType is left out because it follows from billCode.
        dest.writeParcelable(this.securitycodeType, flags);
        dest.writeString(this.requestId);
        dest.writeString(this.billCode);
        dest.writeString(this.idsession);
    }

    public static final Creator<SecurityCodeRequest> CREATOR = new Creator<SecurityCodeRequest>()
    {
        public SecurityCodeRequest createFromParcel(Parcel in)
        {
            SecurityCodeType securitycodeType = in.readParcelable(SecurityCodeType.class.getClassLoader());
            String requestId = in.readString();
            String billCode = in.readString();
            String idsession = in.readString();

            return new SecurityCodeRequest(securitycodeType, requestId, billCode, idsession);
        }

        public SecurityCodeRequest[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        // securitycodeType is concatenated directly, so it prints as the enum name, such as
        // PAYMENT, or as null if unset.
        result.append("\"securitycodeType\": " + "\"" + this.securitycodeType + "\"" + ", ");
        result.append("\"billCode\": " + "\"" + this.billCode + "\"" + ", ");
        result.append("\"idsession\": " + "\"" + this.idsession + "\"" + ", ");
        result.append("\"requestId\": " + "\"" + this.requestId + "\"");
        result.append(" }");

        return result.toString();
    }
}
