/*
 * Formats durations given in any TimeUnit, with overloads that default to milliseconds. formatTime
 * builds a clock-style string. formatShortDuration and formatDuration each choose a localized
 * resource string by the size of the duration and fill in its parts.
 */
package fr.m6.m6replay.util;

import android.content.Context;

import fr.m6.m6replay.lib.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static String formatTime(final long durationMilliSeconds) {
        return formatTime(durationMilliSeconds, TimeUnit.MILLISECONDS);
    }

    public static String formatTime(final long duration, final TimeUnit timeUnit) {
        long hours = timeUnit.toHours(duration);
        // Each smaller unit is the remainder after the larger units are removed. Example:
        // 3,725,000 ms gives hours 1, minutes 62 − 60 = 2 and seconds 3725 − 3600 − 120 = 5.
        long minutes = timeUnit.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = timeUnit.toSeconds(duration) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);

        final StringBuilder sb = new StringBuilder();
        // Hours appear only when nonzero and are not padded. So 3,725,000 ms gives "1:02:05",
        // while 45,000 ms gives "00:45".
        if (hours > 0) {
            sb.append(hours).append(':');
        }
        sb.append(String.format(Locale.US, "%02d", minutes)).append(':');
        sb.append(String.format(Locale.US, "%02d", seconds));

        return sb.toString();
    }

    public static String formatShortDuration(final Context context, final long durationMilliSeconds) {
        return formatShortDuration(context, durationMilliSeconds, TimeUnit.MILLISECONDS);
    }

    public static String formatShortDuration(final  Context context, final long duration, final TimeUnit timeUnit) {
        String durationString;
        long minutes = timeUnit.toMinutes(duration);
        // Example: 125 s gives 2 minutes and 125 % 60 = 5 seconds. 59 s, zero or a negative value
        // falls to the seconds-only string.
        if (minutes > 0) {
            long seconds = timeUnit.toSeconds(duration) % 60;
            durationString = context.getString(R.string.time_durationMinutesSeconds_text, minutes, seconds);
        } else {
            durationString = context.getString(R.string.time_durationSeconds_text, timeUnit.toSeconds(duration));
        }
        return durationString;
    }

    public static String formatDuration(final  Context context, final long durationMilliSeconds) {
        return formatDuration(context, durationMilliSeconds, TimeUnit.MILLISECONDS);
    }

    public static String formatDuration(final  Context context, final long duration, final TimeUnit timeUnit) {
        String durationString;
        long minutes = timeUnit.toMinutes(duration);
        // The test is strictly greater than 60, so exactly 60 minutes shows as 60 minutes.
        // Example: 150 minutes gives hours 2 and 150 % 60 = 30 minutes.
        if (minutes > 60) {
            long hours = timeUnit.toHours(duration);
            minutes = minutes % 60;
            durationString = context.getString(R.string.time_durationHoursMinutes_text, hours, minutes);
        } else if (minutes > 0) {
            durationString = context.getString(R.string.time_durationMinutes_text, minutes);
        } else {
            // Under one minute, including zero or a negative value, the total whole seconds are
            // shown.
            durationString = context.getString(R.string.time_durationSeconds_text, timeUnit.toSeconds(duration));
        }
        return durationString;
    }
}
