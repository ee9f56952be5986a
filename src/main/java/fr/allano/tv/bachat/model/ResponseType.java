package fr.allano.tv.bachat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for
 * all response object types .
 */
public class ResponseType implements Parcelable
{
    /**
     * Identifier for the current request.
     */
    protected String requestId;
    protected String idsession;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; each subclass writes its own fields, including the inherited requestId and
     * idsession.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //do nothing
    }
}
