// Stand-in for android.support.media.tv.Channel (support tvprovider library, not served): a channel
// row of the platform's TvContract.Channels, as the ContentValues it is written with.
package android.support.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;

public final class Channel {

    private final ContentValues mValues;

    private Channel(ContentValues values) {
        mValues = values;
    }

    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Keeps every column of the row, as strings except blobs, unlike the library's
        // Channel.fromCursor, which reads only the channel columns it knows with typed getters.
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new Channel(values);
    }

    public long getId() {
        Long id = mValues.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    public static final class Builder {
        private final ContentValues mValues = new ContentValues();

        public Builder setType(String type) {
            mValues.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mValues.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            mValues.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(mValues));
        }
    }
}
