/*
 * Shows the generic authentication error inside the base premium shell. It displays a message
 * naming the operator and a focused back button naming the app, which finishes the hosting
 * activity. Its own view references live in a separate holder from onCreateChildView until
 * onDestroyView.
 */
package fr.m6.m6replay.sixplay.feature.premium.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import fr.m6.m6replay.by.R

class PremiumAuthenticationGenericErrorFragment : BasePremiumFragment() {

    private class ViewHolder {
        var errorMessage: TextView? = null
        var backButton: Button? = null
    }

    private var viewHolder: ViewHolder? = null

    companion object {
        fun newInstance(): PremiumAuthenticationGenericErrorFragment {
            return PremiumAuthenticationGenericErrorFragment()
        }
    }

    override fun onCreateChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.premium_authentication_error_fragment, container, false)

        viewHolder = ViewHolder()
        viewHolder?.apply {
            // These casts throw if the inflated layout lacks views with these ids of these types.
            errorMessage = root.findViewById<View>(R.id.error_message) as TextView
            backButton = root.findViewById<View>(R.id.back_button) as Button

            // The message and button strings are format strings filled with the operator name and
            // the app display name from resources.
            errorMessage?.text = getString(R.string.premium_authenticationError_message, getText(R.string.all_operatorName))

            backButton?.text = getString(R.string.premium_authenticationErrorBack_action, getText(R.string.all_appDisplayName))
            // Requesting focus makes the back button the first target of key navigation when the
            // screen appears.
            backButton?.requestFocus()
            backButton?.setOnClickListener {
                // When the fragment has no activity, the click does nothing.
                activity?.finish()
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This holder is cleared together with the view, unlike the base class holder, which waits
        // for onDestroy.
        viewHolder = null
    }
}
