/*
 * Models a replay media as an ordered list of clips plus metadata, and works out playability,
 * duration, last air date and playback progress from those clips. Image lookups go to an internal
 * ImageCollectionImpl and premium queries go to an internal PremiumContentHelper. The nested Type
 * enum sets the resume policy, ad limiter and stats error label for each kind of media. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. Equality and hash code depend on the id alone.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.helper.PremiumContentHelper;
import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Item;
import fr.m6.m6replay.model.PremiumContent;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.replay.rating.RatedContent;
import fr.m6.m6replay.provider.TimeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Media implements Parcelable, Item, PremiumContent, ImageCollection, RatedContent {

    /**
     * Null marker for a media with no id.
     */
    public static final String NO_ID = null;

    private String mId;

    /**
     * Derived from the id in setId; the parcel constructor restores it directly instead of
     * deriving it again.
     */
    private String mWebUrlId;

    private ImageCollectionImpl mImageCollection = new ImageCollectionImpl();
    private ContentRating mContentRating;

    private String mCode;

    private String mTitle;

    private String mDescription;

    private Type mType;

    private Service mDisplayService;

    private List<Service> mServices = new ArrayList<>();

    private Program mProgram;

    private List<Clip> mClips = new ArrayList<>();

    /**
     * A value of zero or less means the media does not expire; otherwise it is compared with
     * TimeProvider.serverTimeNow().
     */
    private long mExpirationDate;

    private boolean mAuthorized;

    private boolean mAvailable;

    /**
     * Explicit duration; when it is zero or less, getDuration falls back to the sum of the clip
     * durations.
     */
    private long mDuration;

    private PremiumContentHelper mPremiumContentHelper = new PremiumContentHelper();

    private RelatedContent mRelatedContent = null;

    /**
     * Sets the default rating from M6ContentRatingManager and marks the media authorized and
     * available; the parcel constructor does not run these defaults.
     */
    public Media() {
        setRating(M6ContentRatingManager.getInstance().getDefaultRating());
        setAuthorized(true);
        setAvailable(true);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
        if (mId != null) {
            // Replaces every occurrence, so "clip_123" becomes "c_123" and "playlist_9" becomes
            // "p_9"; a null id leaves the previous web id in place.
            mWebUrlId = mId.replace("clip_", "c_").replace("playlist_", "p_");
        }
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
        return getImage(Image.Role.VIGNETTE);
    }

    @Override
    public ContentRating getRating() {
        return mContentRating;
    }

    public void setRating(ContentRating rating) {
        mContentRating = rating;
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

    public Service getDisplayService() {
        return mDisplayService;
    }

    public void setDisplayService(Service displayService) {
        mDisplayService = displayService;
    }

    /**
     * Returns the live list, so callers that add services change this media.
     */
    public List<Service> getServices() {
        return mServices;
    }

    public Program getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public long getProgramId() {
        // Falls back to Program.NO_ID when no program is attached.
        return mProgram != null ? mProgram.getId() : Program.NO_ID;
    }

    /**
     * Returns the live list; clips added by callers feed every clip-based computation below.
     */
    public List<Clip> getClips() {
        return mClips;
    }

    public void setExpirationDate(long expirationDate) {
        mExpirationDate = expirationDate;
    }

    public boolean isExpired() {
        // Expired only when a date is set and server time has reached it; with a date of 1000, a
        // time of 1000 already counts as expired.
        return mExpirationDate > 0 && TimeProvider.serverTimeNow() >= mExpirationDate;
    }

    public void setAuthorized(boolean authorized) {
        mAuthorized = authorized;
    }

    public boolean isAuthorized() {
        return mAuthorized;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setRelatedContent(RelatedContent relatedContent) {
        mRelatedContent = relatedContent;
    }

    /**
     * Playable only if not expired, authorized, every clip has assets and there is at least one
     * clip; isAvailable is not consulted.
     */
    public boolean isPlayable() {
        if (isExpired()) {
            return false;
        }

        if (!isAuthorized()) {
            return false;
        }

        for (Clip clip : mClips) {
            // Check assets
            if (!clip.hasAssets()) {
                return false;
            }
        }

        // With an empty clip list the loop is skipped, and this size check returns false.
        return size() > 0;
    }

    public Clip getFirstClip() {
        return mClips.size() > 0 ? mClips.get(0) : null;
    }

    public int size() {
        return mClips.size();
    }

    public long getDuration() {
        // With mDuration 0 and clips of 30 and 45, the result is 75.
        return mDuration > 0 ? mDuration : getClipsDuration();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    private long getClipsDuration() {
        long duration = 0;
        for (Clip clip : mClips) {
            duration += clip.getDuration();
        }
        return duration;
    }

    public boolean isPlaylist() {
        // A PLAYLIST-typed media holding a single clip is not reported as a playlist.
        return getType() == Type.PLAYLIST && getClips().size() > 1;
    }

    public Service getService() {
        // Prefers the display service, then the first listed service, and otherwise returns null.
        if (getDisplayService() != null) {
            return getDisplayService();
        } else if (getServices().size() > 0) {
            return getServices().get(0);
        }

        return null;
    }

    public long getLastAirDate() {
        // Takes the latest air date across the clips; with no clips the result is 0.
        long date = 0;
        for (Clip clip : mClips) {
            date = Math.max(date, clip.getLastAirDate());
        }
        return date;
    }

    public String getStatsErrorValue() {
        // Uses "inconnu" when no type is set.
        return mType != null ? mType.getStatsErrorValue() : "inconnu";
    }

    public int getPlaybackPercentage() {
        // Compute the playback position and duration
        long playbackPosition = 0;
        // A completed clip counts its full resume duration and any other clip counts its resume
        // position, so a finished clip adds its whole length.
        for (int i = 0; i < getClips().size(); i++) {
            Clip clip = getClips().get(i);
            if (clip.isPlaybackCompleted()) {
                playbackPosition += clip.getPlaybackResumeDuration();
            } else {
                playbackPosition += clip.getPlaybackResumePosition();
            }
        }

        // Compute the completion percentage
        long completionPercentage = 0;
        // Skips the division when the duration is zero. For positions 30 and 15 over a duration of
        // 90, the result is 100*45/90 = 50.
        if (getDuration() > 0) {
            completionPercentage = 100 * playbackPosition / getDuration();
        }

        // Return a percentage between 0 and 100
        return (int) Math.max(Math.min(completionPercentage, 100), 0);
    }

    public boolean shouldResumePlayback() {
        // A media with no type never resumes; otherwise the type's policy decides from the current
        // percentage.
        return getType() != null ? getType().shouldResumePlayback(getPlaybackPercentage()) : false;
    }

    public boolean isPlaybackCompleted() {
        // A percentage of 95 or more counts as completed, which matches the upper resume bound.
        return getPlaybackPercentage() >= getPlaybackResumeMaximumPercentage();
    }

    public long getPlaybackResumePosition() {
        // Adds the positions of the clips up to and including the first one not watched to its
        // end. For clips of 60 and 60 with positions 60 and 20, the first adds 60 and continues,
        // and the second adds 20 and stops, giving 80.
        long resumePosition = 0;
        for (int i = 0; i < getClips().size(); i++) {
            Clip clip = getClips().get(i);
            resumePosition += clip.getPlaybackResumePosition();
            if (clip.getPlaybackResumePosition() < clip.getPlaybackResumeDuration()) {
                // We found the clip that we need to resume, we don't need to check the others
                break;
            }
        }
        return resumePosition;
    }

    // Parcelable

    protected Media(Parcel in) {
        // The field order must mirror writeToParcel exactly.
        mId = in.readString();
        mWebUrlId = in.readString();
        mImageCollection = ParcelUtils.readParcelable(in, ImageCollectionImpl.CREATOR);
        // The rating travels as its code and is looked up again through M6ContentRatingManager.
        mContentRating = M6ContentRatingManager.getInstance().getContentRatingfromCode(in.readString());
        mCode = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mType = ParcelUtils.readEnum(in, Type.class);
        mDisplayService = ParcelUtils.readParcelable(in, Service.CREATOR);
        mProgram = ParcelUtils.readParcelable(in, Program.CREATOR);
        mDuration = in.readLong();
        mServices = in.createTypedArrayList(Service.CREATOR);
        mClips = in.createTypedArrayList(Clip.CREATOR);
        mExpirationDate = in.readLong();
        mAuthorized = ParcelUtils.readBooleanValue(in);
        mAvailable = ParcelUtils.readBooleanValue(in);
        mPremiumContentHelper = ParcelUtils.readParcelable(in, PremiumContentHelper.CREATOR);
        mRelatedContent = ParcelUtils.readParcelable(in, RelatedContent.CREATOR);
    }

    public static Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Product> getProducts() {
        return mPremiumContentHelper.getProducts();
    }

    public void setProducts(List<Product> products) {
        mPremiumContentHelper.setProducts(products);
    }

    @Override
    public List<Pack> getPacks() {
        return mPremiumContentHelper.getPacks();
    }

    public void setPacks(List<Pack> packs) {
        mPremiumContentHelper.setPacks(packs);
    }

    @Override
    public boolean isPremium() {
        return mPremiumContentHelper.isPremium();
    }

    @Override
    public boolean isPurchased() {
        return mPremiumContentHelper.isPurchased();
    }

    public Operator getOperator() {
        return mPremiumContentHelper.getOperator();
    }

    @Override
    public boolean isUnlocked() {
        return mPremiumContentHelper.isUnlocked();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Media media = (Media) o;

        // Identity rests on the id alone, so two media with null ids are equal.
        return (mId != null) ? mId.equals(media.mId) : media.mId == null;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mWebUrlId);

        ParcelUtils.writeParcelable(parcel, i, mImageCollection);

        // Writes the rating as its code, so a rating must be set; the public constructor sets a
        // default one.
        parcel.writeString(mContentRating.getCode());

        parcel.writeString(mCode);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        ParcelUtils.writeEnum(parcel, mType);
        ParcelUtils.writeParcelable(parcel, i, mDisplayService);
        ParcelUtils.writeParcelable(parcel, i, mProgram);
        parcel.writeLong(mDuration);
        parcel.writeTypedList(mServices);
        parcel.writeTypedList(mClips);
        parcel.writeLong(mExpirationDate);
        ParcelUtils.writeBooleanValue(parcel, mAuthorized);
        ParcelUtils.writeBooleanValue(parcel, mAvailable);
        ParcelUtils.writeParcelable(parcel, i, mPremiumContentHelper);
        ParcelUtils.writeParcelable(parcel, i, mRelatedContent);
    }

    /**
     * Upper bound on the percentage: at or above it, playback counts as completed and LONG media
     * stop offering to resume.
     */
    public static int getPlaybackResumeMaximumPercentage() {
        return 95;
    }

    /**
     * Lower bound on the percentage: LONG media resume only above it.
     */
    public static int getPlaybackResumeMinimumPercentage() {
        return 5;
    }

    /**
     * Represents the type of this media
     */
    public enum Type {

        /**
         * Long type
         */
        LONG("vi", "longform", true) {
            @Override
            public AdLimiter getAdLimiter() {
                return AdLimiter.VIDEO_LONG;
            }

            @Override
            protected boolean shouldResumePlayback(int completionPercentage) {
                // Both bounds are strict: 5 gives false, 50 gives true and 95 gives false.
                return completionPercentage > getPlaybackResumeMinimumPercentage()
                        && completionPercentage < getPlaybackResumeMaximumPercentage();
            }
        },

        /**
         * Short type
         */
        SHORT("vc", "shortform", false) {
            @Override
            public AdLimiter getAdLimiter() {
                return AdLimiter.VIDEO_SHORT;
            }

            @Override
            protected boolean shouldResumePlayback(int completionPercentage) {
                // Short clips always restart from the beginning.
                return false;
            }
        },

        /**
         * Instant type
         */
        INSTANT("ci", "shortform", false) {
            @Override
            public AdLimiter getAdLimiter() {
                return AdLimiter.VIDEO_SHORT;
            }

            @Override
            protected boolean shouldResumePlayback(int completionPercentage) {
                return false;
            }
        },

        /**
         * Playlist type
         */
        PLAYLIST("playlist", "playlist", true) {
            @Override
            public AdLimiter getAdLimiter() {
                return AdLimiter.VIDEO_PLAYLIST;
            }

            @Override
            protected boolean shouldResumePlayback(int completionPercentage) {
                return false;
            }
        };

        /**
         * Code matched case-insensitively by fromCode.
         */
        private final String mCode;

        /**
         * Label returned by Media.getStatsErrorValue for this type.
         */
        private final String mStatsErrorValue;

        private final boolean mEnforceLogin;

        Type(String code, String statsErrorValue, boolean enforceLogin) {
            mCode = code;
            mStatsErrorValue = statsErrorValue;
            mEnforceLogin = enforceLogin;
        }

        /**
         * Gets the code of the media type
         * @return The code
         */
        public String getCode() {
            return mCode;
        }

        public String getStatsErrorValue() {
            return mStatsErrorValue;
        }

        /**
         * Create a {@link fr.m6.m6replay.model.replay.Media.Type} from a string code
         * @param code The string code
         * @return The formed type or {@code null} if not found
         */
        public static Type fromCode(String code) {
            for (Type type : Type.values()) {
                // A linear scan, so "VI" yields LONG; a null code matches nothing and yields null.
                if (type.mCode.equalsIgnoreCase(code)) {
                    return type;
                }
            }

            return null;
        }

        /**
         * Each constant picks the AdLimiter that applies to its kind of video.
         */
        public abstract AdLimiter getAdLimiter();

        /**
         * Receives the clamped 0–100 percentage from Media.getPlaybackPercentage.
         */
        protected abstract boolean shouldResumePlayback(int completionPercentage);
    }
}
