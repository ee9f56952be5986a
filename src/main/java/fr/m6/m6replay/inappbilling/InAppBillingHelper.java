/*
 * Binds to the store's billing service, then runs setup, purchase flows and inventory reads
 * through it, checking each purchase's signature against an optional public key. startSetup binds,
 * records whether subscriptions are supported and reports the store's code; purchases and
 * inventory reads report -1011 while no service is bound. A purchase starts in launchPurchaseFlow,
 * which keeps its request code, item type and listener, and ends when the activity passes its
 * result to handleActivityResult. Purchases and inventory reads share mAsyncOperation:
 * flagStartAsync sets it, and the end of the operation clears it, so a second operation throws
 * while the first runs.
 */
package fr.m6.m6replay.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.sollevia.common.util.DebugLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service: setup, product details and owned purchases (inventory),
 * purchase flows. One asynchronous operation at a time; listeners are called on the main thread.
 * <p>
 * Codes made here, besides the store's own: -1002 bad answer, -1003 signature not verified,
 * -1005 cancelled by the user, -1006 unknown purchase answer, -1008 remote error, -1009
 * subscriptions not supported, -1011 no billing service.
 */
public class InAppBillingHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(InAppBillingResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(InAppBillingResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(InAppBillingResult result, Inventory inv);
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Inventory results are posted through this because the query runs on its own thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Null before setup connects, after a disconnect and after disposeWhenFinished; purchase and
     * inventory calls check it and answer -1011 when it is null.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConnection;
    /**
     * Stays false unless setup's subscription check returned 0; it gates subscription purchases
     * (-1009) and the subscription half of the inventory query.
     */
    private boolean mSubscriptionsSupported;
    /**
     * Name of the running asynchronous operation, or null when idle; it is also used in the busy
     * exception's message.
     */
    private String mAsyncOperation;
    /**
     * handleActivityResult ignores any result whose request code differs from this one.
     */
    private int mRequestCode;
    /**
     * Given to the Purchase built from the result, so it reflects the flow that is running.
     */
    private String mPurchasingItemType;
    /**
     * Non-null only while a purchase screen's result is awaited.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the store's public key; purchases are verified with it when given
     */
    public InAppBillingHelper(Context context, String base64PublicKey) {
        // The application context is kept because the service binding outlives any activity passed
        // in.
        mContext = context.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener hears later from onServiceConnected, or at once with -1011 when binding fails.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mService == null) {
                    listener.onIabSetupFinished(InAppBillingResult.create(-1011, "no billing service"));
                    return;
                }
                try {
                    String packageName = mContext.getPackageName();
                    // A non-zero code ends setup with the store's own code, and
                    // mSubscriptionsSupported is left untouched.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != 0) {
                        listener.onIabSetupFinished(InAppBillingResult.create(response, "billing not supported"));
                        return;
                    }
                    // Subscriptions not being supported does not fail setup; only this flag stays
                    // false.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == 0;
                    listener.onIabSetupFinished(InAppBillingResult.create(0, "billing ready"));
                } catch (Exception e) {
                    // Any error from the service during setup becomes -1008.
                    listener.onIabSetupFinished(InAppBillingResult.create(-1008, "billing service failed during setup"));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // A SecurityException is logged and handled like a failed bind.
            bound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            log(e.getMessage());
        }
        if (!bound) {
            // Cleared so that disposeWhenFinished does not unbind a connection that was never
            // bound.
            mServiceConnection = null;
            listener.onIabSetupFinished(InAppBillingResult.create(-1011, "no billing service"));
        }
    }

    /**
     * Unbinds from the service; an operation still running ends without calling its listener.
     */
    public void disposeWhenFinished() {
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mService = null;
        // With the listener gone, a late purchase result makes handleActivityResult return false.
        mPurchaseListener = null;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Runs first, so a busy helper throws before any check; each early return below goes
        // through endPurchase, which clears the flag again.
        flagStartAsync("purchase");
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            endPurchase(listener, InAppBillingResult.create(-1009, "subscriptions not supported"), null);
            return;
        }
        if (mService == null) {
            endPurchase(listener, InAppBillingResult.create(-1011, "no billing service"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A bundle without RESPONSE_CODE counts as 0, that is, accepted.
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                endPurchase(listener, InAppBillingResult.create(response, "purchase refused by the store"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These three are stored only once the store gave a buy intent, so a refused purchase
            // leaves no result awaited.
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
            // The busy flag stays set until the activity's result reaches handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            endPurchase(listener, InAppBillingResult.create(-1008, "purchase screen could not start"), null);
        }
    }

    /**
     * Ends the purchase flow started with this request code.
     *
     * @return true when the result belonged to the purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // On a fresh helper mRequestCode is 0 but the listener is null, so a result with request
        // code 0 is still not taken.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared before the purchase ends, so a second result with the
        // same code returns false.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            endPurchase(listener, InAppBillingResult.create(-1002, "purchase answer without data"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with code 0 goes to verification, RESULT_OK with another code passes the
        // store's code on, RESULT_CANCELED gives -1005 whatever the code, and any other result
        // code gives -1006.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            // Missing purchase data counts as unverified even when no public key is set.
            if (purchaseData == null || !verify(purchaseData, signature)) {
                endPurchase(listener, InAppBillingResult.create(-1003, "purchase signature not verified"), null);
                return true;
            }
            try {
                // The Purchase constructor parses the JSON; a parse error lands in the catch as
                // -1002.
                endPurchase(listener, InAppBillingResult.create(0, "purchased"), new Purchase(mPurchasingItemType, purchaseData, signature));
            } catch (Exception e) {
                endPurchase(listener, InAppBillingResult.create(-1002, "purchase data unreadable"), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            endPurchase(listener, InAppBillingResult.create(response, "purchase failed in the store"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            endPurchase(listener, InAppBillingResult.create(-1005, "purchase cancelled"), null);
        } else {
            endPurchase(listener, InAppBillingResult.create(-1006, "unexpected purchase answer"), null);
        }
        return true;
    }

    /**
     * Reads the owned purchases (and the product details when querySkuDetails) off the main
     * thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws on the calling thread before the worker starts when another operation runs.
        flagStartAsync("inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                InAppBillingResult result;
                Inventory inventory = null;
                try {
                    inventory = new Inventory();
                    // One-time purchases, then their details, then subscription purchases and
                    // details when supported; the first non-zero code skips the remaining steps
                    // and becomes the result.
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == 0 && querySkuDetails) {
                        response = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    }
                    if (response == 0 && mSubscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                        if (response == 0 && querySkuDetails) {
                            response = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                        }
                    }
                    result = InAppBillingResult.create(response, response == 0 ? "inventory read" : "inventory not read");
                } catch (Exception e) {
                    result = InAppBillingResult.create(-1008, "billing service failed during inventory");
                }
                final InAppBillingResult finalResult = result;
                // On failure a partly filled inventory is dropped and the listener gets null.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared even when the listener is skipped below.
                        mAsyncOperation = null;
                        // After disposeWhenFinished the listener is not called.
                        if (mService != null) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads owned purchases page by page, following the continuation token until the store sends
     * none.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws Exception {
        if (mService == null) {
            return -1011;
        }
        String continuationToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            int response = getResponseCode(owned);
            if (response != 0) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists pair up by index; either one missing or a length mismatch fails the
            // whole query with -1002.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return -1002;
            }
            for (int i = 0; i < data.size(); i++) {
                // A purchase that fails verification is left out rather than failing the query.
                if (verify(data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
                } else {
                    log("purchase left out: signature not verified");
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return 0;
    }

    private int querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws Exception {
        // Returns 0 without calling the service when there are no SKUs to ask about.
        if (skus == null || skus.isEmpty()) {
            return 0;
        }
        Bundle query = new Bundle();
        // Copied because the bundle takes an ArrayList.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = getResponseCode(details);
        if (response != 0) {
            return response;
        }
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        if (list == null) {
            return -1002;
        }
        for (String json : list) {
            // Inventory keys details by SKU, so a later entry for the same SKU replaces the
            // earlier one.
            inventory.addSkuDetails(new SkuDetails(itemType, json));
        }
        return 0;
    }

    /**
     * With a public key, the signature must be the store's SHA1withRSA signature of the data;
     * without one the data is passed on as received (the server's receipt check decides).
     */
    private boolean verify(String signedData, String signature) {
        // Without a key every purchase passes.
        if (TextUtils.isEmpty(mPublicKey)) {
            return true;
        }
        try {
            // The key is rebuilt from its base64 X.509 form on each call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any error while decoding the key or signature, or while verifying, counts as not
            // verified.
            return false;
        }
    }

    private static int getResponseCode(Bundle bundle) {
        // A missing bundle or code gives 0; an Integer or a Long gives its value (a Long 7 gives
        // 7); any other type gives -1002.
        Object code = bundle != null ? bundle.get("RESPONSE_CODE") : null;
        if (code == null) {
            return 0;
        }
        return code instanceof Number ? ((Number) code).intValue() : -1002;
    }

    private void endPurchase(OnIabPurchaseFinishedListener listener, InAppBillingResult result, Purchase purchase) {
        // Cleared before the listener runs, so the listener may start another operation.
        mAsyncOperation = null;
        // A null listener is allowed; the flag is still cleared.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("busy with " + mAsyncOperation + ", cannot start " + operation);
        }
        mAsyncOperation = operation;
    }

    private void log(String message) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) {
            DebugLog.d("InAppBillingHelper", message);
        }
    }
}
