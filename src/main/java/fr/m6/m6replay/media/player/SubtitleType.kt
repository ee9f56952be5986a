package fr.m6.m6replay.media.player

/**
 * Type of subtitle.
 */
enum class SubtitleType {

    /**
     * Subtitle type for viewers who are deaf or hard of hearing.
     */
    SDH,

    /**
     * Used for assets whose type ends in "vo" (see getSubtitleType).
     */
    VO
}
