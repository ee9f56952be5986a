/*
 * Response to a purchase request: it echoes the original PurchaseActRequest and adds the session
 * id, customer id, merchant name, user login and service name returned for it. It overrides
 * ResponseType's empty writeToParcel to write all its fields and inherits describeContents
 * returning 0. The nested request is written as a Parcelable, so its own writeToParcel and CREATOR
 * define that part of the stream.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is Purchase Act response object.
 *
 */
public class PurchaseActResponse extends ResponseType
{
    /**
     * The request this response answers, kept whole so it can be logged or passed on together with
     * the result.
     */
    private PurchaseActRequest purchaseActRequest;

    private String customerId;
    private String merchantName;
    private String userLogin;
    private String serviceName;

    public PurchaseActResponse(PurchaseActRequest purchaseActRequest, String requestId,
                               String idsession, String customerId, String merchantName,
                               String userLogin, String serviceName)
    {
        this.purchaseActRequest = purchaseActRequest;
        this.requestId = requestId;
        this.idsession = idsession;
        this.customerId = customerId;
        this.merchantName = merchantName;
        this.userLogin = userLogin;
        this.serviceName = serviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is request, requestId, idsession, customerId, merchantName, userLogin,
        // serviceName. It matches both the CREATOR's reads and the constructor's argument order.
        dest.writeParcelable(this.purchaseActRequest, flags);
        dest.writeString(this.requestId);
        dest.writeString(this.idsession);
        dest.writeString(this.customerId);
        dest.writeString(this.merchantName);
        dest.writeString(this.userLogin);
        dest.writeString(this.serviceName);
    }

    public static final Creator<PurchaseActResponse> CREATOR = new Creator<PurchaseActResponse>()
    {
        public PurchaseActResponse createFromParcel(Parcel in)
        {
            // Rebuilds the nested request through PurchaseActRequest's CREATOR, found from the
            // class name written by writeParcelable. The requestId read next is the response's own
            // copy, separate from the one inside the request.
            PurchaseActRequest purchaseActRequest = in.readParcelable(PurchaseActRequest.class.getClassLoader());
            String requestId = in.readString();
            String idsession = in.readString();
            String customerId = in.readString();
            String merchantName = in.readString();
            String userLogin = in.readString();
            String serviceName = in.readString();

            return new PurchaseActResponse(purchaseActRequest, requestId, idsession, customerId, merchantName, userLogin, serviceName);
        }

        public PurchaseActResponse[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        // The nested request renders through its own toString as an embedded object, so
        // purchaseActRequest must be non-null when this is called.
        result.append("\"purchaseActRequest\": " + this.purchaseActRequest.toString() + ", ");
        result.append("\"requestId\": " + "\"" + this.requestId + "\"" + ", ");
        result.append("\"idsession\": " + "\"" + this.idsession + "\"" + ", ");
        result.append("\"customerId\": " + "\"" + this.customerId + "\"" + ", ");
        result.append("\"merchantName\": " + "\"" + this.merchantName + "\"" + ", ");
        result.append("\"userLogin\": " + "\"" + this.userLogin + "\"" + ", ");
        result.append("\"serviceName\": " + "\"" + this.serviceName + "\"");
        result.append(" }");

        return result.toString();
    }
}
