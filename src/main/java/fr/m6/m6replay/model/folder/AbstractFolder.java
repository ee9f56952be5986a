/*
 * Holds the fields shared by concrete folders (id, name, code, colours, menu flag, sort index) on
 * top of the service and main-folder flag kept by BaseFolder. It reports no images: the main image
 * and per-role image are null and the image map is empty. Parcelling is layered: writeToParcel
 * lets BaseFolder write first and then appends these fields, and the Parcel constructor reads them
 * back in the same order after super(in). A subclass that adds state must write it after calling
 * super.writeToParcel and read it after super(in), in matching order.
 */
package fr.m6.m6replay.model.folder;

import android.os.Parcel;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.Image;

import java.util.Collections;
import java.util.Map;

public abstract class AbstractFolder extends BaseFolder {

    private long mId;
    private String mName;
    private String mCode;
    /**
     * Background colour, text colour and menu flag have setters but no getters here; in the shown
     * code they are read only when parcelling.
     */
    private int mBgColor;
    private int mTextColor;
    private boolean mIsMenu;
    private int mSortIndex;

    protected AbstractFolder() {
        super();
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setMenu(boolean menu) {
        mIsMenu = menu;
    }

    @Override
    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    /**
     * The display name is the plain name, so a folder with no name set (for example ParkingFolder)
     * displays null.
     */
    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public Image getMainImage() {
        return null;
    }

    @Override
    public Image getImage(Image.Role role) {
        return null;
    }

    @Override
    public Map<Image.Role, Image> getImages() {
        // Collections.emptyMap is immutable, so callers cannot add images to the returned map.
        return Collections.emptyMap();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeInt(mBgColor);
        dest.writeInt(mTextColor);
        // Written through the ParcelUtils helper, so it must be read back with
        // ParcelUtils.readBooleanValue at the same position.
        ParcelUtils.writeBooleanValue(dest, mIsMenu);
        dest.writeInt(mSortIndex);
    }

    /**
     * The reads must match writeToParcel field for field; a reordering here shifts every later
     * value, including those of subclasses.
     */
    protected AbstractFolder(Parcel in) {
        super(in);
        mId = in.readLong();
        mName = in.readString();
        mCode = in.readString();
        mBgColor = in.readInt();
        mTextColor = in.readInt();
        mIsMenu = ParcelUtils.readBooleanValue(in);
        mSortIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
