/*
 * Pairs a Pack with the Subscription that bought it. Instances come only from the create factory
 * or from a parcel. isSubscribedWithStoreType takes the subscription's store code, finds the pack
 * store with that code and compares that store's type with the one asked for. Equality and hashing
 * combine the pack and the subscription. Parceling writes the pack and then the subscription, and
 * the Parcel constructor reads them in that order.
 */
package fr.m6.m6replay.model.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

public class SubscribedPack implements Parcelable {
    public static final Parcelable.Creator<SubscribedPack> CREATOR = new Parcelable.Creator<SubscribedPack>() {
        @Override
        public SubscribedPack createFromParcel(Parcel source) {
            return new SubscribedPack(source);
        }

        @Override
        public SubscribedPack[] newArray(int size) {
            return new SubscribedPack[size];
        }
    };
    private Pack mPack;
    private Subscription mSubscription;

    /**
     * Private so code outside the class builds instances through create.
     */
    private SubscribedPack(Pack pack, Subscription subscription) {
        mPack = pack;
        mSubscription = subscription;
    }

    public static SubscribedPack create(Pack pack, Subscription subscription) {
        return new SubscribedPack(pack, subscription);
    }

    public Pack getPack() {
        return mPack;
    }

    public boolean isSubscribedWithStoreType(String storeType) {
        // A null store code gives false. Otherwise the store whose code matches decides the
        // answer, and false is returned when no store matches; because Pack keys its stores by
        // code, at most one store can match, so the order getStores returns does not matter.
        String storeCode = mSubscription.getStoreCode();
        if (storeCode != null) {
            for (Store store : mPack.getStores()) {
                if (storeCode.equals(store.getStoreCode())) {
                    // The type asked for is the receiver of equals, so it must not be null; a
                    // store with a null type gives false.
                    return storeType.equals(store.getType());
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscribedPack that = (SubscribedPack) o;

        // Both parts must be equal: the packs through Pack.equals, which compares ids.
        // Subscription as shown does not override equals, so that part compares references.
        return mPack.equals(that.mPack) && mSubscription.equals(that.mSubscription);
    }

    @Override
    public int hashCode() {
        // Combines the two parts' hashes with the 31 multiplier, using the same fields as equals.
        int result = mPack.hashCode();
        result = 31 * result + mSubscription.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Subscription getSubscription() {
        return mSubscription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mPack);
        ParcelUtils.writeParcelable(dest, flags, mSubscription);
    }

    protected SubscribedPack(Parcel in) {
        mPack = ParcelUtils.readParcelable(in, Pack.CREATOR);
        mSubscription = ParcelUtils.readParcelable(in, Subscription.CREATOR);
    }
}
