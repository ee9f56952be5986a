package fr.m6.m6replay.media.player.plugin.sub

import fr.m6.m6replay.media.player.plugin.track.Track

/**
 * Common subtitles track properties.
 */
interface SubtitlesTrack : Track
