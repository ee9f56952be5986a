/*
 * Accepts a resolved activity only when its package name equals one of the given names, ignoring
 * case; ChooserHelper keeps the activities it accepts, and the excluding subclass negates it.
 */
package fr.m6.m6replay.helper.intent;

import android.content.pm.ResolveInfo;

/**
 * A {@link ResolveInfoFilter} to include only some defined packages from the querying results.
 */
public class IncludingResolveInfoFilter implements ResolveInfoFilter {

    private String[] mPackages;

    public IncludingResolveInfoFilter(String... packages) {
        mPackages = packages;
    }

    @Override
    public boolean filter(ResolveInfo resolveInfo) {
        // A null resolveInfo or an empty package list gives false.
        if (resolveInfo != null) {
            for (String packageName : mPackages) {
                if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

}
