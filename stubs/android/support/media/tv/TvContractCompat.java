// Stand-in for android.support.media.tv.TvContractCompat (support tvprovider library, not served):
// only the members the app calls, read from the platform's android.media.tv.TvContract.
package android.support.media.tv;

import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
        public static final String _ID = TvContract.Channels._ID;
        public static final String COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME;
        public static final String COLUMN_BROWSABLE = TvContract.Channels.COLUMN_BROWSABLE;
        public static final String TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW;
    }

    public static final class PreviewPrograms {
        /**
         * The library defines this itself; here it comes from TvContract, whose PreviewPrograms
         * exists only from API 26.
         */
        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
        public static final int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
        public static final int TYPE_CLIP = TvContract.PreviewPrograms.TYPE_CLIP;
    }

    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
    }

    public static Uri buildPreviewProgramUri(long programId) {
        return TvContract.buildPreviewProgramUri(programId);
    }

    public static Uri buildPreviewProgramsUriForChannel(long channelId) {
        return TvContract.buildPreviewProgramsUriForChannel(channelId);
    }

    public static Uri buildWatchNextProgramUri(long programId) {
        return TvContract.buildWatchNextProgramUri(programId);
    }

    /**
     * The library skips this below API 26; this stub always calls the platform.
     */
    public static void requestChannelBrowsable(Context context, long channelId) {
        TvContract.requestChannelBrowsable(context, channelId);
    }
}
