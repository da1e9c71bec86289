/*
 * Books a private video call for the next day through ApiService as a signed-in fan, then reads
 * back the first upcoming call and its call keys. It opens VideoCallActivity the way the requests
 * screen starts it. On that screen it checks that the local preview holds a SurfaceView, mutes,
 * and switches camera. It then sends the first item of the sticker strip and waits for the wallet
 * balance to drop by 25. Finally it ends the call and checks that VcFeedbackActivity is started
 * for the same call.
 */
package com.jalvovex.florasaini.videocall;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.models.ContentDetailsPojo;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.network.ApiService;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** A booked call, opened with the keys and call the requests list hands over when the fan joins. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    @Test
    public void bookedCallMutesSwitchesCameraSendsAGiftAndEndsInFeedback() throws Exception {
        FanSession fan = FanSession.signIn(1);
        ApiService api = StreamApiClient.getApiService();
        HashMap<String, Object> booking = new HashMap<>();
        // 86_400_000 ms is 24 hours, so the formatted date is the day after today in the default
        // time zone.
        booking.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86_400_000L)));
        booking.put("time", "10:00 AM");
        booking.put("duration", 5);
        assertTrue(api.requestVideoCall(fan.token, booking).execute().isSuccessful());
        HashMap<String, Object> upcoming = new HashMap<>();
        upcoming.put("page", 1);
        upcoming.put("status", "upcoming");
        // The first row of page 1 of upcoming calls is taken as the call just booked; its _id and
        // both party ids feed the key request and the final assertion.
        ContentDetailsPojo call = api.getVideoCallListObjectQuery(fan.token, upcoming).execute().body().getData().getList().get(0);
        AgoraData keys = api.getAgoraDynamicKey(fan.token, call._id, call.customer_id, call.artist_id, "android", "1.0.6").execute().body().data;
        // Read as a String before the call screen opens and parsed only in the wait below, where
        // the drop is measured against it.
        String before = WalletSession.balance(fan.token);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVideoCallRequestsActivity requests = Robolectric.buildActivity(MyVideoCallRequestsActivity.class).setup().get();
        VideoCallActivity.start(requests, keys, keys.agora_app_id, keys.access_token, keys.channel, keys.customer_uid, call);
        // The screen is built from the intent that start fired on the requests activity, taken
        // from that activity's shadow, so it receives exactly the extras start packed.
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, shadowOf(requests).getNextStartedActivity()).setup().get();
        assertTrue(((FrameLayout) screen.findViewById(R.id.localView)).getChildAt(0) instanceof SurfaceView);

        View mute = screen.findViewById(R.id.btnMute);
        mute.performClick();
        assertTrue(mute.isSelected());
        screen.findViewById(R.id.btnSwitchCamera).performClick();

        View gifts = screen.findViewById(R.id.ivGiftVc);
        idleUntil(() -> gifts.getVisibility() == View.VISIBLE);
        gifts.performClick();
        RecyclerView strip = screen.findViewById(R.id.rcv_vc_upfront_sticker);
        WalletSession.layOut(strip);
        strip.getChildAt(0).findViewById(R.id.parentLayout).performClick();
        // The checked exception that balance may throw is rethrown as an AssertionError, so a
        // failed read fails the test instead of counting as a false condition.
        idleUntil(() -> {
            try {
                return Integer.parseInt(WalletSession.balance(fan.token)) == Integer.parseInt(before) - 25;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        screen.findViewById(R.id.btnEndCall).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VcFeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(call._id, ((ContentDetailsPojo) next.getParcelableExtra("privateCallObj"))._id);
    }
}
