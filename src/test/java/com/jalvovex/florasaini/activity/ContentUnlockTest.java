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

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.adapters.MusicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Arrays;

/**
 * Unlocking a paid track with coins, through AppUtils' purchase dialog on the album screen the
 * music list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUnlockTest {

    @Test
    public void unlockingATrackSpendsItsCoinsAndOpensIt() throws IOException {
        String token = signIn(TestBackend.start());
        buyPackage(token, "p1", "79");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastDetailViewActivity.class)
                .putExtra("TITLE_ALBUM", "First album")
                .putExtra("BUCKET_ID", "b_music")
                .putExtra("BUCKET_CODE", "music")
                .putExtra("PARENT_ID", "c6")
                .putExtra("COUNT_ALBUM", "1")
                .putExtra("HEADING", "Music");
        PodcastDetailViewActivity album = Robolectric.buildActivity(PodcastDetailViewActivity.class, intent).setup().get();
        RecyclerView tracks = album.findViewById(R.id.rcv_list);
        waitUntil(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() > 0);
        layOut(tracks);
        MusicListAdapter adapter = (MusicListAdapter) tracks.getAdapter();
        assertEquals("true", adapter.getItem(0).locked);

        tracks.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Track one for 30 coins?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "false".equals(adapter.getItem(0).locked));
        layOut(tracks);
        assertEquals("false", adapter.getItem(0).locked);

        assertEquals("70", balance(token));
        assertTrue(Arrays.asList(api().getUserStats(token, "a", "android", V).execute().body().data.purchase_content_ids)
                .contains("c7"));
    }
}
