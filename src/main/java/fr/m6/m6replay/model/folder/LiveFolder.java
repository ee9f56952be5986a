/*
 * Builds the live folder and carries its list of services through a Parcel. The shorter create
 * overload delegates with isMainFolder set to false. Both produce id -3, sort index -3, code
 * "direct", a name from a string resource, theme colours from the container service, and the menu
 * flag set. A new instance starts with the non-generic services, while an instance read from a
 * Parcel takes the list written after the inherited fields.
 */
package fr.m6.m6replay.model.folder;

import android.content.Context;
import android.os.Parcel;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveFolder extends AbstractFolder {

    public static LiveFolder create(Context context, Service containerService) {
        return create(context, containerService, false);
    }

    public static LiveFolder create(Context context, Service containerService, boolean isMainFolder) {
        LiveFolder folder = new LiveFolder();
        folder.setId(-3L);
        folder.setName(context.getString(R.string.home_folderLive_title));
        folder.setService(containerService);
        folder.setCode("direct");
        folder.setTextColor(getDefaultTextColor(containerService));
        folder.setBgColor(getDefaultBgColor(containerService));
        // Sort index -3 is lower than highlights (-2) and selection (-1), so this folder orders
        // before them; only the parking folder (-4) comes earlier.
        folder.setSortIndex(-3);
        folder.setIsMainFolder(isMainFolder);
        folder.setMenu(true);
        return folder;
    }

    public static final Creator<LiveFolder> CREATOR = new Creator<LiveFolder>() {
        @Override
        public LiveFolder createFromParcel(Parcel in) {
            return new LiveFolder(in);
        }

        @Override
        public LiveFolder[] newArray(int size) {
            return new LiveFolder[size];
        }
    };

    private List<Service> mServices;

    public LiveFolder() {
        // Arrays.asList returns a fixed-size list backed by the array, so elements cannot be added
        // to or removed from it.
        mServices = Arrays.asList(Service.valuesNotGeneric());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mServices);
    }

    protected LiveFolder(Parcel in) {
        super(in);
        // The Parcel constructor does not run the no-argument constructor, so it builds its own
        // growable list for readTypedList to fill.
        mServices = new ArrayList<>();
        in.readTypedList(mServices, Service.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
