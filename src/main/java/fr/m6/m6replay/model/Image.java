/*
 * Holds an image's key and title and parcels them. Role maps the lower-case role strings to
 * constants. writeToParcel writes the key then the title, and the Parcel constructor reads them
 * back in that same order, so both must change together.
 */
package fr.m6.m6replay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the catalogue: its key on the image server and a title, filed under a role.
 */
public class Image implements Parcelable {
    public enum Role {
        VIGNETTE("vignette"),
        LOGO("logo"),
        MEA("mea"),
        TOTEM("totem");

        /**
         * The string fromRole compares against.
         */
        private final String mRole;

        Role(String role) {
            mRole = role;
        }

        /**
         * The match ignores case; an unknown or null role returns null.
         */
        public static Role fromRole(String role) {
            for (Role r : values()) {
                // equalsIgnoreCase is false for null, so null gets null; "LOGO" or "Logo" both
                // give LOGO.
                if (r.mRole.equalsIgnoreCase(role)) {
                    return r;
                }
            }
            return null;
        }
    }

    private String mKey;
    private String mTitle;

    public Image() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor's reads.
        dest.writeString(mKey);
        dest.writeString(mTitle);
    }

    protected Image(Parcel in) {
        mKey = in.readString();
        mTitle = in.readString();
    }

    /**
     * Rebuilds images from a parcel through the protected constructor.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
