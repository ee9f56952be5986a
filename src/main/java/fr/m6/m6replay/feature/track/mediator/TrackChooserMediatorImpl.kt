/*
 * Bridges a player and a track chooser view. It subscribes to the player's audio and subtitle
 * plugins and turns their track lists into labelled view entries through the mapper. List and
 * selection changes are pushed to the view, and the view's picks flow back into the plugins and
 * the outer listener. setPlayer swaps plugin subscriptions, and setTrackChooserView installs the
 * view callback. Both callbacks read the current fields when they run.
 */
package fr.m6.m6replay.feature.track.mediator

import android.content.Context
import fr.m6.m6replay.feature.track.TrackChooserView
import fr.m6.m6replay.feature.track.data.mapper.TrackMapper
import fr.m6.m6replay.lib.R
import fr.m6.m6replay.media.player.Player
import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.audio.AudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesPlugin
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack
import fr.m6.m6replay.media.player.plugin.track.Track
import fr.m6.m6replay.media.player.plugin.track.TrackStatePlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedAudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.track.UnsupportedSubtitlesPlugin

class TrackChooserMediatorImpl(
    context: Context,
    private val trackMapper: TrackMapper
) : TrackChooserMediator {

    /**
     * Leads the subtitles list. When picked, its "off" language normally matches no plugin track,
     * so subtitles get disabled.
     */
    private val offSubtitlesTrack: TrackChooserView.SubtitlesTrack = TrackChooserView.SubtitlesTrack(
        "off",
        context.getString(R.string.player_tracksOff_text)
    )

    var listener: TrackChooserMediator.Listener? = null
        private set
    var trackChooserView: TrackChooserView? = null
        private set
    private var player: Player<*>? = null
    private var subtitlesPlugin: SubtitlesPlugin? = null
    private var audioTracksPlugin: AudioTracksPlugin? = null

    private val audioTracksListener = object : TrackStatePlugin.Listener<AudioTrack> {
        override fun onTrackListChanged(trackList: List<AudioTrack>) {
            listener?.onTrackListChanged()

            // Tracks with no language or no mapped label are dropped. With TrackMapperImpl, a "de"
            // track gets no label and never reaches the view.
            trackChooserView?.setAudioTracks(trackList.mapNotNull { track ->
                track.language?.let { language ->
                    trackMapper.toLabel(track)?.let {
                        TrackChooserView.AudioTrack(language, it)
                    }
                }
            })
        }

        override fun onTrackSelected(track: AudioTrack?) {
            // A null track, or one that cannot be labelled, reaches the view as null.
            trackChooserView?.selectAudioTrack(track?.let {
                track.language?.let { language ->
                    trackMapper.toLabel(track)?.let {
                        TrackChooserView.AudioTrack(language, it)
                    }
                }
            })
        }
    }

    private val subtitlesTrackListener = object : TrackStatePlugin.Listener<SubtitlesTrack> {
        override fun onTrackListChanged(trackList: List<SubtitlesTrack>) {
            listener?.onTrackListChanged()

            // Off always comes first, then the labelled plugin tracks. With TrackMapperImpl,
            // plugin tracks [vo, de] become [off, label of vo].
            val tracks = buildList<TrackChooserView.SubtitlesTrack> {
                add(offSubtitlesTrack)
                trackList.mapNotNullTo(this) {
                    it.language?.let { language ->
                        trackMapper.toLabel(it)?.let { label ->
                            TrackChooserView.SubtitlesTrack(language, label)
                        }
                    }
                }
            }
            trackChooserView?.setSubtitlesTracks(tracks)
        }

        override fun onTrackSelected(track: SubtitlesTrack?) {
            // No selection, or a track that cannot be labelled, shows as the off entry.
            trackChooserView?.selectSubtitlesTrack(track?.let {
                track.language?.let { language ->
                    trackMapper.toLabel(track)?.let {
                        TrackChooserView.SubtitlesTrack(language, it)
                    }
                }
            } ?: offSubtitlesTrack)
        }
    }

    override fun setListener(listener: TrackChooserMediator.Listener?) {
        this.listener = listener
    }

    override fun setTrackChooserView(trackChooserView: TrackChooserView?) {
        this.trackChooserView = trackChooserView

        trackChooserView?.setListener(object : TrackChooserView.Listener {
            override fun onAudioTrackSelected(track: TrackChooserView.AudioTrack) {
                // View entries are separate objects, so the plugin track is found again by
                // language. If none matches, nothing is reported or selected.
                val audioTrack = audioTracksPlugin.findTrackByLanguage(track.language)
                if (audioTrack != null) {
                    listener?.onAudioTrackSelected(audioTrack)
                    audioTracksPlugin?.setSelectedTrack(audioTrack)
                }
            }

            override fun onSubtitlesTrackSelected(track: TrackChooserView.SubtitlesTrack) {
                val subtitlesTrack = subtitlesPlugin.findTrackByLanguage(track.language)

                // The listener hears the pick before the plugin changes, with null for off.
                listener?.onSubtitlesTrackSelected(subtitlesTrack)

                // No matching track (e.g. the "off" entry) disables the subtitles
                subtitlesPlugin?.setEnabled(subtitlesTrack != null)

                // When subtitles are turned off, the plugin's selected track is left as it was.
                subtitlesTrack?.let { subtitlesPlugin?.setSelectedTrack(it) }
            }
        })
    }

    /**
     * Returns the first track whose language matches, ignoring case, so "FR" finds "fr". A null
     * plugin or a null track list yields null.
     */
    private fun <S : Track> TrackStatePlugin<out S>?.findTrackByLanguage(language: String?): S? {
        return this?.trackList?.firstOrNull { it.language.equals(language, ignoreCase = true) }
    }

    override fun setPlayer(player: Player<*>?) {
        // Clean listeners on the previous player
        audioTracksPlugin?.removeListener(audioTracksListener)
        // Unsubscribing first stops the previous player's plugins from pushing into this view
        // after the switch.
        subtitlesPlugin?.removeListener(subtitlesTrackListener)

        this.player = player

        if (player == null) {
            subtitlesPlugin = null
            audioTracksPlugin = null
        } else {
            subtitlesPlugin = player.getPlugin(SubtitlesPlugin::class.java)
                // Fall back when the player has no subtitles plugin
                ?: UnsupportedSubtitlesPlugin()
            audioTracksPlugin = player.getPlugin(AudioTracksPlugin::class.java)
                // Fall back when the player has no audio tracks plugin
                ?: UnsupportedAudioTracksPlugin()

            // The fallbacks guarantee both plugins are set here, so both listeners get registered.
            audioTracksPlugin?.addListener(audioTracksListener)
            subtitlesPlugin?.addListener(subtitlesTrackListener)
        }
    }

    override val isTrackListSelectable: Boolean
        get() {
            // Counts come from the raw plugin lists, not the labelled entries. One audio track and
            // no subtitles gives false, and one audio track and one subtitle gives true, since off
            // plus that subtitle is a choice.
            val audioTracksLength = audioTracksPlugin?.trackList?.size ?: 0
            val subtitlesTracksLength = subtitlesPlugin?.trackList?.size ?: 0
            return audioTracksLength > 1 || subtitlesTracksLength > 0
        }
}
