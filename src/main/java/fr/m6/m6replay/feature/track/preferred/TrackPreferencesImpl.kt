/*
 * Stores the preferred audio and subtitle languages in a private SharedPreferences file whose name
 * and keys come from string resources. Every read and write goes through the sharedPreferences
 * getter, so the file is fetched on each access. Writes use apply, so later reads see the new
 * value at once, while the disk write happens in the background.
 */
package fr.m6.m6replay.feature.track.preferred

import android.content.Context
import android.content.SharedPreferences

import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.lib.R

class TrackPreferencesImpl(private val context: Context,
                           private val config: Config) : TrackPreferences {
    /**
     * Looked up again on every access.
     */
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(context.getString(R.string.preferred_language_file_key),
                Context.MODE_PRIVATE)

    /**
     * When the key is absent, the config value playerDefaultAudioLanguage is returned. Writing
     * null removes the key, so the next read gives that default again, not null.
     */
    override var preferredAudioLanguage: String?
        get() = sharedPreferences
                .getString(context.getString(R.string.preferred_audio_language_key), config.get("playerDefaultAudioLanguage"))
        set(preferredAudioLanguage) {
            sharedPreferences.edit()
                    .putString(context.getString(R.string.preferred_audio_language_key),
                            preferredAudioLanguage)
                    .apply()
        }

    /**
     * There is no default: a key that is absent, or that was cleared by writing null, reads back
     * as null.
     */
    override var preferredSubtitlesLanguage: String?
        get() = sharedPreferences.getString(context.getString(R.string.preferred_subtitles_language_key), null)
        set(preferredSubtitlesLanguage) {
            sharedPreferences.edit()
                    .putString(context.getString(R.string.preferred_subtitles_language_key),
                            preferredSubtitlesLanguage)
                    .apply()
        }
}
