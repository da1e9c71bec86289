/*
 * Signs a fan in and opens CommentsActivity for track c7, with the extras MusicListAdapter passes.
 * It waits for the suggestions and for the sticker price to load, taps the first suggestion and
 * waits until the comment list grows by exactly one. The comment is then fetched back from the
 * main API, where it is expected first, under the signed-in fan's name.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.network.MainApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commenting on a track, the screen opened as MusicListAdapter opens it: a tapped suggestion is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void tappedSuggestionIsPostedAndListed() throws Exception {
        FanSession.signIn(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("CONTENT_ID", "c7").putExtra("BUCKET_CODE", "c7").putExtra("BUCKET_ID", "c7");
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView suggestions = screen.findViewById(R.id.rv_suggestions);
        RecyclerView comments = screen.findViewById(R.id.recycle_newsComment);
        // The suggestions load asynchronously; only their count is waited for.
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        // The sticker packs come with their price.
        TextView price = screen.findViewById(R.id.tvCoinsBalance);
        // The price label is filled from a separate reply, so it is awaited on its own before the
        // tap.
        idleUntil(() -> price.getText().toString().equals("Premium stickers - 30"));
        layOut(suggestions);
        // Each suggestion row is a bare TextView, and its text is what the tap posts.
        String suggestion = ((TextView) suggestions.getChildAt(0)).getText().toString();
        // The count is taken before the tap, so the wait below checks for exactly one new comment.
        int shown = comments.getAdapter().getItemCount();

        suggestions.getChildAt(0).performClick();
        idleUntil(() -> comments.getAdapter().getItemCount() == shown + 1);

        // Page 1 with 10 per page; the new comment is expected as the first entry, with the fan's
        // first name attached.
        Comment listed = MainApiClient.getApiService().getComments("YOUR_ARTIST_ID", "android", "c7", 1, 10, "1.0.6").execute().body();
        assertEquals(suggestion, listed.data.list.get(0).comment);
        assertEquals("Mira", listed.data.list.get(0).user.first_name);
    }
}
