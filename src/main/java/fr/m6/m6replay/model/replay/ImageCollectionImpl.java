/*
 * Implements ImageCollection on top of an ArrayMap and makes it Parcelable. Images arrive in bulk
 * through addImages. getImages returns the internal map itself, so changes made through it affect
 * every later lookup. The Parcel form is a count followed by one role and one image per entry, and
 * the protected constructor reads them back in that order.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Image;

import java.util.Map;

public class ImageCollectionImpl implements Parcelable, ImageCollection {
    @NonNull
    private final ArrayMap<Image.Role, Image> mImages;

    public ImageCollectionImpl() {
        mImages = new ArrayMap<>();
    }

    @NonNull
    @Override
    public Map<Image.Role, Image> getImages() {
        return mImages;
    }

    @Override
    public Image getImage(Image.Role role) {
        return getImages().get(role);
    }

    public void addImages(@NonNull Map<Image.Role, Image> images) {
        // An image for a role that is already present replaces the earlier one.
        mImages.putAll(images);
    }

    /**
     * An empty map yields null. Index 0 follows ArrayMap's storage order, which need not be
     * insertion order.
     */
    @Override
    public Image getMainImage() {
        // We return whatever image is stored first in the map
        return mImages.size() > 0 ? mImages.valueAt(0) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int imageCount = mImages.size();
        dest.writeInt(imageCount);
        for (int i = 0; i < imageCount; ++i) {
            // The role and the image are written as a pair for each index, and the reading loop
            // relies on this pairing.
            ParcelUtils.writeEnum(dest, mImages.keyAt(i));
            ParcelUtils.writeParcelable(dest, flags, mImages.valueAt(i));
        }
    }

    protected ImageCollectionImpl(Parcel in) {
        int imageCount = in.readInt();
        // The map is presized to the stored count, so the loop below never has to grow it.
        mImages = new ArrayMap<>(imageCount);
        for (int i = 0; i < imageCount; ++i) {
            mImages.put(ParcelUtils.readEnum(in, Image.Role.class), ParcelUtils.readParcelable(in, Image.CREATOR));
        }
    }

    public static final Parcelable.Creator<ImageCollectionImpl> CREATOR = new Parcelable.Creator<ImageCollectionImpl>() {
        @Override
        public ImageCollectionImpl createFromParcel(Parcel source) {
            return new ImageCollectionImpl(source);
        }

        @Override
        public ImageCollectionImpl[] newArray(int size) {
            return new ImageCollectionImpl[size];
        }
    };
}
