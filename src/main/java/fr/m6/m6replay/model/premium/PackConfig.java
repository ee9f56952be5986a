/*
 * Holds the display and text configuration for one pack, linked by pack id: a name, bundle paths
 * for the logo and devices image, a theme, mosaic image keys, operator channels, geolocation
 * areas, a default callback URL, a claim, and a set of messages for the locked and unlocked
 * states. Values arrive through setters, except the mosaic keys, which are filled through the list
 * returned by getMosaicImageKeys. It is Parcelable: writeToParcel and the Parcel constructor cover
 * all twenty fields in one fixed order, and the two must change together.
 */
package fr.m6.m6replay.model.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.OperatorsChannels;
import fr.m6.m6replay.model.Theme;

import java.util.ArrayList;
import java.util.List;

public class PackConfig implements Parcelable {
    public static final Parcelable.Creator<PackConfig> CREATOR = new Parcelable.Creator<PackConfig>() {
        @Override
        public PackConfig createFromParcel(Parcel source) {
            return new PackConfig(source);
        }

        @Override
        public PackConfig[] newArray(int size) {
            return new PackConfig[size];
        }
    };
    /**
     * Shared zero-length default, so a freshly built config has a non-null area array without
     * allocating one per instance.
     */
    private static final int[] EMPTY_AREAS = new int[0];
    private int mPackId;
    private String mName;
    private String mLogoBundlePath;
    private String mDevicesImageBundlePath;
    private Theme mTheme;
    private List<String> mMosaicImageKeys;
    private OperatorsChannels mOperatorsChannels;
    private String mDefaultCallbackUrl;
    private String mClaim;
    private String mLockedLongDescription;
    private String mLockedShortDescription;
    private String mLockedAccessLoggedInMessage;
    private String mLockedAccessLoggedOutMessage;
    private String mLockedAccessSsoLoginMessage;
    private String mUnlockedWelcomeMessage;
    private String mUnlockedAccessLoggedInMessage;
    private String mUnlockedAccessLoggedOutMessage;
    private String mUnlockedShortDescription;
    private String mUnlockedSettingsDescription;
    private int[] mGeolocAreas;

    /**
     * Starts with an empty mutable key list and no areas, so callers can add keys at once and
     * writeToParcel has real values for both even if no setter ran.
     */
    public PackConfig() {
        mMosaicImageKeys = new ArrayList<>();
        mGeolocAreas = EMPTY_AREAS;
    }

    public int getPackId() {
        return mPackId;
    }

