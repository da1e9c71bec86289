/*
 * Checks the top-fans screen. It first records a content purchase for a signed-in fan so that
 * someone has spent coins. It then opens the screen with a title extra and fires the
 * pull-to-refresh listener directly. Finally it runs the looper until the leaderboard adapter has
 * rows and looks for the expected fan's name among them.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.LeaderboardAdapter;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The top-fans leaderboard: a pull to refresh loads the fans who spent coins. */
@RunWith(RobolectricTestRunner.class)
public class TopFanActivityNewTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void refreshShowsTheFansWhoSpent() throws Exception {
        // The fan's token authorises the purchase below; the leaderboard itself is loaded by the
        // screen.
        FanSession fan = FanSession.signIn(1);
        HashMap<String, String> buy = new HashMap<>();
        buy.put("content_id", "c2");
        // Asserting success here means a failed purchase is reported at this line, not later as an
        // empty leaderboard.
        assertTrue(StreamApiClient.getApiService().purchaseContent(fan.token, buy, "1.0.6").execute().isSuccessful());
        // The title extra is what the screen puts in txt_title, as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopFanActivityNew.class).putExtra("title", "Top Fans");
        TopFanActivityNew screen = Robolectric.buildActivity(TopFanActivityNew.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_leaderboard_list);
        assertEquals("Top Fans", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());

        // The user pulls the list down to refresh it.
        SwipeRefreshLayout swipe = screen.findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        // SwipeRefreshLayout has no getter for its listener, and setRefreshing(true) does not call
        // it, so reflection reads the private field; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh reply is asynchronous, so the wait needs both an adapter and at least one
        // row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        LeaderboardAdapter fans = (LeaderboardAdapter) list.getAdapter();
        boolean listed = false;
        // Every row is scanned and |= keeps the flag true once "Mira" matches, so the fan's rank
        // does not matter.
        for (int i = 0; i < fans.getItemCount(); i++) listed |= "Mira".equals(fans.getItem(i).first_name);
        assertTrue(listed);
        // Only a non-empty top-fan label is required, not any particular name.
        assertTrue(((TextView) screen.findViewById(R.id.tv_top_fan)).getText().length() > 0);
    }
}
