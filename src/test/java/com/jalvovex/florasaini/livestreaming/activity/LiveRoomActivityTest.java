/*
 * Opens LiveRoomActivity the way join prepares it. join signs in a fan, stores the artist's app
 * config and fetches the first upcoming event. It then fetches that event's Agora tokens, keeps
 * them in HomeScreen statics, UserPrefs and AppUtils.toAgoraConfig, and builds the activity with
 * the event parcelled into the intent. In instrumentation mode the main looper runs on its own
 * thread, so every view read or click goes through onMain, and waitUntil polls its condition on
 * that thread. The tests cover a gift's combo count, the two links in the video-call dialog, and a
 * video-call request that is queued without changing the server balance.
 */
package com.jalvovex.florasaini.livestreaming.activity;

import static org.junit.Assert.assertEquals;
import static com.jalvovex.florasaini.activity.FanSession.onMain;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.network.BackupApiClient;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The live room as the event dialog's "Join" opens it, for a fan with coins. The room's watch
 * timer reposts itself at once, so the main looper runs on its own thread, as on a device, and the
 * test reads the screen through it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LiveRoomActivityTest {

    /**
     * Each step feeds the next. The fan's token and user id go into the token request, and the
     * first listed event goes into both that request and the intent.
     */
    private static ActivityController<LiveRoomActivity> join() throws Exception {
        FanSession fan = FanSession.signIn(1);
        // What HomeScreen keeps of the artist config (the report tags) before it offers the live.
        SessionManager.getInstance().setAppConfig(MainApiClient.getApiService().getArtistConfig("5ecbc8786338901abc4ff3b2", "android", "1.0.6")
                .execute().body().data.app_config);
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");
        // The first event in the list is the one used for the room.
        BucketInnerContent event = BackupApiClient.getApiService().getUpcomingEvents("5ecbc8786338901abc4ff3b2", params)
                .execute().body().data.list.get(0);
        // As HomeScreen.joinLiveRoom keeps the room's tokens and settings before opening it.
        AgoraData room = StreamApiClient.getApiService().getAgoraTokens(fan.token, event._id, SessionManager.getInstance().getUserData()._id,
                "5ecbc8786338901abc4ff3b2", "android", "1.0.6").execute().body().data;
        HomeScreen.rtmToken = room.rtm_token;
        HomeScreen.customerId = room.customer_id;
        // The uid is stored as a String, built by concatenating with an empty string.
        UserPrefs.getInstance().getPreferences().edit().putString("agora_token", room.access_token)
                .putString("agora_random_uid", "" + room.customer_uid).apply();
        AppUtils.toAgoraConfig(room);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("CONTENT_OBJ", (Parcelable) event);
        // The activity is created and set up on the main looper's thread, not the test thread.
        return onMain(() -> Robolectric.buildActivity(LiveRoomActivity.class, intent).setup());
    }

    /**
     * Polls every 50 ms for up to 10 s, evaluating the condition on the main thread each time.
     * Unlike WalletSession.waitUntil, this suits the looper running on its own thread.
     */
    private static void waitUntil(Callable<Boolean> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!onMain(done)) {
            // The deadline is checked before each sleep, so a condition still false after 10 s
            // fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void aTappedGiftStartsItsCombo() throws Exception {
        LiveRoomActivity room = join().get();
        onMain(() -> room.findViewById(R.id.iv_gift_box).performClick());
        ViewPager gifts = room.findViewById(R.id.vp_gift_grid);
        // The gift pager is filled after the gift box opens, so the test waits for both an adapter
        // and at least one page view.
        waitUntil(() -> gifts.getAdapter() != null && gifts.getChildCount() > 0);
        onMain(() -> {
            GridView grid = gifts.findViewById(R.id.gv_gift_grid);
            // Selects the first gift in the first grid. The boolean result lets the lambda serve
            // as a Callable.
            return grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        });
        onMain(() -> room.findViewById(R.id.tv_send_gifts).performClick());
        // The expected combo text includes a trailing space.
        assertEquals("x1 ", onMain(() -> ((TextView) room.findViewById(R.id.tv_combo_count)).getText().toString()));
    }

    @Test
    public void theVideoCallRequestDialogLinksTheTermsAndPrivacy() throws Exception {
        LiveRoomActivity room = join().get();
        onMain(() -> room.findViewById(R.id.tvSendVideoRequest).performClick());
        // The dialog opened by the click above is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned terms = (Spanned) onMain(() -> ((TextView) dialog.findViewById(R.id.txt_terms)).getText());
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, each covering only its link text.
        assertEquals(2, links.length);
        assertEquals("Terms and Conditions", terms.subSequence(terms.getSpanStart(links[0]), terms.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", terms.subSequence(terms.getSpanStart(links[1]), terms.getSpanEnd(links[1])).toString());
    }

    @Test
    public void aVideoCallRequestReachesTheArtistAsAnRtmInvitation() throws Exception {
        LiveRoomActivity room = join().get();
        String token = SessionManager.getInstance().getAuthToken();
        // Read before the request so that any coin change caused by it would show.
        String before = WalletSession.balance(token);
        // RTM logs in once the RTC engine has joined the channel.
        waitUntil(() -> LiveRoomActivity.rtmClient != null);

        View request = room.findViewById(R.id.iv_broadcast_request);
        onMain(request::performClick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        onMain(() -> dialog.findViewById(R.id.tvSendCallRequest).performClick());

        // Once the invitation is sent, the button only says the request is queued.
        waitUntil(() -> request.performClick() && "Request is already in queue".equals(ShadowToast.getTextOfLatestToast()));
        // The coins are taken only if the artist accepts the request.
        assertEquals(before, WalletSession.balance(token));
    }
}
