// Stand-in for android.support.media.tv.PreviewProgram (support tvprovider library, not served): a row
// of the platform's TvContract.PreviewPrograms.
package android.support.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;

public final class PreviewProgram extends BasePreviewProgram {

    private PreviewProgram(ContentValues values) {
        super(values);
    }

    public static PreviewProgram fromCursor(Cursor cursor) {
        // Through valuesOf this keeps the whole row, unlike the library, which reads only known
        // columns.
        return new PreviewProgram(valuesOf(cursor));
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {
        public Builder setChannelId(long channelId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(mValues));
        }
    }
}
