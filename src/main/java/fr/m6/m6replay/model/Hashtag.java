/*
 * Models a hashtag with an id, title, code, two colors, a menu flag, a sort index and a collection
 * of images, and can be passed through an Android Parcel. Parsers fill it through its setters,
 * while createHomeHashtag builds a home entry that does not come from parsed data. Image lookups
 * are delegated to an ImageCollectionImpl that the hashtag owns.
 */
package fr.m6.m6replay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.replay.ImageCollection;
import fr.m6.m6replay.model.replay.ImageCollectionImpl;

import java.util.Map;

/**
 * Hashtag as represented in the API.
 */
public class Hashtag implements Parcelable, ImageCollection {
    /**
     * Rebuilds instances through the private parcel constructor.
     */
    public static Creator<Hashtag> CREATOR = new Creator<Hashtag>() {
        @Override
        public Hashtag createFromParcel(Parcel source) {
            return new Hashtag(source);
        }

        @Override
        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };

    private long mId;
    private String mTitle;
    private String mCode;
    private int mColor;
    private int mBgColor;
    private boolean mMenu;
    private int mSortIndex;

    /**
     * Starts with an empty collection, so a hashtag built through setters never holds a null
     * collection; only the parcel constructor replaces it.
     */
    private ImageCollectionImpl mImageCollection = new ImageCollectionImpl();

    public Hashtag() {
        // Empty
    }

    /**
     * Creates the home hashtag.
     *
     * @param context The context.
     * @return A {@link Hashtag} instance configured as the home hashtag.
     */
    public static Hashtag createHomeHashtag(Context context,
                                            int primaryColor,
                                            int menuBackgroundColor) {
        Hashtag homeHashtag = new Hashtag();
        // Fixed values identify the home entry: id -1, code "accueil" and sort index -1, with the
        // title taken from a string resource and the colors supplied by the caller.
        homeHashtag.setId(-1L);
        homeHashtag.setTitle(context.getResources().getString(R.string.home_folder_title));
        homeHashtag.setCode("accueil");
        homeHashtag.setColor(primaryColor);
        homeHashtag.setBgColor(menuBackgroundColor);
        homeHashtag.setMenu(true);
        homeHashtag.setSortIndex(-1);
        return homeHashtag;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public void setMenu(boolean isMenu) {
        mMenu = isMenu;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    @Override
    public Map<Image.Role, Image> getImages() {
        return mImageCollection.getImages();
    }

    @Override
    public Image getImage(Image.Role role) {
        return mImageCollection.getImage(role);
    }

    @Override
    public Image getMainImage() {
        return mImageCollection.getMainImage();
    }

    /**
     * Reads fields in the same order writeToParcel writes them: long, two strings, two ints,
     * boolean, int, then the image collection; a mismatch on either side shifts every later read.
     */
    private Hashtag(Parcel parcel) {
        mId = parcel.readLong();
        mTitle = parcel.readString();
        mCode = parcel.readString();
        mColor = parcel.readInt();
        mBgColor = parcel.readInt();
        // The boolean goes through ParcelUtils here and on the write side, so both ends use the
        // same encoding.
        mMenu = ParcelUtils.readBooleanValue(parcel);
        mSortIndex = parcel.readInt();
        // Passes ImageCollectionImpl's class loader so the nested parcelable class can be resolved
        // when it is read back.
        mImageCollection = parcel.readParcelable(ImageCollectionImpl.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeString(mCode);
        dest.writeInt(mColor);
        dest.writeInt(mBgColor);
        ParcelUtils.writeBooleanValue(dest, mMenu);
        dest.writeInt(mSortIndex);
        dest.writeParcelable(mImageCollection, flags);
    }
}
