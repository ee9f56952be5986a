/*
 * Request to buy a single product, holding the payment code kind, merchant and service
 * identifiers, the product details and a request id. The constructor fills codeType and requestId,
 * which are inherited from RequestType. This class parcels those inherited fields alongside its
 * own, because the base class has no parcel logic.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is request to create a new act.
 *
 */
public class PurchaseActRequest extends RequestType implements Parcelable
{
    private String merchantId;
    private String serviceId;
    private SingleActInfo product;

    public PurchaseActRequest(CodeType codeType, String merchantId, String serviceId,
                              SingleActInfo product, String requestId)
    {
        this.codeType = codeType;
        this.merchantId = merchantId;
        this.serviceId = serviceId;
        this.product = product;
        this.requestId = requestId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The enum and the product go through writeParcelable, which records their class names so
        // createFromParcel can rebuild them with the matching class loader. The order codeType,
        // merchantId, serviceId, product, requestId must match the reads below.
        dest.writeParcelable(this.codeType, flags);
        dest.writeString(this.merchantId);
        dest.writeString(this.serviceId);
        dest.writeParcelable(this.product, flags);
        dest.writeString(this.requestId);
    }

    public static final Creator<PurchaseActRequest> CREATOR = new Creator<PurchaseActRequest>()
    {
        public PurchaseActRequest createFromParcel(Parcel in)
        {
            CodeType codeType = (CodeType) in.readParcelable(CodeType.class.getClassLoader());
            String merchantId = in.readString();
            String serviceId = in.readString();
            SingleActInfo product = in.readParcelable(SingleActInfo.class.getClassLoader());
            String requestId = in.readString();

            return new PurchaseActRequest(codeType, merchantId, serviceId, product, requestId);
        }

        public PurchaseActRequest[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        result.append("\"codeType\": " + "\"" + this.codeType + "\"" + ", ");
        result.append("\"merchantId\": " + "\"" + this.merchantId + "\"" + ", ");
        result.append("\"serviceId\": " + "\"" + this.serviceId + "\"" + ", ");
        result.append("\"requestId\": " + "\"" + this.requestId + "\"" + ", ");
        // product is dereferenced without a check and must be non-null when logging. It is
        // embedded as its own JSON-like object rather than quoted.
        result.append("\"product\": " + this.product.toString());
        result.append(" }");

        return result.toString();
    }
}
