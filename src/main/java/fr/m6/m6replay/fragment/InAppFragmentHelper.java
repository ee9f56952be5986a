/*
 * Wraps an in-app billing helper for one fragment: it sets up billing, loads cached packs and adds
 * store SKU details and purchases to them, launches purchase flows, checks receipts through a
 * loader, and shows error dialogs. The host must forward its lifecycle calls and onActivityResult
 * so that setup, receiver registration, loader cleanup and disposal happen in order. Asynchronous
 * results come back to the Callbacks implementation and to per-call PurchaseListener objects, most
 * of them through a Handler bound to the thread that built the helper. The billing helper and the
 * pending pack list are shared state; a null helper means the instance has been disposed.
 */
package fr.m6.m6replay.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.helper.EmailInAppHelper;
import fr.m6.m6replay.helper.inappbilling.InAppPublicKeyProvider;
import fr.m6.m6replay.helper.intent.IntentHelper;
import fr.m6.m6replay.inappbilling.InAppBillingHelper;
import fr.m6.m6replay.inappbilling.InAppBillingResponseCodeHandler;
import fr.m6.m6replay.inappbilling.InAppBillingResult;
import fr.m6.m6replay.inappbilling.Inventory;
import fr.m6.m6replay.inappbilling.Purchase;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.loader.PremiumReceiptCheckLoader;
import fr.m6.m6replay.model.PackData;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.PackConfig;
import fr.m6.m6replay.model.premium.ReceiptCheckResponse;
import fr.m6.m6replay.model.premium.Store;
import fr.m6.m6replay.model.premium.Subscription;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.provider.PremiumProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no UI of its own: every visible effect goes through Callbacks or through the AlertDialog
 * built in createDialogBuilderForResult, so a null Callbacks turns the protected hooks into
 * no-ops.
 */
public class InAppFragmentHelper {

    /**
     * Bundle keys that carry the store code, the purchase JSON and the parcelable pack from
     * checkReceipt into onCreateLoader.
     */
    private static final String ARG_STORE_CODE = "ARG_STORE_CODE";
    private static final String ARG_PURCHASE = "ARG_PURCHASE";
    private static final String ARG_PACK = "ARG_PACK";

    // Request code used for the purchase flows
    private static final int RC_REQUEST = 1040;

    /**
     * Static, so loader ids recorded by any instance are kept for the process and every instance
     * destroys all of them in onDestroyView; ids are negated pack ids.
     */
    private static final Set<Integer> RECEIPT_CHECK_LOADER_ID = new HashSet<>();

