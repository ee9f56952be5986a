/*
 * Shows the restore step of the locked-content flow: the signed-in user's name, a description that
 * includes the app name, a restore button and a link to sign in with another account. Dependencies
 * are injected in onCreate from the inherited scope, and gigyaManager is read from it when the
 * name is filled in. A restore click asks the parent flow-control fragment to check the receipt.
 * The link calls the inherited onReloginClick, and setUserName overrides the inherited hook, which
 * also fills the name during view setup.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import fr.m6.m6replay.model.account.getFullUserName
import fr.m6.m6replay.tv.R

import toothpick.Toothpick

/**
 * The restore fragment that is display in the flow against a locked content
 */
class LockedContentOnBoardingRestoreFragment : LockedContentWithRelogingOptionFragment() {

    private var viewHolder: ViewHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen here, before onViewCreated calls setUserName, which reads
        // gigyaManager.
        Toothpick.inject(this, scope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.locked_content_onboarding_restore_fragment, container, false)

        viewHolder = ViewHolder().apply {
            this.userNameTextView = view.findViewById(R.id.account_user_name)
            this.restoreDesc = view.findViewById(R.id.restore_description)
            this.restoreButton = view.findViewById(R.id.restore)
            this.loginTextView = view.findViewById(R.id.not_you_connect)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.apply {
            setUserName()
            // The app display name is passed as the format argument of the restore title string.
            restoreDesc?.text = getString(R.string.lockedContent_restore_title_android, getString(R.string.all_appDisplayName))
            restoreButton?.setOnClickListener {
                // TODO FIXME remove this weak link to parent fragment
                val state = parentFragment as? LockedContentOnBoardingFlowControlFragment
                // If the parent is not the flow-control fragment, the click does nothing.
                state?.doCheckReceipt()
            }
            loginTextView?.setOnClickListener {
                onReloginClick()
            }
        }
    }

    override fun setUserName() {
        // When there is no account or profile, the text is set to null and the name field shows
        // empty; after onDestroyView the call does nothing.
        viewHolder?.userNameTextView?.text = gigyaManager.account?.profile?.getFullUserName(true)
    }

    override fun onDestroyView() {
        // Cleared before super, so later setUserName calls find no view and do nothing.
        viewHolder = null
        super.onDestroyView()
    }

    private class ViewHolder {

        var userNameTextView: TextView? = null
        var loginTextView: TextView? = null
        var restoreButton: Button? = null

        var restoreDesc: TextView? = null
    }

    companion object {

        fun newInstance() = LockedContentOnBoardingRestoreFragment()
    }
}
