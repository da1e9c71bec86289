/*
 * One test signs in a fan, buys a ticket for the first upcoming event and copies the server's coin
 * count into the session. It then keeps the event's Agora config and has a second PubNub client
 * publish a comment to the live's comment channel. Next it pauses Choreographer and opens
 * LiveRoomActivity with the event. waitFor then advances the main looper in 200 ms steps, with
 * short real sleeps so background work can finish. The test checks the earlier comment arrives,
 * the fan's own comment brings the list to two and stays two through later polls, and a super
 * comment lowers the server balance by the shown price.
 */
package com.jalvovex.florasaini.livestreaming.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.network.BackendUrl;
import com.jalvovex.florasaini.network.BackupApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * A fan joins the live on air as Home joins it (ticket, keys, then the room with the event):
 * another viewer's comment reaches the chat and the fan's own is listed once; the super comment
 * costs the live's price.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {

    /** The room runs endless animations, so its clock moves only in small steps while waiting. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 150 steps of 200 ms gives 30 s of looper time. The 30 ms real sleep lets network
        // threads deliver results between steps.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        // The condition is checked once more, so a wait that ran out of steps fails here.
        assertTrue(done.getAsBoolean());
    }

    private static int coins(String token) {
        try {
            // Exceptions become AssertionError, so coins can be called inside a BooleanSupplier,
            // which cannot throw checked exceptions.
            return Integer.parseInt(StreamApiClient.getApiService().getCoins(token, "1.0.6").execute().body().data.coins);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void chatAndSuperCommentInTheLiveOnAir() throws Exception {
        // Setting up the provider runs its onCreate, which initialises Firebase before the
        // activity needs it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession fan = FanSession.signIn(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");
        BucketInnerContent event = BackupApiClient.getApiService().getUpcomingEvents("5ecbc8786338901abc4ff3b2", params).execute().body().data.list.get(0);
        HashMap<String, String> ticket = new HashMap<>();
        ticket.put("live_id", event._id);
        // The ticket is bought before the tokens are requested for the same event.
        assertTrue(StreamApiClient.getApiService().purchaseLive(fan.token, ticket).execute().isSuccessful());
        // The session balance is taken from the server, so the room starts with the fan's real
        // coin count.
        SessionManager.getInstance().setWalletBalance(String.valueOf(coins(fan.token)));
        AppUtils.toAgoraConfig(StreamApiClient.getApiService().getAgoraTokens(fan.token, event._id, SessionManager.getInstance().getUserData()._id,
                "5ecbc8786338901abc4ff3b2", "android", "1.0.6").execute().body().data);

        // Another viewer has commented already.
        PNConfiguration other = new PNConfiguration();
        other.setSubscribeKey("sub-local");
        other.setPublishKey("pub-local");
        // A uuid distinct from the fan's makes the message count as another viewer's.
        other.setUuid("viewer-2");
        PubNub viewer = new PubNub(BackendUrl.pubnub(other));
        JsonObject hello = new JsonObject();
        hello.addProperty("userName", "Ravi");
        hello.addProperty("userComment", "Hello from Pune!");
        // sync() blocks until the publish completes, so the message exists before the room opens.
        viewer.publish().channel(SessionManager.getInstance().getLiveConfig().comment_channel).message(hello).sync();
        // Shuts down the second client's threads once its single message is sent.
        viewer.forceDestroy();

        // The room's endless animations would otherwise keep the looper's clock running on its own.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("CONTENT_OBJ", (Parcelable) event);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        FanSession.nameNetworks(room);
        RecyclerView chat = room.findViewById(R.id.rcv_list_chat);
        // Exactly one item: the other viewer's comment, found in the channel when the room loads.
        waitFor(() -> chat.getAdapter().getItemCount() == 1);

        ((EditText) room.findViewById(R.id.et_comment)).setText("Waving from Delhi");
        room.findViewById(R.id.post_btn).performClick();
        // Checked right after the click, so the fan's comment is listed at once rather than on a
        // later poll.
        assertEquals(2, chat.getAdapter().getItemCount());
        // The next history polls (every 5 s) bring nothing new.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        // Still two, so the polled history does not list the fan's own comment a second time.
        assertEquals(2, chat.getAdapter().getItemCount());

        assertEquals("20", ((TextView) room.findViewById(R.id.txt_coins_val)).getText().toString());
        // Read from the server just before sending, as the base for the expected drop.
        int before = coins(fan.token);
        ((EditText) room.findViewById(R.id.et_super_comment)).setText("Loved the new song!");
        room.findViewById(R.id.tv_send_super_comment).performClick();
        // With the shown price of 20, the server count must fall from before to before - 20.
        waitFor(() -> coins(fan.token) == before - 20);
    }
}
