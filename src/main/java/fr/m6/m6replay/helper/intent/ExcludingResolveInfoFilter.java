package fr.m6.m6replay.helper.intent;

import android.content.pm.ResolveInfo;

/**
 * A {@link ResolveInfoFilter} to exclude some packages from the querying results.
 */
public class ExcludingResolveInfoFilter extends IncludingResolveInfoFilter {

    public ExcludingResolveInfoFilter(String... packages) {
        super(packages);
    }

    @Override
    public boolean filter(ResolveInfo resolveInfo) {
        // Also true for a null resolve info, because the including filter rejects null.
        return !super.filter(resolveInfo);
    }
}
