/*
 * Stand-in for io.fabric.sdk:fabric (not served, Fabric's own repository): starts nothing and
 * reports nothing; the kits it was given are kept in KITS (and logged) so that a run can show them.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Fabric {
    public static final List<Kit> KITS = new CopyOnWriteArrayList<>();

    public static void with(Context context, Kit... kits) {
        KITS.addAll(Arrays.asList(kits));
        Log.i("Fabric", "with " + KITS);
    }
}
