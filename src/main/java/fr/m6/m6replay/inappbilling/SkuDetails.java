package fr.m6.m6replay.inappbilling;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing information about an in-app billing item.
 */
public class SkuDetails implements Parcelable {
    //Attributes
    private final String mItemType;
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;
    private final String mJson;

    /**
     * Builds a new instance of {@link SkuDetails}.
     *
     * @param itemType the in-app billing item type
     * @param jsonSkuDetails the information about a product as a JSON string
     * @throws JSONException if the JSON string can't be parsed
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here, before any product field is assigned.
        JSONObject o = new JSONObject(mJson);
        // optString and optLong never throw on a missing key: absent text fields become an empty
        // string and an absent price_amount_micros becomes 0.
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        // The price is in millionths of the currency unit, so 1990000 means 1.99 in
        // mPriceCurrencyCode.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    /**
     * Returns the product identifier.
     *
     * @return the product identifier
     */
    public String getSku() {
        return mSku;
    }

    /**
     * Returns the price of the product.
     *
     * @return the price
     */
    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        // Prints the raw JSON, not the parsed fields.
        return "SkuDetails:" + mJson;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected SkuDetails(Parcel in) {
        mItemType = in.readString();
        mSku = in.readString();
        mType = in.readString();
        mPrice = in.readString();
        mPriceAmountMicros = in.readLong();
        mPriceCurrencyCode = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        // The raw JSON travels as a plain string and is not parsed again, so the fields keep their
        // parceled values.
        mJson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mItemType);
        out.writeString(mSku);
        out.writeString(mType);
        out.writeString(mPrice);
        out.writeLong(mPriceAmountMicros);
        out.writeString(mPriceCurrencyCode);
        out.writeString(mTitle);
        out.writeString(mDescription);
        out.writeString(mJson);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SkuDetails> CREATOR = new Creator<SkuDetails>() {
        @Override
        public SkuDetails createFromParcel(Parcel in) {
            return new SkuDetails(in);
        }

        @Override
        public SkuDetails[] newArray(int size) {
            return new SkuDetails[size];
        }
    };
}
