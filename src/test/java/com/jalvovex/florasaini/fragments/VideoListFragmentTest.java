package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ExoplayerPlayListView;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Videos page on Home: a paid video with a preview plays in the playlist player rather than
 * asking for coins, and the preview stops at its length with the purchase offered; in the player,
 * the controller's next button moves along the page's list, offering an unbought paid item's unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    /** Home's Videos page, its list laid out once its three videos came. */
    private static RecyclerView videosPage() throws Exception {
        FanSession.signIn(0);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        FanSession.nameNetworks(home);
        // Added to Home as its tab adds it: the tab itself sits beside Wardrobe's page, which fails to
        // start while fragment_wardrobe_new's bottom sheet is not in a CoordinatorLayout.
        idleUntil(() -> SessionManager.getInstance().getBucketByCode("videos") != null);
        Fragment page = new VideoListFragment().newInstance(SessionManager.getInstance().getBucketByCode("videos"));
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idleUntil(() -> page.getView() != null);
        RecyclerView videos = page.getView().findViewById(R.id.rcv_list);
        idleUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() >= 3);
        WalletSession.layOut(videos);
        return videos;
    }

    @Test
    public void aPaidVideoWithAPreviewOpensThePlayer() throws Exception {
        RecyclerView videos = videosPage();
        videos.getChildAt(0).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExoplayerPlayListView.class.getName(), started.getComponent().getClassName());
        assertEquals("c4", started.getStringExtra("VIDEO_ID"));
        assertTrue(started.getStringExtra("COVER_IMG").endsWith("/media/c4/cover.jpg"));

        // The preview stops at its length (partial_play_duration, in ms) and offers the purchase.
        ExoplayerPlayListView player = Robolectric.buildActivity(ExoplayerPlayListView.class, started).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        SimpleExoPlayer video = ReflectionHelpers.getField(player, "player");
        assertFalse(video.getPlayWhenReady());
        assertEquals(10_000, video.getCurrentPosition());
        assertEquals("Unlock Dance cover for 80 coins?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void thePlayersNextButtonMovesToTheNextVideo() throws Exception {
        videosPage().getChildAt(1).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent vlog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExoplayerPlayListView screen = Robolectric.buildActivity(ExoplayerPlayListView.class, vlog).setup().get();
        SimpleExoPlayer player = ReflectionHelpers.getField(screen, "player");
        View next = screen.findViewById(R.id.exo_next);
        idleUntil(next::isEnabled);

        next.performClick();

        assertEquals(2, player.getCurrentWindowIndex());
        assertEquals("Rehearsal", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertFalse(next.isEnabled());
        // Rehearsal is paid, has no preview and is not bought: its unlock is offered, and it doesn't play.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Unlock Rehearsal for 60 coins?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(player.getPlayWhenReady());
    }
}
