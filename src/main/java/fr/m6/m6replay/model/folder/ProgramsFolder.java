/*
 * Models a folder of programs that can nest another ProgramsFolder as a sub-folder. The default
 * constructor sets the menu flag. setService also resets the text and background colours from the
 * service's theme. When parcelling, the sub-folder id, link name and sub-folder are written after
 * the inherited fields. The sub-folder is read back with this class's own CREATOR, so a chain of
 * nested folders is written and read recursively.
 */
package fr.m6.m6replay.model.folder;

import android.os.Parcel;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Service;

public class ProgramsFolder extends AbstractFolder {

    public static final Creator<ProgramsFolder> CREATOR = new Creator<ProgramsFolder>() {
        @Override
        public ProgramsFolder createFromParcel(Parcel in) {
            return new ProgramsFolder(in);
        }

        @Override
        public ProgramsFolder[] newArray(int size) {
            return new ProgramsFolder[size];
        }
    };

    private long mSubFolderId;
    private String mSubFolderLinkName;
    private ProgramsFolder mSubFolder;

    public ProgramsFolder() {
        setMenu(true);
    }

    /**
     * Colours set before this call are overwritten by the theme defaults, so a caller wanting
     * custom colours must set them after setService.
     */
    @Override
    public void setService(Service service) {
        super.setService(service);
        setTextColor(getDefaultTextColor(service));
        setBgColor(getDefaultBgColor(service));
    }

    public ProgramsFolder getSubFolder() {
        return mSubFolder;
    }

    public void setSubFolder(ProgramsFolder subFolder) {
        mSubFolder = subFolder;
    }

    public String getSubFolderLinkName() {
        return mSubFolderLinkName;
    }

    public void setSubFolderLinkName(String subFolderLinkName) {
        mSubFolderLinkName = subFolderLinkName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mSubFolderId);
        dest.writeString(mSubFolderLinkName);
        ParcelUtils.writeParcelable(dest, flags, mSubFolder);
    }

    /**
     * Restores state without going through setService, so the colours come from the parcel rather
     * than being derived again from the theme.
     */
    protected ProgramsFolder(Parcel in) {
        super(in);
        mSubFolderId = in.readLong();
        mSubFolderLinkName = in.readString();
        mSubFolder = ParcelUtils.readParcelable(in, CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
