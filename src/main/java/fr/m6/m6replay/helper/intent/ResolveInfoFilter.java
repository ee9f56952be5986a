package fr.m6.m6replay.helper.intent;

import android.content.pm.ResolveInfo;

/**
 * Helper to correctly filter data from some query on {@link android.content.pm.PackageManager}.
 */
public interface ResolveInfoFilter {
    /**
     * Returns true to keep the resolve info in the query results.
     */
    public boolean filter(ResolveInfo resolveInfo);
}