    public void setPackId(int packId) {
        mPackId = packId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLogoBundlePath(String logoBundlePath) {
        mLogoBundlePath = logoBundlePath;
    }

    public void setDevicesImageBundlePath(String devicesImageBundlePath) {
        mDevicesImageBundlePath = devicesImageBundlePath;
    }

    public void setTheme(Theme theme) {
        mTheme = theme;
    }

    public List<String> getMosaicImageKeys() {
        // Returns the live list rather than a copy; with no setter for the keys, callers fill the
        // mosaic keys by adding to this list.
        return mMosaicImageKeys;
    }

    public void setOperatorsChannels(OperatorsChannels operatorsChannels) {
        this.mOperatorsChannels = operatorsChannels;
    }

    public void setGeolocAreas(int[] areas) {
        // Keeps the caller's array reference, so changes the caller makes to the array later are
        // seen here too.
        mGeolocAreas = areas;
    }

    public void setDefaultCallbackUrl(String defaultCallbackUrl) {
        mDefaultCallbackUrl = defaultCallbackUrl;
    }

    public void setClaim(String claim) {
        mClaim = claim;
    }

    public void setLockedLongDescription(String lockedLongDescription) {
        mLockedLongDescription = lockedLongDescription;
    }

    public void setLockedShortDescription(String lockedShortDescription) {
        mLockedShortDescription = lockedShortDescription;
    }

    public void setLockedAccessLoggedInMessage(String lockedAccessLoggedInMessage) {
        mLockedAccessLoggedInMessage = lockedAccessLoggedInMessage;
    }

    public void setLockedAccessLoggedOutMessage(String lockedAccessLoggedOutMessage) {
        mLockedAccessLoggedOutMessage = lockedAccessLoggedOutMessage;
    }

    public void setLockedAccessSsoLoginMessage(String lockedAccessSsoLoginMessage) {
        mLockedAccessSsoLoginMessage = lockedAccessSsoLoginMessage;
    }

    public void setUnlockedWelcomeMessage(String unlockedWelcomeMessage) {
        mUnlockedWelcomeMessage = unlockedWelcomeMessage;
    }

    public void setUnlockedAccessLoggedInMessage(String unlockedAccessLoggedInMessage) {
        mUnlockedAccessLoggedInMessage = unlockedAccessLoggedInMessage;
    }

    public void setUnlockedAccessLoggedOutMessage(String unlockedAccessLoggedOutMessage) {
        mUnlockedAccessLoggedOutMessage = unlockedAccessLoggedOutMessage;
    }

    public void setUnlockedShortDescription(String unlockedShortDescription) {
        mUnlockedShortDescription = unlockedShortDescription;
    }

    public void setUnlockedSettingsDescription(String unlockedSettingsDescription) {
        mUnlockedSettingsDescription = unlockedSettingsDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPackId);
        dest.writeString(this.mName);
        dest.writeString(this.mLogoBundlePath);
        dest.writeString(this.mDevicesImageBundlePath);
        ParcelUtils.writeParcelable(dest, flags, mTheme);
        // Parcel writes the list's size and then each string, and the constructor reads them back
        // with createStringArrayList.
        dest.writeStringList(this.mMosaicImageKeys);
        ParcelUtils.writeParcelable(dest, flags, mOperatorsChannels);
        // Parcel writes the array length and then the values; createIntArray in the constructor
        // reads both back.
        dest.writeIntArray(mGeolocAreas);
        dest.writeString(mDefaultCallbackUrl);
        dest.writeString(this.mClaim);
        dest.writeString(this.mLockedLongDescription);
        dest.writeString(this.mLockedShortDescription);
        dest.writeString(this.mLockedAccessLoggedInMessage);
        dest.writeString(this.mLockedAccessLoggedOutMessage);
        dest.writeString(this.mLockedAccessSsoLoginMessage);
        dest.writeString(this.mUnlockedWelcomeMessage);
        dest.writeString(this.mUnlockedAccessLoggedInMessage);
        dest.writeString(this.mUnlockedAccessLoggedOutMessage);
        dest.writeString(this.mUnlockedShortDescription);
        dest.writeString(this.mUnlockedSettingsDescription);
    }

    protected PackConfig(Parcel in) {
        // Mirrors writeToParcel step by step; a read out of order would shift every later value
        // into the wrong field.
        this.mPackId = in.readInt();
        this.mName = in.readString();
        this.mLogoBundlePath = in.readString();
        this.mDevicesImageBundlePath = in.readString();
        mTheme = ParcelUtils.readParcelable(in, Theme.CREATOR);
        // Builds a new ArrayList from the parcel, so the restored config does not share its key
        // list with the one that was written.
        this.mMosaicImageKeys = in.createStringArrayList();
        mOperatorsChannels = ParcelUtils.readParcelable(in, OperatorsChannels.CREATOR);
        mGeolocAreas = in.createIntArray();
        mDefaultCallbackUrl = in.readString();
        // The ten message strings follow in the order they were written: claim, three locked
        // descriptions and messages, the SSO login message, then the unlocked welcome, access and
        // description texts.
        this.mClaim = in.readString();
        this.mLockedLongDescription = in.readString();
        this.mLockedShortDescription = in.readString();
        this.mLockedAccessLoggedInMessage = in.readString();
        this.mLockedAccessLoggedOutMessage = in.readString();
        this.mLockedAccessSsoLoginMessage = in.readString();
        this.mUnlockedWelcomeMessage = in.readString();
        this.mUnlockedAccessLoggedInMessage = in.readString();
        this.mUnlockedAccessLoggedOutMessage = in.readString();
        this.mUnlockedShortDescription = in.readString();
        this.mUnlockedSettingsDescription = in.readString();
    }
}
