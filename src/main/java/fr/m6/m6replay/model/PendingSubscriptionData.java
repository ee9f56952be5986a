/*
 * Carries what a pending subscription needs across Parcel boundaries: the pack, a callback URI,
 * the origin, and the program and media reduced to their ids. The static factory and private
 * constructor take full Program and Media objects and keep only their ids. The Parcel constructor
 * and writeToParcel move the five fields in one fixed order, which both sides must keep identical.
 */
package fr.m6.m6replay.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.util.Origin;

public class PendingSubscriptionData implements Parcelable {

    public PackData packData;
    public Uri callbackUri;
    public Origin origin;
    public String mediaId;
    public long programId;

    /**
     * Null program or media are accepted and stored as the matching NO_ID constant.
     */
    public static PendingSubscriptionData create(PackData packData,
                                                 Uri callbackUri,
                                                 Origin origin,
                                                 Program program,
                                                 Media media) {
        return new PendingSubscriptionData(packData, callbackUri, origin, program, media);
    }

    private PendingSubscriptionData(PackData packData,
                                    Uri callbackUri,
                                    Origin origin,
                                    Program program,
                                    Media media) {
        this.packData = packData;
        this.callbackUri = callbackUri;
        this.origin = origin;
        this.programId = program != null ? program.getId() : Program.NO_ID;
        this.mediaId = media != null ? media.getId() : Media.NO_ID;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift every later value.
     */
    protected PendingSubscriptionData(Parcel in) {
        packData = ParcelUtils.readParcelable(in, PackData.CREATOR);
        callbackUri = ParcelUtils.readParcelable(in, Uri.CREATOR);
        origin = ParcelUtils.readEnum(in, Origin.class);
        programId = in.readLong();
        mediaId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is pack, callback URI, origin, program id, then media id, mirrored by the
        // Parcel constructor.
        ParcelUtils.writeParcelable(dest, flags, packData);
        ParcelUtils.writeParcelable(dest, flags, callbackUri);
        ParcelUtils.writeEnum(dest, origin);
        dest.writeLong(programId);
        dest.writeString(mediaId);
    }

    /**
     * Parcelable creator that rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PendingSubscriptionData> CREATOR = new Parcelable.Creator<PendingSubscriptionData>() {
        @Override
        public PendingSubscriptionData createFromParcel(Parcel in) {
            return new PendingSubscriptionData(in);
        }

        @Override
        public PendingSubscriptionData[] newArray(int size) {
            return new PendingSubscriptionData[size];
        }
    };
}
