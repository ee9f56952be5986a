/*
 * Models a program as an image item that carries a numeric id, text fields and an optional Extra
 * bundle, and moves it between Android components through Parcel. Equality and hashing rest on the
 * id alone. getService picks a service through a fixed fallback chain: an explicitly set main
 * service, then the first broadcast, then the first attached service, then the first last-media
 * item that has a service. buildInterestsDescription joins interest titles with localized
 * separators into a localized sentence. Every writeToParcel must write fields in exactly the order
 * its matching Parcel constructor reads them.
 */
package fr.m6.m6replay.model.replay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.ImageItem;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.account.Interest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * <p>Represents a program. Contains the following information : the attributes of any ImageItem
 * and the title of the program.</p>
 **/
public class Program extends ImageItem implements Parcelable {
    /**
     * Sole key for equals and hashCode, so two programs with the same id are interchangeable in
     * sets and maps whatever their other fields hold.
     */
    private long mId;
    private String mTitle;
    private String mCode;
    private String mSummary;
    private String mDescription;
    private String mCopyright;
    private String mFacebookId;
    private String mTwitterHashtag;
    private String mPinterestLink;
    private String mInstagramLink;
    /**
     * Defaults to BOTTOM, which is also the value LinksPosition.fromCode falls back to for unknown
     * codes.
     */
    private LinksPosition mLinksPosition = LinksPosition.BOTTOM;
    private boolean mHighlighted;

    /**
     * When set, it wins over every service derived from mExtra in getService.
     */
    private Service mMainService;
    /**
     * May be null; every Extra-based query in this class checks it first and answers null, false
     * or the empty result.
     */
    private Extra mExtra;

    public Program() {
    }

