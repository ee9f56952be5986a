/*
 * Shows the generic authentication error: a message naming the operator and a back button naming
 * the app, which closes the hosting activity. Views are inflated in onCreateChildView, kept in a
 * holder, and released in onDestroyView.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import fr.m6.m6replay.tv.R

class PremiumAuthenticationGenericErrorFragment : BasePremiumFragment() {
    companion object {
        fun newInstance(): PremiumAuthenticationGenericErrorFragment {
            return PremiumAuthenticationGenericErrorFragment()
        }
    }

    /**
     * Holds view references only between onCreateChildView and onDestroyView; it is null outside
     * that window.
     */
    private var viewHolder: ViewHolder? = null

    override fun onCreateChildView(
        inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.premium_authentication_error_fragment, container, false
        )

        viewHolder = ViewHolder().apply {
            errorMessage = rootView.findViewById(R.id.error_message) as TextView
            backButton = rootView.findViewById(R.id.back_button) as Button

            // Message and button text are format strings filled with the operator and app names
            // from resources.
            errorMessage?.text = getString(
                R.string.premium_authenticationError_message, getText(R.string.all_operatorName)
            )
            backButton?.text = getString(
                R.string.premium_authenticationErrorBack_action,
                getText(R.string.all_appDisplayName)
            )

            // Focus goes to the back button so a TV remote can activate it right away.
            backButton?.requestFocus()
            // Clicking finishes the whole hosting activity rather than popping just this fragment.
            backButton?.setOnClickListener { activity.finish() }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the holder drops references to the destroyed views.
        viewHolder = null
    }

    private class ViewHolder {
        var errorMessage: TextView? = null
        var backButton: Button? = null
    }
}
