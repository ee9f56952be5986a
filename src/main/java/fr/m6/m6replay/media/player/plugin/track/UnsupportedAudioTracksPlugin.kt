package fr.m6.m6replay.media.player.plugin.track

import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.audio.AudioTracksPlugin

/**
 * An unsupported audio tracks plugin that does nothing
 */
class UnsupportedAudioTracksPlugin : UnsupportedTrackPlugin<AudioTrack>(), AudioTracksPlugin
