/*
 * Holds the products and packs attached to a piece of content and answers premium questions from
 * the products. Content is premium when it has any product, and unlocked when it is not premium or
 * PremiumProvider reports it purchased. Subscription lookups also go through PremiumProvider. The
 * class is Parcelable and writes products first, then packs.
 */
package fr.m6.m6replay.helper;

import android.os.Parcel;
import android.os.Parcelable;

import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.model.PremiumContent;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.model.premium.SubscribedPack;
import fr.m6.m6replay.provider.PremiumProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PremiumContentHelper implements PremiumContent {

    private List<Product> mProducts = new ArrayList<>();
    private List<Pack> mPacks = new ArrayList<>();

    public PremiumContentHelper() {
    }

    @Override
    public List<Product> getProducts() {
        return Collections.unmodifiableList(mProducts);
    }

    /**
     * Copies into the owned list, so later changes to the argument are not seen, and null leaves
     * the list empty. Pass a separate list: the view from getProducts reflects the clear, so
     * handing that view back empties the field.
     */
    public void setProducts(List<Product> products) {
        mProducts.clear();

        if (products != null) {
            mProducts.addAll(products);
        }
    }

    @Override
    public List<Pack> getPacks() {
        return Collections.unmodifiableList(mPacks);
    }

    public void setPacks(List<Pack> packs) {
        mPacks.clear();

        if (packs != null) {
            mPacks.addAll(packs);
        }
    }

    @Override
    public boolean isPremium() {
        return mProducts.size() > 0;
    }

    @Override
    public boolean isPurchased() {
        return PremiumProvider.isPurchased(mProducts, null);
    }

    public SubscribedPack getSubscribedPack(Predicate<SubscribedPack> predicate) {
        // Returns the first match PremiumProvider reports for these products, or null when there
        // is none.
        SubscribedPack subscribedPack = null;

        Iterator<SubscribedPack> subscribedPackIterator = PremiumProvider.filterSubscribedPacks(mProducts, predicate, 1).iterator();
        if (subscribedPackIterator.hasNext()) {
            subscribedPack = subscribedPackIterator.next();
        }

        return subscribedPack;
    }

    public Operator getOperator() {
        Operator operator = null;
        // Null when no subscribed pack matches the operator predicate. Otherwise the operator is
        // looked up from that pack's subscription store code.
        SubscribedPack subscribedPack = getSubscribedPack(PremiumProvider.OPERATOR_STORE_TYPE_PREDICATE);
        if (subscribedPack != null) {
            operator = PremiumProvider.getOperator(subscribedPack.getSubscription().getStoreCode());
        }
        return operator;
    }

    @Override
    public boolean isUnlocked() {
        return !isPremium() || isPurchased();
    }

    protected PremiumContentHelper(Parcel parcel) {
        // Reads must follow writeToParcel's order, products then packs. The field declarations
        // have already created both lists when this body runs, so readTypedList fills them.
        parcel.readTypedList(mProducts, Product.CREATOR);
        parcel.readTypedList(mPacks, Pack.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mProducts);
        dest.writeTypedList(mPacks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PremiumContentHelper> CREATOR = new Parcelable.Creator<PremiumContentHelper>() {
        @Override
        public PremiumContentHelper createFromParcel(Parcel in) {
            return new PremiumContentHelper(in);
        }

        @Override
        public PremiumContentHelper[] newArray(int size) {
            return new PremiumContentHelper[size];
        }
    };
}
