/*
 * Builds a ContentRatingManager from a ratings list and configuration: an optional time window
 * with its own rating, the parental-control flag from preferences, a max trusted rating and a
 * warning level. Injection runs in the constructor, so context and config are set before get()
 * reads them.
 */
package fr.m6.m6replay.common.inject

import android.content.Context

import fr.m6.m6replay.component.config.Config
import fr.m6.m6replay.helper.PreferencesHelper
import fr.m6.m6replay.manager.ContentRatingManager
import fr.m6.m6replay.model.replay.rating.ContentRating
import fr.m6.m6replay.provider.ConfigProvider

import javax.inject.Inject
import javax.inject.Provider

import toothpick.Scope
import toothpick.Toothpick

class ContentRatingManagerProvider(scope: Scope, private val ratings: Collection<ContentRating>) : Provider<ContentRatingManager<ContentRating>> {

    @Inject
    internal lateinit var context: Context

    @Inject
    internal lateinit var config: Config

    init {
        Toothpick.inject(this, scope)
    }

    override fun get(): ContentRatingManager<ContentRating> {
        return ContentRatingManager(ratings.toTypedArray()).apply {
            val smadProhibStart = convertTimeStringToLong(config.tryGet("smadProhibStart"))
            val smadProhibStop = convertTimeStringToLong(config.tryGet("smadProhibStop"))
            // The time window is applied only when both ends parse; e.g. "22h30" gives 22 * 60 +
            // 30 = 1350 minutes, while a missing or malformed key yields -1 and skips all three
            // setters.
            if (smadProhibStart != -1L && smadProhibStop != -1L) {
                setTimeConstrainedStart(smadProhibStart)
                setTimeConstrainedEnd(smadProhibStop)
                setTimeConstrainedRating(getContentRatingfromCode(ConfigProvider.getInstance().tryGet("contentRatingTimeConstrainedLevelCode"), maxNonTrustedEnvironmentRating))
            }

            // The trusted environment follows the stored parental-control preference, read each
            // time get() builds a manager.
            setTrustedEnvironment(PreferencesHelper.getParentalControl(context))

            // Garde le niveau courant si aucun code n'est configuré
            val maxTrustedEnv: ContentRating = getContentRatingfromCode(ConfigProvider.getInstance().tryGet("contentRatingParentalControlMaxLevelCode"), null)
                    ?: maxTrustedEnvironmentRating
            setMaxTrustedEnvironmentRating(maxTrustedEnv)

            warningLevel = getContentRatingfromCode(ConfigProvider.getInstance().tryGet("contentRatingWarningLevelCode"), null)
        }
    }

    // Convertit "HHhMM" en minutes, -1 si le format est invalide
    private fun convertTimeStringToLong(timeString: String?): Long {
        // Splits on the letter h, so "9h05" gives 545, while "9h", "h30" or "1h2h3" give -1
        // because a part is empty or the part count is not two.
        return if (timeString != null) {
            val hoursMinutes = timeString.split(("h").toRegex())
            if (hoursMinutes.size == 2) {
                val hours = hoursMinutes[0].toLongOrNull()
                val minutes = hoursMinutes[1].toLongOrNull()
                if (hours != null && minutes != null) hours * 60L + minutes else -1
            } else -1
        } else -1
    }

}
