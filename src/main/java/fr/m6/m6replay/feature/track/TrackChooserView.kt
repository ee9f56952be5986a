/*
 * Defines a view that lists audio and subtitle tracks, marks the selected one and reports the
 * user's picks through one listener; each track carries a language code and a display label.
 */
package fr.m6.m6replay.feature.track

interface TrackChooserView {

    fun setAudioTracks(tracks: List<AudioTrack>)

    fun setSubtitlesTracks(tracks: List<SubtitlesTrack>)

    /**
     * Audio selection accepts null; subtitles always get an entry, with an "off" entry standing in
     * for none.
     */
    fun selectAudioTrack(track: AudioTrack?)

    fun selectSubtitlesTrack(track: SubtitlesTrack)

    fun setListener(listener: Listener?)

    interface Listener {
        fun onAudioTrackSelected(track: AudioTrack)

        fun onSubtitlesTrackSelected(track: SubtitlesTrack)
    }

    interface Track {
        val label: String
    }

    data class AudioTrack(
        val language: String,
        override val label: String
    ) : Track

    data class SubtitlesTrack(
        val language: String,
        override val label: String
    ) : Track
}
