/*
 * Shows the subscription warning and sets up in-app billing through InAppFragmentHelper. The pack
 * list is loaded once billing setup succeeds, and the message and both buttons are revealed only
 * after a store price arrives. The helper is created in onCreate and receives every later
 * lifecycle call. The view references live in a ViewHolder that is cleared in onDestroyView, so
 * callbacks that arrive after it is cleared touch no views. Subscribe opens the locked-content
 * onboarding for a result, and that result, the browse button or the helper's dismissal each
 * finish the activity.
 */
package fr.m6.m6replay.tv.feature.homewarning.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher

import fr.m6.m6replay.analytics.TaggingPlanImpl
import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.fragment.InAppFragmentHelper
import fr.m6.m6replay.inappbilling.InAppBillingResult
import fr.m6.m6replay.model.PackData
import fr.m6.m6replay.model.premium.Pack
import fr.m6.m6replay.model.premium.ReceiptCheckResponse
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.feature.lockedcontent.views.LockedContentOnBoardingActivity
import fr.m6.m6replay.tv.media.play.PremiumContentHandler

class HomeWarningFragment : BaseFragment(), PremiumContentHandler.Client {

    /**
     * Exists only from onCreate to onDestroy, which is why every use goes through a safe call.
     */
    private var inAppHelper: InAppFragmentHelper? = null

    /**
     * Non-null only between onCreateView and onDestroyView, so billing callbacks that arrive
     * outside that span change nothing.
     */
    private var viewHolder : ViewHolder? = null

    private val inAppCallback = object : InAppFragmentHelper.Callbacks {
        override fun showLoadingView() {
            viewHolder?.viewSwitcher?.displayedChild = 1
        }

        override fun hideLoadingView() {
            viewHolder?.viewSwitcher?.displayedChild = 0
        }

        override fun onPackDataListLoadingSuccess(packDataList: MutableList<PackData>) {
            // Takes the first pack that has a handledStore. If no pack has one, or that pack has
            // no skuDetails or price, onPriceFetched is never called and the message and buttons
            // keep their layout state.
            packDataList.firstOrNull { it.pack.handledStore != null }?.skuDetails?.price?.let {
                onPriceFetched(it)
            }
        }

        override fun onPurchasedPackListChanged() {
        }

        override fun onPackDataListLoadingFailed(billingResult: InAppBillingResult?) {
        }

        override fun onInAppBillingSetupFailed(billingResult: InAppBillingResult?) {
        }

        override fun onInAppBillingSetupSuccess() {
            // The pack list is requested only after billing setup succeeds. If setup fails,
            // nothing is loaded and no price is shown.
            inAppHelper?.loadPackList(true)
        }

        override fun onReceiptCheckFailed(
            receiptCheckResponse: ReceiptCheckResponse?,
            billingResult: InAppBillingResult?,
            pack: Pack?
        ) {
        }

        override fun onReceiptCheckSuccess(receiptCheckResponse: ReceiptCheckResponse) {

        }

        override fun performDismiss() {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper has to exist before onCreate forwards the saved state to it.
        inAppHelper = InAppFragmentHelper(this, inAppCallback)
        inAppHelper?.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.home_warning_fragment, container, false)
        // The lookups may return null, so every holder field is nullable and read with safe calls.
        viewHolder = ViewHolder().apply {
            description = view?.findViewById(R.id.launch_desc)
            subscribeBtn = view?.findViewById(R.id.subscribe)
            browseBtn = view?.findViewById(R.id.browse_app)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder?.let {
            // The browse label has the app display name formatted into it.
            it.browseBtn?.text = getString(R.string.homeWarning_browse_action, getString(R.string.all_appDisplayName))
            it.browseBtn?.setOnClickListener { _ ->
                TaggingPlanImpl.getInstance().reportHomeWarningExploreAppClick()

                activity?.finish()
            }

            it.subscribeBtn?.setOnClickListener { _ ->
                TaggingPlanImpl.getInstance().reportHomeWarningSubscribeClick()

                // The request code lets onActivityResult recognise the return from onboarding. The
                // null third argument is passed on as given.
                LockedContentOnBoardingActivity.start(this, REQUEST_CODE_LOGIN, null)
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

    override fun onDestroyView() {
        // The views are dropped before the helper is told, so a callback fired during teardown
        // finds no views to update.
        viewHolder = null
        inAppHelper?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        inAppHelper?.onDestroy()
        inAppHelper = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The activity finishes whatever the resultCode is, so leaving onboarding in any way also
        // closes the warning.
        if (requestCode == REQUEST_CODE_LOGIN) {
            activity?.finish()
        }
    }

    /**
     * For example, a price of "4,99 €" is passed as the second format argument after the company
     * name. The description and both buttons are then made visible together.
     */
    private fun onPriceFetched(price: String) {
        viewHolder?.let {
            it.description?.let { desc ->
                desc.text = getString(R.string.homeWarning_message, getString(R.string.all_companyName), price)
                desc.visibility = View.VISIBLE
            }

            it.subscribeBtn?.visibility = View.VISIBLE
            it.browseBtn?.visibility = View.VISIBLE
        }
    }

    private class ViewHolder {
        var description : TextView? = null
        val viewSwitcher : ViewSwitcher? = null
        var subscribeBtn : Button? = null
        var browseBtn : Button? = null
    }

    companion object {
        /**
         * Only compared in onActivityResult. Any other request code is passed to super and ignored
         * here.
         */
        private const val REQUEST_CODE_LOGIN = 256
    }
}
