/*
 * Request to start a subscription, holding the payment code kind, merchant, service and
 * subscription service identifiers, a label, an integer period, an optional promotional part and
 * the product. Like the purchase request, it fills the inherited codeType and requestId in its
 * constructor and writes them itself. Nested objects go through writeParcelable, so their own
 * CREATORs rebuild them, and a missing promo survives the round trip as null.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is request to create a new subscription.
 *
 */
public class SubscriptionRequest extends RequestType implements Parcelable
{
    private String merchantId;
    private String serviceId;
    private String subscriptionServiceId;
    private String label;
    private int period;
    /**
     * Optional: both parcelling and toString accept a null promo.
     */
    private Promotionalpart promo;
    private SingleActInfo product;

    public SubscriptionRequest(CodeType codeType, String merchantId, String serviceId,
                               String subscriptionServiceId, String label, int period,
                               Promotionalpart promo, SingleActInfo product, String requestId)
    {
        this.codeType = codeType;
        this.merchantId = merchantId;
        this.serviceId = serviceId;
        this.subscriptionServiceId = subscriptionServiceId;
        this.label = label;
        this.period = period;
        this.promo = promo;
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
        // The write order codeType, the three ids, label, period, promo, product, requestId is the
        // wire format, and createFromParcel mirrors it line by line.
        dest.writeParcelable(this.codeType, flags);
        dest.writeString(this.merchantId);
        dest.writeString(this.serviceId);
        dest.writeString(this.subscriptionServiceId);
        dest.writeString(this.label);
        dest.writeInt(this.period);
        dest.writeParcelable(this.promo, flags);
        dest.writeParcelable(this.product, flags);
        dest.writeString(this.requestId);
    }

    public static final Creator<SubscriptionRequest> CREATOR = new Creator<SubscriptionRequest>()
    {
        public SubscriptionRequest createFromParcel(Parcel in)
        {
            CodeType codeType = (CodeType) in.readParcelable(CodeType.class.getClassLoader());
            String merchantId = in.readString();
            String serviceId = in.readString();
            String subscriptionServiceId = in.readString();
            String label = in.readString();
            int period = in.readInt();
            // A promo written as null comes back as null here without calling Promotionalpart's
            // CREATOR.
            Promotionalpart promo = in.readParcelable(Promotionalpart.class.getClassLoader());
            SingleActInfo product = in.readParcelable(SingleActInfo.class.getClassLoader());
            String requestId = in.readString();

            return new SubscriptionRequest(codeType, merchantId, serviceId, subscriptionServiceId, label, period, promo, product, requestId);
        }

        public SubscriptionRequest[] newArray(int size)
        {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // An empty string marks a missing promo. A present promo's toString always starts with "{
        // ", so it is never mistaken for empty, and a null promo simply omits the "promo" key.
        String promoString = this.promo != null ? this.promo.toString() : "";

        result.append("{ ");
        result.append("\"codeType\": " + "\"" + this.codeType + "\"" + ", ");
        result.append("\"merchantId\": " + "\"" + this.merchantId + "\"" + ", ");
        result.append("\"serviceId\": " + "\"" + this.serviceId + "\"" + ", ");
        result.append("\"subscriptionServiceId\": " + "\"" + this.subscriptionServiceId + "\"" + ", ");
        result.append("\"label\": " + "\"" + this.label + "\"" + ", ");
        result.append("\"period\": " + "\"" + this.period + "\"" + ", ");
        result.append("\"requestId\": " + "\"" + this.requestId + "\"" + ", ");
        if(!promoString.equals("")) {
            result.append("\"promo\": " + promoString.toString() + ", ");
        }
        // Unlike promo, product is required here because it is dereferenced directly.
        result.append("\"product\": " + this.product.toString());
        result.append(" }");

        return result.toString();
    }
}
