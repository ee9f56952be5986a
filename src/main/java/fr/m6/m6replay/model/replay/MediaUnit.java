/*
 * Pairs a Media with the clip, video asset and subtitle assets picked to play it, and resolves the
 * player component class for that asset. The create methods keep the choices they are given. The
 * createAndUpdate methods also call update, which falls back to the media's first clip and takes
 * the asset and subtitles from that clip. Setting an asset recomputes the asset config and the
 * player class together. The player class is not parcelled and is rebuilt from the restored
 * config. Extra data lookup checks the asset before the clip, and primary data before secondary
 * data.
 */
package fr.m6.m6replay.model.replay;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.component.PlayerComponentLocator;
import fr.m6.m6replay.media.player.SubtitleResource;
import fr.m6.m6replay.media.player.SubtitleResourceKt;
import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.model.ExtraData;
import fr.m6.m6replay.provider.ReplayProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUnit implements Parcelable {

    private final Media mMedia;

    private Clip mClip;

    private Asset mAsset;

    /**
     * Derived from the asset in setAsset, so the two stay consistent.
     */
    private AssetConfig mAssetConfig;

    /**
     * setSubtitles swaps null for an empty list.
     */
    private List<Asset> mSubtitles;

    /**
     * Not written to the parcel; it is recomputed from mAssetConfig.
     */
    private Class<? extends PlayerComponent<UriResource>> mPlayerComponentClass;

    /**
     * Create a media unit
     *
     * @param media     The parent media
     * @param clip      The chosen clip or {@code null} for the default one
     * @param asset     The selected asset or {@code null} for default one
     * @param subtitles The list of subtitles assets
     */
    private MediaUnit(Media media, Clip clip, Asset asset, List<Asset> subtitles) {
        mMedia = media;
        mClip = clip;

        // Runs even for a null asset, so the config and player class are set up.
        setAsset(asset);
        setSubtitles(subtitles);
    }

    public static MediaUnit create(Media media, Clip clip) {
        return create(media, clip, null, null);
    }

    public static MediaUnit create(Media media, Clip clip, Asset asset, List<Asset> subtitles) {
        return new MediaUnit(media, clip, asset, subtitles);
    }

    public static MediaUnit createAndUpdate(Context context, Media media) {
        return createAndUpdate(context, media, null);
    }

    public static MediaUnit createAndUpdate(Context context, Media media, Clip clip) {
        // With a null clip, update picks the media's first clip and its video asset.
        MediaUnit unit = create(media, clip, null, null);
        unit.update(context);
        return unit;
    }

    /**
     * Gets the parent media
     *
     * @return The media
     */
    public Media getMedia() {
        return mMedia;
    }

    /**
     * Gets the chosen clip or {@code null} for the default one
     */
    public Clip getClip() {
        return mClip;
    }

    /**
     * Gets the selected asset or {@code null} for default one
     */
    public Asset getAsset() {
        return mAsset;
    }

    protected void setAsset(Asset asset) {
        mAsset = asset;
        mAssetConfig = ReplayProvider.getAssetConfig(asset);
        updatePlayerComponentClass();
    }

    protected void setSubtitles(List<Asset> subtitles) {
        mSubtitles = subtitles != null ? subtitles : Collections.<Asset>emptyList();
    }

    protected void updatePlayerComponentClass() {
        // Starts from the default player and switches only when the config names a non-empty
        // player.
        mPlayerComponentClass = PlayerComponentLocator.getDefaultTypedPlayerComponent();
        if (mAssetConfig != null && !TextUtils.isEmpty(mAssetConfig.getPlayerName())) {
            mPlayerComponentClass = PlayerComponentLocator.getTypedPlayerComponent(mAssetConfig.getPlayerName());
        }
    }

    public Class<? extends PlayerComponent<UriResource>> getPlayerComponentClass() {
        return mPlayerComponentClass;
    }

    // Build operations

    private void updateClip() {
        if (mClip == null) {
            // Fills the clip only when none was chosen, so a clip given to create is kept.
            mClip = mMedia.getFirstClip();
        }
    }

    private void updateAsset(Context context) {
        if (mClip != null) {
            // Replaces any asset chosen earlier; with no clip, the asset is left as it was.
            setAsset(mClip.getVideoAsset(context));
        }
    }

    private void updateSubtitles() {
        if (mClip != null) {
            setSubtitles(mClip.getSubtitlesAssets());
        }
    }

    public void update(Context context) {
        // The clip is resolved first because both later steps read from it.
        updateClip();
        updateSubtitles();
        updateAsset(context);
    }

    public Uri getAssetUri() {
        return mAsset != null ? mAsset.makeUri() : null;
    }

    public List<SubtitleResource> getSubtitlesUriList() {
        if (mSubtitles.isEmpty()) {
            return Collections.emptyList();
        }
        List<SubtitleResource> subtitlesList = new ArrayList<>();
        for (Asset asset : mSubtitles) {
            // Builds one resource per subtitle asset, with the type taken from
            // SubtitleResourceKt.getSubtitleType.
            subtitlesList.add(new SubtitleResource(asset.makeUri(), SubtitleResourceKt.getSubtitleType(asset)));
        }
        return subtitlesList;
    }

    public <T extends ExtraData> T getExtraData(Class<T> extraDataClass) {
        Clip clip = getClip();
        Asset asset = getAsset();

        // Asset info comes before clip info, so at equal rank the asset's data wins.
        return getExtraData(extraDataClass,
                asset != null ? asset.getExtraDataInfo() : null,
                clip != null ? clip.getExtraDataInfo() : null);
    }

    private <T extends ExtraData> T getExtraData(Class<T> extraDataClass, ExtraDataInfo... dataInfos) {
        if (dataInfos != null) {
            // First, try to find the first primary extra data :
            // if someone explicitly declared a primary one,
            // give it priority over other types

            for (ExtraDataInfo dataInfo : dataInfos) {
                // All sources are searched for primary data before any secondary data; if the clip
                // has primary data and the asset only secondary, the clip's primary data is
                // returned.
                ExtraData primaryData = dataInfo != null ? dataInfo.getPrimaryExtraData(extraDataClass) : null;
                if (primaryData != null) {
                    // An unchecked cast that relies on the info returning data of the requested
                    // class.
                    return (T) primaryData;
                }
            }

            // Otherwise, the first secondary data can do the job

            for (ExtraDataInfo dataInfo : dataInfos) {
                ExtraData secondaryData = dataInfo != null ? dataInfo.getSecondaryExtraData(extraDataClass) : null;
                if (secondaryData != null) {
                    return (T) secondaryData;
                }
            }
        }

        return null;
    }

    // Parcelable implementation

    protected MediaUnit(Parcel in) {
        // The field order must mirror writeToParcel.
        mMedia = ParcelUtils.readParcelable(in, Media.CREATOR);
        mClip = ParcelUtils.readParcelable(in, Clip.CREATOR);
        mAsset = ParcelUtils.readParcelable(in, Asset.CREATOR);
        mAssetConfig = ParcelUtils.readParcelable(in, AssetConfig.CREATOR);
        mSubtitles = in.createTypedArrayList(Asset.CREATOR);
        // Rebuilt here because the class is not in the parcel.
        updatePlayerComponentClass();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mMedia);
        ParcelUtils.writeParcelable(dest, flags, mClip);
        ParcelUtils.writeParcelable(dest, flags, mAsset);
        ParcelUtils.writeParcelable(dest, flags, mAssetConfig);
        dest.writeTypedList(mSubtitles);
    }

    public static final Parcelable.Creator<MediaUnit> CREATOR = new Parcelable.Creator<MediaUnit>() {
        @Override
        public MediaUnit createFromParcel(Parcel source) {
            return new MediaUnit(source);
        }

        @Override
        public MediaUnit[] newArray(int size) {
            return new MediaUnit[size];
        }
    };
}
