/*
 * Sends log messages to Android's Log only while a static switch, off by default, is on, and
 * prefixes each message with the calling class, method and line. Every public d/e/i/v overload
 * goes through one private helper, which builds the prefix from the current thread's stack trace.
 * The overloads without a tag use a fixed library tag.
 */
package com.sollevia.common.util;

import android.util.Log;

import java.util.Locale;

public class DebugLog {
    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    private static void _log(int type, String tag, String message) {
        // When logging is off or the message is null, the call returns before any stack walk is
        // done.
        if (sEnabled && message != null) {
            Log.println(type, tag, getMessage(message));
        }
    }

    public static void d(String message) {
        _log(Log.DEBUG, "SOLLEVIA_LIB", message);
    }

    public static void d(String tag, String message) {
        _log(Log.DEBUG, tag, message);
    }

    public static void e(String message) {
        _log(Log.ERROR, "SOLLEVIA_LIB", message);
    }

    public static void i(String message) {
        _log(Log.INFO, "SOLLEVIA_LIB", message);
    }

    public static void i(String tag, String message) {
        _log(Log.INFO, tag, message);
    }

    public static void v(String tag, String message) {
        _log(Log.VERBOSE, tag, message);
    }

    private static String getMessage(String message) {
        // Frame 5 is read as the code that called the public wrapper. This holds only because each
        // call runs wrapper, then _log, then getMessage. Calling getMessage from any other depth
        // would pick the wrong frame.
        String callingClassName = Thread.currentThread().getStackTrace()[5].getClassName();
        callingClassName =
                callingClassName.substring(callingClassName.lastIndexOf(".") + 1);
        String methodname =
                Thread.currentThread().getStackTrace()[5].getMethodName();
        int line =
                Thread.currentThread().getStackTrace()[5].getLineNumber();
        return String.format(Locale.US, "%s.%s():%d | %s", callingClassName, methodname, line,
                message);
    }

    public static void printStackTrace(Throwable e) {
        if (sEnabled && e != null)
            e.printStackTrace();
    }

}
