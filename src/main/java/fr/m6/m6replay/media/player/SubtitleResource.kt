package fr.m6.m6replay.media.player

import android.net.Uri

/**
 * Resource for a subtitle track.
 *
 * @property uri [Uri] of the subtitle.
 * @property type [SubtitleType] of the subtitle.
 */
data class SubtitleResource(
    val uri: Uri,
    val type: SubtitleType?
)
