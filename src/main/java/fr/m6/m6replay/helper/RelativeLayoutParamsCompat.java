package fr.m6.m6replay.helper;

import android.widget.RelativeLayout;

/**
 * RelativeLayout rules that older platforms lack; the app's minimum SDK has them all.
 */
public final class RelativeLayoutParamsCompat {
    public static final int START_OF = RelativeLayout.START_OF;

    private RelativeLayoutParamsCompat() {
    }
}
