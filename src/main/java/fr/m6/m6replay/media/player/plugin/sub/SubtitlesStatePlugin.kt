package fr.m6.m6replay.media.player.plugin.sub

import fr.m6.m6replay.media.player.plugin.track.TrackStatePlugin

/**
 * Observable part of a plugin to manage subtitles.
 */
interface SubtitlesStatePlugin : TrackStatePlugin<SubtitlesTrack>
