/*
 * Player component that builds its ExoPlayer on the first createPlayer call, after injecting the
 * context and track preferences from the given scope. The player's audio and subtitle plugins then
 * receive the user's preferred languages. If the player lacks either plugin, the Unsupported
 * plugin variants take the same calls, so setup needs no branching.
 */
package fr.m6.m6replay.media.component

import android.content.Context

import com.google.android.exoplayer2.util.Util

import fr.m6.m6replay.feature.track.preferred.TrackPreferences
import fr.m6.m6replay.media.player.UriResource
import fr.m6.m6replay.media.player.exoplayer.ExoPlayer
import fr.m6.m6replay.media.player.exoplayer.ExoPlayerFactory
import fr.m6.m6replay.media.player.plugin.audio.AudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesPlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedAudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedSubtitlesPlugin
import fr.m6.m6replay.plugin.exoplayer.R

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

class ExoPlayerComponent : AbstractPlayerComponent<UriResource>() {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var trackPreferences: TrackPreferences

    override fun createPlayer(scope: Scope) {
        // This guard makes later calls do nothing, so injection and plugin setup run once per
        // player.
        if (player == null) {
            // Injection must come before the uses of context and trackPreferences below, because
            // reading those lateinit fields earlier throws.
            Toothpick.inject(this, scope)
            // The user agent is built from the app display name plus version and device details.
            val userAgent = Util.getUserAgent(context, context.getString(R.string.all_appDisplayName))
            val playerFactory = ExoPlayerFactory(context, userAgent)
            player = ExoPlayer(context, playerFactory)
            val audioTracksPlugin = player.getPlugin(AudioTracksPlugin::class.java) ?: UnsupportedAudioTracksPlugin()
            audioTracksPlugin.setPreferredLanguage(trackPreferences.preferredAudioLanguage)

            val subtitlesPlugin = player.getPlugin(SubtitlesPlugin::class.java) ?: UnsupportedSubtitlesPlugin()
            subtitlesPlugin.setPreferredLanguage(trackPreferences.preferredSubtitlesLanguage)
            // Subtitles are turned on only when a preferred language is set
            if (!subtitlesPlugin.getPreferredLanguage().isNullOrEmpty()) {
                subtitlesPlugin.setEnabled(true)
            }
        }
    }

    companion object {

        /**
         * Name of the player
         */
        @JvmStatic
        var name = "exoplayer"
            /**
             * Java can read this as a static property, and only this class can change it.
             */
            private set
    }
}
