package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;
import com.jalvovex.florasaini.livestreaming.activity.LiveRoomActivity;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.LiveEventDialog;
import com.obromex.android.sdk.TruecallerSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

/**
 * The entries that the remote-config defaults switch on: Home's upcoming video-call strip and
 * Invite row, the live room's buy-coins button and the login screen's one-tap row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
    }

    @Test
    public void homeShowsTheUpcomingCallStripAndTheInviteRow() throws Exception {
        FanSession fan = FanSession.signIn(1);
        HashMap<String, Object> call = new HashMap<>();
        call.put("date", "2030-01-02");
        call.put("time", "10:30 AM");
        call.put("duration", 5);
        assertNotNull(StreamApiClient.getApiService().requestVideoCall(fan.token, call).execute().body().data.request_id);

        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        RecyclerView strip = tabs.getView().findViewById(R.id.rv_video_call);
        idleUntil(() -> strip.getAdapter() != null);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_ll_invite).getVisibility());
        // Home's coach marks would otherwise lay out again after the test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLiveRoomShowsItsBuyCoinsButton() throws Exception {
        FanSession.signIn(1);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        TextView liveNow = home.findViewById(R.id.tvLiveNow);
        idleUntil(() -> liveNow.getCurrentTextColor() == home.getColor(R.color.red_color));
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        home.liveRipple.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveEventDialog);
        // The ticket for the live event, then the room.
        Button buy = button(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Buy ticket for 50 coins", buy.getText().toString());
        buy.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toRoom = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), toRoom.getComponent().getClassName());
        // The room's watch-time timer reposts itself at once until the room pauses, so the main
        // looper is not run to idle while the room is in front.
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, toRoom)
                .create().start().postCreate(null).resume();
        assertEquals(View.VISIBLE, room.get().findViewById(R.id.tvGetCoins).getVisibility());
        room.pause();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginShowsTheOneTapRowWhenTheProviderAppIsInstalled() {
        // A provider app on the device that answers the SDK's share-profile request.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName provider = new ComponentName("com.example.identity", "com.example.identity.ShareProfileActivity");
        packages.addActivityIfNotPresent(provider);
        IntentFilter filter = new IntentFilter(TruecallerSDK.ACTION_SHARE_PROFILE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(provider, filter);

        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_truecaller).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_input).getVisibility());
    }
}
