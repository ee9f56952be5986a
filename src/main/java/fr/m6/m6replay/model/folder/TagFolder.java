package fr.m6.m6replay.model.folder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Hashtag;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;

import java.util.Locale;
import java.util.Map;

/**
 * Hashtag wrapper representing a folder.
 */
public class TagFolder extends BaseFolder {
    public static final Parcelable.Creator<TagFolder> CREATOR = new Parcelable.Creator<TagFolder>() {
        @Override
        public TagFolder createFromParcel(Parcel source) {
            return new TagFolder(source);
        }

        @Override
        public TagFolder[] newArray(int size) {
            return new TagFolder[size];
        }
    };

    private Hashtag mTag;
    private boolean mHasSponsor;

    private TagFolder() {
        // private constructor
    }

    /**
     * Creates the home main folder.
     *
     * @param context The context.
     * @param service Service for which the folder is created.
     * @return The new instance.
     */
    public static TagFolder createMainFolder(Context context, Service service) {
        // The service's default background color becomes the hashtag's color (the primaryColor
        // argument), and 0 becomes its background color. The folder is main and has no sponsor.
        Hashtag homeTag = Hashtag.createHomeHashtag(context, getDefaultBgColor(service), 0);
        return create(homeTag, service, true, false);
    }

    /**
     * Creates a tag folder.
     *
     * @param tag         Hashtag represented by the folder.
     * @param service     Service for which the folder is created.
     * @param isMainFolder Whether the folder is the main folder or not.
     * @param hasSponsor  Whether the folder has a sponsor or not.
     * @return The new instance.
     */
    public static TagFolder create(Hashtag tag, Service service, boolean isMainFolder, boolean hasSponsor) {
        TagFolder tagFolder = new TagFolder();
        tagFolder.setTag(tag);
        tagFolder.setService(service);
        tagFolder.setIsMainFolder(isMainFolder);
        tagFolder.setHasSponsor(hasSponsor);
        return tagFolder;
    }

    public void setTag(Hashtag tag) {
        mTag = tag;
    }

    public void setHasSponsor(boolean hasSponsor) {
        mHasSponsor = hasSponsor;
    }

    /**
     * These getters all delegate to mTag, so a tag must be set before any of them is called.
     */
    @Override
    public long getId() {
        return mTag.getId();
    }

    @Override
    public String getName() {
        return mTag.getTitle();
    }

    @Override
    public String getCode() {
        return mTag.getCode();
    }

    @Override
    public int getSortIndex() {
        return mTag.getSortIndex();
    }

    @Override
    public String getDisplayName() {
        // A main folder shows its plain name; others are prefixed, e.g. "foot" shows as "#foot".
        // Locale.US keeps the formatting independent of the device locale.
        return isMainFolder() ? getName() : String.format(Locale.US, "#%s", getName());
    }

    @Override
    public Map<Image.Role, Image> getImages() {
        return mTag.getImages();
    }

    @Override
    public Image getImage(Image.Role role) {
        return mTag.getImage(role);
    }

    @Override
    public Image getMainImage() {
        return mTag.getMainImage();
    }

    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor reads them first through
        // super(in). The order of the fields after them must match the reads below.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeParcelable(dest, flags, mTag);
        ParcelUtils.writeBooleanValue(dest, mHasSponsor);
    }

    protected TagFolder(Parcel in) {
        super(in);
        mTag = ParcelUtils.readParcelable(in, Hashtag.CREATOR);
        mHasSponsor = ParcelUtils.readBooleanValue(in);
    }

    // endregion
}
