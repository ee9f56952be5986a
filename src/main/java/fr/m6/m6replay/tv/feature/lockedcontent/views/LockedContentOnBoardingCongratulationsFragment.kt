/*
 * Shows the final congratulations screen of the onboarding flow. The title greets the user by
 * first name, or by email when the first name is blank. The message names the app. The back button
 * and the back action both call onBillingSuccess on the parent flow-control fragment. View
 * references are held in a small holder that is built in onCreateView and cleared in
 * onDestroyView.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.tv.R

import toothpick.Toothpick

class LockedContentOnBoardingCongratulationsFragment : BaseFragment() {

    /**
     * Set by Toothpick.inject in onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gigyaManager: M6GigyaManager

    /**
     * Null outside the view's lifetime, so onViewCreated reaches the views through safe calls.
     */
    private var viewHolder: ViewHolder? = null

    private class ViewHolder {
        var title: TextView? = null
        var desc: TextView? = null
        var backButton: View? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, scope);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.locked_content_onboarding_congratulations_fragment, container, false)

        viewHolder = ViewHolder().apply {
            title = view.findViewById(R.id.congratulations_title)
            desc = view.findViewById(R.id.congratulations_desc)
            backButton = view.findViewById(R.id.back_button)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: if firstName is "" or null, the email is shown instead. If account is null,
        // both are null and the title is formatted with null.
        val displayName = if (gigyaManager.account?.profile?.firstName.isNullOrBlank()) gigyaManager.account?.profile?.email else gigyaManager.account?.profile?.firstName

        viewHolder?.apply {
            title?.text = getString(R.string.lockedContent_congratulations_title, displayName)
            desc?.text = getString(R.string.lockedContent_congratulations_message, getString(R.string.all_appDisplayName))
            // The as? cast means a click does nothing when the parent is not the flow-control
            // fragment.
            backButton?.setOnClickListener {
                ((parentFragment as? LockedContentOnBoardingFlowControlFragment))?.onBillingSuccess()
            }
        }
    }

    /**
     * Sends the same success signal as the back button. It returns true whether or not a parent
     * received that signal.
     */
    override fun onBackPressed(): Boolean {
        ((parentFragment as? LockedContentOnBoardingFlowControlFragment))?.onBillingSuccess()
        return true
    }

    override fun onDestroyView() {
        // Clears the holder before super, so no stale view references survive once the view is
        // destroyed.
        viewHolder = null
        super.onDestroyView()
    }

    companion object {

        fun newInstance() = LockedContentOnBoardingCongratulationsFragment()
    }
}
