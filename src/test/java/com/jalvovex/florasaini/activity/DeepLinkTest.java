/*
 * Starts the app through SplashActivity for a signed-in fan, once from a link extra and once from
 * the tap intent of a push notification, and checks where Splash leads. throughSplash registers
 * the Firebase provider, builds Splash with the given intent and advances the main looper three
 * seconds to return the screen Splash started. The link test builds that HomeScreen and checks
 * that the Photos tab is selected. The push test feeds a data message to the messaging service,
 * takes the intent out of the one posted notification and runs Splash with it. It then checks that
 * the content id and deeplink reach AppConstants.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.MyFirebaseMessagingService;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/** Links and push taps that start the app through SplashActivity, for a signed-in adult. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Starts Splash with the intent, as the launcher or a tap does; returns the screen it opens. */
    private static Intent throughSplash(Intent start) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // Three seconds of main looper time lets Splash's delayed work fire and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric returns null here when Splash started nothing, and the caller then fails on
        // getComponent.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aLinkThroughSplashOpensItsBucket() throws Exception {
        FanSession.signIn(0);
        // The deeplink extra names the bucket Home should open at.
        Intent next = throughSplash(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("deeplink", "photos"));
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class, next).setup();
        HomeScreen home = screen.get();
        // The tabs fragment and its tabs appear asynchronously, so the test waits for both.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null
                && ((HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment")).tabLayout.getTabCount() > 0);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        // The selected tab is read through its custom view, which holds the tab's name.
        TextView selected = tabs.tabLayout.getTabAt(tabs.tabLayout.getSelectedTabPosition()).getCustomView().findViewById(R.id.tv_tab_name);
        assertEquals("Photos", selected.getText().toString());
        // Home's coach marks would otherwise lay out again after the test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushsContentIdReachesSplashWhenItsTapStartsTheApp() throws Exception {
        FanSession.signIn(0);
        HashMap<String, String> data = new HashMap<>();
        // A data-only message, carrying the keys of the app's push payloads.
        data.put("vendor", "razr");
        data.put("title", "New photo");
        data.put("body", "Studio shoot is up");
        data.put("deeplink", "photos");
        data.put("content_id", "c2");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // onMessageReceived is called directly on the service instance, with no Firebase delivery
        // involved.
        service.onMessageReceived(new RemoteMessage.Builder("artist@fcm.example").setData(data).build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must be posted for the message.
        assertEquals(1, posted.size());
        // Robolectric exposes the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // The tap starts the app anew: the new process holds none of the push's state.
        AppConstants.placeholderText = "";
        AppConstants.defaultStatus = "NA";
        assertEquals(HomeScreen.class.getName(), throughSplash(tap).getComponent().getClassName());
        // The push's content_id ends up in defaultStatus and its deeplink in placeholderText.
        assertEquals("c2", AppConstants.defaultStatus);
        assertEquals("photos", AppConstants.placeholderText);
    }
}
