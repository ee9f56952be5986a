package fr.m6.m6replay.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo;
import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.feature.sso.data.parser.OperatorListParser;
import fr.m6.m6replay.helper.Predicate;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.PremiumContent;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.PackConfig;
import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.model.premium.ReceiptCheckResponse;
import fr.m6.m6replay.model.premium.SubscribedPack;
import fr.m6.m6replay.model.premium.Subscription;
import fr.m6.m6replay.parser.ReceiptCheckParser;
import fr.m6.m6replay.parser.inapp.PacksParser;
import fr.m6.m6replay.parser.inapp.SubscribedPacksParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The packs on sale (the inventory, each pack with its bundle config) and the packs the user
 * subscribed to, which decide whether premium content is purchased. Receivers registered here
 * hear of every change of the subscribed packs.
 */
public class PremiumProvider {

    public static final String ACTION_PURCHASES_CHANGED = "fr.m6.m6replay.provider.PremiumProvider.ACTION_PURCHASES_CHANGED";

    /**
     * Subscribed packs bought through an operator (the box) rather than a store.
     */
    public static final Predicate<SubscribedPack> OPERATOR_STORE_TYPE_PREDICATE = new Predicate<SubscribedPack>() {
        @Override
        public boolean test(SubscribedPack subscribedPack) {
            return subscribedPack.isSubscribedWithStoreType("operator");
        }
    };

    private static Context sContext;
    private static volatile List<Pair<Pack, PackConfig>> sPacksInventory;
    private static volatile List<SubscribedPack> sSubscribedPacks = Collections.emptyList();
    private static volatile List<Operator> sOperators;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    // Inventory

