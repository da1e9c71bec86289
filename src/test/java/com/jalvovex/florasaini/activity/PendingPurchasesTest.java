/*
 * Checks that a Play order kept in the local cache for a retry is sent again by the splash screen
 * on the next start, and that the server credits it at most once. kept builds the cached order and
 * saves it under key 7. start brings up the splash screen and waits until that key's pending list
 * is empty. Each test then reads the fan's coin balance from the server. The key given to
 * saveRecord must match the one start polls with getPendingPurchases, or start waits on the wrong
 * list.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * A Play order the purchase screen kept for a retry (as DialogBuyCoins.queueFailedPurchase keeps it),
 * which the splash screen sends again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingPurchasesTest {

    /**
     * Fills in a fixed price, currency and SKU, and a purchase token built from the order id. For
     * example, order GPA.1111-2222 gets the token token-GPA.1111-2222. The record is saved under
     * key 7, where the splash screen looks for it.
     */
    private static InAppPurchasePackageData kept(String packageId, String orderId) {
        InAppPurchasePackageData data = new InAppPurchasePackageData();
        data.package_id = packageId;
        data.transaction_price = "349";
        data.currency_code = "INR";
        data.vendor_order_id = orderId;
        data.app_package_name = "com.jalvovex.florasaini";
        data.package_sku = "coins_500";
        data.purchase_key = "token-" + orderId;
        CacheManager.getInstance().saveRecord(7, data);
        return data;
    }

    private static void start() {
        // Installs Firebase's init provider under the app's authority before the splash screen is
        // built, as a device does at start-up.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for the cache to empty ties the test to the end of the splash screen's resend.
        // Without it, the balance read afterwards would race the retry.
        idleUntil(() -> CacheManager.getInstance().getPendingPurchases(7).isEmpty());
    }

    @Test
    public void anOrderSentAgainIsCreditedOnce() throws Exception {
        FanSession fan = FanSession.signIn(0);
        HashMap<String, Object> order = new HashMap<>();
        order.put("package_id", "p2");
        order.put("vendor_order_id", "GPA.1111-2222");
        order.put("transaction_price", "349");
        order.put("currency_code", "INR");
        // The order is captured directly first, so the cached copy below repeats an order the
        // server has already credited.
        assertTrue(StreamApiClient.getApiService().captureAndroidOrder(fan.token, order, "1.0.6").execute().isSuccessful());
        kept("p2", "GPA.1111-2222");   // credited, but the answer never reached the phone

        start();
        // One capture and one resend of the same order must leave 500 coins, not twice that.
        assertEquals("500", StreamApiClient.getApiService().getCoins(fan.token, "1.0.6").execute().body().data.coins);
    }

    @Test
    public void anOrderForAnUnknownPackIsDropped() throws Exception {
        FanSession fan = FanSession.signIn(0);
        kept("no-such-pack", "GPA.3333-4444");

        start();
        // An unknown pack earns nothing. start still returns because the cached order leaves the
        // pending list even though it was not credited.
        assertEquals("0", StreamApiClient.getApiService().getCoins(fan.token, "1.0.6").execute().body().data.coins);
    }
}
