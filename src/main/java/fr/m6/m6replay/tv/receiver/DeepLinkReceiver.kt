/*
 * Builds the shared deep link matcher. It sets the link keys for the given scheme and creates a
 * matcher with new-task, no-user-action and clear-top as default flags. It then lets the legacy
 * callback register its entries, adds transformers that rewrite short links into home links, and
 * adds rules that map link shapes to activities. init must run before any matching, because it is
 * what assigns sDeepLinkMatcher.
 */
package fr.m6.m6replay.tv.receiver

import android.content.Context
import android.content.Intent

import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher
import fr.m6.m6replay.helper.deeplink.NumberFilter
import fr.m6.m6replay.helper.deeplink.ServiceCodeUrlFilter
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver
import fr.m6.m6replay.receiver.DeepLinkCreator
import fr.m6.m6replay.tv.activity.HomeActivity
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity

class DeepLinkReceiver : AbstractDeepLinkReceiver() {

    companion object {

        private val NUMBER_FILTER = NumberFilter()
        private val SERVICE_CODE_URL_FILTER = ServiceCodeUrlFilter("serviceCodeUrl")


        @JvmStatic
        fun init(context: Context, scheme: String, legacy: (deepLinkMatcher: DeepLinkMatcher) -> Unit) {

            DeepLinkCreator.initKeys(context, scheme, null)
            sDeepLinkMatcher = createMatcher()
            // The legacy callback runs before the transformers and rules here are added, so its
            // entries are registered ahead of them.
            legacy(sDeepLinkMatcher)

            addTransformers(sDeepLinkMatcher)

            addRules(sDeepLinkMatcher)
        }


        @JvmStatic
        fun isProgramLink(deepLink: DeepLinkMatcher.DeepLink?): Boolean {
            // Only the rule keyed programme counts, compared without regard to case, and a null
            // link is never a program link.
            return deepLink != null && deepLink.key.equals("programme", ignoreCase = true)
        }

        private fun createMatcher(): DeepLinkMatcher {
            return DeepLinkMatcher().setDefaultFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        private fun addTransformers(deepLinkMatcher: DeepLinkMatcher) {
            // A bare scheme link becomes the default service's home link. A link that names a
            // service code, with or without the service key segment, becomes that service's home
            // link. The short form without the key also passes through SERVICE_CODE_URL_FILTER.
            deepLinkMatcher
                    .addTransformer(DeepLinkCreator.scheme.plus("://"), DeepLinkCreator.createHomeLink(Service.getCodeUrl(Service.getDefaultService())).toString())

                    .addTransformer(DeepLinkCreator.scheme.plus("://").plus(DeepLinkCreator.serviceCodeUrlKey) + "/{serviceCodeUrl}", DeepLinkCreator.createHomeLink("{serviceCodeUrl}").toString())

                    .addTransformer(DeepLinkCreator.scheme.plus("://{serviceCodeUrl}"), DeepLinkCreator.createHomeLink("{serviceCodeUrl}").toString(), SERVICE_CODE_URL_FILTER)
        }

        private fun addRules(deepLinkMatcher: DeepLinkMatcher) {
            // Rules are added with the longer, more specific patterns first and end with a
            // catch-all fallback. Video, playlist, login, pack and fallback links all open
            // HomeActivity, and only program links open ProgramDetailsActivity, with NUMBER_FILTER
            // applied.
            deepLinkMatcher.addRule("accueil", DeepLinkCreator.scheme.plus("://") + DeepLinkCreator.serviceCodeUrlKey + "/{serviceCodeUrl}/*", HomeActivity::class.java, SERVICE_CODE_URL_FILTER)
                    .addRule("video", DeepLinkCreator.scheme.plus("://") + DeepLinkCreator.programIdKey + "/{programId}/" + DeepLinkCreator.mediaIdKey + "/{videoId}/*", HomeActivity::class.java)
                    .addRule("playlist", DeepLinkCreator.scheme.plus("://") + DeepLinkCreator.programIdKey + "/{programId}/" + DeepLinkCreator.playlistIdKey + "/{playlistId}/*", HomeActivity::class.java)
                    .addRule("programme", DeepLinkCreator.scheme.plus("://") + DeepLinkCreator.programIdKey + "/{programId}/*", ProgramDetailsActivity::class.java, NUMBER_FILTER)
                    .addRule("login", DeepLinkCreator.scheme.plus("://").plus(DeepLinkCreator.loginKey), HomeActivity::class.java)
                    .addRule("pack", DeepLinkCreator.scheme.plus("://").plus(DeepLinkCreator.freemiumKey).plus("/").plus(DeepLinkCreator.mediaIdKey).plus("/{mediaId}"), HomeActivity::class.java)
                    .addRule("fallback", DeepLinkCreator.scheme.plus("://*"), HomeActivity::class.java)
        }

    }

}
