/*
 * Holds the ads attached to an item in two lists, primary and secondary, and lets callers fetch
 * the first ad of a given type from either list. add picks the list by its flag. Lookups scan in
 * insertion order and return null when no ad matches. Both lists travel through a Parcel, primary
 * first.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;

import fr.m6.m6replay.media.ad.Ad;

import java.util.ArrayList;
import java.util.List;

public class AdInfo implements Parcelable {
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    private final List<Ad> mPrimaryAds = new ArrayList<>();
    private final List<Ad> mSecondaryAds = new ArrayList<>();


    public <T extends Ad> T getPrimaryAd(Class<T> c) {
        return getAd(mPrimaryAds, c);
    }

    public <T extends Ad> T getSecondaryAd(Class<T> c) {
        return getAd(mSecondaryAds, c);
    }

    public void add(Ad ad, boolean isPrimaryInfo) {
        getList(isPrimaryInfo).add(ad);
    }


    /**
     * Matches subclasses too, since isInstance is used; when several ads match, the one added
     * earliest wins.
     */
    private <T extends Ad> T getAd(List<Ad> ads, Class<T> c) {
        for (Ad ad : ads) {
            if (c.isInstance(ad)) {
                try {
                    return c.cast(ad);
                } catch (ClassCastException ignored) {
                }
            }
        }

        return null;
    }

    private List<Ad> getList(boolean isPrimaryInfo) {
        return isPrimaryInfo ? mPrimaryAds : mSecondaryAds;
    }

    public AdInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mPrimaryAds);
        dest.writeList(mSecondaryAds);
    }

    private AdInfo(Parcel in) {
        // Must follow the write order, primary list then secondary, and uses AdInfo's class loader
        // to resolve the ad classes.
        mPrimaryAds.addAll(in.readArrayList(AdInfo.class.getClassLoader()));
        mSecondaryAds.addAll(in.readArrayList(AdInfo.class.getClassLoader()));
    }
}
