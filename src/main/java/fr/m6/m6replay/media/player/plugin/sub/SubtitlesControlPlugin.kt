package fr.m6.m6replay.media.player.plugin.sub

import fr.m6.m6replay.media.player.plugin.track.TrackControlPlugin

/**
 * Control part of a plugin to manage subtitles.
 */
interface SubtitlesControlPlugin : TrackControlPlugin<SubtitlesTrack>
