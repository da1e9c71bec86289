/*
 * Opens Home for fan 0, finds the Social Life tab by its label, selects it and scans the laid-out
 * feed for a visible play icon to tap. The tap must start YouTubeActivity with the video id as its
 * embed extra. That activity, built from the same intent, is polled until its private player field
 * is set and has played at least 2000 ms. Pausing it must then log a line ending in Watched : 1%
 * under the AppUtils tag.
 */
package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.activity.YouTubeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The Social Life tab, chosen on Home as the user chooses it: its YouTube post plays in the YouTube screen. */
@RunWith(RobolectricTestRunner.class)
public class MyLifeFragmentTest {

    /**
     * Holds the Home controller that openTab builds.
     */
    private ActivityController<HomeScreen> screen;

    /** Opens Home, selects the tab with this name and returns its page once it has a view. */
    private Fragment openTab(String name) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        FanSession.nameNetworks(home);
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        TabLayout strip = tabs.tabLayout;
        idleUntil(() -> strip.getTabCount() > 0);
        // Stays -1 if no tab matches; the loop does not stop at a match, so if two tabs share a
        // label the last one is chosen.
        int index = -1;
        for (int i = 0; i < strip.getTabCount(); i++) {
            if (name.equals(((TextView) strip.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString())) index = i;
        }
        strip.getTabAt(index).select();
        // The page is taken from the tab fragment's list at the selected tab's index.
        Fragment page = tabs.getFragments().get(index);
        idleUntil(() -> page.getView() != null);
        return page;
    }

    @Test
    public void socialLifesYouTubePostPlaysInTheYouTubeScreen() throws Exception {
        FanSession.signIn(0);
        RecyclerView feed = openTab("Social Life").getView().findViewById(R.id.rcv_list);
        // At least two posts must have arrived before the feed is laid out and scanned for a play
        // icon.
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 2);
        WalletSession.layOut(feed);
        View play = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            View icon = feed.getChildAt(i).findViewById(R.id.iv_play_video);
            // Rows without the icon, or with it hidden, are skipped, and the last visible icon
            // found is the one tapped.
            if (icon != null && icon.getVisibility() == View.VISIBLE) play = icon;
        }
        play.performClick();
        // The intent is read from the application's shadow, so it is found whichever context
        // started the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("aqz-KE-bpKQ", started.getStringExtra("embed"));

        // Loaded, the screen plays the video; paused, it reports the share watched.
        ActivityController<YouTubeActivity> youTube = Robolectric.buildActivity(YouTubeActivity.class, started).setup();
        // The player field is set only after it is ready, so it is checked for null before its
        // position is read.
        idleUntil(() -> ReflectionHelpers.getField(youTube.get(), "player") != null
                && ((YouTubePlayer) ReflectionHelpers.getField(youTube.get(), "player")).getCurrentTimeMillis() >= 2000);
        youTube.pause();
        // Only the end of the log message is matched, so any prefix before the watched share is
        // accepted.
        assertTrue(ShadowLog.getLogsForTag("AppUtils").stream().anyMatch(log -> log.msg.endsWith("Watched : 1%")));
    }
}
