package fr.m6.m6replay.media.player.plugin.audio

import fr.m6.m6replay.media.player.plugin.track.TrackControlPlugin

/**
 * Control part of a plugin to manage audio tracks.
 */
interface AudioTracksControlPlugin : TrackControlPlugin<AudioTrack>
