/*
 * Hides the soft keyboard for a window through InputMethodManager. The View overload takes the
 * context and window token from the view.
 */
package fr.m6.m6replay.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class WindowUtils {

    public static void hideKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view.getContext(), view.getWindowToken());
        }
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        // A null context or token does nothing. A view not attached to a window has no token, so
        // the call is then skipped.
        if (context != null && windowToken != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A flags value of 0 passes no extra hide options.
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
