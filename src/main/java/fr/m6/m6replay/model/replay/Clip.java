/*
 * Models a video clip: its identity, rating, images, program, product details, playable and
 * subtitle assets, area codes and timed chapters. It can be flattened to an Android Parcel.
 * Playback state is not stored on the clip: resume position, duration and percentage are looked up
 * from AccountProvider by clip id on each call, and the resume decision passes through the clip
 * Type to Media.Type. Video asset selection uses a quality chosen from the current network, while
 * the chapter helpers find the chapter at a timecode, list ad break positions and measure the
 * credits. Clip(Parcel) and writeToParcel must agree on field order.
 */
package fr.m6.m6replay.model.replay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ConnectivityUtils;
import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.ImageItem;
import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.replay.rating.RatedContent;
import fr.m6.m6replay.provider.AccountProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bean to represent a Clip object
 */
public class Clip
        implements Parcelable, Item, ImageCollection, RatedContent {
    /**
     * A single shared zero-length array serves as the default areas, so getAreas does not return
     * null for a newly built clip.
     */
    private static final int[] EMPTY_AREAS = new int[0];

    /**
     * Each constant carries a lookup code, the values reported to stats for normal and error
     * events, and a video container. Each also hands resume decisions to the Media.Type of the
     * same name.
     */
    public enum Type {
        LONG("vi", "long_form", "longform",
                Asset.VideoContainer.M3U8) {
            @Override
            protected boolean shouldResumePlayback(int playbackPercentage) {
                return Media.Type.LONG.shouldResumePlayback(playbackPercentage);
            }
        },
        SHORT("vc", "short_form", "shortform",
                Asset.VideoContainer.MP4) {
            @Override
            protected boolean shouldResumePlayback(int playbackPercentage) {
                return Media.Type.SHORT.shouldResumePlayback(playbackPercentage);
            }
        },
        /**
         * INSTANT has the same stats values and MP4 container as SHORT, but it decides resumes
         * through Media.Type.INSTANT.
         */
        INSTANT("ci", "short_form", "shortform",
                Asset.VideoContainer.MP4) {
            @Override
            protected boolean shouldResumePlayback(int playbackPercentage) {
                return Media.Type.INSTANT.shouldResumePlayback(playbackPercentage);
            }
        }
        ;

        private final String mCode;
        private final String mStatsValue;
        private final String mStatsErrorValue;
        private final Asset.VideoContainer mAllowedVideoContainer;

        Type(String code, String statsValue, String statsErrorValue,
                Asset.VideoContainer allowedVideoContainer) {
            mCode = code;
            mStatsValue = statsValue;
            mStatsErrorValue = statsErrorValue;
            mAllowedVideoContainer = allowedVideoContainer;
        }

        public String getCode() {
            return mCode;
        }

        public String getStatsValue() {
            return mStatsValue;
        }

        public String getStatsErrorValue() {
            return mStatsErrorValue;
        }

        /**
         * Finds an enum item from its code
         *
         * @param code Type code
         * @return Enum object
         */
        public static Type fromCode(String code) {
            // Case-insensitive match on the code. No match, or a null code, returns null;
            // getStatsValue then reports "inconnu" and shouldResumePlayback returns false.
            for (Type typeEnum : values()) {
                if (typeEnum.mCode.equalsIgnoreCase(code)) {
                    return typeEnum;
                }
            }
            return null;
        }

        /**
         * Each constant overrides this with the rule of its Media.Type counterpart, fed with the
         * clip's current playback percentage.
         */
        protected abstract boolean shouldResumePlayback(int playbackPercentage);
    }

    /**
     * Episode-level metadata attached to a clip. Of its fields, only the title and the last air
     * date can be read here, and all nine travel through the parcel in the order used by
     * writeToParcel.
     */
    public static class Product implements Parcelable {
        /**
         * Database id of the product
         */
        private long mId;

        /**
         * Title of the product
         */
        private String mTitle;


        private String mSummary;
        private String mPrid;
        private String mCopyright;

        /**
         * Episode number
         */
        private int mEpisode;

        /**
         * Season number
         */
        private int mSeason;

        /**
         * Date of first air date of the episode
         */
        private long mFirstAirDate;

        /**
         * Date of last air date of the episode
         */
        private long mLastAirDate;

        public Product() {

        }

        public void setId(long id) {
            mId = id;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setSummary(String summary) {
            mSummary = summary;
        }

        public void setPrid(String prid) {
            mPrid = prid;
        }

        public void setCopyright(String copyright) {
            mCopyright = copyright;
        }

        public void setEpisode(int episode) {
            mEpisode = episode;
        }

        public void setSeason(int season) {
            mSeason = season;
        }

        public void setFirstAirDate(long firstAirDate) {
            mFirstAirDate = firstAirDate;
        }

        public long getLastAirDate() {
            return mLastAirDate;
        }

        public void setLastAirDate(long lastAirDate) {
            mLastAirDate = lastAirDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mTitle);
            dest.writeString(mSummary);
            dest.writeString(mPrid);
            dest.writeString(mCopyright);
            dest.writeInt(mEpisode);
            dest.writeInt(mSeason);
            dest.writeLong(mFirstAirDate);
            dest.writeLong(mLastAirDate);
        }

        protected Product(Parcel in) {
            mId = in.readLong();
            mTitle = in.readString();
            mSummary = in.readString();
            mPrid = in.readString();
            mCopyright = in.readString();
            mEpisode = in.readInt();
            mSeason = in.readInt();
            mFirstAirDate = in.readLong();
            mLastAirDate = in.readLong();
        }

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }

    public static class Chapter extends ImageItem implements Parcelable, Comparable<Chapter> {
        /**
         * Unlike the other code lookups in this file, fromValue never returns null.
         */
        public enum Type {
            CHAPTER("chapter"),
            CREDITS("credits"),
            PLAYLIST("m6mp"),
            UNKNOWN("")
            ;

            private String mValue;

            Type(String value) {
                mValue = value;
            }

            /**
             * Finds an enum item from its value
             *
             * @param value Type chapter value
             * @return Enum object
             */
            public static Type fromValue(String value) {
                for (Type typeEnum : values()) {
                    if (typeEnum.mValue.equalsIgnoreCase(value)) {
                        return typeEnum;
                    }
                }
                // Any value that matches no constant, null included, gives UNKNOWN. Type checks
                // against PLAYLIST, CHAPTER or CREDITS then simply fail, with no null check
                // needed.
                return UNKNOWN;
            }
        }

        /**
         * Database id of the clip chapter
         */
        private long mId;

        /**
         * Timecode in the video of the beginning of the chapter
         */
        private long mTcIn;

        /**
         * Timecode in the video of the end of the chapter
         */
        private long mTcOut;

        /**
         * Chapter title
         */
        private String mTitle;

        /**
         * The type of this chapter
         */
        private Type mType;

        public Chapter() {

        }

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
        }

        public long getTcIn() {
            return mTcIn;
        }

        public void setTcIn(long tcIn) {
            mTcIn = tcIn;
        }

        public long getTcOut() {
            return mTcOut;
        }

        public void setTcOut(long tcOut) {
            mTcOut = tcOut;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        /**
         * Length in the same unit as the timecodes: tcIn 120000 and tcOut 180000 give 60000. The
         * result is negative if tcOut was set below tcIn.
         */
        public long getDuration() {
            return mTcOut - mTcIn;
        }

        public void setType(Type type) {
            mType = type;
        }

        public Type getType() {
            return mType;
        }

        @Override
        public Image getMainImage() {
            return getImage(Image.Role.VIGNETTE);
        }

        @Override
        public int compareTo(Chapter another) {
            // The long difference is reduced to its sign rather than cast, because casting a large
            // gap to int could flip its sign. Chapters therefore sort by start timecode.
            long diff = mTcIn - another.mTcIn;
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeLong(mTcIn);
            dest.writeLong(mTcOut);
            dest.writeString(mTitle);
            ParcelUtils.writeEnum(dest, mType);
        }

        private Chapter(Parcel in) {
            mId = in.readLong();
            mTcIn = in.readLong();
            mTcOut = in.readLong();
            mTitle = in.readString();
            mType = ParcelUtils.readEnum(in, Type.class);
        }

        public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
            @Override
            public Chapter createFromParcel(Parcel in) {
                return new Chapter(in);
            }

            @Override
            public Chapter[] newArray(int size) {
                return new Chapter[size];
            }
        };
    }

    /**
     * Database id of the clip
     */
    private long mId;

    /**
     * Id of the media which contains this clip
     */
    private String mMediaId = Media.NO_ID;

    /**
     * Images of the clip by role
     */
    private ImageCollectionImpl mImageCollection;

    /**
     * Content rating of the clip
     */
    private ContentRating mContentRating;

    /**
     * Code of the Clip
     */
    private String mCode;

    /**
     * Title of the Clip
     */
    private String mTitle;

    private String mDescription;

    private Type mType;

    /**
     * Does clip have advertising ?
     */
    private boolean mAdvertising;

    private long mDuration;

    /**
     * Twitter hashtag associated to this clip
     */
    private String mTwitterHashtag;

    private Program mProgram;

    private Product mProduct;

    /**
     * Holds both video and VTT subtitle assets. getVideoAsset and getSubtitlesAssets separate them
     * by container.
     */
    private List<Asset> mAssets;

    /**
     * Areas where the video is accessible
     */
    private int[] mAreas;
    /**
     * Must be sorted by start timecode with no overlaps. getChapterIndex binary-searches this
     * list, and isPlayList and getCreditsDuration read its first or last entry.
     */
    private List<Chapter> mChapters;

    /**
     * Final, so getExtraDataInfo returns the same holder object for the whole life of the clip.
     */
    private final ExtraDataInfo mExtraDataInfo;

    /**
     * Starts with empty lists, the shared empty areas array and the rating manager's default
     * rating. This keeps the rating non-null for writeToParcel, which calls getCode on it.
     */
    public Clip() {
        mImageCollection = new ImageCollectionImpl();
        mAssets = new ArrayList<>();
        mAreas = EMPTY_AREAS;
        mChapters = new ArrayList<>();
        mContentRating = M6ContentRatingManager.getInstance().getDefaultRating();
        mExtraDataInfo = new ExtraDataInfo();
    }

    protected Clip(Parcel in) {
        mId = in.readLong();
        mMediaId = in.readString();
        mImageCollection = ParcelUtils.readParcelable(in, ImageCollectionImpl.CREATOR);
        // Only the rating code is stored in the parcel; on reading, the rating object is looked up
        // again through the manager.
        mContentRating = M6ContentRatingManager.getInstance()
                .getContentRatingfromCode(in.readString());
        mCode = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mAdvertising = ParcelUtils.readBooleanValue(in);
        mDuration = in.readLong();
        mType = ParcelUtils.readEnum(in, Type.class);
        mTwitterHashtag = in.readString();
        mProgram = ParcelUtils.readParcelable(in, Program.CREATOR);
        mAssets = in.createTypedArrayList(Asset.CREATOR);
        mAreas = in.createIntArray();
        mChapters = in.createTypedArrayList(Chapter.CREATOR);
        mProduct = ParcelUtils.readParcelable(in, Product.CREATOR);
        mExtraDataInfo = ParcelUtils.readParcelable(in, ExtraDataInfo.CREATOR);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String id) {
        mMediaId  = id;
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
        return mImageCollection.getImage(Image.Role.VIGNETTE);
    }

    @Override
    public ContentRating getRating() {
        return mContentRating;
    }

    public void setRating(ContentRating contentRating) {
        mContentRating = contentRating;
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

    public void setDescription(String description) {
        mDescription = description;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public Program getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public boolean hasAdvertising() {
        return mAdvertising;
    }

    public void setAdvertising(boolean advertising) {
        mAdvertising = advertising;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setTwitterHashtag(String twitterHashtag) {
        mTwitterHashtag = twitterHashtag;
    }

    /**
     * The clip is a playlist only when its first chapter has type PLAYLIST and at least one more
     * chapter follows it. A single PLAYLIST chapter gives false.
     */
    public boolean isPlayList() {
        Chapter chapter = null;

        if (mChapters.size() > 0) {
            chapter = mChapters.get(0);
        }

        return chapter != null && chapter.getType() == Chapter.Type.PLAYLIST &&
                mChapters.size() > 1;
    }

    public ExtraDataInfo getExtraDataInfo() {
        return mExtraDataInfo;
    }

    public List<Asset> getAssets() {
        return mAssets;
    }

    public int[] getAreas() {
        return mAreas;
    }

    public void setAreas(int[] areas) {
        mAreas = areas;
    }

    public List<Chapter> getChapters() {
        return mChapters;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    /**
     * Returns 0 when no product is attached.
     */
    public long getLastAirDate() {
        return mProduct != null ? mProduct.getLastAirDate() : 0;
    }

    /**
     * Each playback getter queries AccountProvider separately by clip id. With no stored timecode,
     * the position and percentage fall back to 0 and the duration falls back to the clip's own
     * duration.
     */
    public long getPlaybackResumePosition() {
        ClipTimecode clipTimecode = AccountProvider.getClipTimecode(getId());
        return clipTimecode != null ? clipTimecode.getTimecode() : 0;
    }

    public long getPlaybackResumeDuration() {
        ClipTimecode clipTimecode = AccountProvider.getClipTimecode(getId());
        return clipTimecode != null ? clipTimecode.getDuration() : getDuration();
    }

    public int getPlaybackPercentage() {
        ClipTimecode clipTimecode = AccountProvider.getClipTimecode(getId());
        return clipTimecode != null ? clipTimecode.getPlaybackPercentage() : 0;
    }

    /**
     * A clip with no stored timecode has percentage 0, so it counts as completed only if Media's
     * maximum resume percentage is 0 or less.
     */
    public boolean isPlaybackCompleted() {
        return getPlaybackPercentage() >= Media.getPlaybackResumeMaximumPercentage();
    }

    /**
     * A null type gives false without reaching the enum. Otherwise the rule of the clip's Type
     * constant decides, using the current percentage.
     */
    public boolean shouldResumePlayback() {
        return getType() != null && getType().shouldResumePlayback(getPlaybackPercentage());
    }

    public boolean hasAssets() {
        return !getAssets().isEmpty();
    }

    /**
     * The quality picked here is only a request: getVideoAsset(Quality) falls back to the first
     * video asset when no asset has that quality.
     */
    public Asset getVideoAsset(Context context) {
        // By default, get the highest quality
        Asset.Quality quality = Asset.Quality.HQ;

        if (context != null) {
            // Network type 0 is the mobile network
            quality = ConnectivityUtils.getNetworkType(context) == 0
                    ? Asset.Quality.SD : Asset.Quality.HQ;
        }

        return getVideoAsset(quality);
    }

    /**
     * Walks the assets in list order and skips subtitles. The first video asset is kept as a
     * fallback, then replaced by the first one whose quality equals the request. With [VTT, SD
     * MP4, HQ M3U8], HQ returns the M3U8 asset and HD returns the SD one. A list holding only VTT
     * assets returns null.
     */
    public Asset getVideoAsset(Asset.Quality quality) {
        Asset asset = null;

        if (getAssets().size() > 0) {
            for (Asset videoAsset : getAssets()) {
                // Get the desired quality but Returns the first asset found
                if (!videoAsset.isVideo()) {
                    continue;
                }

                if (asset == null) {
                    asset = videoAsset;
                }

                if (videoAsset.getQuality() == quality) {
                    asset = videoAsset;
                    break;
                }
            }
        }

        return asset;
    }

    /**
     * Builds a new list on each call, in asset order, so changing it does not change mAssets. The
     * list is empty when there is no VTT asset.
     */
    public List<Asset> getSubtitlesAssets() {
        List<Asset> result = new ArrayList<>();

        for (Asset asset : getAssets()) {
            if (asset.isSubtitles()) {
                result.add(asset);
            }
        }

        return result;
    }

    /**
     * Falls back to the literal "inconnu" when the type is unset; getStatsErrorValue does the
     * same.
     */
    public String getStatsValue() {
        return mType != null ? mType.getStatsValue() : "inconnu";
    }

    public String getStatsErrorValue() {
        return mType != null ? mType.getStatsErrorValue() : "inconnu";
    }

    /**
     * Binary search over chapters sorted by start time. A chapter that ends at or before the
     * timecode sends the search right, and one with tcIn <= timecode < tcOut returns its index.
     * With [0,100), [100,200), [250,300): timecode 150 returns 1 at once. Timecode 220 moves low
     * to 2 and then high to 1, ending with 1. An empty list returns -1.
     */
    public int getChapterIndex(long timecode) {
        List<Clip.Chapter> chapters = getChapters();
        int low = 0;
        int high = chapters.size() - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high passes
            // Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            long midVal = chapters.get(mid).getTcIn();

            // tcOut is exclusive: a timecode equal to a chapter's end belongs to the next chapter.
            if (chapters.get(mid).getTcOut() <= timecode) {
                low = mid + 1;
            } else if (midVal <= timecode) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        // Not inside a chapter: index of the preceding chapter, -1 if there is none
        return low - 1;
    }

    /**
     * Returns null before the first chapter or when there are no chapters. A timecode in a gap or
     * past the last chapter yields the preceding chapter: with chapters ending at 300, timecode
     * 400 gives index 2, the last one.
     */
    public Chapter getChapter(long timecode) {
        Chapter chapter = null;
        List<Chapter> chapters = getChapters();
        int chapterIndex = getChapterIndex(timecode);

        if (chapterIndex > -1 && chapterIndex < chapters.size()) {
            chapter = chapters.get(chapterIndex);
        }

        return chapter;
    }

    /**
     * Returns null when the clip has no chapters, but an empty list when chapters exist and none
     * qualify. Only CHAPTER entries contribute their start timecode, and a start of 0 is left out.
     * For example, CHAPTER at 0, CHAPTER at 600000 and CREDITS at 1500000 give [600000].
     */
    public List<Long> getAdBreaksPositions() {
        List<Long> list = null;

        if (mChapters.size() > 0) {
            list = new ArrayList<>();

            int size = mChapters.size();

            for (int i = 0; i < size; i++) {
                Chapter chapter = mChapters.get(i);

                if (chapter.getType() == Chapter.Type.CHAPTER) {
                    // We don't consider a chapter that is only a "credits" chapter
                    if (!(i == size - 1 && mChapters.get(size - 1).getType() ==
                            Chapter.Type.CREDITS)) {
                        long tcIn = chapter.getTcIn();

                        if (tcIn > 0) {
                            list.add(tcIn);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Measures from the start of a trailing CREDITS chapter to the clip's duration, ignoring that
     * chapter's tcOut. Duration 1800000 with credits tcIn 1700000 gives 100000. The result is 0
     * when there are no chapters or the last one has another type.
     */
    public long getCreditsDuration() {
        long duration = 0;

        List<Clip.Chapter> chapters = getChapters();
        Clip.Chapter lastChapter = null;

        if (chapters.size() > 0) {
            lastChapter = chapters.get(chapters.size() - 1);
        }

        if (lastChapter != null && lastChapter.getType() == Clip.Chapter.Type.CREDITS) {
            duration = getDuration() - lastChapter.getTcIn();
        }

        return duration;
    }

    public static Creator<Clip> CREATOR = new Creator<Clip>() {
        @Override
        public Clip createFromParcel(Parcel in) {
            return new Clip(in);
        }

        @Override
        public Clip[] newArray(int size) {
            return new Clip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Follows Clip(Parcel) field by field, so any change of order or type here must be made there
     * too. The rating is written as its code only, so mContentRating must not be null at this
     * point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mMediaId);
        ParcelUtils.writeParcelable(dest, flags, mImageCollection);
        dest.writeString(mContentRating.getCode());
        dest.writeString(mCode);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        ParcelUtils.writeBooleanValue(dest, mAdvertising);
        dest.writeLong(mDuration);
        ParcelUtils.writeEnum(dest, mType);
        dest.writeString(mTwitterHashtag);
        ParcelUtils.writeParcelable(dest, flags, mProgram);
        // These typed lists and the int array are read back with createTypedArrayList and
        // createIntArray, which expect exactly these write calls.
        dest.writeTypedList(mAssets);
        dest.writeIntArray(mAreas);
        dest.writeTypedList(mChapters);
        ParcelUtils.writeParcelable(dest, flags, mProduct);
        ParcelUtils.writeParcelable(dest, flags, mExtraDataInfo);
    }
}
