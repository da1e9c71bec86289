/*
 * Opens the album track list with an intent like the one the music list sends, for a signed-in
 * fan, and covers three jobs: unlocking a paid track and toggling its playback, liking a track,
 * and sharing one. openAlbum builds the screen, waits until the track adapter has rows, then lays
 * the list out so getChildAt returns row views. Each test acts on the first row. likes reads a
 * content's like count from the API, so the effect of a tap is checked on the server rather than
 * on screen.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.adapters.MusicListAdapter;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.widget.PlayPauseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Liking, unlocking and playing, and sharing, a track of an album, the screen opened as the music list opens an album. */
@RunWith(RobolectricTestRunner.class)
public class PodcastDetailViewActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Reads the content's stats through the API. The test compares the count before and after a
     * tap instead of fixing a number.
     */
    private static int likes(String contentId) throws Exception {
        return MainApiClient.getApiService().getContentDetails(contentId, "a", "android", "1.0.6").execute().body().data.content.stats.likes;
    }

    private static RecyclerView openAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastDetailViewActivity.class)
                .putExtra("TITLE_ALBUM", "First album").putExtra("BUCKET_ID", "b_music").putExtra("BUCKET_CODE", "music")
                .putExtra("PARENT_ID", "c6").putExtra("COUNT_ALBUM", "1").putExtra("HEADING", "Music");
        PodcastDetailViewActivity album = Robolectric.buildActivity(PodcastDetailViewActivity.class, intent).setup().get();
        RecyclerView tracks = album.findViewById(R.id.rcv_list);
        // The adapter is attached when the reply arrives, so the null check must come before the
        // row count is read.
        idleUntil(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() > 0);
        // Without a layout pass the RecyclerView has no child views to click.
        layOut(tracks);
        return tracks;
    }

    @Test
    public void paidTrackUnlockedPlaysAndPauses() throws Exception {
        FanSession.signIn(1);
        RecyclerView tracks = openAlbum();
        PlayPauseView play = tracks.getRootView().findViewById(R.id.btn_play);

        tracks.getChildAt(0).performClick();
        // Tapping a locked row raises a confirmation dialog, and its positive button starts the
        // unlock.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlocking is confirmed through the adapter's item, whose locked field holds the string
        // false, not a boolean.
        idleUntil(() -> "false".equals(((MusicListAdapter) tracks.getAdapter()).getItem(0).locked));
        // A fresh layout pass picks up the rebound row before the second tap, which now plays the
        // track.
        layOut(tracks);
        tracks.getChildAt(0).performClick();
        idleUntil(play::isPlaying);

        // A tap on the same control pauses. The wait covers the player answering asynchronously.
        play.performClick();
        idleUntil(() -> !play.isPlaying());
        assertFalse(play.isPlaying());
    }

    @Test
    public void likeIsCounted() throws Exception {
        FanSession.signIn(0);
        int before = likes("c7");
        RecyclerView tracks = openAlbum();

        tracks.getChildAt(0).findViewById(R.id.linear_like_video).performClick();
        // Polls the server for the new count. A checked exception from the call is wrapped in an
        // AssertionError so the lambda fits the supplier that idleUntil takes.
        idleUntil(() -> {
            try {
                return likes("c7") == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(before + 1, likes("c7"));
    }

    @Test
    public void trackShareGetsAShortLink() throws Exception {
        FanSession.signIn(0);
        // A device grants it on install; Branch checks it before creating a link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        RecyclerView tracks = openAlbum();

        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        tracks.getChildAt(0).findViewById(R.id.iv_share).performClick();
        Intent[] shared = new Intent[1];
        // The one-slot array holds the intent the poll finds, because the lambda can write into an
        // array but cannot reassign a local variable.
        idleUntil(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, shared[0].getAction());
        // The shared text must start with the test backend's URL plus /l/, which shows the link
        // was created against that backend. The text itself serves as the failure message.
        assertTrue(shared[0].getStringExtra(Intent.EXTRA_TEXT), shared[0].getStringExtra(Intent.EXTRA_TEXT).startsWith(TestBackend.start().url() + "/l/"));
    }
}
