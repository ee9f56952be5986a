// Stand-in for the host's TV provider (the system provider behind android.media.tv.TvContract, which
// the Android TV launcher reads): channels, preview programs, watch-next programs and channel logos,
// kept in an in-memory SQLite database. The launcher and the tests register it under
// TvContract.AUTHORITY; the app's manifest does not declare it.
package host.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class StandInTvProvider extends ContentProvider {

    private static final String[] TABLES = {"channel", "preview_program", "watch_next_program"};
    private static final Uri[] CONTENT_URIS = {TvContract.Channels.CONTENT_URI,
            TvContract.PreviewPrograms.CONTENT_URI, TvContract.WatchNextPrograms.CONTENT_URI};
    private static final String PROGRAM_COLUMNS = TextUtils.join(", ", new String[]{
            TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.COLUMN_TITLE,
            TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI,
            TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO,
            TvContract.PreviewPrograms.COLUMN_INTENT_URI, TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS});
    /**
     * Only these columns exist in the tables, so insertOrThrow throws when values name any other
     * TvContract column, whereas the system provider has a column for every one in its contract.
     */
    private static final String[] SCHEMAS = {
            TvContract.Channels.COLUMN_TYPE + ", " + TvContract.Channels.COLUMN_DISPLAY_NAME + ", "
                    + TvContract.Channels.COLUMN_APP_LINK_INTENT_URI + ", " + TvContract.Channels.COLUMN_BROWSABLE + " INTEGER NOT NULL DEFAULT 0",
            TvContract.PreviewPrograms.COLUMN_CHANNEL_ID + " INTEGER NOT NULL, " + PROGRAM_COLUMNS,
            TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE + ", "
                    + TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS + ", " + PROGRAM_COLUMNS};
    // Codes: 2 * table for a table, 2 * table + 1 for one of its rows; LOGO for a channel's logo.
    private static final int LOGO = 100;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(TvContract.AUTHORITY, TABLES[i], 2 * i);
            MATCHER.addURI(TvContract.AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
        }
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#/logo", LOGO);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null name gives an in-memory database, so every channel and program is lost when the
        // provider's process ends, unlike the system provider, which keeps its rows on disk.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int i = 0; i < TABLES.length; i++) {
                    db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEMAS[i] + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0 || code == LOGO) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    /** The selection narrowed to the uri's row, or to its channel (preview_program?channel=id). */
    private static String where(Uri uri, String selection) {
        int code = match(uri);
        if (code % 2 == 1) {
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        if (uri.getQueryParameter(TvContract.PARAM_CHANNEL) != null) {
            return DatabaseUtils.concatenateWhere(selection, TvContract.PreviewPrograms.COLUMN_CHANNEL_ID + " = ?");
        }
        return selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String channel = uri.getQueryParameter(TvContract.PARAM_CHANNEL);
        if (match(uri) % 2 == 1) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return channel == null ? selectionArgs : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{channel});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(TABLES[match(uri) / 2], projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int table = match(uri) / 2;
        long id = mHelper.getWritableDatabase().insertOrThrow(TABLES[table], null, values);
        return ContentUris.withAppendedId(CONTENT_URIS[table], id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLES[match(uri) / 2], values, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLES[match(uri) / 2], where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the system provider, which answers with the MIME types declared
        // in TvContract.
        return null;
    }

    /** Channel logos, kept as files of the provider's cache folder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != LOGO) {
            throw new FileNotFoundException(uri.toString());
        }
        File logo = new File(getContext().getCacheDir(), "channel-logo-" + uri.getPathSegments().get(1) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
