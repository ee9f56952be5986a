/*
 * Holds one playable or subtitle resource of a clip: its link, type, container format, quality,
 * tracking data and extra data. It can be flattened to an Android Parcel and rebuilt from one. The
 * two enums turn lowercase codes into constants with a case-insensitive search, so parsed strings
 * become typed values, and a code with no match gives null. An asset counts as subtitles only when
 * its container is VTT, and every other asset counts as video, including one with a null
 * container. writeToParcel and the private Parcel constructor must keep the same field order for a
 * round trip to work.
 */
package fr.m6.m6replay.model.replay;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

/**
 * Bean to represent an asset element of a {@link Clip}
 */
public class Asset implements Parcelable {

    public enum Quality {
        HD("hd"),
        SD("sd"),
        HQ("hq")
        ;

        private String mCode;

        Quality(String code) {
            mCode = code;
        }

        /**
         * Finds an enum item from its code
         *
         * @param code Quality code
         * @return Enum object
         */
        public static Quality fromCode(String code) {
            // Scans the three constants in order. equalsIgnoreCase treats "HD" and "hd" alike, and
            // a null code matches nothing, so the method then returns null.
            for (Quality qualityEnum : values()) {
                if (qualityEnum.mCode.equalsIgnoreCase(code)) {
                    return qualityEnum;
                }
            }
            return null;
        }
    }

    public enum VideoContainer {
        MP4("mp4"),
        M3U8("m3u8"),
        ISM("ism"),
        VTT("vtt")
        ;

        private String mCode;

        VideoContainer(String code) {
            mCode = code;
        }

        /**
         * Finds an enum item from its code
         *
         * @param code VideoContainer code
         * @return Enum object
         */
        public static VideoContainer fromCode(String code) {
            // Works the same way as Quality.fromCode: "M3U8" and "m3u8" both give M3U8, while an
            // unknown or null code returns null, which callers must handle.
            for (VideoContainer formatEnum : values()) {
                if (formatEnum.mCode.equalsIgnoreCase(code)) {
                    return formatEnum;
                }
            }
            return null;
        }
    }

    /**
     * Physical link to the asset
     */
    private String mPhysical;

    /**
     * Type of asset
     */
    private String mType;
    private VideoContainer mVideoContainer;
    private Quality mQuality;

    /**
     * Additional data for video tracking
     */
    private EStatInfo mEStatInfo;

    /**
     * The extra data info of the asset
     */
    private final ExtraDataInfo mExtraDataInfo;

    /**
     * Full physical link to the asset
     */
    private String mFullPhysical;

    private String mTranscodingProfile;

    /**
     * Only the extra-data holder is created here. Every other field starts null, so
     * getVideoContainer and getQuality can return null until they are set.
     */
    public Asset() {
        mExtraDataInfo = new ExtraDataInfo();
    }

    public void setPhysical(String physical) {
        mPhysical = physical;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public VideoContainer getVideoContainer() {
        return mVideoContainer;
    }

    public void setVideoContainer(VideoContainer videoContainer) {
        mVideoContainer = videoContainer;
    }

    public Quality getQuality() {
        return mQuality;
    }

    public void setQuality(Quality quality) {
        mQuality = quality;
    }

    public EStatInfo getEStatInfo() {
        return mEStatInfo;
    }

    public void setEStatInfo(EStatInfo eStatInfo) {
        mEStatInfo = eStatInfo;
    }

    public ExtraDataInfo getExtraDataInfo() {
        return mExtraDataInfo;
    }

    public String getFullPhysical() {
        return mFullPhysical;
    }

    public void setFullPhysical(String fullPhysical) {
        mFullPhysical = fullPhysical;
    }

    /**
     * Parses the full link, not mPhysical, so setFullPhysical must have been called before a Uri
     * is built.
     */
    public Uri makeUri() {
        return Uri.parse(getFullPhysical());
    }

    public boolean isSubtitles() {
        return getVideoContainer() == VideoContainer.VTT;
    }

    /**
     * Defined as the negation of isSubtitles, so an asset whose container is null, MP4, M3U8 or
     * ISM is treated as video.
     */
    public boolean isVideo() {
        return !isSubtitles();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Asset(Parcel in). A new field must be inserted
        // at the same position in both.
        dest.writeString(mPhysical);
        dest.writeString(mType);
        ParcelUtils.writeEnum(dest, mVideoContainer);
        ParcelUtils.writeEnum(dest, mQuality);
        ParcelUtils.writeParcelable(dest, flags, mEStatInfo);
        ParcelUtils.writeParcelable(dest, flags, mExtraDataInfo);
        dest.writeString(mTranscodingProfile);
        dest.writeString(mFullPhysical);

    }

    private Asset(Parcel in) {
        mPhysical = in.readString();
        mType = in.readString();
        mVideoContainer = ParcelUtils.readEnum(in, VideoContainer.class);
        mQuality = ParcelUtils.readEnum(in, Quality.class);
        mEStatInfo = ParcelUtils.readParcelable(in, EStatInfo.CREATOR);
        // The final extra-data field takes its value from the parcel here, instead of being
        // created empty as in the public constructor.
        mExtraDataInfo = ParcelUtils.readParcelable(in, ExtraDataInfo.CREATOR);
        mTranscodingProfile = in.readString();
        mFullPhysical = in.readString();
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
