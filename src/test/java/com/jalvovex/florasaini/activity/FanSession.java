package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.network.StreamApiClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A new fan registered on the backend stand-in, with bought coins, stored as the login screens
 * store a session. Used by the request and live screen tests.
 */
public final class FanSession {

    public final String token;
    public final int coins;

    private FanSession(String token, int coins) {
        this.token = token;
        this.coins = coins;
    }

    /** Registers a fan, buys the "Fan" pack (500 coins) {@code packs} times and signs in. */
    public static FanSession signIn(int packs) throws IOException {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        TestBackend.start();
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "fan" + System.nanoTime() + "@example.invalid");
        form.put("password", "front-row-1");
        form.put("first_name", "Mira");
        form.put("last_name", "Iyer");
        form.put("dob", "1990-05-17");
        Login login = StreamApiClient.getApiService().register(form, "1.0.6").execute().body();
        String token = login.data.token;
        for (int i = 0; i < packs; i++) {
            HashMap<String, Object> order = new HashMap<>();
            order.put("package_id", "p2");
            order.put("vendor_order_id", "GPA." + System.nanoTime());
            order.put("transaction_price", "349");
            order.put("currency_code", "INR");
            assertTrue(StreamApiClient.getApiService().captureAndroidOrder(token, order, "1.0.6").execute().isSuccessful());
        }
        nameNetworks(RuntimeEnvironment.getApplication());
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", token).apply();
        SessionManager.getInstance().setUserData(login.data.customer);
        SessionManager.getInstance().setArtistConfig(login.data.artistconfig);
        SessionManager.getInstance().setAppConfig(login.data.app_config);
        SessionManager.getInstance().setWalletBalance(String.valueOf(500 * packs));
        return new FanSession(token, 500 * packs);
    }

    /** A device names its networks; Robolectric's network infos (one set per context) come without. */
    public static void nameNetworks(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Runs the main looper until {@code done} holds (the app's calls answer on it), at most 10 s;
     * its clock runs five times faster, for the screens' timers.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs call on the main looper's own thread (LooperMode INSTRUMENTATION_TEST) and returns its result. */
    public static <T> T onMain(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return result.get();
    }
}
