/*
 * Contract for attaching a player and saving preferred audio and subtitle languages.
 */
package fr.m6.m6replay.feature.track.preferred

import fr.m6.m6replay.media.player.Player

interface PreferredTracksManager {
    fun setPlayer(player: Player<*>?)

    fun savePreferredAudioTrackLanguage(language: String)

    fun savePreferredSubtitlesTrackLanguage(language: String?)
}
