/*
 * Base of every folder, holding the owning service and the main-folder flag. It defines identity:
 * two folders are equal only if they have the same runtime class, id and code, and hashCode hashes
 * the same id and code. Ordering compares sort indexes. The static helpers take default colours
 * from the service's theme. Parcelling writes the service and then the flag, and the Parcel
 * constructor reads them back in that order.
 */
package fr.m6.m6replay.model.folder;

import android.os.Parcel;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Service;

public abstract class BaseFolder implements Folder {

    private Service mService;
    private boolean mIsMainFolder;

    protected BaseFolder() {
        // Nothing
    }

    public void setService(Service service) {
        mService = service;
    }

    @Override
    public boolean isMainFolder() {
        return mIsMainFolder;
    }

    public void setIsMainFolder(boolean isMainFolder) {
        mIsMainFolder = isMainFolder;
    }

    /**
     * Default background is the theme's H2 colour and default text is its T1 colour; subclasses
     * call these when building fixed folders.
     */
    public static int getDefaultBgColor(Service service) {
        return Service.getTheme(service).getH2Color();
    }

    public static int getDefaultTextColor(Service service) {
        return Service.getTheme(service).getT1Color();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring the same class means a HighlightsFolder and a ParkingFolder that share code
        // "accueil" are never equal, even apart from their ids.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseFolder baseFolder = (BaseFolder) o;

        return getId() == baseFolder.getId() && (getCode() != null ? getCode().equals(baseFolder.getCode()) : baseFolder.getCode() == null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, then mixes in the code hash,
        // with a null code contributing 0.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(Folder another) {
        // Ascending by sort index: LiveFolder (-3) sorts before HighlightsFolder (-2), whose -2
        // minus -3 gives a positive result.
        return getSortIndex() - another.getSortIndex();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, mService);
        ParcelUtils.writeBooleanValue(dest, mIsMainFolder);
    }

    protected BaseFolder(Parcel in) {
        mService = ParcelUtils.readParcelable(in, Service.CREATOR);
        mIsMainFolder = ParcelUtils.readBooleanValue(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
