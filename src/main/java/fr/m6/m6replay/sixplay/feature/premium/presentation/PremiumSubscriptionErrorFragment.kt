/*
 * Shows an error screen for a failed premium subscription, naming the service and a set-top box.
 * It follows the same lifecycle as the authentication error screen: views are kept in a ViewHolder
 * while the view exists, the background video starts on creation and stops on destroy, and the
 * program image is loaded once the image view has a measured width.
 */
package fr.m6.m6replay.sixplay.feature.premium.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import fr.m6.m6replay.by.R
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Program

class PremiumSubscriptionErrorFragment : BasePremiumSpecificFragment() {

    /**
     * Holds the found views; it is null before creation and after onDestroyView.
     */
    private var viewHolder: ViewHolder? = null

    private class ViewHolder {
        var backgroundVideoView: VideoView? = null
        var loginTextView: TextView? = null
        var backButton: Button? = null
        var programImageView: ImageView? = null
    }

    override fun onCreateChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.premium_subscription_error_fragment, container, false)

        viewHolder = ViewHolder()

        viewHolder?.run {
            backgroundVideoView = view.findViewById(R.id.video_music)
            programImageView = view.findViewById(R.id.program_image)
            loginTextView = view.findViewById(R.id.login_message)
            backButton = view.findViewById(R.id.close_button)

            // The message resource takes two arguments: the service title, which may come from a
            // null service, and the set-top box name.
            loginTextView?.text = getString(R.string.premium_subscriptionError_message, Service.getTitle(service), getString(R.string.all_setTopBox))

            backButton?.text = getString(R.string.premium_subscriptionErrorBack_action).format(getString(R.string.all_appDisplayName))
            backButton?.setOnClickListener {
                activity?.finish()
            }

            // Waits for a positive measured width before loading the image. Because the listener
            // is never removed, every later pre-draw with a positive width calls setProgramImage
            // again.
            programImageView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val width = viewHolder?.programImageView?.width
                    if (width != null && width > 0) {
                        setProgramImage(viewHolder?.programImageView, width)
                    }

                    return true
                }
            })
        }

        startVideoPlaying(viewHolder?.backgroundVideoView)

        setHeaderService(service)

        return view
    }

    override fun onDestroyView() {
        // Stops the video while the holder is still set, then releases the views.
        stopVideoPlaying(viewHolder?.backgroundVideoView)

        viewHolder = null

        super.onDestroyView()
    }

    companion object {
        /**
         * Sets the fields on the new fragment directly; both arguments may be null.
         */
        fun newInstance(service: Service?, program: Program?): PremiumSubscriptionErrorFragment {
            val fragment = PremiumSubscriptionErrorFragment()
            fragment.service = service
            fragment.program = program

            return fragment
        }
    }
}