    private Fragment mFragment;
    private Activity mContext;
    private Handler mHandler;
    private Callbacks mCallbacks;
    /**
     * Holds the list given to queryInventoryAsync until the inventory callback fills it in;
     * onInventoryQuerySuccess sets it back to null after delivery.
     */
    private List<PackData> mPendingPackDataList;
    private InAppBillingHelper mHelper;
    /**
     * Set only inside the posted setup result and cleared on dispose, so it stays false until
     * setup succeeds.
     */
    private boolean mIabSetup = false;
    /**
     * Registered in onStart and unregistered in onStop, so purchase-list changes reach the
     * callbacks only while the fragment is started.
     */
    private BroadcastReceiver mPurchaseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPurchasedPackListChanged();
        }
    };

    /**
     * The activity is read once here and kept, so the fragment must be attached when this runs;
     * the Handler binds to the constructing thread's Looper, and posted results run there.
     */
    public InAppFragmentHelper(Fragment fragment, Callbacks callbacks) {

        mFragment = fragment;
        mContext = mFragment.getActivity();
        mCallbacks = callbacks;
        mHandler = new Handler();
    }

    public void onCreate(Bundle savedInstanceState) {

        // Setup Google SDK
        setupInAppBilling();
    }

    /**
     * After this, pending billing callbacks see a null helper and return early without touching
     * the UI.
     */
    public void onDestroy() {

        disposeInAppBilling();
    }

    /**
     * Destroys every recorded receipt-check loader id on this fragment's LoaderManager, including
     * ids this fragment never started, which the LoaderManager ignores.
     */
    public void onDestroyView() {

        // Destroy all on going receipt checks
        for (int loaderId : RECEIPT_CHECK_LOADER_ID) {
            mFragment.getLoaderManager().destroyLoader(loaderId);
        }
    }

    public void onStart() {

        PremiumProvider.registerBroadcastReceiver(mContext, mPurchaseBroadcastReceiver);
    }

    public void onStop() {

        PremiumProvider.unregisterBroadcastReceiver(mContext, mPurchaseBroadcastReceiver);
    }

    /**
     * Must be called from the host's onActivityResult so that purchase flows launched with
     * RC_REQUEST can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_REQUEST) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupInAppBilling() {

        // The public key comes from the shared provider singleton; debug logging is switched off
        // right after creation.
        mHelper = new InAppBillingHelper(mContext, InAppPublicKeyProvider.INSTANCE.getPublicKey());
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new InAppBillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final InAppBillingResult result) {

                // if we were disposed of in the meantime, quit.
                if (mHelper == null) {
                    return;
                }

                // Posting moves the flag update and the callback onto the Handler's thread,
                // whatever thread delivered the setup result.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            mIabSetup = false;
                            onInAppBillingSetupFailed(result);
                        } else {
                            mIabSetup = true;
                            onInAppBillingSetupSuccess();
                        }
                    }
                });
            }
        });
    }

    private void disposeInAppBilling() {

        // disposeWhenFinished is called before mHelper is nulled, and the null reference is what
        // the asynchronous listeners test to drop late results.
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
        }
        mIabSetup = false;
        mHelper = null;
    }

    /**
     * These protected hooks each forward one event to the callbacks if any are set, so a subclass
     * can intercept an event by overriding the hook.
     */
    protected void showLoadingView() {

        if (mCallbacks != null) {
            mCallbacks.showLoadingView();
        }
    }

    protected void hideLoadingView() {

        if (mCallbacks != null) {
            mCallbacks.hideLoadingView();
        }
    }

    protected void onInAppBillingSetupSuccess() {

        if (mCallbacks != null) {
            mCallbacks.onInAppBillingSetupSuccess();
        }
    }

    protected void onInAppBillingSetupFailed(InAppBillingResult result) {

        if (mCallbacks != null) {
            mCallbacks.onInAppBillingSetupFailed(result);
        }
    }

    protected void onPackDataListLoadingSuccess(List<PackData> packDataList) {

        if (mCallbacks != null) {
            mCallbacks.onPackDataListLoadingSuccess(packDataList);
        }
    }

    protected void onPackDataListLoadingFailed(InAppBillingResult result) {

        if (mCallbacks != null) {
            mCallbacks.onPackDataListLoadingFailed(result);
        }
    }

    protected void onReceiptCheckSuccess(ReceiptCheckResponse response) {

        if (mCallbacks != null) {
            mCallbacks.onReceiptCheckSuccess(response);
        }
    }

    protected void onReceiptCheckFailed(ReceiptCheckResponse response, InAppBillingResult result, Pack pack) {

        if (mCallbacks != null) {
            mCallbacks.onReceiptCheckFailed(response, result, pack);
        }
    }

    protected void onPurchasedPackListChanged() {

        if (mCallbacks != null) {
            mCallbacks.onPurchasedPackListChanged();
        }
    }

    /**
     * Pack id 0 is the sentinel that loadPack treats as "all cached packs".
     */
    public void loadPackList(boolean querySkus) {

        loadPack(0, querySkus);
    }

    /**
     * Builds PackData objects from the cache and then queries the store; the loading view shown
     * here is hidden by the inventory query callback.
     */
    protected void loadPack(int packId, boolean querySkus) {

        showLoadingView();

        //Get pack and pack config from cache
        List<Pair<Pack, PackConfig>> packDatas;
        // A non-zero id looks up one pack pair; a cache miss leaves packDatas null, e.g. pack 7
        // not cached leads to the -2001 failure below.
        if (packId != 0) {
            packDatas = null;
            Pair<Pack, PackConfig> packData = PremiumProvider.getPackPairFromCache(packId);
            if (packData != null) {
                packDatas = Collections.singletonList(packData);
            }
        } else {
            packDatas = PremiumProvider.getPacksInventoryFromCache();
        }

        // An empty cached inventory is not an error: it produces an empty PackData list, and the
        // store query then runs with empty SKU lists.
        if (packDatas != null) {
            //Get packData from pack data

            List<PackData> packDataList = new ArrayList<>();

            for (Pair<Pack, PackConfig> packData : packDatas) {
                packDataList.add(createPackDataFromPackResult(packData));
            }

            //Get IAB info from gglAPI
            queryInventoryAsync(packDataList, querySkus);
        } else {
            //Error
            onPackDataListLoadingFailed(InAppBillingResult.create(-2001, "BaseInAppFragment: error loading pack information"));
        }
    }

    /**
     * Matches each pending pack with the inventory by its SKU, so a pack whose SKU was not queried
     * or not found gets whatever the inventory returns for that SKU, possibly null.
     */
    private void onInventoryQuerySuccess(Inventory inventory) {

        for (PackData packData : mPendingPackDataList) {
            packData.skuDetails = inventory.getSkuDetails(packData.sku);
            packData.purchase = inventory.getPurchase(packData.sku);
        }
        onPackDataListLoadingSuccess(mPendingPackDataList);
        mPendingPackDataList = null;
    }

    private void onInventoryQueryFailed(InAppBillingResult result) {

        onPackDataListLoadingFailed(result);
    }

    /**
     * Receives the outcome of one purchase flow; only one of the two methods is called per
     * completed flow.
     */
    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFailed(InAppBillingResult result);
    }

    /**
     * Uses the subscription flow of the billing helper; when subscriptions are not supported it
     * returns at once, with no loading view and no listener call.
     */
    public final void launchSubscriptionPurchaseFlow(String productId, final PurchaseListener listener) {

        if (mHelper.subscriptionsSupported()) {
            try {
                showLoadingView();
                mHelper.launchSubscriptionPurchaseFlow(mFragment.getActivity(), productId, RC_REQUEST,
                        new InAppBillingHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(InAppBillingResult result, Purchase info) {

                                // if we were disposed of in the meantime, quit.
                                if (mHelper == null) {
                                    return;
                                }

                                hideLoadingView();
                                // Success needs both a non-failure result and a purchase, so a
                                // non-failure result with a null purchase still goes to
                                // onPurchaseFailed with that result.
                                if (!result.isFailure() && info != null) {
                                    listener.onPurchaseSuccess(info);
                                } else {
                                    listener.onPurchaseFailed(result);
                                }
                            }
                        }, null);
            } catch (InAppBillingHelper.IabAsyncInProgressException e) {
                // -2003 marks a purchase that could not start because another asynchronous billing
                // operation was running; the listener gets the exception message with it.
                DebugLog.printStackTrace(e);

                listener.onPurchaseFailed(InAppBillingResult.create(-2003, e.getMessage()));
            }
        }
    }

    /**
     * Same flow as the subscription purchase without the support check, using the helper's item
     * purchase launch.
     */
    public final void launchItemPurchaseFlow(String productId, final PurchaseListener listener) {

        try {
            showLoadingView();

            mHelper.launchPurchaseFlow(mFragment.getActivity(), productId, RC_REQUEST,
                    new InAppBillingHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(InAppBillingResult result, Purchase info) {

                            // if we were disposed of in the meantime, quit.
                            if (mHelper == null) {
                                return;
                            }

                            hideLoadingView();
                            if (!result.isFailure() && info != null) {
                                listener.onPurchaseSuccess(info);
                            } else {
                                listener.onPurchaseFailed(result);
                            }
                        }
                    }, null);
        } catch (InAppBillingHelper.IabAsyncInProgressException e) {
            DebugLog.printStackTrace(e);

            listener.onPurchaseFailed(InAppBillingResult.create(-2003, e.getMessage()));
        }
    }

    /**
     * Stores the list as pending before the query starts, so the inventory callback can fill the
     * same PackData objects that the caller holds.
     */
    public void queryInventoryAsync(List<PackData> packDataList, boolean querySkus) {

        mPendingPackDataList = packDataList;

        // Generate list of sku for query
        Pair<List<String>, List<String>> pair = generateSkuListsForQueryInventory(packDataList, querySkus);

        // Process query
        queryInventoryAsync(pair.first, pair.second);
    }

    /**
     * Both SKU lists are passed even when empty; in that case the query still runs and PackData
     * fields are filled from whatever the inventory returns.
     */
    private void queryInventoryAsync(List<String> skuInAppList, List<String> skuSubList) {

        showLoadingView();

        try {
            mHelper.queryInventoryAsync(true, skuInAppList, skuSubList, new InAppBillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(InAppBillingResult result, Inventory inv) {

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) {
                        return;
                    }

                    hideLoadingView();
                    // A successful result with a null inventory is treated as failure and reaches
                    // onPackDataListLoadingFailed with that result.
                    if (result.isSuccess() && inv != null) {
                        onInventoryQuerySuccess(inv);
                    } else {
                        onInventoryQueryFailed(result);
                    }
                }
            });
        } catch (InAppBillingHelper.IabAsyncInProgressException e) {
            // -2002 reports a query that could not start because another asynchronous operation
            // was in progress; the loading view shown above is not hidden on this path.
            onInventoryQueryFailed(InAppBillingResult.create(-2002, e.getMessage()));
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * Creates and handles the receipt-check loaders started by checkReceipt; results are posted
     * through mHandler before the loader is destroyed.
     */
    private final LoaderManager.LoaderCallbacks<ReceiptCheckResponse> mReceiptCheckLoaderCallbacks = new LoaderManager.LoaderCallbacks<ReceiptCheckResponse>() {

        @Override
        public Loader<ReceiptCheckResponse> onCreateLoader(int loaderId, Bundle args) {

            // Arguments come from the bundle built in checkReceipt, so the keys and types must
            // match there.
            String googleStoreCode = args.getString(ARG_STORE_CODE);
            String receipt = args.getString(ARG_PURCHASE);
            Pack pack = args.getParcelable(ARG_PACK);
            return new PremiumReceiptCheckLoader(mContext, googleStoreCode, receipt, pack);
        }

        @Override
        public void onLoadFinished(Loader<ReceiptCheckResponse> loader, final ReceiptCheckResponse data) {

            // The pack is taken from the loader rather than the response so the result can be
            // matched to its pack and loader id.
            final Pack pack = ((PremiumReceiptCheckLoader) loader).getPack();
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Recomputes the id the way checkReceipt does (pack 42 gives -42), then
                    // destroys that loader so a later check for the same pack starts fresh.
                    int loaderId = -pack.getId();
                    mFragment.getLoaderManager().destroyLoader(loaderId);
                    RECEIPT_CHECK_LOADER_ID.add(loaderId);
                    hideLoadingView();

                    //If response not null: take actions
                    if (data != null) {
                        //If IAB result is OK: as well
                        if (data.isValid()) {
                            // Looks up the subscription by this pack's SKU; a valid response with
                            // no entry for it ends as the -2004 failure.
                            Subscription subscription = data.getSubscriptionMap().get(pack.getSku());
                            //If a subscription exists check status
                            if (subscription != null) {
                                // An "unknown" status is the only failure that passes the pack on,
                                // which the -2010 dialog uses to build its email intent.
                                if ("unknown".equals(subscription.getStatus())) {
                                    //Error
                                    onReceiptCheckFailed(data,
                                            InAppBillingResult.create(-2010, "BaseInAppFragment : status of current subscription is unknown"),
                                            pack);
                                } else if (subscription.isActive()) {
                                    //Add in cache
                                    PremiumProvider.addSubscribedPack(pack, subscription);
                                    // The pack is added to the cache before the success callback,
                                    // so the callback already sees it as subscribed.
                                    onReceiptCheckSuccess(data);
                                } else {
                                    //Error
                                    onReceiptCheckFailed(data,
                                            InAppBillingResult.create(-2005, "BaseInAppFragment: error during check receipt (subscription is not active)"),
                                            null);
                                }
                            } else {
                                //Error
                                onReceiptCheckFailed(data,
                                        InAppBillingResult.create(-2004, "BaseInAppFragment: error during check receipt (no subscription in response)"),
                                        null);
                            }
                        }
                        else {
                            //Error
                            onReceiptCheckFailed(data, InAppBillingResult.create(data.getErrorCode(), data.getErrorMessage()), null);
                        }
                    } else {
                        //Response is null
                        onReceiptCheckFailed(null, InAppBillingResult.create(-2004, "BaseInAppFragment: error during check receipt"), null);
                    }

                }
            });
        }

        @Override
        public void onLoaderReset(Loader<ReceiptCheckResponse> loader) {

        }
    };

    /**
     * Starts an asynchronous receipt check for one pack; the result arrives in
     * mReceiptCheckLoaderCallbacks on the handler's thread.
     */
    public final void checkReceipt(Pack pack, Purchase purchase) {

        showLoadingView();
        Bundle extras = new Bundle();
        extras.putString(ARG_STORE_CODE, Store.getDefaultCode());
        extras.putString(ARG_PURCHASE, purchase.getOriginalJson());
        extras.putParcelable(ARG_PACK, pack);

        // initLoader reuses an existing loader with the same id, so a second check for the same
        // pack before the first finishes keeps the first loader's arguments.
        int loaderId = -pack.getId();
        RECEIPT_CHECK_LOADER_ID.add(loaderId);
        mFragment.getLoaderManager().initLoader(loaderId, extras, mReceiptCheckLoaderCallbacks);
    }

    /**
     * Splits SKUs by pack type; with querySkus false both lists stay empty.
     */
    private Pair<List<String>, List<String>> generateSkuListsForQueryInventory(List<PackData> packDataList, boolean querySkus) {

        // Generate list of sku for query
        List<String> skuInAppList = new ArrayList<>();
        List<String> skuSubList = new ArrayList<>();
        if (querySkus) {
            for (PackData packData : packDataList) {
                // Non-subscription packs go to the in-app list and subscriptions to the
                // subscription list, and packs with a null SKU are skipped: a subscription with
                // SKU "s1" and an item with null SKU give in-app [] and subscriptions ["s1"].
                if (!packData.pack.isSubscription()) {
                    if (packData.sku != null) {
                        skuInAppList.add(packData.sku);
                    }
                } else {
                    if (packData.sku != null) {
                        skuSubList.add(packData.sku);
                    }
                }
            }
        }
        return Pair.create(skuInAppList, skuSubList);
    }

    // Transform a packResult in packData
    private static PackData createPackDataFromPackResult(Pair<Pack, PackConfig> pair) {

        return PackData.create(pair.first, pair.second);
    }

    //########## Default dialog ##########

    public void onError(InAppBillingResult result) {

        // Passes null response and pack, so a -2010 dialog reached this way builds its email
        // intent without them.
        onError(result, null, null);
    }

    protected void onError(InAppBillingResult result, ReceiptCheckResponse response, Pack pack) {

        // Every error is logged, including -1005, for which no dialog is built.
        DebugLog.e(result.getLogMessage());

        AlertDialog.Builder builder = createDialogBuilderForResult(result, response, pack);
        if (builder != null) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private AlertDialog.Builder createDialogBuilderForResult(InAppBillingResult result, final ReceiptCheckResponse response, final Pack pack) {

        String messagePositive = null;
        String messageNegative = null;
        String messageNeutral = null;
        DialogInterface.OnClickListener listener = null;
        DialogInterface.OnClickListener onClickNegativeListener = null;
        DialogInterface.OnClickListener onClickNeutralListener = null;

        // The message comes from the response code; the switch below only decides the buttons and
        // their actions.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(InAppBillingResponseCodeHandler.getMessageFromCode(mContext, result.getResponse()));

        // Unlisted codes get a lone OK button with no listener, so the click only closes the
        // dialog and performDismiss is not called.
        switch (result.getResponse()) {
            default:
                //Display OK button by default
                messagePositive = mContext.getString(R.string.all_ok);
                break;
            case -1005:
                //No dialog
                builder = null;
                break;
            // For these four codes OK starts an ACTION_VIEW intent restricted to that package for
            // the given market URI; the dialog is not dismissed through performDismiss.
            case -1011:
            case -1009:
            case 2:
            case 3:
                messagePositive = mContext.getString(R.string.all_ok);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        //google play services app id to link to it in the store
                        goToMarket.setData(Uri.parse("market://details?id=com.google.android.gms"));
                        goToMarket.setPackage("com.android.vending");

                        mContext.startActivity(goToMarket);
                    }
                };
                break;
            // Codes produced by this helper (e.g. -2001 from loadPack, -2002 from the inventory
            // query) close the dialog and then ask the callbacks to dismiss.
            case -2001:
            case -2002:
            case -2008:
            case -2009:
                messagePositive = mContext.getString(R.string.all_ok);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        performDismiss();
                    }
                };
                break;
            // Unknown subscription status gets three buttons: positive opens the configured FAQ
            // URL, negative sends an email built from the pack and response, neutral just closes.
            case -2010:
                messagePositive = mContext.getString(R.string.premium_checkReceiptPositiveErrorUnknown_message, mContext.getString(R.string.all_appDisplayName));
                messageNegative = mContext.getString(R.string.premium_checkReceiptNegativeErrorUnknown_message);
                messageNeutral = mContext.getString(R.string.premium_checkReceiptNeutralErrorUnknown_message);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The URL is read from configuration under "webviewFAQUrl" when clicked,
                        // not when the dialog is built.
                        IntentHelper.launchUri(mContext, Uri.parse(ConfigProvider.getInstance().tryGet("webviewFAQUrl")));
                        dialog.dismiss();
                        performDismiss();
                    }
                };

                onClickNegativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = EmailInAppHelper.createIntent(mContext, pack, response);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                        performDismiss();
                    }
                };

                onClickNeutralListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        performDismiss();
                    }
                };
                break;
        }

        if (builder != null) {
            // A button is added only when its label is non-empty, so the default case gets just OK
            // and only -2010 gets all three buttons.
            if (!TextUtils.isEmpty(messagePositive)) {
                builder.setPositiveButton(messagePositive, listener);
            }

            if (!TextUtils.isEmpty(messageNegative)) {
                builder.setNegativeButton(messageNegative, onClickNegativeListener);
            }

            if (!TextUtils.isEmpty(messageNeutral)) {
                builder.setNeutralButton(messageNeutral, onClickNeutralListener);
            }
        }

        return builder;
    }
    /**
     * Lets the host close its screen after an error dialog's action; skipped when no callbacks are
     * set.
     */
    private void performDismiss() {
        if (mCallbacks != null) {
            mCallbacks.performDismiss();
        }
    }

    /**
     * Implemented by the host to receive loading-state changes and every billing, pack-list and
     * receipt-check result from this helper.
     */
    public interface Callbacks {
        void showLoadingView();

        void hideLoadingView();

        void onInAppBillingSetupSuccess();

        void onInAppBillingSetupFailed(InAppBillingResult result);

        void onPackDataListLoadingSuccess(List<PackData> packDataList);

        void onPackDataListLoadingFailed(InAppBillingResult result);

        void onReceiptCheckSuccess(ReceiptCheckResponse response);

        void onReceiptCheckFailed(ReceiptCheckResponse response, InAppBillingResult result, Pack pack);

        void onPurchasedPackListChanged();

        void performDismiss();
    }
}
