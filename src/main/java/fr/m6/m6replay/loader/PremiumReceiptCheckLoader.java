/*
 * Sends a store purchase to PremiumProvider for a receipt check in the background, using the
 * current premium authentication info from PremiumUserLocator. getPack returns the pack given at
 * construction, so the caller can pair it with the response once the load finishes.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo;
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy;
import fr.m6.m6replay.feature.premium.PremiumUserLocator;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.ReceiptCheckResponse;
import fr.m6.m6replay.provider.PremiumProvider;

public class PremiumReceiptCheckLoader extends AbstractAsyncTaskLoader<ReceiptCheckResponse> {

    private Pack mPack;
    private String mStoreCode;
    private String mPurchaseJson;

    public PremiumReceiptCheckLoader(Context context, String storeCode, String purchaseJson, Pack pack) {
        super(context);

        mStoreCode = storeCode;
        mPurchaseJson = purchaseJson;
        mPack = pack;
    }

    @Override
    public ReceiptCheckResponse loadInBackground() {
        ReceiptCheckResponse response = null;
        PremiumAuthenticationStrategy strategy = PremiumUserLocator.getStrategy();
        if (strategy != null) {
            AuthenticationInfo userInfo = strategy.getAuthenticationInfo();
            // The request is made only for an authenticated premium user, and with no strategy or
            // any other kind of authentication info the loader returns null.
            if (userInfo instanceof PremiumAuthenticatedUserInfo) {
                response = PremiumProvider.getReceiptCheck((PremiumAuthenticatedUserInfo) userInfo, mPurchaseJson, mStoreCode);
            }
        }
        return response;
    }

    public Pack getPack() {
        return mPack;
    }
}
