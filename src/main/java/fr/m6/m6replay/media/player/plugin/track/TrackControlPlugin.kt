package fr.m6.m6replay.media.player.plugin.track

import fr.m6.m6replay.media.player.PlayerControl

/**
 * Control part of a plugin to manage tracks (audio, subtitles, ...).
 */
interface TrackControlPlugin<T : Track> : PlayerControl.PlayerControlPlugin {

    fun setEnabled(enabled: Boolean)

    fun setSelectedTrack(track: T)

    /**
     * Null is accepted, so callers can clear the preferred language.
     */
    fun setPreferredLanguage(language: String?)

    fun getPreferredLanguage(): String?
}