    public long getId() {
        return mId;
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

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public void setCopyright(String copyRight) {
        mCopyright = copyRight;
    }

    public void setFacebookId(String facebookId) {
        mFacebookId = facebookId;
    }

    public void setTwitterHashtag(String twitterHashtag) {
        mTwitterHashtag = twitterHashtag;
    }

    public void setPinterestLink(String pinterestLink) {
        mPinterestLink = pinterestLink;
    }

    public void setInstagramLink(String instagramLink) {
        mInstagramLink = instagramLink;
    }

    public void setLinksPosition(LinksPosition mLinksPosition) {
        this.mLinksPosition = mLinksPosition;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    @Override
    public Image getMainImage() {
        // Looks up the image stored under the VIGNETTE role in the inherited image collection.
        return getImages().get(Image.Role.VIGNETTE);
    }

    public void setMainService(Service mainService) {
        mMainService = mainService;
    }

    /**
     * <p>Utility methods to retrieve the extra field of the program.</p>
     *
     * @return the extra
     */
    public Extra getExtra() {
        return mExtra;
    }

    public void setExtra(Extra extra) {
        mExtra = extra;
    }

    /**
     * <p>Returns the first broadcast of {@link #getExtra()} if any.</p>
     *
     * @return the broadcast or null
     */
    public Extra.Broadcast getBroadcast() {
        // The size check keeps get(0) from failing on an empty broadcast list; with no Extra or no
        // broadcasts the answer is null.
        return mExtra != null && mExtra.getBroadcasts().size() > 0
            ? mExtra.getBroadcasts().get(0) : null;
    }

    /**
     * <p>Returns the program's service.</p>
     *
     * @return a service, if any.
     */
    public Service getService() {
        // Stays null if no branch below finds a service, so callers must handle a null result.
        Service service = null;
        Extra.Broadcast broadcast = getBroadcast();

        // Setted service
        if (mMainService != null) {
            // Highest priority: an explicitly set service short-circuits every lookup in mExtra.
            service = mMainService;
        }
        // First use the first broadcast's service if any
        else if (broadcast != null) {
            // Second priority; a broadcast whose own service is null still ends the search here,
            // and null is returned.
            service = broadcast.getService();
        }
        else if (mExtra != null) {
            // Attached service ?
            if (mExtra.getAttachedServices().size() > 0) {
                // Third priority, reached only when there is no main service and no broadcast.
                service = mExtra.getAttachedServices().get(0);
            }
            // Last media ?
            else if (mExtra.getLastMedias().size() > 0) {
                // Walks the last medias in order and stops at the first one with a service; for
                // medias whose services are null, null and S, S is returned; if all are null, null
                // is returned.
                for (Media media : mExtra.getLastMedias()) {
                    service = media.getService();
                    if (service != null) {
                        break;
                    }
                }
            }
        }

        return service;
    }

    /**
     * <p>Returns true if this program contains subcategories.</p>
     *
     * @return true if at least one subcategory exists, false otherwise
     */
    public boolean hasSubCategories() {
        // A program with no Extra counts as having no subcategories.
        return mExtra != null && !mExtra.getSubCategories().isEmpty();
    }

    /**
     * <p>Returns true if this program contains related programs.</p>
     *
     * @return true if at least one related program exists, false otherwise
     */
    public boolean hasRelatedPrograms() {
        // A program with no Extra counts as having no related programs.
        return mExtra != null && !mExtra.getRelatedPrograms().isEmpty();
    }

    /**
     * <p>Returns true if this program has the given functionality right.</p>
     *
     * @return true if this program has the given functionality right, false otherwise
     */
    public boolean hasFunctionalityRight(Extra.FunctionalityRight functionalityRight) {
        // The rights set is null until setFunctionnalityRights is called, so that null check is
        // needed before contains; a null set means no right is held.
        return mExtra != null && mExtra.getFunctionalityRights() != null
            && mExtra.getFunctionalityRights().contains(functionalityRight);
    }

    /**
     * Builds the interests description string
     *
     * @param context The context
     * @return the interests description string
     */
    public String buildInterestsDescription(Context context) {
        // Builds a comma-style list of interest titles; it stays empty when there is no Extra or
        // no interests.
        StringBuilder interestsText = new StringBuilder();

        if (getExtra() != null) {
            int size = getExtra().getInterests().size();
            // With three interests A, B and C: i=0 is below size-2=1 so the regular separator
            // follows A, i=1 equals size-2 so the last separator follows B, and i=2 gets nothing,
            // giving A, separator, B, last separator, C.
            for (int i = 0; i < size; ++i) {
                Interest interest = getExtra().getInterests().get(i);
                interestsText.append(interest.getTitle());

                // A single interest gives size-2 = -1, so neither branch runs and only its title
                // is written.
                if (i < (size - 2)) {
                    interestsText = appendSeparator(interestsText,
                        context.getResources().getString(R.string.home_folderSelectionInterestSeparator_text));

                } else if (i == (size - 2)) {
                    interestsText = appendSeparator(interestsText,
                        context.getResources().getString(R.string.home_folderSelectionInterestLastSeparator_text));
                }
            }
        }
        // An empty builder selects the no-interest message, which also happens when the only
        // interests have empty titles; both messages get the title upper-cased in the default
        // locale.
        return interestsText.length() == 0 ? context.getResources().getString(R.string.home_folderSelectionNoInterest_message, getTitle().toUpperCase(Locale.getDefault())) :
            context.getResources().getString(R.string.home_folderSelectionInterest_message, getTitle().toUpperCase(Locale.getDefault()), interestsText.toString());
    }

    /**
     * <p>Appends a separator followed by a space, preceded by a space when it starts with a letter or digit.</p>
     *
     * @param separator the separator
     */
    private StringBuilder appendSeparator(StringBuilder builder, String separator) {
        // Only add the space when the string doesn't start with a punctuation
        if (separator.length() > 0 && Character.isLetterOrDigit(separator.charAt(0))) {
            // For a separator that begins with a letter, such as a word, this leading space keeps
            // it from touching the previous title.
            builder.append(" ");
        }
        // The trailing space is always added, so a separator "," becomes ", " while a word
        // separator w becomes " w ".
        builder.append(separator).append(" ");

        return builder;
    }

    @Override
    public boolean equals(Object that) {
        // Same reference is always equal, skipping the class and id checks.
        if (this == that) {
            return true;
        }

        // Exact class comparison, so an instance of a subclass never equals a plain Program even
        // with the same id.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        Program thatProgram = (Program) that;
        // Only the id is compared; title, extras and every other field are ignored.
        return mId == thatProgram.mId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits onto the low 32 bits, consistent with equals on mId; for example
        // id 1 and id 4294967297 (2^32 + 1) both hash to 0 because their two halves cancel.
        return (int) (mId ^ (mId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass's fields come first, matching super(in) in the Parcel constructor; the
        // order of every write below must match the reads there.
        super.writeToParcel(dest, flags);
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeString(mCode);
        dest.writeString(mSummary);
        dest.writeString(mDescription);
        dest.writeString(mCopyright);
        dest.writeString(mFacebookId);
        dest.writeString(mTwitterHashtag);
        dest.writeString(mPinterestLink);
        dest.writeString(mInstagramLink);
        ParcelUtils.writeEnum(dest, mLinksPosition);
        ParcelUtils.writeBooleanValue(dest, mHighlighted);
        ParcelUtils.writeParcelable(dest, flags, mMainService);
        ParcelUtils.writeParcelable(dest, flags, mExtra);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reordering either side without the
     * other shifts every later field.
     */
    protected Program(Parcel in) {
        super(in);
        mId = in.readLong();
        mTitle = in.readString();
        mCode = in.readString();
        mSummary = in.readString();
        mDescription = in.readString();
        mCopyright = in.readString();
        mFacebookId = in.readString();
        mTwitterHashtag = in.readString();
        mPinterestLink = in.readString();
        mInstagramLink = in.readString();
        mLinksPosition = ParcelUtils.readEnum(in, LinksPosition.class);
        mHighlighted = ParcelUtils.readBooleanValue(in);
        // Read through ParcelUtils paired with the writeParcelable calls in writeToParcel, so the
        // two sides must keep using the same helper pair.
        mMainService = ParcelUtils.readParcelable(in, Service.CREATOR);
        mExtra = ParcelUtils.readParcelable(in, Extra.CREATOR);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild Program instances and arrays from
     * a Parcel.
     */
    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    /**
     * Static and not final; with no initializer it starts at 0.
     */
    public static long NO_ID;

    /**
     * <p>Stores extra data of the program.</p>
     */
    public static class Extra implements Parcelable {
        /**
         * Optional data attached to a program; the collection getters return these lists
         * themselves, so callers fill or edit them in place.
         */
        private List<SubCategory> mSubCategories;
        private List<Link> mLinks;
        private List<Broadcast> mBroadcasts;
        private Set<FunctionalityRight> mFunctionalityRights;
        private List<Service> mAttachedServices;
        private List<Program> mRelatedPrograms;
        private List<Interest> mInterests;
        private List<Media> mLastMedias;
        private String mAdvertisingPack;
        private String mAdvertisingShare;
        private Program.Extra.Count mCount;

        /**
         * All lists start empty so callers can add to them directly, while the functionality
         * rights start null.
         */
        public Extra() {
            super();
            mSubCategories = new ArrayList<>();
            mLinks = new ArrayList<>();
            mBroadcasts = new ArrayList<>();
            // Left null here; hasFunctionalityRight treats null the same as a set without the
            // requested right.
            mFunctionalityRights = null;
            mAttachedServices = new ArrayList<>();
            mRelatedPrograms = new ArrayList<>();
            mInterests = new ArrayList<>();
            mLastMedias = new ArrayList<>();
        }

        public List<Program.Extra.SubCategory> getSubCategories() {
            return mSubCategories;
        }

        public List<Program.Extra.Link> getLinks() {
            return mLinks;
        }

        public List<Program.Extra.Broadcast> getBroadcasts() {
            return mBroadcasts;
        }

        public Set<FunctionalityRight> getFunctionalityRights() {
            return mFunctionalityRights;
        }

        public void setFunctionnalityRights(Set<FunctionalityRight> functionalityRights) {
            // Copies the given set, so later changes to the caller's set do not reach this Extra;
            // a null argument makes the HashSet constructor throw NullPointerException.
            mFunctionalityRights = new HashSet<>(functionalityRights);
        }

        public List<Service> getAttachedServices() {
            return mAttachedServices;
        }

        public List<Program> getRelatedPrograms() {
            return mRelatedPrograms;
        }

        public List<Interest> getInterests() {
            return mInterests;
        }

        public List<Media> getLastMedias() {
            return mLastMedias;
        }

        /**
         * Count is created lazily, the first time any count setter runs, so hasCount tells whether
         * counts were ever set.
         */
        private void createCountIfNeeded() {
            if (mCount == null) {
                mCount = new Program.Extra.Count();
            }
        }

        /**
         * True once any count setter has run, or when a count was restored from a Parcel.
         */
        public boolean hasCount() {
            return mCount != null;
        }

        public int getViCount() {
            // Answers 0 when no count exists, so 0 cannot by itself tell an unset count from a
            // real zero; use hasCount for that.
            return mCount != null ? mCount.getViCount() : 0;
        }

        public void setViCount(int viCount) {
            createCountIfNeeded();
            mCount.setViCount(viCount);
        }

        public int getVcCount() {
            return mCount != null ? mCount.getVcCount() : 0;
        }

        public void setVcCount(int vcCount) {
            createCountIfNeeded();
            mCount.setVcCount(vcCount);
        }

        public int getPlaylistCount() {
            return mCount != null ? mCount.getPlaylistCount() : 0;
        }

        public void setPlaylistCount(int playlistCount) {
            createCountIfNeeded();
            mCount.setPlaylistCount(playlistCount);
        }

        public void setAdvertisingPack(String advertisingPack) {
            mAdvertisingPack = advertisingPack;
        }

        public void setAdvertisingShare(String advertisingShare) {
            mAdvertisingShare = advertisingShare;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here must match the read order in Extra(Parcel): the list fields, the
            // rights set after broadcasts, then the count and the two advertising strings.
            dest.writeTypedList(mSubCategories);
            dest.writeTypedList(mLinks);
            dest.writeTypedList(mBroadcasts);
            ParcelUtils.writeEnumSet(dest, mFunctionalityRights);
            dest.writeTypedList(mAttachedServices);
            dest.writeTypedList(mRelatedPrograms);
            dest.writeTypedList(mInterests);
            dest.writeTypedList(mLastMedias);
            ParcelUtils.writeParcelable(dest, flags, mCount);
            dest.writeString(mAdvertisingPack);
            dest.writeString(mAdvertisingShare);
        }

        protected Extra(Parcel in) {
            // createTypedArrayList builds new lists from the Parcel, replacing the empty lists the
            // no-argument constructor would make.
            mSubCategories = in.createTypedArrayList(SubCategory.CREATOR);
            mLinks = in.createTypedArrayList(Link.CREATOR);
            mBroadcasts = in.createTypedArrayList(Broadcast.CREATOR);
            mFunctionalityRights = ParcelUtils.readEnumSet(in, FunctionalityRight.class);
            mAttachedServices = in.createTypedArrayList(Service.CREATOR);
            // Related programs are full Program objects, so each one also carries its own Extra
            // and related programs through the Parcel.
            mRelatedPrograms = in.createTypedArrayList(Program.CREATOR);
            mInterests = in.createTypedArrayList(Interest.CREATOR);
            mLastMedias = in.createTypedArrayList(Media.CREATOR);
            mCount = ParcelUtils.readParcelable(in, Program.Extra.Count.CREATOR);
            mAdvertisingPack = in.readString();
            mAdvertisingShare = in.readString();
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Program.Extra createFromParcel(Parcel source) {
                return new Program.Extra(source);
            }

            @Override
            public Program.Extra[] newArray(int size) {
                return new Program.Extra[size];
            }
        };

        /**
         * <p>Stores programs count.</p>
         */
        public static class Count implements Parcelable {
            /**
             * Three counters written and read in this fixed order by writeToParcel and the Parcel
             * constructor.
             */
            private int mViCount;
            private int mVcCount;
            private int mPlaylistCount;

            public Count() {
            }

            public int getViCount() {
                return mViCount;
            }

            public void setViCount(int viCount) {
                mViCount = viCount;
            }

            public int getVcCount() {
                return mVcCount;
            }

            public void setVcCount(int vcCount) {
                mVcCount = vcCount;
            }

            public int getPlaylistCount() {
                return mPlaylistCount;
            }

            public void setPlaylistCount(int playlistCount) {
                mPlaylistCount = playlistCount;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order must match the Count(Parcel) constructor below.
                dest.writeInt(mViCount);
                dest.writeInt(mVcCount);
                dest.writeInt(mPlaylistCount);
            }

            protected Count(Parcel in) {
                mViCount = in.readInt();
                mVcCount = in.readInt();
                mPlaylistCount = in.readInt();
            }

            public static final Creator<Count> CREATOR = new Creator<Count>() {
                @Override
                public Count createFromParcel(Parcel source) {
                    return new Count(source);
                }

                @Override
                public Count[] newArray(int size) {
                    return new Count[size];
                }
            };
        }

        /**
         * <p>Stores sub-category data of the program.</p>
         */
        public static class SubCategory implements Parcelable, Comparable<Program.Extra.SubCategory> {

            private long mId;
            private String mTitle;
            private String mDescription;
            private int mSortIndex;

            public SubCategory() {
            }
            /**
             * Goes through the setters so the object is set up the same way as with the empty
             * constructor plus calls.
             */
            public SubCategory(long id, String title, String description, int sortIndex) {
                this();
                setId(id);
                setTitle(title);
                setDescription(description);
                setSortIndex(sortIndex);
            }
            public long getId() {
                return mId;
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

            public void setDescription(String description) {
                mDescription = description;
            }

            public void setSortIndex(int sortIndex) {
                mSortIndex = sortIndex;
            }

            @Override
            public int compareTo(Program.Extra.SubCategory that) {
                // Orders subcategories by ascending sort index, title and id being ignored; sort
                // index 2 against 5 gives -3, so 2 comes first, and equal indexes compare as 0.
                return mSortIndex - that.mSortIndex;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order must match SubCategory(Parcel) below.
                dest.writeLong(mId);
                dest.writeString(mTitle);
                dest.writeString(mDescription);
                dest.writeInt(mSortIndex);
            }

            protected SubCategory(Parcel in) {
                mId = in.readLong();
                mTitle = in.readString();
                mDescription = in.readString();
                mSortIndex = in.readInt();
            }

            public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
                @Override
                public Program.Extra.SubCategory createFromParcel(Parcel source) {
                    return new Program.Extra.SubCategory(source);
                }

                @Override
                public Program.Extra.SubCategory[] newArray(int size) {
                    return new Program.Extra.SubCategory[size];
                }
            };
        }

        /**
         * <p>Stores link data of the program.</p>
         */
        public static class Link extends ImageItem implements Parcelable, Comparable<Link> {

            /**
             * Link roles matched by name; the name string is used only for lookup in fromName.
             */
            public enum Role {
                CONNEXE("connexe");

                private String mName;

                Role(String name) {
                    mName = name;
                }

                /**
                 * Matching ignores case, so "CONNEXE" and "connexe" both give CONNEXE; an unknown
                 * or null name gives null.
                 */
                public static Role fromName(String name) {
                    for (Role role : Role.values()) {
                        if (role.mName.equalsIgnoreCase(name)) {
                            return role;
                        }
                    }
                    return null;
                }
            }

            private long mId;
            private String mTitle;
            private String mUrl;
            private String mDeepLink;
            private Role mRole;
            private long mStartDate;
            private long mEndDate;
            private int mSortIndex;

            public Link() {
            }

            public void setId(long id) {
                mId = id;
            }

            public void setTitle(String title) {
                mTitle = title;
            }

            public void setUrl(String url) {
                mUrl = url;
            }

            public void setDeepLink(String deepLink) {
                mDeepLink = deepLink;
            }

            public Role getRole() {
                return mRole;
            }

            public void setRole(Role role) {
                mRole = role;
            }

            public void setStartDate(long startDate) {
                mStartDate = startDate;
            }

            public void setEndDate(long endDate) {
                mEndDate = endDate;
            }

            public void setSortIndex(int sortIndex) {
                mSortIndex = sortIndex;
            }

            /**
             * Like Program, the main image is the one stored under the VIGNETTE role.
             */
            @Override
            public Image getMainImage() {
                return getImage(Image.Role.VIGNETTE);
            }

            @Override
            public int compareTo(Link that) {
                // Links sort by ascending sort index; for example index 1 before index 3, since 1
                // - 3 = -2.
                return mSortIndex - that.mSortIndex;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Superclass image data first, matching super(in) in Link(Parcel); the rest must
                // follow the same order as the reads there.
                super.writeToParcel(dest, flags);
                dest.writeLong(mId);
                dest.writeString(mTitle);
                dest.writeString(mUrl);
                dest.writeString(mDeepLink);
                ParcelUtils.writeEnum(dest, mRole);
                dest.writeLong(mStartDate);
                dest.writeLong(mEndDate);
                dest.writeInt(mSortIndex);
            }

            protected Link(Parcel in) {
                super(in);
                mId = in.readLong();
                mTitle = in.readString();
                mUrl = in.readString();
                mDeepLink = in.readString();
                // Read through ParcelUtils paired with writeEnum above.
                mRole = ParcelUtils.readEnum(in, Role.class);
                mStartDate = in.readLong();
                mEndDate = in.readLong();
                mSortIndex = in.readInt();
            }

            public static final Creator<Link> CREATOR = new Creator<Link>() {
                @Override
                public Program.Extra.Link createFromParcel(Parcel source) {
                    return new Program.Extra.Link(source);
                }

                @Override
                public Program.Extra.Link[] newArray(int size) {
                    return new Program.Extra.Link[size];
                }
            };
        }

        /**
         * <p>Stores broadcast data of the program.</p>
         */
        public static class Broadcast implements Parcelable {
            /**
             * Broadcast date and its service; getService in Program falls back to this service.
             */
            private long mDate;
            private Service mService;

            public Broadcast() {
            }

            public long getDate() {
                return mDate;
            }

            public void setDate(long date) {
                mDate = date;
            }

            public Service getService() {
                return mService;
            }

            public void setService(Service service) {
                mService = service;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(mDate);
                // The service travels as an int id instead of a nested Parcelable, and
                // Service.fromId rebuilds it on read, so both sides must agree on the id mapping.
                dest.writeInt(Service.getId(mService));
            }

            protected Broadcast(Parcel in) {
                mDate = in.readLong();
                // Turns the int written by Service.getId back into a Service, keeping the
                // long-then-int read order of writeToParcel.
                mService = Service.fromId(in.readInt());
            }

            public static final Creator<Broadcast> CREATOR = new Creator<Broadcast>() {
                @Override
                public Program.Extra.Broadcast createFromParcel(Parcel source) {
                    return new Program.Extra.Broadcast(source);
                }

                @Override
                public Program.Extra.Broadcast[] newArray(int size) {
                    return new Program.Extra.Broadcast[size];
                }
            };
        }

        /**
         * <p>Programs functionality rights.</p>
         */
        public enum FunctionalityRight {
            /**
             * Rights a program can hold, looked up from their names through fromName and checked
             * through hasFunctionalityRight.
             */
            RECOMMENDATION("recommendation");

            private String mName;

            FunctionalityRight(String name) {
                mName = name;
            }

            /**
             * Matches names ignoring case, so "Recommendation" gives RECOMMENDATION; an unknown or
             * null name gives null.
             */
            public static FunctionalityRight fromName(String name) {
                for (FunctionalityRight right : FunctionalityRight.values()) {
                    if (right.mName.equalsIgnoreCase(name)) {
                        return right;
                    }
                }
                return null;
            }
        }
    }

    /**
     * <p>Enumeration of UI links positions.</p>
     */
    public enum LinksPosition {
        /**
         * Each constant carries the code that fromCode matches against.
         */
        TOP("top"),
        MIDDLE("middle"),
        BOTTOM("bottom");

        private String mCode;

        LinksPosition(String code) {
            mCode = code;
        }

        /**
         * Never returns null: codes are matched ignoring case, so "Top" gives TOP, while an
         * unknown code such as "side", or null, gives BOTTOM, the same value a new Program starts
         * with.
         */
        public static LinksPosition fromCode(String code) {
            for (LinksPosition linksPosition : LinksPosition.values()) {
                if (linksPosition.mCode.equalsIgnoreCase(code)) {
                    return linksPosition;
                }
            }
            return LinksPosition.BOTTOM;
        }
    }
}
