/*
 * Describes a user interest with an id, a title, a sort position, a typed category and images
 * inherited from ImageItem, and passes between components as a Parcelable. Interests sort in
 * ascending order of sort index, and the nested Type is compared only by id. Type setters are
 * private, so Type instances are assembled through Type.Builder. setType also copies the type's id
 * into a separate field, which is parcelled alongside the type.
 */
package fr.m6.m6replay.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.ImageItem;

public class Interest extends ImageItem implements Comparable<Interest> {
    private long mId;
    private Type mType;
    private long mTypeId;
    private String mTitle;
    private int mSortIndex;

    public Interest() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
        // The type must not be null, since its id is read here; the copy keeps mTypeId in step
        // with each call.
        mTypeId = type.getId();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    @Override
    public Image getMainImage() {
        return getImage(Image.Role.VIGNETTE);
    }

    @Override
    public int compareTo(Interest another) {
        // Orders by ascending sort index: indexes 3 and 7 give -4, so the first interest sorts
        // before the second.
        return getSortIndex() - another.getSortIndex();
    }

    @Override
    public String toString() {
        // Returns the title unchanged, which is null when no title has been set.
        return getTitle();
    }

    public static class Type implements Parcelable {
        private long mId;
        private String mCode;
        private String mLabel;

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return new Type(source);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };

        private Type() {
        }

        public long getId() {
            return mId;
        }

        private void setId(long id) {
            mId = id;
        }

        private void setCode(String code) {
            mCode = code;
        }

        private void setLabel(String label) {
            mLabel = label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Type)) {
                return false;
            }
            Type type = (Type) o;
            // Equality rests on the id alone; two types with the same id but a different code or
            // label are equal.
            return mId == type.mId;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its two halves, which matches equals
            // because both use only the id.
            return (int) (mId ^ (mId >>> 32));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mCode);
            dest.writeString(mLabel);
        }

        private Type(Parcel in) {
            mId = in.readLong();
            mCode = in.readString();
            mLabel = in.readString();
        }

        public static class Builder {
            private Type mType;

            public Builder() {
                // Each Builder creates one Type, and build returns that same instance every time,
                // so setters called after build change a Type already handed out.
                mType = new Type();
            }

            public Builder setId(long id) {
                mType.setId(id);
                return this;
            }

            public Builder setCode(String code) {
                mType.setCode(code);
                return this;
            }

            public Builder setLabel(String label) {
                mType.setLabel(label);
                return this;
            }

            public Type build() {
                return mType;
            }
        }
    }

    public static final Creator<Interest> CREATOR = new Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, then these five, in an order that
        // Interest(Parcel) must read back exactly.
        super.writeToParcel(dest, flags);
        dest.writeLong(mId);
        ParcelUtils.writeParcelable(dest, flags, mType);
        dest.writeLong(mTypeId);
        dest.writeString(mTitle);
        dest.writeInt(mSortIndex);
    }

    protected Interest(Parcel in) {
        super(in);
        mId = in.readLong();
        mType = ParcelUtils.readParcelable(in, Type.CREATOR);
        mTypeId = in.readLong();
        mTitle = in.readString();
        mSortIndex = in.readInt();
    }
}