    /**
     * Fetches the packs on sale and pairs each with its config of the bundle (null when the bundle
     * has none). BundleProvider must be initialised. Returns the inventory, null on failure.
     */
    @WorkerThread
    public static List<Pair<Pack, PackConfig>> fetchPacksInventory(Context context) {
        try {
            List<Pack> packs = DataProvider.downloadAndParseResponse(WebServices.getPacks(), PacksParser.class).data;
            Map<Integer, PackConfig> packConfigs = BundleProvider.getPacksConfig(context);
            if (packs != null) {
                List<Pair<Pack, PackConfig>> inventory = new ArrayList<>();
                for (Pack pack : packs) {
                    if (pack != null) {
                        inventory.add(Pair.create(pack, packConfigs != null ? packConfigs.get(pack.getId()) : null));
                    }
                }
                sPacksInventory = inventory;
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
        return sPacksInventory;
    }

    /**
     * Null until fetchPacksInventory has succeeded.
     */
    public static List<Pair<Pack, PackConfig>> getPacksInventoryFromCache() {
        return sPacksInventory;
    }

    public static Pair<Pack, PackConfig> getPackPairFromCache(int packId) {
        List<Pair<Pack, PackConfig>> inventory = sPacksInventory;
        if (inventory != null) {
            for (Pair<Pack, PackConfig> packPair : inventory) {
                if (packPair.first.getId() == packId) {
                    return packPair;
                }
            }
        }
        return null;
    }

    /**
     * Premium content that is not purchased and that no pack of the inventory sells is left out
     * of the catalogue. Nothing is left out while the inventory is unknown.
     */
    public static boolean ignorePremiumContent(PremiumContent content) {
        List<Pair<Pack, PackConfig>> inventory = sPacksInventory;
        if (inventory == null || !content.isPremium() || content.isPurchased()) {
            return false;
        }
        for (Pair<Pack, PackConfig> packPair : inventory) {
            if (sellsOneOf(packPair.first, content.getProducts())) {
                return false;
            }
        }
        return true;
    }

    // Subscribed packs

    public static boolean hasPurchasedPack() {
        for (SubscribedPack subscribedPack : sSubscribedPacks) {
            if (subscribedPack.getSubscription().isActive()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPurchased(Pack pack) {
        return getPurchasedPack(pack.getId()) != null;
    }

    /**
     * True when an active subscribed pack sells one of the products and passes the predicate
     * (any pack when it is null).
     */
    public static boolean isPurchased(List<Product> products, Predicate<SubscribedPack> predicate) {
        return filterSubscribedPacks(products, predicate, 1).iterator().hasNext();
    }

    /**
     * The active subscribed packs selling one of the products and passing the predicate (any when
     * it is null), at most maxCount of them.
     */
    public static Iterable<SubscribedPack> filterSubscribedPacks(List<Product> products, Predicate<SubscribedPack> predicate, int maxCount) {
        List<SubscribedPack> result = new ArrayList<>();
        for (SubscribedPack subscribedPack : sSubscribedPacks) {
            if (result.size() >= maxCount) {
                break;
            }
            if (subscribedPack.getSubscription().isActive() && sellsOneOf(subscribedPack.getPack(), products)
                    && (predicate == null || predicate.test(subscribedPack))) {
                result.add(subscribedPack);
            }
        }
        return result;
    }

    /**
     * The active subscribed pack of that id, or null.
     */
    public static SubscribedPack getPurchasedPack(int packId) {
        for (SubscribedPack subscribedPack : sSubscribedPacks) {
            if (subscribedPack.getPack().getId() == packId && subscribedPack.getSubscription().isActive()) {
                return subscribedPack;
            }
        }
        return null;
    }

    /**
     * Records a pack just bought (its receipt was accepted), replacing the former subscription to
     * it.
     */
    public static void addSubscribedPack(Pack pack, Subscription subscription) {
        List<SubscribedPack> subscribedPacks = new ArrayList<>();
        for (SubscribedPack subscribedPack : sSubscribedPacks) {
            if (subscribedPack.getPack().getId() != pack.getId()) {
                subscribedPacks.add(subscribedPack);
            }
        }
        subscribedPacks.add(SubscribedPack.create(pack, subscription));
        setSubscribedPacks(subscribedPacks);
    }

    /**
     * Fetches the packs the user subscribed to; a user who is not signed in has none. The packs
     * known so far stay when the fetch fails.
     */
    @WorkerThread
    public static void refreshPurchasedPacks(AuthenticationInfo authenticationInfo) {
        if (authenticationInfo instanceof AuthenticatedUserInfo) {
            try {
                List<SubscribedPack> subscribedPacks = DataProvider.downloadAndParseResponse(
                        WebServices.getSubscribedPacks((AuthenticatedUserInfo) authenticationInfo), SubscribedPacksParser.class).data;
                if (subscribedPacks != null) {
                    setSubscribedPacks(subscribedPacks);
                }
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
        } else {
            setSubscribedPacks(Collections.<SubscribedPack>emptyList());
        }
    }

    /**
     * Sends the store purchase to the backend, which checks it and answers the subscriptions it
     * gives.
     */
    @WorkerThread
    public static ReceiptCheckResponse getReceiptCheck(PremiumAuthenticatedUserInfo userInfo, String purchaseJson, String storeCode) {
        return DataProvider.downloadAndParse(WebServices.getReceiptCheck(userInfo, purchaseJson, storeCode), ReceiptCheckParser.class);
    }

    /**
     * The operator of that store code, from the operators list fetched once; null when unknown.
     */
    public static Operator getOperator(String storeCode) {
        if (sOperators == null) {
            sOperators = DataProvider.downloadAndParse(WebServices.getOperators(), OperatorListParser.class);
        }
        if (sOperators != null) {
            for (Operator operator : sOperators) {
                if (operator.getCode().equals(storeCode)) {
                    return operator;
                }
            }
        }
        return null;
    }

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_PURCHASES_CHANGED));
    }

    public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static void setSubscribedPacks(List<SubscribedPack> subscribedPacks) {
        sSubscribedPacks = Collections.unmodifiableList(new ArrayList<>(subscribedPacks));
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(ACTION_PURCHASES_CHANGED));
        }
    }

    private static boolean sellsOneOf(Pack pack, List<Product> products) {
        if (pack != null && products != null) {
            for (Product product : pack.getProducts()) {
                if (products.contains(product)) {
                    return true;
                }
            }
        }
        return false;
    }
}
