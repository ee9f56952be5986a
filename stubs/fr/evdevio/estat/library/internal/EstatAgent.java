/*
 * Stand-in for the audience-measurement SDK's agent (fr.evdevio.estat.library.internal, absent from
 * the tree): it measures nothing and sends nothing; the taggers record what they are told in HITS.
 */
package fr.evdevio.estat.library.internal;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EstatAgent {
    public static final List<String> HITS = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        record("init");
    }

    public static void record(String hit) {
        HITS.add(hit);
        Log.i("Estat", hit);
    }
}
