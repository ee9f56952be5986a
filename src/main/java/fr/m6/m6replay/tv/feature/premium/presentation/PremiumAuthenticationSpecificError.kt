/*
 * Shows an authentication error tied to a service and program. The screen has a subtitle with the
 * service title, an operator error message, a close button, the program image and a muted looping
 * background video. newInstance sets service and program on the base class before the view is
 * built. onCreateChildView binds the views, starts the video and sets the header. onDestroyView
 * stops the video before releasing the holder.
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

class PremiumAuthenticationSpecificError : BasePremiumSpecificFragment() {
    companion object {
        /**
         * Either value may be null; service is later passed unchanged to Service.getTitle and
         * setHeaderService.
         */
        fun newInstance(service: Service?, program: Program?): PremiumAuthenticationSpecificError {
            return PremiumAuthenticationSpecificError().apply {
                this.service = service
                this.program = program
            }
        }
    }

    private var viewHolder: ViewHolder? = null

    override fun onCreateChildView(
        inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.premium_authentication_specific_error, container, false
        )

        viewHolder = ViewHolder().apply {
            backgroundVideoView = rootView.findViewById(R.id.video_music) as VideoView
            programImageView = rootView.findViewById(R.id.program_image) as ImageView
            serviceSubTitle = rootView.findViewById(R.id.subtitle) as TextView
            errorMessage = rootView.findViewById(R.id.error_message) as TextView
            backButton = rootView.findViewById(R.id.close_button) as Button

            val authenticationErrorMessage = getString(
                R.string.premium_authenticationSpecificErrorBack_message
            )
            // The resource string is used as a format pattern, with the service title as its
            // argument.
            serviceSubTitle?.text = String.format(
                authenticationErrorMessage, Service.getTitle(service)
            )

            errorMessage?.text = getString(
                R.string.premium_authenticationError_message, getText(R.string.all_operatorName)
            )
            // The close label reuses the subscription error's back-action string, formatted with
            // the app name.
            val errorBack = getString(R.string.premium_subscriptionErrorBack_action)
            backButton?.text = String.format(errorBack, getString(R.string.all_appDisplayName))

            backButton?.setOnClickListener { activity.finish() }

            // Load the program image once the image view has a width
            programImageView?.viewTreeObserver?.addOnPreDrawListener {
                // This reads through viewHolder, so once onDestroyView has cleared it the listener
                // does nothing.
                viewHolder?.programImageView?.width?.takeIf { width -> width > 0 }?.let { width ->
                    setProgramImage(viewHolder?.programImageView, width)
                }
                true
            }
        }

        // This runs after the holder is built, so the video view reference is already set.
        startVideoPlaying(viewHolder?.backgroundVideoView)
        setHeaderService(service)
        return rootView
    }

    override fun onDestroyView() {
        // Playback is stopped before the holder is cleared, because the video view reference is
        // lost afterwards.
        stopVideoPlaying(viewHolder?.backgroundVideoView)

        viewHolder = null

        super.onDestroyView()
    }

    private class ViewHolder {
        var backgroundVideoView: VideoView? = null
        var programImageView: ImageView? = null
        var errorMessage: TextView? = null
        var backButton: Button? = null
        var serviceSubTitle: TextView? = null
    }
}
