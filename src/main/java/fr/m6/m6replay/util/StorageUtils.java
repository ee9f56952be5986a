/*
 * Reports free space on internal and external storage as readable strings. Each public method
 * builds a StatFs for a directory, multiplies available blocks by block size and formats the
 * result with the platform Formatter. If the StatFs cannot be built, it returns "unknown". For
 * external storage it returns "unmounted" instead when the media is not mounted.
 */
package fr.m6.m6replay.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.format.Formatter;

import com.sollevia.common.util.DebugLog;

/**
 * Various methods to extract and display information about internal and external
 * storage on the Android device.
 */
public class StorageUtils {

    public static String getInternalAvailableFormattedSize(final Context context) {
        // The internal figure is for the path returned by Environment.getRootDirectory.
        final StatFs statsIn = getInternalStatFs();

        if (statsIn != null) {
            return formatFileSize(context, getAvailableSize(statsIn));
        }

        return "unknown";
    }


    public static String getExternalAvailableFormattedSize(final Context context) {
        final StatFs statsEx = getExternalStatFs();

        if (statsEx != null) {
            return formatFileSize(context, getAvailableSize(statsEx));
        }

        // The mount state is checked only after StatFs creation has failed.
        if (!isExternalStorageAvailable()) {
            return "unmounted";
        }

        return "unknown";
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableSize(final StatFs stats) {
        // Before API 18 only the int getters exist, so both are cast to long before multiplying.
        // Example: 1,000,000 blocks × 4,096 bytes = 4,096,000,000, which is beyond int's maximum
        // of 2,147,483,647.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
        } else {
            return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        }
    }

    @Nullable
    private static StatFs getInternalStatFs() {
        StatFs stats;
        try {
            stats = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            stats = null;
        }
        return stats;
    }

    @Nullable
    private static StatFs getExternalStatFs() {
        StatFs stats;
        try {
            stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        } catch (IllegalStateException | IllegalArgumentException e) {
            DebugLog.printStackTrace(e);
            stats = null;
        }
        return stats;
    }

    private static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String formatFileSize(final Context context, final long size) {
        // The size is formatted by the platform Formatter for this context.
        return Formatter.formatFileSize(context, size);
    }


}
