/*
 * Turns a player track's language code into a localized label from string resources, or null when
 * the code is not one it knows. The mediator drops tracks that get null, so only these codes reach
 * the chooser.
 */
package fr.m6.m6replay.feature.track.data.mapper

import android.content.Context
import fr.m6.m6replay.lib.R
import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack
import java.util.Locale

class TrackMapperImpl(private val context: Context) : TrackMapper {

    override fun toLabel(audioTrack: AudioTrack): String? {
        // A null language yields null through the safe call, and lowercasing lets "FR" match "fr".
        return when (audioTrack.language?.lowercase(Locale.getDefault())) {
            "qtz" -> context.getString(R.string.player_tracksOriginalVersion_text)
            "mis" -> context.getString(R.string.player_audioDescription_text)
            "fr" -> context.getString(R.string.all_appDisplayLanguage)
            else -> null
        }
    }

    /**
     * Subtitle codes form a separate set: "fr" here gets no label.
     */
    override fun toLabel(subtitlesTrack: SubtitlesTrack): String? {
        return when (subtitlesTrack.language?.lowercase(Locale.getDefault())) {
            "sdh" -> context.getString(R.string.player_subtitlesClosedCaptioning_text)
            "vo" -> context.getString(R.string.all_appDisplayLanguage)
            else -> null
        }
    }
}
