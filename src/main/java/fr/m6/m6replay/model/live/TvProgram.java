/*
 * Represents one scheduled broadcast slot on a service: title texts, start and end times, an
 * optional linked program, live info, images, a content rating and area codes. Image lookups are
 * passed to an owned ImageCollectionImpl. The object is Parcelable: writeToParcel and the Parcel
 * constructor handle the same twelve values in the same order, with the rating sent as its code
 * string. Equality and hashing look only at start, end and service, so two entries for the same
 * slot on the same service match even if their titles differ.
 */
package fr.m6.m6replay.model.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.ImageCollection;
import fr.m6.m6replay.model.replay.ImageCollectionImpl;
import fr.m6.m6replay.model.replay.LiveInfo;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.replay.rating.RatedContent;

import java.util.Map;

public class TvProgram implements Item, ImageCollection, RatedContent {
    public static final Parcelable.Creator<TvProgram> CREATOR = new Parcelable.Creator<TvProgram>() {
        @Override
        public TvProgram createFromParcel(Parcel source) {
            return new TvProgram(source);
        }

        @Override
        public TvProgram[] newArray(int size) {
            return new TvProgram[size];
        }
    };
    /**
     * Shared zero-length default, so every instance built with the no-argument constructor has a
     * non-null areas array without allocating a new one.
     */
    private static final int[] EMPTY_AREAS = new int[0];
    private String mTitle;
    private String mSubTitle;
    private String mDescription;
    private long mStart;
    private long mEnd;
    private Program mProgram;
    private String mMediaId;
    private Service mService;
    private LiveInfo mLiveInfo;
    private ImageCollectionImpl mImageCollection;
    private ContentRating mContentRating;
    private int[] mAreas;

    /**
     * Sets the image collection and a default rating because getImages, getImage, getMainImage and
     * writeToParcel all dereference these fields and no other setter creates the image collection.
     */
    public TvProgram() {
        mImageCollection = new ImageCollectionImpl();
        mContentRating = M6ContentRatingManager.getInstance().getDefaultRating();
        mAreas = EMPTY_AREAS;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        mStart = start;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        mEnd = end;
    }

    public Program getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public long getProgramId() {
        // Falls back to Program.NO_ID when no program has been set, so callers get an id value
        // instead of a null dereference.
        return mProgram != null ? mProgram.getId() : Program.NO_ID;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }

    @Override
    public ContentRating getRating() {
        return mContentRating;
    }

    public void setRating(ContentRating contentRating) {
        mContentRating = contentRating;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        mLiveInfo = liveInfo;
    }

    /**
     * @return the duration of the Tv Program (end minus start)
     */
    public long getDuration() {
        // Nothing checks that end follows start, so start 5000 with end 2000 gives -3000; start
        // 1000 with end 4600 gives 3600.
        return mEnd - mStart;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match TvProgram(Parcel) exactly, because Parcel values are read back by
     * position, not by name; moving or adding one value means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mDescription);
        dest.writeLong(mStart);
        dest.writeLong(mEnd);
        ParcelUtils.writeParcelable(dest, flags, mProgram);
        dest.writeString(mMediaId);
        ParcelUtils.writeParcelable(dest, flags, mService);
        // Only the rating's code is written, and the constructor rebuilds the rating from it
        // through M6ContentRatingManager; this call needs mContentRating to be non-null.
        dest.writeString(mContentRating.getCode());
        ParcelUtils.writeParcelable(dest, flags, mImageCollection);
        ParcelUtils.writeParcelable(dest, flags, mLiveInfo);
        dest.writeIntArray(mAreas);
    }

    /**
     * Reads the values back in the same sequence writeToParcel wrote them: three strings, two
     * longs, program, media id, service, rating code, images, live info, areas.
     */
    public TvProgram(Parcel source) {
        mTitle = source.readString();
        mSubTitle = source.readString();
        mDescription = source.readString();
        mStart = source.readLong();
        mEnd = source.readLong();
        mProgram = ParcelUtils.readParcelable(source, Program.CREATOR);
        mMediaId = source.readString();
        mService = ParcelUtils.readParcelable(source, Service.CREATOR);
        mContentRating = M6ContentRatingManager.getInstance().getContentRatingfromCode(source.readString());
        mImageCollection = ParcelUtils.readParcelable(source, ImageCollectionImpl.CREATOR);
        mLiveInfo = ParcelUtils.readParcelable(source, LiveInfo.CREATOR);
        mAreas = source.createIntArray();
    }

    public void setAreas(int[] areas) {
        mAreas = areas;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TvProgram tvProgram = (TvProgram) o;

        if (mStart != tvProgram.mStart) {
            return false;
        }
        if (mEnd != tvProgram.mEnd) {
            return false;
        }
        return mService != null ? mService.equals(tvProgram.mService) : tvProgram.mService == null;
    }

    @Override
    public int hashCode() {
        // Folds each long's high 32 bits into its low 32 bits, the same result Long.hashCode
        // gives, then combines the parts with the usual 31 multiplier; it uses the same three
        // fields as equals, so equal objects hash alike.
        int result = (int) (mStart ^ (mStart >>> 32));
        result = 31 * result + (int) (mEnd ^ (mEnd >>> 32));
        result = 31 * result + (mService != null ? mService.hashCode() : 0);
        return result;
    }

    @Deprecated
    public boolean hasEs() {
        return false;
    }
}
