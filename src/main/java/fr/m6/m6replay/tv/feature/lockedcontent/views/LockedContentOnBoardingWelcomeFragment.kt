/*
 * Shows the subscription welcome screen with the pack price and two buttons, subscribe and login,
 * and hands the user over to its parent flow-control fragment. A click sets a flag recording which
 * button started the flow. When the user-change broadcast arrives or the fragment resumes, that
 * flag decides the parent's next step and is then cleared. With any other kind of parent, the
 * clicks and callbacks do nothing.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.tv.R

import toothpick.Toothpick
import javax.inject.Inject

/**
 * This class provides a user interface to let user login or subscribing
 * and shows the price of the pack.
 */
class LockedContentOnBoardingWelcomeFragment : LockedContentWithUserListenerFragment() {

    @Inject
    lateinit var gigyaManager: M6GigyaManager

    /**
     * At most one of these flags is true at a time: each click sets one and clears the other, and
     * every other path resets both.
     */
    private var isLoginButtonClicked: Boolean = false
    private var isSubscribeButtonClicked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects gigyaManager here, so it is set before onResume, a click or a broadcast reads
        // it.
        Toothpick.inject(this, getScope())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.locked_content_onboarding_welcome_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.billingInAppTitle)?.let {
            it.text = getString(R.string.lockedContent_subscription_title, getString(R.string.all_appDisplayName))
        }

        view.findViewById<TextView>(R.id.price)?.let {
            val packProvider = parentFragment as? LockedContentOnBoardingFlowControlFragment
            // This is null when the parent is of another type or has no pack or SKU details, which
            // leaves the price text empty.
            it.text = packProvider?.pack?.skuDetails?.price
        }

        view.findViewById<View>(R.id.subscribeButton)?.let {
            it.setOnClickListener {
                isSubscribeButtonClicked = true
                isLoginButtonClicked = false
                startSubscribing()
            }
        }

        view.findViewById<View>(R.id.loginButton)?.let {
            it.setOnClickListener {
                isLoginButtonClicked = true
                isSubscribeButtonClicked = false
                val flowControlFragment = parentFragment as? LockedContentOnBoardingFlowControlFragment
                flowControlFragment?.showLogin()
            }
        }
    }

    override fun onDestroyView() {
        isSubscribeButtonClicked = false
        isLoginButtonClicked = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Resuming with a flag still set and nobody connected means the flow started by the click
        // came back without a login, so the loading view is hidden and the click is forgotten.
        if ((isSubscribeButtonClicked || isLoginButtonClicked) && !gigyaManager.isConnected()) {
            isSubscribeButtonClicked = false
            isLoginButtonClicked = false
            val flowControlFragment = parentFragment as? LockedContentOnBoardingFlowControlFragment
            flowControlFragment?.hideLoadingView()
        }
    }

    override fun onUserChanged() {
        // Copied into a local so the is-check below can smart-cast it, which the inherited
        // property itself does not allow.
        val parentFragment = parentFragment
        if ((isSubscribeButtonClicked || isLoginButtonClicked) && gigyaManager.isConnected()
                && parentFragment is LockedContentOnBoardingFlowControlFragment) {

            // Example: the user clicks subscribe while logged out and then logs in; if neither
            // unlock check holds, the subscribe flag picks startRestoreOrInAppFlow, while the
            // login flag would pick startRestoreOrSubscribeFlow.
            if (parentFragment.isContentUnlockedBecauseOfPurchase()) {
                parentFragment.showCongratulations()
            } else if (parentFragment.isContentUnlockedBecauseOfLogin()) {
                parentFragment.onBillingSuccess()
            } else if (isSubscribeButtonClicked) {
                parentFragment.startRestoreOrInAppFlow()
            } else if (isLoginButtonClicked) {
                parentFragment.startRestoreOrSubscribeFlow()
            }

            isSubscribeButtonClicked = false
            isLoginButtonClicked = false
        }
    }

    /**
     * Logged-in users go straight to the restore-or-in-app flow; others are sent to login first,
     * and onUserChanged continues the subscribe path once they connect.
     */
    private fun startSubscribing() {
        (parentFragment as? LockedContentOnBoardingFlowControlFragment)?.run {
            if (gigyaManager.isConnected()) {
                startRestoreOrInAppFlow()
            } else {
                showLogin()
            }
        }
    }

    companion object {
        fun newInstance(): LockedContentOnBoardingWelcomeFragment {
            return LockedContentOnBoardingWelcomeFragment()
        }
    }
}
