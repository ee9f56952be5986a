/*
 * Keeps the user's preferred audio and subtitle languages and passes each choice to the matching
 * plugin of the current player. setPlayer swaps in that player's plugins, or unsupported fallbacks
 * when they are missing. Each save writes to TrackPreferences first and then to the cached plugin.
 * A save made before any player is set still reaches storage, but goes only to the unsupported
 * plugin.
 */
package fr.m6.m6replay.feature.track.preferred

import fr.m6.m6replay.media.player.Player
import fr.m6.m6replay.media.player.plugin.audio.AudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesPlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedAudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedSubtitlesPlugin

class PreferredTracksManagerImpl(private val trackPreferences: TrackPreferences) :
    PreferredTracksManager {
    /**
     * Only setPlayer uses this; the save methods go through the cached plugins.
     */
    private var player: Player<*>? = null
    private var subtitlesPlugin: SubtitlesPlugin = UnsupportedSubtitlesPlugin()
    private var audioTracksPlugin: AudioTracksPlugin = UnsupportedAudioTracksPlugin()

    override fun setPlayer(player: Player<*>?) {
        this.player = player

        // A null player, or one without the plugin, falls back to an unsupported plugin.
        subtitlesPlugin = player?.getPlugin(SubtitlesPlugin::class.java) ?: UnsupportedSubtitlesPlugin()

        audioTracksPlugin = player?.getPlugin(AudioTracksPlugin::class.java) ?: UnsupportedAudioTracksPlugin()
    }

    /**
     * The audio language is never null here, while the subtitles save passes null through to both
     * the store and the plugin.
     */
    override fun savePreferredAudioTrackLanguage(language: String) {
        trackPreferences.preferredAudioLanguage = language
        audioTracksPlugin.setPreferredLanguage(language)
    }

    override fun savePreferredSubtitlesTrackLanguage(language: String?) {
        trackPreferences.preferredSubtitlesLanguage = language
        subtitlesPlugin.setPreferredLanguage(language)
    }
}
