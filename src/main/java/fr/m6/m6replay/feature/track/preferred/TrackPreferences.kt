/*
 * Nullable preferred audio and subtitle languages, which can be read and written.
 */
package fr.m6.m6replay.feature.track.preferred

interface TrackPreferences {
    var preferredAudioLanguage: String?

    var preferredSubtitlesLanguage: String?
}
