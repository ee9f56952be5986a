/*
 * Stand-in for Google Play's in-app billing service (the Play Store's, not served): it answers
 * unpaid. Billing is supported, no product details are known, no purchase is owned and every
 * purchase flow is refused (response 3, billing unavailable). Only test code may make it paid,
 * through setOwnedPurchase. Under Robolectric the host hands its binder to bindService, e.g.
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, new InAppBillingService().onBind(intent)).
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

    private static final Map<String, String> sOwned = new LinkedHashMap<>();

    /** Test code only: the store owns a purchase (Play purchase JSON) for this product. */
    public static synchronized void setOwnedPurchase(String sku, String purchaseJson) {
        if (purchaseJson != null) {
            sOwned.put(sku, purchaseJson);
        } else {
            sOwned.remove(sku);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 3);
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (InAppBillingService.class) {
                    for (Map.Entry<String, String> owned : sOwned.entrySet()) {
                        skus.add(owned.getKey());
                        data.add(owned.getValue());
                        signatures.add("");
                    }
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return answer;
            }
        };
    }
}
