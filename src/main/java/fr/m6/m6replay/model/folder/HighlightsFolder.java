/*
 * Builds the highlights folder and carries its list of highlights through a Parcel. The create
 * factory gives it fixed values: id -2, sort index -2, code "accueil", menu flag set, and colours
 * from the service theme. The name comes from a string resource with the service title as its
 * argument when the service is brandable, or an empty string otherwise. When parcelling, the
 * highlight list is written after all the AbstractFolder fields.
 */
package fr.m6.m6replay.model.folder;

import android.content.Context;
import android.os.Parcel;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;

import java.util.ArrayList;
import java.util.List;

public class HighlightsFolder extends AbstractFolder {

    public static HighlightsFolder create(Context context, Service service, boolean isMainFolder) {
        HighlightsFolder folder = new HighlightsFolder();
        folder.setId(-2l);
        folder.setName(context.getString(R.string.home_folderHighlights_title, Service.isBrandable(service) ? Service.getTitle(service) : ""));
        folder.setService(service);
        folder.setCode("accueil");
        folder.setTextColor(getDefaultTextColor(service));
        folder.setBgColor(getDefaultBgColor(service));
        // Sort index -2 places it after the live (-3) and parking (-4) folders and before the
        // selection folder (-1).
        folder.setSortIndex(-2);
        folder.setIsMainFolder(isMainFolder);
        folder.setMenu(true);
        return folder;
    }

    public static final Creator<HighlightsFolder> CREATOR = new Creator<HighlightsFolder>() {
        @Override
        public HighlightsFolder createFromParcel(Parcel in) {
            return new HighlightsFolder(in);
        }

        @Override
        public HighlightsFolder[] newArray(int size) {
            return new HighlightsFolder[size];
        }
    };

    private List<Highlight> mHighlights = new ArrayList<>();

    public HighlightsFolder() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the inherited fields; the Parcel constructor reads it last for the same
        // reason.
        dest.writeTypedList(mHighlights);
    }

    protected HighlightsFolder(Parcel in) {
        super(in);
        in.readTypedList(mHighlights, Highlight.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
