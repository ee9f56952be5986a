package fr.m6.m6replay.media.player.plugin.track

import fr.m6.m6replay.media.player.plugin.sub.SubtitlesPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack

/**
 * An unsupported subtitles plugin that does nothing
 */
class UnsupportedSubtitlesPlugin : UnsupportedTrackPlugin<SubtitlesTrack>(), SubtitlesPlugin
