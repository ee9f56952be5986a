/*
 * Base for items that carry a set of images keyed by role, delegating every image query and update
 * to one image collection it owns. Its parcel form holds only that collection. Subclasses
 * therefore write their own fields after calling super.writeToParcel, and read them after calling
 * super(in).
 */
package fr.m6.m6replay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.replay.ImageCollection;
import fr.m6.m6replay.model.replay.ImageCollectionImpl;

import java.util.Map;

public abstract class ImageItem implements Parcelable, Item, ImageCollection
{
    private ImageCollectionImpl mImageData;

    /**
     * Public constructor
     */
    public ImageItem()
    {
        // Created eagerly, so image calls work on an item that was not built from a parcel.
        mImageData = new ImageCollectionImpl();
    }

    //----------------------------------------------------------------------------------------------
    // ImageCollection
    //----------------------------------------------------------------------------------------------

    @Override
    public Map<Image.Role, Image> getImages()
    {
        return mImageData.getImages();
    }

    @Override
    public Image getImage(Image.Role role)
    {
        return mImageData.getImage(role);
    }

    public void addImages(Map<Image.Role, Image> images)
    {
        mImageData.addImages(images);
    }

    @Override
    public Image getMainImage()
    {
        return mImageData.getMainImage();
    }

    //----------------------------------------------------------------------------------------------
    // Implementation of Parcelable
    //----------------------------------------------------------------------------------------------

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        ParcelUtils.writeParcelable(out, flags, mImageData);
    }

    protected ImageItem(Parcel in)
    {
        // Reads back the single collection written by writeToParcel; subclasses rely on it being
        // the first value in the parcel.
        mImageData = ParcelUtils.readParcelable(in, ImageCollectionImpl.CREATOR);
    }
}
