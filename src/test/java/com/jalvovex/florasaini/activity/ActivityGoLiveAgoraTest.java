/*
 * Signs a fan in, takes the first upcoming event from the backup API and asks the stream API for
 * that event's live tokens. It then stores the access token, the customer uid and the agora config
 * where the live screen reads them, and starts ActivityGoLiveAgora with the chat head's flags.
 * Under INSTRUMENTATION_TEST mode the test thread is not the main thread, so each activity build
 * and view read goes through onMain. A polling loop waits until the blurred backdrop and the gift
 * adapter exist, then checks the gift pages and the chat.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.onMain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.network.BackupApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;

/**
 * The older live screen as the chat head's tap opens it, once the fan's live tokens are kept. Its
 * timers repost themselves, so the main looper runs on its own thread, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ActivityGoLiveAgoraTest {

    @Test
    public void theChatHeadOpensTheLiveWithItsBlurredBackdropGiftsAndGuidelines() throws Exception {
        // Index 1 picks which fan FanSession signs in, and the live-token request below sends this
        // fan's token.
        FanSession fan = FanSession.signIn(1);
        // Robolectric does not install manifest providers, so PicassoProvider is registered under
        // the app's authority by hand to give Picasso a context before the screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalvovex.florasaini.com.squareup.picasso");
        // Granted before the activity starts, so permission checks for the camera and storage
        // succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");
        // get(0) needs at least one upcoming event, and an empty list fails here with an exception
        // rather than an assertion.
        BucketInnerContent event = BackupApiClient.getApiService().getUpcomingEvents("5ecbc8786338901abc4ff3b2", params)
                .execute().body().data.list.get(0);
        // As HomeScreen.joinLiveRoom keeps the live's tokens and settings.
        AgoraData room = StreamApiClient.getApiService().getAgoraTokens(fan.token, event._id, SessionManager.getInstance().getUserData()._id,
                "5ecbc8786338901abc4ff3b2", "android", "1.0.6").execute().body().data;
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the activity built below already sees both values; the customer uid is stored as a
        // string.
        UserPrefs.getInstance().getPreferences().edit().putString("agora_token", room.access_token)
                .putString("agora_random_uid", "" + room.customer_uid).apply();
        AppUtils.toAgoraConfig(room);
        // As ChatHeadService's chat head starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGoLiveAgora.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is built and set up on the main looper's thread, and onMain hands the
        // created instance back to the test thread.
        ActivityGoLiveAgora live = onMain(() -> Robolectric.buildActivity(ActivityGoLiveAgora.class, intent).setup().get());

        ImageView backdrop = live.findViewById(R.id.iv_back_live_joint);
        ViewPager gifts = live.findViewById(R.id.vp_gift_grid);
        RecyclerView chat = live.findViewById(R.id.rcv_list_chat);
        // Deadline of ten seconds for the polling loop below.
        long end = System.currentTimeMillis() + 10_000;
        // The blurred image replaces the transparent placeholder once the backdrop is laid out.
        while (!onMain(() -> backdrop.getDrawable() instanceof BitmapDrawable && gifts.getAdapter() != null)) {
            // Each pass checks the deadline and then sleeps 50 ms, so a backdrop that never turns
            // into a BitmapDrawable fails after about 200 polls.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Once the gift adapter exists, it must hold at least one page.
        assertTrue(onMain(() -> gifts.getAdapter().getCount() > 0));
        // The live guidelines, as the artist's first chat line.
        assertTrue(onMain(() -> chat.getAdapter().getItemCount() == 1));
    }
}
