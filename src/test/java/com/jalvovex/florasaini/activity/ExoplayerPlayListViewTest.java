package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** A paid video with a free preview, opened from a video list as VideoListFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExoplayerPlayListViewTest {

    @Test
    public void previewStopsAtItsLengthAndOffersThePurchase() throws Exception {
        FanSession.signIn(0);
        VideoBucketContentsData video = new VideoBucketContentsData();
        video._id = "v_preview";
        video.code = "videos";
        video.name = "Backstage";
        video.coins = "40";
        video.partial_play_duration = "30000";
        video.video_url = "http://127.0.0.1/media/backstage.mp4";
        ArrayList<VideoBucketContentsData> list = new ArrayList<>();
        list.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoplayerPlayListView.class)
                .putExtra("BUCKET_CODE", video.code).putExtra("VIDEO_URL", video.video_url).putExtra("COVER_IMG", "")
                .putExtra("VIDEO_NAME", video.name).putExtra("VIDEO_ID", video._id).putExtra("COINS", video.coins)
                .putExtra("POSITION", 0).putParcelableArrayListExtra("VIDEO_LIST", list);
        ExoplayerPlayListView screen = Robolectric.buildActivity(ExoplayerPlayListView.class, intent).setup().get();
        SimpleExoPlayer player = ReflectionHelpers.getField(screen, "player");

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertFalse(player.getPlayWhenReady());
        assertEquals(30000, player.getCurrentPosition());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Backstage for 40 coins?", ((ShadowAlertDialog) Shadow.extract(offer)).getMessage().toString());
    }
}
