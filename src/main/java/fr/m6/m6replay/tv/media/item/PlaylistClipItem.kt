package fr.m6.m6replay.tv.media.item

import fr.m6.m6replay.model.replay.Clip
import fr.m6.m6replay.model.replay.Media

/**
 * lastPosition starts at 0, or at clip.duration when startAtEnd is true.
 */
class PlaylistClipItem(val media: Media, val clip: Clip, startAtEnd: Boolean) {

    var lastPosition: Long = 0L

    init {
        if (startAtEnd) {
            // start from the end of the clip
            lastPosition = clip.duration
        }
    }
}
