/*
 * Exposes one shared ContentRatingManager, built through a Toothpick scope tied to the application
 * context; getInstance returns null until init has run.
 */
package fr.m6.m6replay.manager;

import android.content.Context;

import fr.m6.m6replay.common.inject.ContentRatingModule;
import fr.m6.m6replay.model.replay.rating.ContentRating;

import java.util.Collection;

import toothpick.Scope;
import toothpick.Toothpick;

public class M6ContentRatingManager {

    private static boolean sInitialized;

    private static ContentRatingManager<ContentRating> sInstance;

    public static ContentRatingManager<ContentRating> getInstance() {
        return sInstance;
    }

    /**
     * Only the first call builds the manager; later calls are ignored, even with different
     * ratings.
     */
    public static void init(Context appContext, Collection<ContentRating> ratings) {
        if (!sInitialized) {
            Scope scope = Toothpick.openScope(appContext.getApplicationContext());
            scope.installModules(new ContentRatingModule(scope, ratings));
            sInstance = scope.getInstance(ContentRatingManager.class);
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
