/*
 * Shows the subscription explanation step of the locked-content flow: the user's name, two texts
 * built from the app name, the pack price and a subscribe button. It follows the same lifecycle as
 * the restore step: dependencies are injected in onCreate, views are collected in onCreateView and
 * filled in onViewCreated, and the holder is cleared in onDestroyView. The price is read from the
 * parent flow-control fragment's pack, and a subscribe click asks that parent to show the in-app
 * purchase step. The sign-in link calls the inherited onReloginClick.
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
 * The subscription explanation fragment that is display in the flow against a locked content
 */
class LockedContentOnBoardingSubscriptionFragment : LockedContentWithRelogingOptionFragment() {

    private var viewHolder: ViewHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come before onViewCreated, where setUserName reads the injected gigyaManager.
        Toothpick.inject(this, scope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.locked_content_onboarding_subscription_fragment, container, false)

        viewHolder = ViewHolder().apply {
            this.userNameTextView = view.findViewById(R.id.account_user_name)
            this.noPurchaseDesc = view.findViewById(R.id.no_purchase_description)
            this.inAppTitle = view.findViewById(R.id.inapp_title)
            this.price = view.findViewById(R.id.price)
            this.subscribeButton = view.findViewById(R.id.subscribe)
            this.loginTextView = view.findViewById(R.id.not_you_connect)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.apply {
            setUserName()
            // Both this message and the title below take the app display name as their only format
            // argument.
            noPurchaseDesc?.text = getString(R.string.lockedContent_noPurchase_message, getString(R.string.all_appDisplayName))
            inAppTitle?.text = getString(R.string.lockedContent_subscription_title, getString(R.string.all_appDisplayName))
            // The price is read only once, when the view is created. If the parent is not the
            // flow-control fragment, or the pack or its skuDetails is null, the field is set to
            // null and shows empty, and it is not refreshed later.
            price?.text = (parentFragment as? LockedContentOnBoardingFlowControlFragment)?.pack?.skuDetails?.price
            subscribeButton?.setOnClickListener {
                // TODO FIXME remove this weak link to parent fragment
                val state = parentFragment as? LockedContentOnBoardingFlowControlFragment
                // If the parent is not the flow-control fragment, the click does nothing.
                state?.showInAppPurchase()
            }
            loginTextView?.setOnClickListener {
                onReloginClick()
            }
        }
    }

    override fun setUserName() {
        // When there is no account or profile, the text is set to null and the name field shows
        // empty.
        viewHolder?.userNameTextView?.text = gigyaManager.account?.profile?.getFullUserName(true)
    }

    override fun onDestroyView() {
        // Cleared before super, so a setUserName call after the view is gone does nothing.
        viewHolder = null
        super.onDestroyView()
    }

    private class ViewHolder {

        var userNameTextView: TextView? = null
        var loginTextView: TextView? = null
        var subscribeButton: Button? = null

        var price: TextView? = null
        var inAppTitle: TextView? = null
        var noPurchaseDesc: TextView? = null
    }

    companion object {

        fun newInstance() = LockedContentOnBoardingSubscriptionFragment()
    }

}
