/*
 * Builds the selection folder. Unlike the other fixed folders, the caller supplies its colours.
 * The create factory sets id -1, sort index -1, code "ma-selection", a name from a string resource
 * and the menu flag. It adds no fields, so it inherits writeToParcel and reads through
 * AbstractFolder's Parcel constructor.
 */
package fr.m6.m6replay.model.folder;

import android.content.Context;
import android.os.Parcel;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Service;

public class SelectionFolder extends AbstractFolder {

    public static SelectionFolder create(Context context, Service containerService, int bgColor, int textColor) {
        // Shorter overload: the folder is built with isMainFolder set to false.
        return create(context, containerService, bgColor, textColor, false);
    }

    public static SelectionFolder create(Context context, Service containerService, int bgColor, int textColor, boolean isMainFolder) {
        SelectionFolder folder = new SelectionFolder();
        folder.setId(-1l);
        folder.setName(context.getString(R.string.home_folderSelection_title));
        folder.setService(containerService);
        folder.setCode("ma-selection");
        // Caller-supplied colours are used in place of the theme defaults that the other factories
        // take from the service.
        folder.setBgColor(bgColor);
        folder.setTextColor(textColor);
        // At -1 this is the highest sort index among the fixed folders (-4 to -2), so it orders
        // after them.
        folder.setSortIndex(-1);
        folder.setIsMainFolder(isMainFolder);
        folder.setMenu(true);
        return folder;
    }

    public static final Creator<SelectionFolder> CREATOR = new Creator<SelectionFolder>() {
        @Override
        public SelectionFolder createFromParcel(Parcel in) {
            return new SelectionFolder(in);
        }

        @Override
        public SelectionFolder[] newArray(int size) {
            return new SelectionFolder[size];
        }
    };

    public SelectionFolder() {
        super();
    }

    protected SelectionFolder(Parcel in) {
        super(in);
    }

}
