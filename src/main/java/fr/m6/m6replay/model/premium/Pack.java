/*
 * Models a purchasable pack: an id, texts, start and end dates, a billing Type, a list of products
 * and a set of store listings keyed by store code. Type.fromCode turns a code string into a
 * constant, and isSubscription treats only MONTHLY as recurring. getSku goes through
 * getHandledStore, which picks the listing for Store.getDefaultCode(). Equality and hashing use
 * the id alone. The parcel form carries the id, texts, dates and type, but not products or stores.
 */
package fr.m6.m6replay.model.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pack implements Parcelable {
    public enum Type {
        MONTHLY("monthly"),
        LIFETIME("lifetime"),
        CONSUMABLE("consumable");

        private String mCode;

        Type(String code) {
            mCode = code;
        }

        /**
         * Compares ignoring case and returns the first constant whose code matches: "Monthly"
         * gives MONTHLY, while "weekly" or null gives null because equalsIgnoreCase(null) is
         * false.
         */
        public static Type fromCode(String code) {
            for (Type type : values()) {
                if (type.mCode.equalsIgnoreCase(code)) {
                    return type;
                }
            }

            return null;
        }
    }

    private int mId;
    private String mTitle;
    private String mCode;
    private String mDescription;
    private long mStartDate;
    private long mEndDate;
    private Type mType;
    private List<Product> mProducts;
    private Map<String, Store> mStores;

    public Pack() {
        mProducts = new ArrayList<>();
        mStores = new HashMap<>();
    }

    /**
     * Appends every given product and keeps duplicates, so calling it twice with the same list
     * doubles the entries.
     */
    public void addProducts(List<Product> products) {
        mProducts.addAll(products);
    }

    public List<Product> getProducts() {
        // Returns a read-only view of the live list, so later addProducts calls show through in a
        // view already handed out.
        return Collections.unmodifiableList(mProducts);
    }

    public void addStores(List<Store> stores) {
        // Stores are keyed by their store code, so a store whose code is already present replaces
        // the earlier one rather than being added twice.
        for (Store store : stores) {
            mStores.put(store.getStoreCode(), store);
        }
    }

    public List<Store> getStores() {
        // Returns a fresh copy whose order follows HashMap iteration, not the order the stores
        // were added.
        return new ArrayList<>(mStores.values());
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setStartDate(long startDate) {
        mStartDate = startDate;
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public void setType(Type type) {
        mType = type;
    }

    public boolean isSubscription() {
        // LIFETIME, CONSUMABLE and an unset type all give false.
        return mType == Type.MONTHLY;
    }

    public Store getHandledStore() {
        // Null when none of the added stores has the default code.
        return mStores.get(Store.getDefaultCode());
    }

    public String getSku() {
        final Store handledStore = getHandledStore();

        // Gives null rather than throwing when the pack has no listing for the default store.
        return handledStore != null ? handledStore.getStoreProductId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Pack pack = (Pack) o;

        // Packs with the same id are equal even if their title, type or stores differ, which
        // matches hashCode returning the id.
        return mId == pack.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mCode);
        dest.writeString(mDescription);
        dest.writeLong(mStartDate);
        dest.writeLong(mEndDate);
        ParcelUtils.writeEnum(dest, mType);
    }

    protected Pack(Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mCode = in.readString();
        mDescription = in.readString();
        mStartDate = in.readLong();
        mEndDate = in.readLong();
        mType = ParcelUtils.readEnum(in, Type.class);
    }

    public static final Creator<Pack> CREATOR = new Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel source) {
            return new Pack(source);
        }

        @Override
        public Pack[] newArray(int size) {
            return new Pack[size];
        }
    };
}
