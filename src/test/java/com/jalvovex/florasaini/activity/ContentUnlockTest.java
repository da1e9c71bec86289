/*
 * Both tests unlock paid content with coins through the same purchase dialog, and each checks the
 * result on screen and on the backend. The track test starts its own backend, buys a coin package
 * and opens the album screen, then unlocks the first track. The photo test signs in a fan, opens
 * HomeScreen's Photos tab and unlocks photo c2. It then clears the cached purchases and runs
 * Splash again, to show that the lock stays off once the backend's purchase list refills the
 * cache. Adapter items carry locked as a string, "true" or "false".
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.WalletSession.V;
import static com.jalvovex.florasaini.activity.WalletSession.api;
import static com.jalvovex.florasaini.activity.WalletSession.balance;
import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.adapters.FeedAdapter;
import com.jalvovex.florasaini.adapters.MusicListAdapter;
import com.jalvovex.florasaini.fragments.BucketFragment;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;
import com.jalvovex.florasaini.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Arrays;

/**
 * Unlocking paid content with coins, through AppUtils' purchase dialog: a track on the album
 * screen the music list opens, a photo in Home's feed (still unlocked after Splash runs again).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUnlockTest {

    @Test
    public void unlockingATrackSpendsItsCoinsAndOpensIt() throws IOException {
        // A fresh backend for this test; signIn returns the user's auth token for the backend
        // calls below.
        String token = signIn(TestBackend.start());
        // Buys package p1 so the wallet has coins; DialogBuyCoinsTest finds 100 coins after the
        // same purchase.
        buyPackage(token, "p1", "79");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastDetailViewActivity.class)
                .putExtra("TITLE_ALBUM", "First album")
                .putExtra("BUCKET_ID", "b_music")
                .putExtra("BUCKET_CODE", "music")
                .putExtra("PARENT_ID", "c6")
                .putExtra("COUNT_ALBUM", "1")
                .putExtra("HEADING", "Music");
        // The extras are the ones the music list passes when it opens an album.
        PodcastDetailViewActivity album = Robolectric.buildActivity(PodcastDetailViewActivity.class, intent).setup().get();
        RecyclerView tracks = album.findViewById(R.id.rcv_list);
        waitUntil(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() > 0);
        layOut(tracks);
        MusicListAdapter adapter = (MusicListAdapter) tracks.getAdapter();
        assertEquals("true", adapter.getItem(0).locked);

        // Tapping a locked track opens the confirmation dialog rather than playing it.
        tracks.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the track and its price of 30 coins.
        assertEquals("Unlock Track one for 30 coins?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The purchase reply arrives asynchronously, and the item's flag turns to "false" when it
        // does.
        waitUntil(() -> "false".equals(adapter.getItem(0).locked));
        layOut(tracks);
        assertEquals("false", adapter.getItem(0).locked);

        // 100 coins minus the 30 for the track leaves 70 on the backend.
        assertEquals("70", balance(token));
        // The backend also records c7 among the user's purchased content ids.
        assertTrue(Arrays.asList(api().getUserStats(token, "a", "android", V).execute().body().data.purchase_content_ids)
                .contains("c7"));
    }

    @Test
    public void anUnlockedPhotoShowsUnlocked() throws Exception {
        // Registered before HomeScreen starts, since Robolectric does not run the manifest's
        // providers.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession fan = FanSession.signIn(1);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        // Home adds its tabs fragment asynchronously, so the test waits for it by tag.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        // The Photos tab, next to the home page.
        waitUntil(() -> tabs.getFragments().size() > 1 && tabs.getFragments().get(1).getView() != null);
        // Tab index 1 holds a BucketFragment, whose list is the photo feed.
        RecyclerView feed = ((BucketFragment) tabs.getFragments().get(1)).getView().findViewById(R.id.rcv_list);
        // More than three rows are waited for before c2 is searched for.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        layOut(feed);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        int row = 0;
        while (!"c2".equals(adapter.getItem(row)._id)) row++;
        // The view holder exists only because layOut above laid the row out.
        View locked = feed.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.relative_paid_lock).getVisibility());

        locked.findViewById(R.id.relative_paid_lock).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Studio shoot for 50 coins?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda needs an effectively final copy of the row index.
        final int bought = row;
        waitUntil(() -> "false".equals(adapter.getItem(bought).locked));
        layOut(feed);
        View unlocked = feed.findViewHolderForAdapterPosition(row).itemView;
        // After the unlock the lock overlay is gone and the unlocked marker shows instead.
        assertEquals(View.GONE, unlocked.findViewById(R.id.relative_paid_lock).getVisibility());
        assertEquals(View.VISIBLE, unlocked.findViewById(R.id.relative_unlocked).getVisibility());
        // The photo cost 50 coins, and fan 1's wallet is left at 450.
        assertEquals("450", balance(fan.token));

        // A restart: Splash clears the bought contents and refills them from the backend's answer.
        CacheManager.getInstance().clearContent(18);
        // Splash is built again, as a restart would build it, to refill the cache.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The refill is asynchronous; c2 back in the cache shows the backend's purchase list
        // brought it back.
        waitUntil(() -> CacheManager.getInstance().getPurchaseContent("c2") != null);
        // The row is rebound, so it reads the refilled cache and not its earlier state.
        adapter.notifyItemChanged(row);
        layOut(feed);
        assertEquals(View.GONE, feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.relative_paid_lock).getVisibility());
        // Home's coach marks would otherwise lay out again after the test.
        screen.pause().stop().destroy();
        // Draining the main looper runs whatever destroy left queued, before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
