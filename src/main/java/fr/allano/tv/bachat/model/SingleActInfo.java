/*
 * Describes one purchasable item: base price, tax, total, currency, item id and type, and merchant
 * and item descriptions. Purchase and subscription requests nest it, and it crosses Parcels with
 * its Currency encoded as a code string. The constructor assigns merchantDescription before
 * itemId, but writeToParcel and createFromParcel fix the parcel order separately, and those two
 * must stay in step.
 */
package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

/**
 * This act item information.
 *
 */
public class SingleActInfo implements Parcelable
{
    private float itemBasePrice;
    private float itemTaxAmount;
    private float itemTotal;
    /**
     * Kept as a java.util.Currency rather than a string, so after reading from a Parcel it can
     * only hold a code that Currency.getInstance accepted.
     */
    private Currency currency;
    private String itemId;
    private String itemType;
    private String merchantDescription;
    private String itemDescription;

    public SingleActInfo(float itemBasePrice, float itemTaxAmount, float itemTotal,
                         Currency currency, String itemId, String itemType,
                         String merchantDescription, String itemDescription)
    {
        this.itemBasePrice = itemBasePrice;
        this.itemTaxAmount = itemTaxAmount;
        this.itemTotal = itemTotal;
        this.currency = currency;
        this.merchantDescription = merchantDescription;
        this.itemId = itemId;
        this.itemType = itemType;
        this.itemDescription = itemDescription;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeFloat(this.itemBasePrice);
        dest.writeFloat(this.itemTaxAmount);
        dest.writeFloat(this.itemTotal);
        // Written in the order three floats, currency code, itemId, itemType, merchantDescription,
        // itemDescription. currency must be non-null because its code is read here.
        dest.writeString(this.currency.getCurrencyCode());
        dest.writeString(this.itemId);
        dest.writeString(this.itemType);
        dest.writeString(this.merchantDescription);
        dest.writeString(this.itemDescription);
    }

    public static final Creator<SingleActInfo> CREATOR = new Creator<SingleActInfo>() {
        public SingleActInfo createFromParcel(Parcel in) {
            float itemBasePrice = in.readFloat();
            float itemTaxAmount = in.readFloat();
            float itemTotal = in.readFloat();
            // The code read back, for example EUR, is resolved by Currency.getInstance. An unknown
            // code throws IllegalArgumentException, which propagates out of the enclosing
            // request's createFromParcel.
            Currency currency = Currency.getInstance(in.readString());
            String itemId = in.readString();
            String itemType = in.readString();
            String merchantDescription = in.readString();
            String itemDescription = in.readString();

            return new SingleActInfo(itemBasePrice, itemTaxAmount, itemTotal, currency, itemId, itemType, merchantDescription, itemDescription);
        }

        public SingleActInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("{ ");
        // Prices print through float-to-string conversion, so 4.2f shows as "4.2", while values of
        // ten million or more use exponent form, such as "1.0E7".
        result.append("\"itemBasePrice\": " + "\"" + this.itemBasePrice + "\"" + ", ");
        result.append("\"itemTaxAmount\": " + "\"" + this.itemTaxAmount + "\"" + ", ");
        result.append("\"itemTotal\": " + "\"" + this.itemTotal + "\"" + ", ");
        result.append("\"currency\": " + "\"" + this.currency.getCurrencyCode() + "\"" + ", ");
        result.append("\"itemId\": " + "\"" + this.itemId + "\"" + ", ");
        result.append("\"itemType\": " + "\"" + this.itemType + "\"" + ", ");
        result.append("\"merchantDescription\": " + "\"" + this.merchantDescription + "\"" + ", ");
        result.append("\"itemDescription\": " + "\"" + this.itemDescription + "\"");
        result.append(" }");

        return result.toString();
    }
}
