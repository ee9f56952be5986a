/*
 * Builds the parking folder. It adds no fields, so its parcel format is exactly AbstractFolder's
 * and the CREATOR only calls the Parcel constructor. The create factory sets id -4, sort index -4,
 * code "accueil", theme colours from the container service, the menu flag and the main-folder
 * flag, but no name.
 */
package fr.m6.m6replay.model.folder;

import android.content.Context;
import android.os.Parcel;

import fr.m6.m6replay.model.Service;

public class ParkingFolder extends AbstractFolder {

    public ParkingFolder() {
    }

    protected ParkingFolder(Parcel in) {
        super(in);
    }

    public static ParkingFolder create(Context context, Service containerService, boolean isMainFolder) {
        ParkingFolder folder = new ParkingFolder();
        // No name is set, so getName and getDisplayName return null for this folder.
        folder.setId(-4L);
        folder.setCode("accueil");
        folder.setService(containerService);
        folder.setTextColor(getDefaultTextColor(containerService));
        folder.setBgColor(getDefaultBgColor(containerService));
        // At -4 this is the lowest sort index among the fixed folders, so it orders first.
        folder.setSortIndex(-4);
        folder.setIsMainFolder(isMainFolder);
        folder.setMenu(true);
        return folder;
    }

    public static final Creator<ParkingFolder> CREATOR = new Creator<ParkingFolder>() {

        @Override
        public ParkingFolder createFromParcel(Parcel in) {
            return new ParkingFolder(in);
        }

        @Override
        public ParkingFolder[] newArray(int size) {
            return new ParkingFolder[size];
        }
    };
}
