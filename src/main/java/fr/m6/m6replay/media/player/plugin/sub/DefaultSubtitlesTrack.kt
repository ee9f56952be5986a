/*
 * Holds a subtitles track's index, name and optional language as a value type, so tracks with
 * equal fields compare equal.
 */
package fr.m6.m6replay.media.player.plugin.sub

/**
 * Default implementation of subtitles track properties.
 */
class DefaultSubtitlesTrack(
    val index: Int,
    val name: String?,
    override val language: String?) : SubtitlesTrack {

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is DefaultSubtitlesTrack -> false
        index != other.index -> false
        name != other.name -> false
        language != other.language -> false
        else -> true
    }

    /**
     * Combines index, name and language with a multiplier of 31, and nulls count as 0. For
     * example, index 1 with no name or language gives 961.
     */
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DefaultSubtitlesTrack(index=$index, name=$name, language=$language)"
    }

}
