package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.MobileVerify;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.network.ApiService;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * For the wallet tests: a new customer signed in to the backend stand-in (each test its own, as
 * the stand-in lives for the whole run), and waiting on the main looper for the app's replies.
 */
public final class WalletSession {

    public static final String V = "1.0.6";
    private static final Random RANDOM = new Random();

    private WalletSession() {
    }

    public static ApiService api() {
        return StreamApiClient.getApiService();
    }

    /** Signs a new customer in by OTP, keeps the session as the login screens do; returns the token. */
    public static String signIn(BackendServer server) throws IOException {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        String number = "97" + (10000000 + RANDOM.nextInt(89999999));
        HashMap<String, String> map = new HashMap<>();
        map.put("identity", "mobile");
        map.put("mobile_code", "91");
        map.put("mobile", number);
        api().requestOtp(null, map).execute();
        int otp = Integer.parseInt(server.otpFor(number));
        String token = api().verifyLoginOtp(null, new MobileVerify("mobile", "91", number, "login", otp))
                .execute().body().data.token;
        UserData user = new UserData();
        user.dob = "1990-05-17";
        SessionManager.getInstance().setUserData(user);
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", token).apply();
        return token;
    }

    /** Records a paid coin package with the backend, as the purchase screen does after Play. */
    public static void buyPackage(String token, String packageId, String price) throws IOException {
        HashMap<String, Object> order = new HashMap<>();
        order.put("package_id", packageId);
        order.put("transaction_price", price);
        order.put("currency_code", "INR");
        order.put("vendor_order_id", "GPA." + RANDOM.nextInt(100000));
        api().saveInAppPurchase(token, order, V).execute();
    }

    /** The backend's coin packs, as the coin screens ask for them. */
    public static int packCount() throws IOException {
        return api().getCoinPackages("1", "android", V).execute().body().data.list.length;
    }

    /**
     * The device's Play Store: its billing service answers the app's bind, as on a device with
     * the store installed (Robolectric's device has none).
     */
    public static void installPlayStore() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingService());
    }

    public static String balance(String token) throws IOException {
        return api().getCoins(token, V).execute().body().data.coins;
    }

    /** Runs the main looper (and its clock, for layout passes) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Lays a list out at a phone's size, so its rows exist as views. */
    public static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
