package fr.m6.m6replay.tv.media.item

import fr.m6.m6replay.model.replay.Clip

/**
 * lastPosition starts at 0, or at the whole clip's duration (not the chapter's) when startAtEnd is
 * true.
 */
class PlaylistChapterItem(val clip: Clip, val chapter: Clip.Chapter, startAtEnd: Boolean) {
    var lastPosition: Long = 0L

    init {
        if (startAtEnd) {
            // start from the end of the clip
            lastPosition = clip.duration
        }
    }
}
