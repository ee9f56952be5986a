/*
 * Keeps the app's default TV home-screen channel filled. Each run makes sure the channel exists:
 * if the repository reports no channels, it creates one, saves its logo and asks for it to be made
 * browsable. It then writes the default service's replay highlights into the channel as programs.
 * Injection relies on the scope opened in the base class onCreate.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.annotation.TargetApi
import android.os.Build
import android.support.media.tv.TvContractCompat
import android.util.Log

import fr.m6.m6replay.model.Highlight
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.provider.HighlightsProvider
import fr.m6.m6replay.tv.R

import toothpick.Toothpick

@TargetApi(Build.VERSION_CODES.O)
class DefaultChannelJobService : BaseRecommendationsService() {
    lateinit var repository: RecommendationsRepository

    override fun onCreate() {
        super.onCreate()

        Toothpick.inject(this, scope)
    }

    override fun onHandleWork(): Boolean {
        // The result is ignored, so the job goes on even if the config failed to load.
        initConfigAndContentRatingIfNeeded()

        // Create or obtain default channel
        val defaultChannelId = if (repository.getNumberOfChannels(applicationContext) < 1) {
            createDefaultChannel()
        } else {
            // A missing id becomes -1, which fails the check below. For example, one existing
            // channel with no stored default id leads to nothing being written.
            repository.getDefaultChannelId(applicationContext) ?: -1L
        }

        if (defaultChannelId > 0) {
            // Populate default channel with highlights
            val highlights = getHighlights(Service.getDefaultService())
            if (highlights.isNotEmpty()) {
                repository.createOrUpdatePrograms(defaultChannelId, highlights, applicationContext)
            }
        }

        // Returns true on every path, whatever happened above.
        return true
    }

    private fun createDefaultChannel(): Long {
        val defaultService = Service.getDefaultService()
        val channelDisplayName = applicationContext.getString(R.string.recommendations_defaultChannel_text)
        val defaultChannelId = repository.createChannel(defaultService, channelDisplayName, applicationContext)

        repository.saveChannelLogo(defaultChannelId, R.drawable.ico_default_channel, applicationContext)

        // Request to browseable default channel
        TvContractCompat.requestChannelBrowsable(applicationContext, defaultChannelId)

        return defaultChannelId
    }

    private fun getHighlights(service: Service): List<Highlight> {
        val highlights = mutableListOf<Highlight>()
        try {
            // Only highlights with the REPLAY action are kept. Any exception leaves the list
            // empty, so existing programs are not updated.
            highlights.addAll(HighlightsProvider.getHighlights(service, true).filter {
                Highlight.ActionType.REPLAY == it.actionType
            })
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Can't get highlights list because of error", e)
        }

        return highlights
    }
}
