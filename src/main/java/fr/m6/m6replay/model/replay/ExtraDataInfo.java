/*
 * Keeps two ordered lists of ExtraData, primary and secondary, and finds the first entry of a
 * requested type in either one. add picks the list from a boolean, and each lookup scans its list
 * in insertion order. Both lists go into a Parcel with writeList and come back with readArrayList,
 * primary first.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;

import fr.m6.m6replay.model.ExtraData;

import java.util.ArrayList;
import java.util.List;

public class ExtraDataInfo implements Parcelable {

    public static final Creator<ExtraDataInfo> CREATOR = new Creator<ExtraDataInfo>() {
        @Override
        public ExtraDataInfo createFromParcel(Parcel source) {
            return new ExtraDataInfo(source);
        }

        @Override
        public ExtraDataInfo[] newArray(int size) {
            return new ExtraDataInfo[size];
        }
    };
    /**
     * The list references never change after construction, but their contents grow through add.
     */
    private final List<ExtraData> mPrimaryExtraData;
    private final List<ExtraData> mSecondaryExtraData;

    public ExtraDataInfo() {
        mPrimaryExtraData = new ArrayList<>();
        mSecondaryExtraData = new ArrayList<>();
    }

    /**
     * Returns the first primary entry that is an instance of the class, subclasses included, or
     * null when none matches.
     */
    public <T extends ExtraData> T getPrimaryExtraData(Class<T> extraDataClass) {
        return getExtraData(mPrimaryExtraData, extraDataClass);
    }

    public <T extends ExtraData> T getSecondaryExtraData(Class<T> extraDataClass) {
        return getExtraData(mSecondaryExtraData, extraDataClass);
    }

    /**
     * Duplicates are kept. A null entry is stored, but isInstance never matches it, so lookups
     * never return it.
     */
    public void add(ExtraData extraData, boolean isPrimary) {
        getList(isPrimary).add(extraData);
    }

    @SuppressWarnings("unchecked")
    private <T extends ExtraData> T getExtraData(List<ExtraData> extra, Class<T> extraDataClass) {
        T result = null;

        // The first match wins, and break stops the scan. isInstance has already confirmed the
        // type, so the cast below does not throw.
        for (ExtraData extraData : extra) {
            if (extraDataClass.isInstance(extraData)) {
                try {
                    result = extraDataClass.cast(extraData);
                    break;
                } catch (ClassCastException e) {
                    // Should not happen
                }
            }
        }

        return result;
    }

    private List<ExtraData> getList(boolean isPrimary) {
        return isPrimary ? mPrimaryExtraData : mSecondaryExtraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mPrimaryExtraData);
        dest.writeList(mSecondaryExtraData);
    }

    private ExtraDataInfo(Parcel source) {
        // Reads primary then secondary, matching the write order. ExtraDataInfo's class loader is
        // used to resolve the concrete ExtraData classes in the list.
        mPrimaryExtraData = source.readArrayList(ExtraDataInfo.class.getClassLoader());
        mSecondaryExtraData = source.readArrayList(ExtraDataInfo.class.getClassLoader());
    }
}
