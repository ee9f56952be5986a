/*
 * Hosts the premium error screens. It is started with a media id and the tag of the error screen
 * to show, loads that media, and then swaps the matching fragment into the content container.
 * While the media loads, the view switcher shows its loading child, and the loader's result
 * switches back and destroys the loader. Fragment changes are posted to the handler and run only
 * when canPerformTransaction allows. A missing media id or a failed load falls back to the generic
 * authentication error.
 */
package fr.m6.m6replay.sixplay.feature.premium.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.widget.ViewSwitcher

import fr.m6.m6replay.by.R
import fr.m6.m6replay.loader.MediaLoader
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.tv.activity.BaseInitializedActivity

class PremiumActivity : BaseInitializedActivity() {

    companion object {

        fun startActivity(context: Context, mediaId: String?, fragmentTag: String) {
            val intent = Intent(context, PremiumActivity::class.java)
            intent.putExtra("ARG_MEDIA_ID", mediaId)
            // Tag of the error screen to show once the media is loaded
            intent.putExtra("ARG_FRAGMENT_TAG", fragmentTag)
            // NEW_TASK lets this start the activity from a context that is not itself an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            context.startActivity(intent)
        }
    }

    private var viewSwitcher: ViewSwitcher? = null

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)

        setContentView(R.layout.premium_activity)
        viewSwitcher = findViewById(R.id.view_switcher)

        val mediaId = intent.getStringExtra("ARG_MEDIA_ID")
        if (mediaId != null) {
            loadMedia(mediaId)
        } else {
            // Without a media id there is no service or program to show, so only the generic
            // screen is possible.
            navigateToGenericAuthenticationError()
        }
    }

    fun navigateToGenericAuthenticationError() {
        // Each navigate method replaces whatever fragment is currently in the content container,
        // so only one error screen is shown at a time.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content,
                        PremiumAuthenticationGenericErrorFragment.newInstance(),
                        "PremiumAuthenticationGenericErrorFragment")
                .commit()
    }

    fun navigateToSpecificAuthenticationError(service: Service, program: Program) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content,
                        PremiumAuthenticationSpecificError.newInstance(service, program),
                        "PremiumAuthenticationSpecificErrorFragment")
                .commit()
    }

    fun navigateToPremiumSubscriptionError(service: Service, program: Program) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content,
                        PremiumSubscriptionErrorFragment.newInstance(service, program),
                        "PremiumSubscriptionErrorFragment")
                .commit()
    }

    private fun showLoadingView() {
        // Index 1 is the loading view and index 0 the content, so these indexes depend on the
        // child order inside the switcher.
        viewSwitcher?.displayedChild = 1
    }

    fun hideLoadingView() {
        viewSwitcher?.displayedChild = 0
    }

    private fun loadMedia(mediaId: String) {
        showLoadingView()

        val args = Bundle()
        args.putString("ARG_MEDIA_ID", mediaId)

        // initLoader with id 1 reuses an existing loader with that id instead of creating a new
        // one. The args are read only when the loader is first created.
        supportLoaderManager.initLoader(1, args, mediaLoader)
    }

    private val mediaLoader = object : LoaderManager.LoaderCallbacks<Media> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Media> {
            // A missing id argument becomes an empty string rather than null.
            return MediaLoader(this@PremiumActivity, args?.getString("ARG_MEDIA_ID") ?: "")
        }

        override fun onLoadFinished(loader: Loader<Media>, media: Media?) {
            destroyLoader(loader.id)
            hideLoadingView()

            if (media != null) {
                // Fragment transactions may not be committed from inside onLoadFinished, so the
                // work is posted. canPerformTransaction is checked when the posted block runs,
                // because the activity state can change in between.
                handler.post {
                    if (canPerformTransaction()) {
                        val service = media.service
                        val program = media.program

                        // A missing or unknown tag matches no branch, so the loading view is
                        // hidden but no error fragment is added.
                        when(intent.getStringExtra("ARG_FRAGMENT_TAG")) {
                            "PremiumAuthenticationSpecificErrorFragment" -> navigateToSpecificAuthenticationError(service, program)
                            "PremiumSubscriptionErrorFragment" -> navigateToPremiumSubscriptionError(service, program)
                            "PremiumAuthenticationGenericErrorFragment" -> navigateToGenericAuthenticationError()
                        }
                    }
                }
            } else {
                // Media that failed to load always gets the generic error, whatever tag the intent
                // holds.
                handler.post {
                    if (canPerformTransaction()) {
                        navigateToGenericAuthenticationError()
                    }
                }
            }
        }

        // Nothing from the loader's result is held here, so there is nothing to release.
        override fun onLoaderReset(loader: Loader<Media>) {
        }
    }
}
