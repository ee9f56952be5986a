/*
 * Job service that fills the Watch Next row from the user's clips history: after Toothpick
 * injection in onCreate, each run sets up config, the Gigya manager and auto login, then hands the
 * long-type media of the history to saveWatchNext.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build

import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.provider.AccountProvider

import toothpick.Toothpick

@TargetApi(Build.VERSION_CODES.O)
class WatchNextSyncJobService : BaseRecommendationsService() {
    lateinit var repository: RecommendationsRepository
    lateinit var gigyaManager: M6GigyaManager

    override fun onCreate() {
        super.onCreate()
        Toothpick.inject(this, scope)
    }

    override fun onHandleWork(): Boolean {
        if (initIfNeeded()) {
            // A null history is treated as empty, which makes saveWatchNext delete the existing
            // Watch Next rows.
            val clipsHistory = AccountProvider.getClipsHistory(10, true) ?: emptyList()
            val videoMedias = clipsHistory.filter { it.type == Media.Type.LONG }
            repository.saveWatchNext(videoMedias, applicationContext)
        }
        // Returns true whether or not the sync ran.
        return true
    }

    private fun initIfNeeded(): Boolean {
        // Only the config step decides the result; Gigya setup and auto login run even when it
        // fails.
        val isInitDone = initConfigAndContentRatingIfNeeded()
        initGigyaManagerIfNeeded()
        autologinIfNeeded()

        return isInitDone
    }

    private fun initGigyaManagerIfNeeded() {
        val gigyaManager = gigyaManager
        if (!gigyaManager.isInitialized) {
            gigyaManager.init(applicationContext, config)
        }
    }

    @SuppressLint("CheckResult")
    private fun autologinIfNeeded() {
        val gigyaManager = gigyaManager
        if (gigyaManager.canAutoLogin()) {
            // Blocks the job's thread until auto login finishes, so the history request comes
            // after it.
            gigyaManager.autoLogin().blockingGet()
        }
    }
}
