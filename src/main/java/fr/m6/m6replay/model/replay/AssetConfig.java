/*
 * Links an asset type to the player name to use for it and to a sort priority, and can be sent
 * through an Android Parcel. The natural ordering follows the sort index in ascending order, so
 * sorting puts index 1 before index 5 whatever the type or player.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object describing the config for all assets
 */
public class AssetConfig implements Parcelable, Comparable<AssetConfig> {

    /**
     * The asset type
     */
    private String mAssetType;

    /**
     * The player name to use with this asset type
     */
    private String mPlayerName;

    /**
     * The sort priority.
     */
    private int mSortIndex;


    public AssetConfig() {}

    public String getAssetType() {
        return mAssetType;
    }

    public void setAssetType(String assetType) {
        mAssetType = assetType;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    @Override
    public int compareTo(AssetConfig assetConfig) {
        // Negative when this index is the smaller one. For indexes 2 and 7 it yields -5, which
        // places this config first.
        return mSortIndex - assetConfig.mSortIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as type, player, then index, the same order in which
        // AssetConfig(Parcel) reads them back.
        dest.writeString(mAssetType);
        dest.writeString(mPlayerName);
        dest.writeInt(mSortIndex);
    }

    protected AssetConfig(Parcel in) {
        mAssetType = in.readString();
        mPlayerName = in.readString();
        mSortIndex = in.readInt();
    }

    public static final Creator<AssetConfig> CREATOR = new Creator<AssetConfig>() {
        @Override
        public AssetConfig createFromParcel(Parcel in) {
            return new AssetConfig(in);
        }

        @Override
        public AssetConfig[] newArray(int size) {
            return new AssetConfig[size];
        }
    };
}
