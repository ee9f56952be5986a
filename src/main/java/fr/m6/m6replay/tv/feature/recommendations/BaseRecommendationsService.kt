/*
 * Base class for Android O background recommendation jobs. It opens the application's Toothpick
 * scope in onCreate, which subclasses must call before injecting from that scope. It also provides
 * a blocking step that loads the config and content ratings before the work runs.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.annotation.TargetApi
import android.os.Build

import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.component.contentrating.domain.usecase.GetContentRatingUseCase
import fr.m6.m6replay.manager.M6ContentRatingManager
import fr.m6.m6replay.model.replay.rating.ContentRating
import fr.m6.m6replay.tv.service.JobAsyncService

import toothpick.Scope
import toothpick.Toothpick

@TargetApi(Build.VERSION_CODES.O)
abstract class BaseRecommendationsService : JobAsyncService() {
    lateinit var config: Config

    protected lateinit var scope: Scope

    override fun onCreate() {
        super.onCreate()
        scope = Toothpick.openScope(applicationContext)
    }

    /**
     * Returns true when the config was already loaded or has just loaded. Content ratings are
     * fetched only right after a fresh config load, and only if they are not yet initialized. The
     * calls block, so this must run off the main thread.
     */
    protected fun initConfigAndContentRatingIfNeeded(): Boolean {
        var isReady = true

        if (!config.isLoaded) {
            // load() yields null once the config has been loaded successfully
            val singleConfig = config.load().blockingGet()
            isReady = singleConfig == null

            if (isReady && !M6ContentRatingManager.isInitialized()) {
                val contentRatingList = GetContentRatingUseCase(scope).execute().blockingGet() as List<ContentRating>
                M6ContentRatingManager.init(applicationContext, contentRatingList)
            }
        }

        return isReady
    }
}
