// Stand-in for android.support.media.tv.BasePreviewProgram (support tvprovider library, not served):
// the columns shared by the platform's TvContract.PreviewPrograms and WatchNextPrograms rows.
package android.support.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;

public abstract class BasePreviewProgram {

    final ContentValues mValues;

    BasePreviewProgram(ContentValues values) {
        mValues = values;
    }

    /**
     * Copies every column of the row, as strings except blobs and including nulls, unlike the
     * library's fromCursor, which reads only the program columns it knows with typed getters and
     * skips nulls; getters such as getId parse the strings back.
     */
    static ContentValues valuesOf(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    public long getId() {
        Long id = mValues.getAsLong(TvContract.PreviewPrograms._ID);
        return id == null ? -1 : id;
    }

    public String getTitle() {
        return mValues.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE);
    }

    public String getInternalProviderId() {
        return mValues.getAsString(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        final ContentValues mValues = new ContentValues();

        public T setType(int type) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return (T) this;
        }

        public T setTitle(String title) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return (T) this;
        }

        public T setDescription(String description) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return (T) this;
        }

        public T setPosterArtUri(Uri uri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setThumbnailUri(Uri uri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setThumbnailAspectRatio(int ratio) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setIntentUri(Uri uri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setInternalProviderId(String id) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return (T) this;
        }

        public T setLastPlaybackPositionMillis(int position) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return (T) this;
        }

        public T setDurationMillis(int duration) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, duration);
            return (T) this;
        }
    }
}
