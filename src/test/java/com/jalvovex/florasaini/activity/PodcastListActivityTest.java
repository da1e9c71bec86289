package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music bucket as the drawer opens it: its albums are listed and a tapped album opens with its tracks. */
@RunWith(RobolectricTestRunner.class)
public class PodcastListActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void albumOpensWithItsTracks() throws Exception {
        FanSession.signIn(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastListActivity.class)
                .putExtra("BUCKET_ID", "b_music").putExtra("BUCKET_TYPE", "music").putExtra("Album_Name", "Music");
        PodcastListActivity music = Robolectric.buildActivity(PodcastListActivity.class, intent).setup().get();
        RecyclerView albums = music.findViewById(R.id.rcv_list);
        idleUntil(() -> albums.getAdapter().getItemCount() > 0);
        layOut(albums);

        Thread.sleep(1000);   // AppUtils.isRapidClick drops a tap within 1 s of the last one, on any screen
        albums.getChildAt(0).findViewById(R.id.iv_country_photo).performClick();
        Intent opened = shadowOf(music).getNextStartedActivity();
        assertEquals(PodcastDetailViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c6", opened.getStringExtra("PARENT_ID"));
        PodcastDetailViewActivity album = Robolectric.buildActivity(PodcastDetailViewActivity.class, opened).setup().get();
        RecyclerView tracks = album.findViewById(R.id.rcv_list);
        idleUntil(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() > 0);
        layOut(tracks);
        assertEquals(1, tracks.getAdapter().getItemCount());
    }
}
