/*
 * Shows an error screen for a failed premium authentication. onCreateChildView inflates the
 * layout, stores its views in a ViewHolder, fills the texts from string resources and the service
 * title, and starts the background video. onDestroyView stops the video and drops the holder.
 * newInstance must set service and program first, because the texts and the header read service.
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

class PremiumAuthenticationSpecificError : BasePremiumSpecificFragment() {

    /**
     * Non-null only between onCreateChildView and onDestroyView.
     */
    private var viewHolder: ViewHolder? = null

    private class ViewHolder {
        var backgroundVideoView: VideoView? = null
        var serviceSubTitle: TextView? = null
        var errorMessage: TextView? = null
        var backButton: Button? = null
        var programImageView: ImageView? = null
    }

    override fun onCreateChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.premium_authentication_specific_error, container, false)

        viewHolder = ViewHolder()

        viewHolder?.run {
            backgroundVideoView = view.findViewById(R.id.video_music) as VideoView
            programImageView = view.findViewById(R.id.program_image) as ImageView
            serviceSubTitle = view.findViewById(R.id.subtitle) as TextView
            errorMessage = view.findViewById(R.id.error_message) as TextView
            backButton = view.findViewById(R.id.close_button) as Button

            // The resource string is used as a format pattern, with the service title as its
            // argument.
            serviceSubTitle?.text = getString(R.string.premium_authenticationSpecificErrorBack_message).format(Service.getTitle(service))

            errorMessage?.text = getString(R.string.premium_authenticationError_message, getText(R.string.all_operatorName))

            backButton?.text = getString(R.string.premium_subscriptionErrorBack_action).format(getString(R.string.all_appDisplayName))
            // Finishes the whole hosting activity, not only this fragment.
            backButton?.setOnClickListener {
                activity?.finish()
            }

            // The width stays 0 until layout has run, so the image is asked for only once the
            // width is positive. The listener is never removed and returns true, so drawing goes
            // on and each such pre-draw calls setProgramImage again.
            programImageView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Reads through viewHolder, so once onDestroyView clears the holder the call
                    // is skipped.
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
        // Runs before the holder is cleared, since the video view can only be reached through it.
        stopVideoPlaying(viewHolder?.backgroundVideoView)

        viewHolder = null

        super.onDestroyView()
    }

    companion object {
        fun newInstance(service: Service?, program: Program?): PremiumAuthenticationSpecificError {
            val fragment = PremiumAuthenticationSpecificError()
            fragment.service = service
            fragment.program = program

            return fragment
        }
    }
}
