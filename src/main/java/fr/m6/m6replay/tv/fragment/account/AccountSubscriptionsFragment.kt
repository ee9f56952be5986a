/*
 * Shows the account's subscription and one action button. An InAppFragmentHelper, built in
 * onCreate and forwarded each lifecycle step, loads pack data and answers through the Callbacks
 * methods: billing setup success asks for the pack list, and the loaded list fills the adapter and
 * sets the button's label and click target. The injected PremiumContentHandler opens the premium
 * onboarding and checks activity results, and the pack list is reloaded when it handles one.
 */
package fr.m6.m6replay.tv.fragment.account

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ViewSwitcher

import fr.m6.m6replay.fragment.InAppFragmentHelper
import fr.m6.m6replay.inappbilling.InAppBillingResult
import fr.m6.m6replay.model.PackData
import fr.m6.m6replay.model.premium.Pack
import fr.m6.m6replay.model.premium.ReceiptCheckResponse
import fr.m6.m6replay.provider.PremiumProvider
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.adapter.AccountSubscriptionsAdapter
import fr.m6.m6replay.tv.media.play.PremiumContentHandler
import fr.m6.m6replay.util.ApplicationUtils

import javax.inject.Inject

import toothpick.Toothpick

class AccountSubscriptionsFragment : BaseAccountFragment(), InAppFragmentHelper.Callbacks, PremiumContentHandler.Client {
    companion object {
        @JvmStatic
        fun newInstance(): AccountSubscriptionsFragment = AccountSubscriptionsFragment()
    }

    /**
     * Set by Toothpick.inject in onCreate; as a lateinit it throws if read before that.
     */
    @Inject
    lateinit var premiumContentHandler: PremiumContentHandler

    private lateinit var subscriptionsAdapter: AccountSubscriptionsAdapter

    /**
     * Null until onCreateView runs; each widget inside it may also be null, hence the safe calls
     * everywhere.
     */
    private var viewHolder: ViewHolder? = null

    private var inAppHelper: InAppFragmentHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before premiumContentHandler is used; the helper then takes this fragment as
        // both its host and its Callbacks receiver.
        Toothpick.inject(this, scope)
        inAppHelper = InAppFragmentHelper(this, this).also { it.onCreate(savedInstanceState) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_subscriptions_fragment, container, false)?.also {
            viewHolder = ViewHolder().apply {
                switcher = it.findViewById(R.id.switcher)
                recyclerView = it.findViewById(R.id.subscriptions_recycler_view)
                actionBtn = it.findViewById(R.id.subscription_action_btn)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.apply {
            recyclerView?.let {
                subscriptionsAdapter = AccountSubscriptionsAdapter()
                it.adapter = subscriptionsAdapter
            }
        }
    }

    override fun onStart() {
        super.onStart()
        inAppHelper?.onStart()
    }

    override fun onStop() {
        super.onStop()
        inAppHelper?.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        context?.let {
            // True means the handler consumed this result, so the pack list is reloaded with the
            // same flag as after billing setup; a detached fragment has no context and skips the
            // check.
            if (premiumContentHandler.onActivityResult(it, requestCode, resultCode, data)) {
                inAppHelper?.loadPackList(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        inAppHelper?.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppHelper?.onDestroy()
        // Cleared so later lifecycle calls or callbacks through the safe-call operator become
        // no-ops.
        inAppHelper = null
    }

    override fun showLoadingView() {
        // Child 1 is the loading view and child 0 the content, as hideLoadingView shows; nothing
        // changes before onCreateView sets viewHolder.
        viewHolder?.switcher?.displayedChild = 1
    }

    override fun hideLoadingView() {
        viewHolder?.switcher?.displayedChild = 0
    }

    override fun onInAppBillingSetupSuccess() {
        inAppHelper?.loadPackList(true)
    }

    override fun onInAppBillingSetupFailed(error: InAppBillingResult?) {
        inAppHelper?.onError(error)
    }

    override fun onPurchasedPackListChanged() {
        // not used
    }

    override fun onPackDataListLoadingSuccess(packDataList: MutableList<PackData>) {
        // Only the first pack with a non-null handledStore is shown. Example: for [A with no
        // store, B with a store but not purchased, C with a store and purchased], activePack is B,
        // the list shows only B, and the button leads to onboarding even though C is purchased.
        // With no such pack the list is emptied.
        val activePack = packDataList.firstOrNull { it.pack.handledStore != null }
        subscriptionsAdapter.setPacks(if (activePack != null) listOf(activePack) else emptyList())

        // Action button
        viewHolder?.apply {
            actionBtn?.let {
                // The store action needs the shown pack to be purchased as well; otherwise, or
                // with no pack, the button opens the premium onboarding.
                if (activePack != null && PremiumProvider.isPurchased(activePack.pack)) {
                    // Store action
                    it.text = getString(R.string.settings_subscriptionsManage_action)
                    it.setOnClickListener { goToStore() }
                } else {
                    // In app action
                    it.text = getString(R.string.account_inactiveSubscription_action)
                    it.setOnClickListener { goToInApp() }
                }
            }
        }

    }

    override fun onPackDataListLoadingFailed(error: InAppBillingResult?) {
        // not used
    }

    override fun onReceiptCheckSuccess(response: ReceiptCheckResponse) {
        // not used
    }

    override fun onReceiptCheckFailed(receiptCheckResponse: ReceiptCheckResponse?, error: InAppBillingResult?, pack: Pack?) {
        // not used
    }

    override fun performDismiss() {
        activity?.finish()
    }

    private fun goToStore() {
        context?.let { ApplicationUtils.startApplicationPlayStoreActivity(it) }
    }

    private fun goToInApp() {
        premiumContentHandler.showPremiumOnBoarding(this)
    }

    private class ViewHolder {
        var switcher: ViewSwitcher? = null
        var recyclerView: RecyclerView? = null
        var actionBtn: Button? = null
    }
}
