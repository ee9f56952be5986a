/*
 * Runs the locked-content onboarding flow and returns its outcome to the caller. The activity is
 * started for a result with a media id extra. It puts the flow-control fragment in its content
 * container. When that flow calls onBillingSuccess or onBillingCanceled, the activity sets the
 * matching result with the same media id and finishes. Results for request code 1040 are handed on
 * to the fragment in the content container.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.activity.BaseInitializedActivity
import fr.m6.m6replay.tv.media.play.PremiumContentHandler

class LockedContentOnBoardingActivity : BaseInitializedActivity() {

    /**
     * Read from the launching intent in onCreateInitialized and may be null when the extra is
     * absent. Both results send it back unchanged.
     */
    private var mediaId: String? = null

    override fun onCreateInitialized(savedInstanceState: Bundle?) {
        super.onCreateInitialized(savedInstanceState)
        setContentView(R.layout.locked_content_onboarding_activity)

        mediaId = intent.getStringExtra("ARG_MEDIA_ID")

        supportFragmentManager.beginTransaction()
                .replace(R.id.content, LockedContentOnBoardingFlowControlFragment.newInstance(mediaId))
                .commit()
        // Runs the replace at once, so findFragmentById(R.id.content) already returns the flow
        // fragment as soon as creation is done.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Sends RESULT_OK with the media id. The caller's onActivityResult can then tell which media
     * was unlocked.
     */
    fun onBillingSuccess() {
        setResult(Activity.RESULT_OK, Intent().putExtra("ARG_MEDIA_ID", mediaId))
        finish()
    }

    /**
     * Sends RESULT_CANCELED and still includes the media id, so the caller can match the outcome
     * to its request.
     */
    fun onBillingCanceled() {
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("ARG_MEDIA_ID", mediaId))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code reaches the hosted fragment. Other codes go only to the base
        // implementation.
        if (requestCode == 1040) {
            // Forward this request's result to the content fragment
            supportFragmentManager.findFragmentById(R.id.content)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {

        /**
         * Launches through the client's startActivityForResult, so the result comes back to that
         * client with the requestCode passed here.
         */
        fun start(activity: PremiumContentHandler.Client, requestCode: Int, mediaId: String?) {
            val intent = Intent(activity.getContext(), LockedContentOnBoardingActivity::class.java)
                    .putExtra("ARG_MEDIA_ID", mediaId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
