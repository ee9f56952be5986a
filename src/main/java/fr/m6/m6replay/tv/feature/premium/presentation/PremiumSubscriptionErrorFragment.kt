/*
 * Shows a premium subscription error screen. onCreateChildView inflates the layout and keeps its
 * views in a holder. It fills in the message and back button text, loads the program image once
 * the image view has a width, and starts the background video. onDestroyView stops that video and
 * drops the holder. newInstance sets service and program before the view is created.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.tv.R

class PremiumSubscriptionErrorFragment : BasePremiumSpecificFragment() {
    /**
     * Keeps the looked-up views so each is found once per view creation; cleared in onDestroyView.
     */
    private class ViewHolder {
        /**
         * The subscription error message
         */
        var loginTextView: TextView? = null

        /**
         * The button
         */
        var backButton: Button? = null

        /**
         * The program image
         */
        var programImageView: ImageView? = null

        /**
         * The background video view
         */
        var backgroundVideoView: VideoView? = null
    }

    private var viewHolder: ViewHolder? = null

    override fun onCreateChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.premium_subscription_error_fragment, container, false)

        // get view holder
        viewHolder = ViewHolder()
        // Each cast throws if the id is missing from the layout or belongs to another view type.
        viewHolder?.backgroundVideoView = root.findViewById<View>(R.id.video_music) as VideoView
        viewHolder?.programImageView = root.findViewById<View>(R.id.program_image) as ImageView
        viewHolder?.loginTextView = root.findViewById<View>(R.id.login_message) as TextView
        viewHolder?.backButton = root.findViewById<View>(R.id.close_button) as Button

        // set message
        viewHolder?.loginTextView?.setText(getString(R.string.premium_subscriptionError_message,
                Service.getTitle(service),
                getString(R.string.all_setTopBox)))
        // The resource string is used as a format pattern that receives the app display name.
        viewHolder?.backButton?.setText(
                String.format(
                        getString(R.string.premium_subscriptionErrorBack_action),
                        getString(R.string.all_appDisplayName)
                )
        )

        // back button
        viewHolder?.backButton?.setOnClickListener(View.OnClickListener { activity.finish() })

        // set up image
        viewHolder?.programImageView?.viewTreeObserver?.addOnPreDrawListener {
            // Width is zero until layout, so the image waits for a real width; returning true lets
            // drawing proceed and keeps the listener registered, so setProgramImage runs on every
            // pre-draw pass.
            val width = viewHolder?.programImageView?.width
            if (width != null && width > 0) {
                setProgramImage(viewHolder?.programImageView, width)
            }
            true
        }
        startVideoPlaying(viewHolder?.backgroundVideoView)

        // set up top bar
        setHeaderService(service)
        return root
    }

    override fun onDestroyView() {
        // The video is stopped before the holder is cleared, because the holder is the only
        // reference to the video view here.
        stopVideoPlaying(viewHolder?.backgroundVideoView)
        viewHolder = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Service and program are assigned directly on the new instance; either may be null.
         */
        fun newInstance(service: Service?, program: Program?): PremiumSubscriptionErrorFragment {
            val fragment = PremiumSubscriptionErrorFragment()
            fragment.service = service
            fragment.program = program
            return fragment
        }
    }
}
