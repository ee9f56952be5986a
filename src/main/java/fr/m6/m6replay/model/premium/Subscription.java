/*
 * Holds the store-side purchase state of one subscription: the store code it was bought through,
 * an order id, an active flag, a status string, and expiry, last validation, purchase and last
 * purchase timestamps. Every field has a plain getter and setter. It is Parcelable, writing the
 * status first and then the other fields, and the Parcel constructor reads them back in that same
 * sequence.
 */
package fr.m6.m6replay.model.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

public class Subscription implements Parcelable {

    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
    /**
     * SubscribedPack matches this code against the codes of a pack's stores to find the store the
     * subscription was bought through.
     */
    private String mStoreCode;
    private String mOrderId;
    private boolean mActive;
    private long mExpiryDate;
    private long mLastValidationDate;
    private long mPurchaseDate;
    private long mLastPurchaseDate;
    private String mStatus;

    /**
     * Leaves every field at its Java default (null strings, false, zero timestamps) until the
     * setters fill it in.
     */
    public Subscription() {
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public void setStoreCode(String storeCode) {
        this.mStoreCode = storeCode;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public long getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.mExpiryDate = expiryDate;
    }

    public long getLastValidationDate() {
        return mLastValidationDate;
    }

    public void setLastValidationDate(long lastValidationDate) {
        this.mLastValidationDate = lastValidationDate;
    }

    public long getPurchaseDate() {
        return mPurchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        mPurchaseDate = purchaseDate;
    }

    public long getLastPurchaseDate() {
        return mLastPurchaseDate;
    }

    public void setLastPurchaseDate(long lastPurchaseDate) {
        mLastPurchaseDate = lastPurchaseDate;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mStatus);
        dest.writeString(this.mStoreCode);
        dest.writeString(this.mOrderId);
        // Paired with ParcelUtils.readBooleanValue in the constructor, so the flag is written and
        // read through the same helper.
        ParcelUtils.writeBooleanValue(dest, this.mActive);
        dest.writeLong(this.mExpiryDate);
        dest.writeLong(this.mLastValidationDate);
        dest.writeLong(this.mPurchaseDate);
        dest.writeLong(this.mLastPurchaseDate);
    }

    protected Subscription(Parcel in) {
        // Reads the status, the two strings, the flag and the four timestamps in the order
        // writeToParcel wrote them.
        this.mStatus = in.readString();
        this.mStoreCode = in.readString();
        this.mOrderId = in.readString();
        this.mActive = ParcelUtils.readBooleanValue(in);
        this.mExpiryDate = in.readLong();
        this.mLastValidationDate = in.readLong();
        this.mPurchaseDate = in.readLong();
        this.mLastPurchaseDate = in.readLong();
    }
}
