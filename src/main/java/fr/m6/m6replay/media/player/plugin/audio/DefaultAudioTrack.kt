/*
 * Holds an audio track's index, name and optional language as a value type: two instances with the
 * same three fields are equal and hash alike.
 */
package fr.m6.m6replay.media.player.plugin.audio

/**
 * Default implementation of audio track properties.
 */
class DefaultAudioTrack(
    val index: Int,
    val name: String?,
    override val language: String?) : AudioTrack {

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is DefaultAudioTrack -> false
        index != other.index -> false
        name != other.name -> false
        language != other.language -> false
        else -> true
    }

    /**
     * Folds the fields that equals compares with a multiplier of 31, and a null field adds 0. For
     * example, index 2 with a null name and language gives 31 × (31 × 2) = 1922.
     */
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DefaultAudioTrack(index=$index, name=$name, language=$language)"
    }

}
