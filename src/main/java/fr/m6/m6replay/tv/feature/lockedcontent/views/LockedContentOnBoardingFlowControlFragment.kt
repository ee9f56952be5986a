/*
 * Runs the TV onboarding flow for locked content by swapping one child screen at a time (welcome,
 * restore, subscription, in-app purchase, congratulations) into a single container. Lifecycle
 * events are forwarded to an InAppFragmentHelper, and its callbacks drive the flow: billing setup
 * loads a pack, from pending data on disk or from the pack list. The chosen pack and the login
 * state pick the first screen, and a purchase is saved to disk and then receipt-checked. Child
 * screens call the public show and do methods, and final outcomes go to the hosting
 * LockedContentOnBoardingActivity. The pack and two flags are shared state read by the unlock
 * checks.
 */
package fr.m6.m6replay.tv.feature.lockedcontent.views

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import fr.m6.m6replay.fragment.BaseFragment
import fr.m6.m6replay.fragment.InAppFragmentHelper
import fr.m6.m6replay.helper.InAppBillingStorageHelper
import fr.m6.m6replay.inappbilling.InAppBillingResponseCodeHandler
import fr.m6.m6replay.inappbilling.InAppBillingResult
import fr.m6.m6replay.inappbilling.Purchase
import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.model.PackData
import fr.m6.m6replay.model.PendingSubscriptionData
import fr.m6.m6replay.model.premium.Pack
import fr.m6.m6replay.model.premium.ReceiptCheckResponse
import fr.m6.m6replay.provider.PremiumProvider
import fr.m6.m6replay.receiver.DeepLinkCreator
import fr.m6.m6replay.tv.R
import fr.m6.m6replay.tv.activity.AccountActivity
import fr.m6.m6replay.util.Origin

import toothpick.Toothpick

import kotlin.reflect.KClass

class LockedContentOnBoardingFlowControlFragment : BaseFragment(), InAppFragmentHelper.Callbacks {

    /**
     * Exists only between onCreate and onDestroy; the safe calls turn lifecycle forwarding into
     * no-ops outside that window.
     */
    private var inAppHelper: InAppFragmentHelper? = null

    /**
     * Taken from the arguments in onCreate and used only to build the subscription deep link in
     * showLogin.
     */
    private var pendingMediaId: String? = null

    /**
     * Null until a pack is picked, or when the pack list has no store-handled pack; every check
     * below treats null as locked and not restorable.
     */
    var pack: PackData? = null
        private set

    /**
     * Set by showRestore and never reset here, so once restore was shown the content no longer
     * counts as unlocked by login.
     */
    private var isRestorationShown: Boolean = false
    /**
     * Set only in onPurchaseSuccess; it separates unlock-by-purchase from unlock-by-login.
     */
    private var isPurchasedSuccessfully: Boolean = false

    /**
     * Holds view references only between onCreateView and onDestroyView.
     */
    private var viewHolder: ViewHolder? = null

    // Set by LockedContentOnBoardingFlowControlFragment$$MemberInjector
    lateinit var gigyaManager: M6GigyaManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done before any callback can read gigyaManager.
        Toothpick.inject(this, scope)

        pendingMediaId = arguments?.getString(ARG_MEDIA_ID)

