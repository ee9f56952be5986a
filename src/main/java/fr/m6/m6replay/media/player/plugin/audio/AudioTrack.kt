package fr.m6.m6replay.media.player.plugin.audio

import fr.m6.m6replay.media.player.plugin.track.Track

/**
 * Common audio track properties.
 */
interface AudioTrack : Track
