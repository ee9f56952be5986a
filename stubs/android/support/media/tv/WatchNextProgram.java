// Stand-in for android.support.media.tv.WatchNextProgram (support tvprovider library, not served): a
// row of the platform's TvContract.WatchNextPrograms.
package android.support.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;

public final class WatchNextProgram extends BasePreviewProgram {

    private WatchNextProgram(ContentValues values) {
        super(values);
    }

    public static WatchNextProgram fromCursor(Cursor cursor) {
        // Through valuesOf this keeps the whole row, unlike the library, which reads only known
        // columns.
        return new WatchNextProgram(valuesOf(cursor));
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {
        public Builder setWatchNextType(int type) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long time) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(mValues));
        }
    }
}
