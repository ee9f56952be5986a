/*
 * Holds one store purchase: its item type, the SKU read from the purchase JSON, that JSON kept
 * exactly as received, and its signature, and carries all four across a Parcel in a fixed order.
 */
package fr.m6.m6replay.inappbilling;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase owned in the store: the store's JSON as received (sent as is for the receipt check)
 * and its signature.
 */
public class Purchase implements Parcelable {
    private final String mItemType;
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * @throws JSONException if the JSON string can't be parsed
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // The JSON is parsed only here, to take the SKU from productId; invalid JSON throws
        // JSONException.
        mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + mItemType + "):" + mOriginalJson;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the SKU comes back stored, so no
     * JSON parsing happens here.
     */
    protected Purchase(Parcel in) {
        mItemType = in.readString();
        mSku = in.readString();
        mOriginalJson = in.readString();
        mSignature = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor, otherwise the fields come back
        // swapped.
        out.writeString(mItemType);
        out.writeString(mSku);
        out.writeString(mOriginalJson);
        out.writeString(mSignature);
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };
}
