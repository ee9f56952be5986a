/*
 * Holds a premium product's id, code, title, description and type, and parcels them. Identity is
 * the id alone: equals and hashCode use nothing else, so two products with one id but different
 * titles count as the same in sets and maps. Type maps code strings to constants. writeToParcel
 * writes id, code, title, description, then type through ParcelUtils, and the Parcel constructor
 * reads them in the same order.
 */
package fr.m6.m6replay.model.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

/**
 * A premium product: content that holds products is premium, unlocked by a pack that holds one of
 * them.
 */
public class Product implements Parcelable {
    public enum Type {
        PACK("pack");

        private final String mCode;

        Type(String code) {
            mCode = code;
        }

        /**
         * The match ignores case; an unknown or null code returns null.
         */
        public static Type fromCode(String code) {
            for (Type type : values()) {
                // equalsIgnoreCase is false for null, so null gets null; "Pack" gives PACK.
                if (type.mCode.equalsIgnoreCase(code)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The only field equals and hashCode look at.
     */
    private int mId;
    private String mCode;
    private String mTitle;
    private String mDescription;
    private Type mType;

    public Product() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    @Override
    public boolean equals(Object o) {
        // Example: products with id 12 titled "A" and "B" are equal; a Product subclass with id 12
        // is equal as well.
        return this == o || (o instanceof Product && mId == ((Product) o).mId);
    }

    @Override
    public int hashCode() {
        // Hashing on the id alone matches equals, so equal products land in the same bucket.
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mCode);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        // Written with ParcelUtils and read back with ParcelUtils.readEnum in the constructor; the
        // two must stay a pair.
        ParcelUtils.writeEnum(dest, mType);
    }

    protected Product(Parcel in) {
        mId = in.readInt();
        mCode = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mType = ParcelUtils.readEnum(in, Type.class);
    }

    /**
     * Rebuilds products from a parcel through the protected constructor.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
