/*
 * Holds the settings of one FreeWheel ad unit: customer id, profile, network number, site section,
 * video ids and a flag for creating slot configuration. It is filled through setters, for instance
 * by FreeWheelAdParser, and read by the factory from a media unit's ExtraData. An instance counts
 * as valid only when the customer id is non-empty. The Parcelable methods write and read the
 * fields in one fixed order.
 */
package fr.m6.m6replay.media.ad.freewheel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fr.m6.m6replay.model.ExtraData;

/**
 * Utility class to store a set of values associated to a single ad unit.
 */

public class FreeWheelAd implements ExtraData {

    private String mCustomerId;
    private String mProfile;
    private int mNetwork;
    private String mSiteId;
    private String mVideoId;
    private String mVideoFallbackId;
    /**
     * The parser never sets this flag, so it stays false unless setCreateSlotsConfiguration is
     * called.
     */
    private boolean mCreateSlotsConfiguration;

    public FreeWheelAd() {
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    public String getProfile() {
        return mProfile;
    }

    public void setProfile(String profile) {
        mProfile = profile;
    }

    public int getNetwork() {
        return mNetwork;
    }

    public void setNetwork(int network) {
        mNetwork = network;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public String getVideoFallbackId() {
        return mVideoFallbackId;
    }

    public void setVideoFallbackId(String videoFallbackId) {
        mVideoFallbackId = videoFallbackId;
    }

    public boolean shouldCreateSlotsConfiguration() {
        return mCreateSlotsConfiguration;
    }

    public void setCreateSlotsConfiguration(boolean create) {
        mCreateSlotsConfiguration = create;
    }

    /**
     * TextUtils.isEmpty rejects both null and an empty string, so an ad without customerId is
     * passed over by the factory.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mCustomerId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: customer id, profile, network,
     * site id, video id, fallback id.
     */
    private FreeWheelAd(Parcel in) {
        mCustomerId = in.readString();
        mProfile = in.readString();
        mNetwork = in.readInt();
        mSiteId = in.readString();
        mVideoId = in.readString();
        mVideoFallbackId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCustomerId);
        dest.writeString(mProfile);
        dest.writeInt(mNetwork);
        dest.writeString(mSiteId);
        dest.writeString(mVideoId);
        dest.writeString(mVideoFallbackId);
    }

    public static Parcelable.Creator<FreeWheelAd> CREATOR = new Parcelable.Creator<FreeWheelAd>() {
        @Override
        public FreeWheelAd createFromParcel(Parcel in) {
            return new FreeWheelAd(in);
        }

        @Override
        public FreeWheelAd[] newArray(int size) {
            return new FreeWheelAd[size];
        }
    };
}
