/*
 * Tests InAppBillingHelper against an in-process InAppBillingService that Robolectric returns when
 * the helper binds the billing intent. setUp registers that binding, starts the helper's setup and
 * waits for a successful result. Each test then queries the inventory or launches a purchase, and
 * reads the answer through AtomicReferences filled by the callbacks. The owned purchase kept by
 * the service class is static, so tearDown clears it.
 */
package fr.m6.m6replay.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The store decides what is paid: with the Play billing stand-in unpaid there is no purchase and
 * the purchase flow is refused; only when test code gives it a purchase does the inventory hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingHelperTest {

    private static final String SKU = "pack_premium_monthly";
    private InAppBillingHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The same action and package the helper binds to; a bindService with a matching intent
        // gets this service's binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService().onBind(bind));
        helper = new InAppBillingHelper(app, null);
        AtomicReference<InAppBillingResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        // Every test needs a finished setup, so a failed one stops here.
        assertTrue(waitFor(setup).isSuccess());
    }

    @After
    public void tearDown() {
        // Clearing the static owned purchase keeps one test's purchase out of the next.
        InAppBillingService.setOwnedPurchase(SKU, null);
    }

    @Test
    public void unpaidStoreHasNoPurchaseAndRefusesThePurchaseFlow() throws Exception {
        assertNull(queryInventory().getPurchase(SKU));

        AtomicReference<InAppBillingResult> result = new AtomicReference<>();
        AtomicReference<Purchase> purchase = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the result and the purchase given to the callback are recorded, so each can be
        // checked on its own.
        helper.launchSubscriptionPurchaseFlow(activity, SKU, 1040, (r, p) -> {
            result.set(r);
            purchase.set(p);
        }, null);
        // The check is on the raw response code rather than isSuccess, and no purchase may come
        // with the refusal.
        assertEquals(3, waitFor(result).getResponse());
        assertNull(purchase.get());
    }

    @Test
    public void purchaseSetByTestCodeIsInTheInventory() throws Exception {
        // Minimal purchase JSON with a product id and a token; the inventory is expected to give
        // it back as the purchase's original JSON.
        InAppBillingService.setOwnedPurchase(SKU, "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t\"}");

        Purchase purchase = queryInventory().getPurchase(SKU);
        assertNotNull(purchase);
        assertTrue(purchase.getOriginalJson().contains("purchaseToken"));
    }

    @Test(expected = InAppBillingHelper.IabAsyncInProgressException.class)
    public void secondOperationWhileBusyIsRefused() throws Exception {
        // There is no waiting between the two calls, so the first query is still in progress when
        // the second starts, and the helper throws.
        helper.queryInventoryAsync(true, Collections.singletonList(SKU), Collections.<String>emptyList(), (r, i) -> { });
        helper.queryInventoryAsync(true, Collections.singletonList(SKU), Collections.<String>emptyList(), (r, i) -> { });
    }

    private Inventory queryInventory() throws Exception {
        AtomicReference<InAppBillingResult> result = new AtomicReference<>();
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        helper.queryInventoryAsync(true, Collections.singletonList(SKU), Collections.<String>emptyList(), (r, inv) -> {
            inventory.set(inv);
            result.set(r);
        });
        assertTrue(waitFor(result).isSuccess());
        return inventory.get();
    }

    private static <T> T waitFor(AtomicReference<T> reference) {
        // The deadline is five seconds from now; past it, the assertion below fails with "no
        // answer".
        long end = System.currentTimeMillis() + 5000;
        while (reference.get() == null && System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks lets callbacks posted there reach the
            // reference.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer", reference.get());
        return reference.get();
    }
}
