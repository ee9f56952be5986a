/*
 * Parcelable holder for an optional EStatInfo, an ExtraDataInfo and a mutable list of Asset. After
 * the public constructor the ExtraDataInfo is never null. writeToParcel writes EStatInfo,
 * ExtraDataInfo and then the assets, and the protected constructor reads them back in that same
 * order.
 */
package fr.m6.m6replay.model.replay;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public class LiveInfo implements Parcelable {

    private EStatInfo mEStatInfo;

    private final ExtraDataInfo mExtraDataInfo;

    private List<Asset> mAssets;

    public LiveInfo(ExtraDataInfo extraDataInfo) {
        mAssets = new ArrayList<>();
        // A null argument becomes an empty ExtraDataInfo, so objects built here never return null
        // from getExtraDataInfo.
        mExtraDataInfo = extraDataInfo != null ? extraDataInfo : new ExtraDataInfo();
    }

    public void setEStatInfo(EStatInfo eStatInfo) {
        mEStatInfo = eStatInfo;
    }

    // Returns the internal list itself; callers add assets through it.
    public List<Asset> getAssets() {
        return mAssets;
    }

    public ExtraDataInfo getExtraDataInfo() {
        return mExtraDataInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mEStatInfo);
        ParcelUtils.writeParcelable(dest, flags, mExtraDataInfo);
        // Each Asset is written by its own writeToParcel and read back with Asset.CREATOR through
        // createTypedArrayList.
        dest.writeTypedList(mAssets);
    }

    protected LiveInfo(Parcel in) {
        mEStatInfo = ParcelUtils.readParcelable(in, EStatInfo.CREATOR);
        mExtraDataInfo = ParcelUtils.readParcelable(in, ExtraDataInfo.CREATOR);
        mAssets = in.createTypedArrayList(Asset.CREATOR);
    }

    public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel source) {
            return new LiveInfo(source);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
