/*
 * Exposes the player's text tracks through SubtitlesPlugin by specialising ExoPlayerTrackPlugin
 * for C.TRACK_TYPE_TEXT, and ties the on-screen SubtitleView to the plugin's enabled state.
 * Enabling registers the view as a text output and shows it; disabling unregisters and hides it,
 * so cues stop reaching the view.
 */
package fr.m6.m6replay.media.player.exoplayer

import android.view.View

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SubtitleView

import fr.m6.m6replay.media.player.plugin.sub.DefaultSubtitlesTrack
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack

class ExoPlayerSubtitlesPlugin(player: SimpleExoPlayer,
                               private val subtitleView: SubtitleView,
                               trackSelector: DefaultTrackSelector) : ExoPlayerTrackPlugin<SubtitlesTrack>(player, trackSelector, C.TRACK_TYPE_TEXT, false), SubtitlesPlugin {
    override fun getPreferredLanguage() = trackSelector.parameters.preferredTextLanguages.firstOrNull()

    override fun setPreferredLanguage(lang: String?) {
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(lang).build())
    }

    override fun onEnabled() {
        super.onEnabled()
        // textComponent is nullable; when it is absent the view is still shown but receives no
        // cues.
        player.textComponent?.addTextOutput(subtitleView)
        subtitleView.visibility = View.VISIBLE
    }

    override fun onDisabled() {
        super.onDisabled()
        player.textComponent?.removeTextOutput(subtitleView)
        // INVISIBLE rather than GONE keeps the view's layout space.
        subtitleView.visibility = View.INVISIBLE
    }

    override fun TrackGroup.toTrack(trackIndex: Int): SubtitlesTrack {
        val format = getFormat(0)
        return DefaultSubtitlesTrack(trackIndex, format.id, format.language)
    }
}
