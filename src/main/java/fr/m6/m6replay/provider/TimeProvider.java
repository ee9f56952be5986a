/*
 * Keeps a clock aligned with the server by storing the offset between SystemClock.elapsedRealtime
 * and a reference time. The current time is then the reference plus the time elapsed since it was
 * set, so later changes to the device clock do not affect it. Until synchronise gets a non-zero
 * server time, the reference is the device clock read when the class loads. The server and local
 * time zones, which default to the device zone, only change how the same instant is split into
 * calendar fields. Each synchronise call sends a local broadcast to the registered receivers.
 */
package fr.m6.m6replay.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.parser.TimeParser;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeProvider {

    private final static String ACTION_TIME_SYNCHRONISED = "ACTION_TIME_SYNCHRONISED";

    private volatile static long sServerReferenceTime;
    private volatile static long sDifferenceTime;
    private volatile static TimeZone sLocalTimeZone;
    private volatile static TimeZone sServerTimeZone;
    /**
     * Becomes true once and is never reset, so the server is asked for the time only until one
     * request succeeds.
     */
    private volatile static boolean sIsSynchronised;

    static {
        setServerReferenceTime(System.currentTimeMillis());
        setServerTimeZone(TimeZone.getDefault());
        setLocalTimeZone(TimeZone.getDefault());
    }

    public static void registerTimeSynchronisedReceiver(final Context ctx, final BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver,
                new IntentFilter(ACTION_TIME_SYNCHRONISED));
    }

    public static void unregisterTimeSynchronisedReceiver(final Context ctx, final BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
    }

    private static void notifyTimeSynchronised(final Context ctx) {
        Intent intent = new Intent(ACTION_TIME_SYNCHRONISED);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    @WorkerThread
    public static boolean synchronise(@NonNull Context appContext, @NonNull TimeZone serverTimeZone, @NonNull TimeZone localTimeZone) {

        // The zones are set and the broadcast is sent whether or not the server time was obtained.
        // The return value is the only sign of failure.
        updateTimeFromServerIfNeeded();

        setServerTimeZone(serverTimeZone);
        setLocalTimeZone(localTimeZone);

        notifyTimeSynchronised(appContext);

        return sIsSynchronised;
    }

    @WorkerThread
    private static void updateTimeFromServerIfNeeded() {
        if (!sIsSynchronised) {
            final Long serverTime = getTimeFromServer();

            // A missing value or zero, from a failed or caught request, leaves the device-based
            // reference and the flag unchanged, so the next synchronise retries.
            if (serverTime != null && serverTime != 0) {
                setServerReferenceTime(serverTime);
                sIsSynchronised = true;
            }
        }
    }

    private static void setServerTimeZone(TimeZone serverTimeZone) {
        if (serverTimeZone != null) {
            sServerTimeZone = serverTimeZone;
        }
    }

    private static void setServerReferenceTime(long serverRefenceTime) {
        sServerReferenceTime = serverRefenceTime;
        updateDifferenceTime();
    }

    private static void updateDifferenceTime() {
        // Example: a reference of 1,000,000 set when elapsedRealtime is 5,000 gives a difference
        // of -995,000. At elapsedRealtime 8,000, getCurrentTimestamp then returns 1,003,000.
        sDifferenceTime = SystemClock.elapsedRealtime() - sServerReferenceTime;
    }

    private static long getCurrentTimestamp() {
        return SystemClock.elapsedRealtime() - sDifferenceTime;
    }

    private static void setLocalTimeZone(TimeZone localTimeZone) {
        if (localTimeZone != null) {
            sLocalTimeZone = localTimeZone;
        }
    }

    @WorkerThread
    private static Long getTimeFromServer() {

        try {
            DataProvider.Response<Long> timeResponse = DataProvider.downloadAndParseResponse(WebServices.getTime(), TimeParser.class);
            return timeResponse.data;

        } catch (Exception e) {
            return null;

        }
    }

    public static boolean isSynchronised() {
        return sIsSynchronised;
    }

    // Utilities methods

    /**
     * Normalize a calendar
     * <ul>
     * <li>fix day (when time is before 6 A.M., day-1 is returned)
     * <li>strip time to 00h00:00
     * </ul>
     */
    public static Calendar normalize(Calendar calendar) {
        return stripTime(fixDay(calendar));
    }

    /**
     * Fix day of a calendar. When time is before 6 A.M., day-1 is returned
     */
    public static Calendar fixDay(Calendar calendar) {
        // Changes the passed calendar in place and returns it. Hours 0 to 5 count as the previous
        // day: 03:30 moves back one day, while 06:00 stays. Calendar.add carries across month and
        // year ends.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 6) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return calendar;
    }

    /**
     * Strip time of a calendar to 00h00:00
     */
    public static Calendar stripTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    public static long serverTimeNow() {
        return serverCalendarNow().getTimeInMillis();
    }

    public static Date serverDateNow() {
        return serverCalendarNow().getTime();
    }

    public static Calendar serverCalendarNow() {
        // Built on each call from the shared timestamp. The server and local calendars hold the
        // same instant and differ only in zone.
        Calendar serverCalendar = Calendar.getInstance(sServerTimeZone);
        serverCalendar.setTimeInMillis(getCurrentTimestamp());
        return serverCalendar;
    }

    public static Date localDateNow() {
        return localCalendarNow().getTime();
    }

    public static Calendar localCalendarNow() {
        Calendar localCalendar = Calendar.getInstance(sLocalTimeZone);
        localCalendar.setTimeInMillis(getCurrentTimestamp());
        return localCalendar;
    }

    public static Calendar localCalendarToday() {
        // Calls normalize on a fresh calendar, so the shared time state is not changed.
        return TimeProvider.normalize(localCalendarNow());
    }
}