        // The fragment is both the helper's host and its callback target.
        inAppHelper = InAppFragmentHelper(this, this)
        inAppHelper?.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.locked_content_onboarding_control_flow_fragment, container, false)

        // The switcher shows child 0 for content and child 1 for the loading view.
        viewHolder = ViewHolder().apply {
            viewSwitcher = view.findViewById(R.id.view_switcher)
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        inAppHelper?.onStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        inAppHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        inAppHelper?.onStop()
    }

    override fun onDestroyView() {
        // Cleared so that later loading-view calls do nothing once the view is gone.
        viewHolder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        inAppHelper?.onDestroy()
        inAppHelper = null
        super.onDestroy()
    }

    //region Callbacks

    fun onBillingSuccess() {
        (activity as? LockedContentOnBoardingActivity)?.onBillingSuccess()
    }

    fun onBillingCanceled() {
        (activity as? LockedContentOnBoardingActivity)?.onBillingCanceled()
    }

    //endregion

    //region Content unlocking checks

    /**
     * Check if content is unlocked.
     *
     * @return `true` if the pack is purchased and not restorable, `false` otherwise
     */
    fun isContentUnlocked(): Boolean {
        // For example, a purchased pack that is also restorable gives false, so the restore flow
        // wins over treating it as unlocked.
        return pack != null && PremiumProvider.isPurchased(pack!!.pack) && !isRestorable
    }

    /**
     * Check if content is unlocked after in-app purchase (is `#isPurchasedSuccessfully` == `true`).
     *
     * @return `true` if the pack is purchased as part of the in-app billing process, `false` otherwise
     */
    fun isContentUnlockedBecauseOfPurchase(): Boolean {
        return isContentUnlocked() && isPurchasedSuccessfully
    }

    /**
     * Check if content is unlocked after login, without in-app purchase nor restoration.
     *
     * @return `true` if the pack is purchased for the connected user, `false` otherwise
     */
    fun isContentUnlockedBecauseOfLogin(): Boolean {
        // For example, purchased, connected, no purchase made here and restore never shown gives
        // true; after showRestore the same state gives false.
        return isContentUnlocked() && gigyaManager.isConnected && !isPurchasedSuccessfully && !isRestorationShown
    }

    //endregion

    //region Freemium mode

    /**
     * Start restoration or in-app purchase.
     */
    fun startRestoreOrInAppFlow() {
        // Restoration takes priority over a new purchase; a null pack is never restorable.
        if (isRestorable) {
            showRestore()
        } else {
            showInAppPurchase()
        }
    }

    /**
     * Start restoration or subscription.
     */
    fun startRestoreOrSubscribeFlow() {
        if (isRestorable) {
            showRestore()
        } else {
            showSubscription()
        }
    }

    /**
     * Go to the restore purchase fragment.
     */
    fun showRestore() {
        showFragment(LockedContentOnBoardingRestoreFragment.newInstance())
        // Stays true for the fragment's lifetime and excludes unlock-by-login afterwards.
        isRestorationShown = true
    }

    /**
     * Go to the in-app purchase fragment.
     */
    fun showInAppPurchase() {
        showFragment(LockedContentOnBoardingInAppPurchaseFragment.newInstance())
    }

    /**
     * Go the selection subscription fragment to select the best suitable subscription.
     */
    fun showSubscription() {
        showFragment(LockedContentOnBoardingSubscriptionFragment.newInstance())
    }

    /**
     * Congratulate the user that his/her purchase is confirmed.
     */
    fun showCongratulations() {
        showFragment(LockedContentOnBoardingCongratulationsFragment.newInstance())
    }

    /**
     * Show choice to register or log in.
     */
    fun showLogin() {
        // The deep link is built only when a media id was passed; otherwise a null uri is passed
        // on.
        val uri = if (pendingMediaId != null) DeepLinkCreator.createSubscriptionLink(mediaId = pendingMediaId!!, origin = Origin.PROGRAM_PAGE) else null

        // With no context (detached fragment), neither the loading view nor the account screen is
        // shown.
        context?.let {
            showLoadingView()
            AccountActivity.startActivity(it, 1, uri)
        }
    }

    override fun showLoadingView() {
        viewHolder?.viewSwitcher?.displayedChild = 1
    }

    override fun hideLoadingView() {
        viewHolder?.viewSwitcher?.displayedChild = 0
    }

    private fun showError(message: String?) {
        // Not cancelable, so the cancel button is the only way out, and it reports a cancel to the
        // activity.
        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.splash_dialogError_title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.all_cancel) { _, _ -> onBillingCanceled() }
                .create()
        dialog.show()
    }

    //endregion

    //region Callbacks

    override fun onInAppBillingSetupSuccess() {
        // Pending data written by onPurchaseSuccess lets setup resume with that pack and skip
        // loading the pack list.
        val pendingData = InAppBillingStorageHelper.restoreSubscriptionPendingDataFromDisk(context)
        if (pendingData != null) {
            onPackDataLoadingSuccess(pendingData.packData)
        } else {
            inAppHelper?.loadPackList(true)
        }
    }

    override fun onInAppBillingSetupFailed(result: InAppBillingResult?) = onError(result)

    override fun onPackDataListLoadingSuccess(packDataList: List<PackData>) {
        // Use the first pack handled by a store
        onPackDataLoadingSuccess(packDataList.firstOrNull { it.pack.handledStore != null })
    }

    /**
     * Connected and unlocked ends with success. Connected but locked goes to restore or
     * subscription. Not connected shows the welcome screen. A null pack while connected is not
     * restorable, so it reaches showSubscription.
     */
    private fun onPackDataLoadingSuccess(pack: PackData?) {
        this.pack = pack

        if (gigyaManager.isConnected && isContentUnlocked()) {
            onBillingSuccess()
        } else {
            if (gigyaManager.isConnected) {
                startRestoreOrSubscribeFlow()
            } else {
                showFragment(LockedContentOnBoardingWelcomeFragment.newInstance())
            }
        }
    }

    override fun onPackDataListLoadingFailed(result: InAppBillingResult?) = onError(result)

    override fun onReceiptCheckSuccess(response: ReceiptCheckResponse) {
        // Clearing the pending data makes the next billing setup load the pack list again.
        InAppBillingStorageHelper.clearSubscriptionPendingDataFromDisk(context)
        showCongratulations()
    }

    override fun onReceiptCheckFailed(response: ReceiptCheckResponse?, result: InAppBillingResult?, newPurchaseToValidate: Pack?) {
        // Pending data is cleared only when a response came back; with a null response it stays on
        // disk for the next setup.
        if (response != null) {
            InAppBillingStorageHelper.clearSubscriptionPendingDataFromDisk(context)

            // Response code -2005 sends the user back to the subscription screen instead of
            // showing an error.
            if (result != null && result.response == -2005) {
                showSubscription()
                return
            }
        }

        onError(result)
    }

    override fun onPurchasedPackListChanged() {
        Log.d(javaClass.simpleName, "onPurchasedPackListChanged")
    }

    override fun performDismiss() {
        (activity as? LockedContentOnBoardingActivity)?.onBillingCanceled()
    }

    //endregion

    //region Other actions

    fun doInAppPurchase() {
        // Does nothing without a pack or sku; the pack's isSubscription flag picks the
        // subscription or item purchase flow.
        if (pack != null) {
            val sku = pack!!.sku
            if (sku != null) {
                if (pack!!.pack!!.isSubscription) {
                    inAppHelper?.launchSubscriptionPurchaseFlow(sku, listener)
                } else {
                    inAppHelper?.launchItemPurchaseFlow(sku, listener)
                }
            }
        }
    }

    fun doCheckReceipt() {
        // Needs a purchase already attached to the pack, as onPurchaseSuccess does before calling
        // this.
        if (pack != null) {
            val purchase = pack!!.purchase
            if (purchase != null) {
                inAppHelper?.checkReceipt(pack!!.pack, purchase)
            }
        }
    }

    //endregion

    //region Pack purchase

    // Forwards the purchase results to the fragment on the handler's thread
    private val listener = object : InAppFragmentHelper.PurchaseListener {
        override fun onPurchaseSuccess(purchase: Purchase) {
            handler.post { this@LockedContentOnBoardingFlowControlFragment.onPurchaseSuccess(purchase) }
        }

        override fun onPurchaseFailed(result: InAppBillingResult?) {
            handler.post { this@LockedContentOnBoardingFlowControlFragment.onPurchaseFailed(result) }
        }
    }

    @MainThread
    internal fun onPurchaseSuccess(purchase: Purchase) {
        // The order matters: the purchase is attached and saved to disk before the receipt check,
        // so a later billing setup can resume with this pack if the check does not finish.
        isPurchasedSuccessfully = true
        pack?.purchase = purchase
        pack?.also {
            InAppBillingStorageHelper.storeSubscriptionPendingDataToDisk(context, PendingSubscriptionData.create(it, null, Origin.DEEPLINK, null, null))
        }

        doCheckReceipt()
    }

    @MainThread
    internal fun onPurchaseFailed(result: InAppBillingResult?) {
        onError(result)
    }

    //endregion

    //region Utils

    /**
     * Check if the current pack has a previous purchase that can be restored.
     *
     * @return `true` if has previously purchased the product and can restore its purchase, `false` otherwise
     */
    private val isRestorable: Boolean
        get() = pack != null && pack!!.isRestorable

    /**
     * Nothing is shown without a context or a result. Code -1005 shows no dialog and is passed to
     * the in-app purchase screen, but only if that screen is the one found under its tag.
     */
    private fun onError(result: InAppBillingResult?) {
        val context = context
        if (context != null && result != null) {
            if (result.response != -1005) {
                showError(InAppBillingResponseCodeHandler.getMessageFromCode(context, result.response))
            } else {
                val fragment = childFragmentManager.findFragmentByTag(LockedContentOnBoardingInAppPurchaseFragment::class.fragmentTag())
                if (fragment is LockedContentOnBoardingInAppPurchaseFragment) {
                    fragment.onInAppCanceled()
                }
            }
        }
    }

    /**
     * The canonical class name is the tag used by both showFragment and onError, so the lookups
     * match.
     */
    private fun KClass<out Fragment>.fragmentTag(): String = java.canonicalName

    private fun Fragment.fragmentTag(): String = this::class.fragmentTag()

    /**
     * Replace keeps exactly one child screen in the container.
     */
    private fun showFragment(newFragment: Fragment) {
        childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, newFragment, newFragment.fragmentTag())
                .commit()

        // Set packData loading view gone in case where it hasn't been hidden
        hideLoadingView()
    }

    //endregion

    class ViewHolder {
        var viewSwitcher: ViewSwitcher? = null
    }

    companion object {

        private val ARG_MEDIA_ID = "ARG_MEDIA_ID"

        /**
         * A null media id is stored as is, so showLogin then builds no deep link.
         */
        fun newInstance(pendingMediaId: String?): LockedContentOnBoardingFlowControlFragment {
            val fragment = LockedContentOnBoardingFlowControlFragment()

            // store args
            val args = Bundle()
            args.putString(ARG_MEDIA_ID, pendingMediaId)
            fragment.arguments = args

            return fragment
        }
    }
}
