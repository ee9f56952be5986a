package fr.m6.m6replay.media.player.plugin.track

/**
 * Common track properties.
 */
interface Track {

    /** Optional language for this special track. */
    val language: String?

}
