/*
 * Covers the reply thread of a comment. The first test posts a comment through the API and opens
 * the comments list. It follows the first row's reply link into ReplyCommentsActivity and taps the
 * first suggested reply. It then confirms through the API that the parent comment holds exactly
 * that one reply. The second test builds the thread directly from a parent that carries only an id
 * and a content id, and checks the placeholder initial.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Replying to a comment: the comment's reply link opens the thread, where a tapped suggestion is saved as a reply. */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentsActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void replyIsPostedUnderTheComment() throws Exception {
        FanSession fan = FanSession.signIn(0);
        HashMap<String, String> comment = new HashMap<>();
        comment.put("content_id", "c1");
        comment.put("comment", "First!");
        comment.put("type", "text");
        // The comment is posted through the API so the list has a row to open. The result of the
        // post is not checked here.
        StreamApiClient.getApiService().postComment(fan.token, comment, "1.0.6").execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("CONTENT_ID", "c1").putExtra("BUCKET_CODE", "photos").putExtra("BUCKET_ID", "b_photos");
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = comments.findViewById(R.id.recycle_newsComment);
        // The list fills after a network reply, and the layout pass that follows creates the row
        // views for getChildAt.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);

        list.getChildAt(0).findViewById(R.id.tvMoreComments).performClick();
        // The intent started by the reply link is fed into a new ReplyCommentsActivity, as the
        // system would do.
        ReplyCommentsActivity thread = Robolectric.buildActivity(ReplyCommentsActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        RecyclerView suggestions = thread.findViewById(R.id.rv_suggestions);
        RecyclerView replies = thread.findViewById(R.id.recycle_newsComment);
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        layOut(suggestions);
        // The suggestion row is itself a TextView. Its text is kept to match against the saved
        // reply.
        String suggestion = ((TextView) suggestions.getChildAt(0)).getText().toString();
        suggestions.getChildAt(0).performClick();
        // A new row in the reply list shows the post went through before the API is queried.
        idleUntil(() -> replies.getAdapter().getItemCount() > 0);

        // The parent id is looked up as the first comment of c1, because the id from postComment
        // was not kept.
        String parentId = MainApiClient.getApiService().getComments("a", "android", "c1", 1, 10, "1.0.6").execute().body().data.list.get(0)._id;
        Comment listed = MainApiClient.getApiService().getCommentReplies("a", "android", parentId, 1, 10, "1.0.6").execute().body();
        // Exactly one reply shows that a single tap posted once.
        assertEquals(1, listed.data.list.size());
        assertEquals(suggestion, listed.data.list.get(0).comment);
    }

    @Test
    public void aCommentByAFanWithoutNameOrPictureShowsTheAnonymousInitial() throws Exception {
        FanSession.signIn(0);
        // Only the id and content id are set, with no author details, so the header has to fall
        // back to an initial.
        CommentsListInfo parent = new CommentsListInfo();
        parent._id = "p1";
        parent.contentId = "c1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentsActivity.class).putExtra("CHAT_OBJECT", parent);
        ReplyCommentsActivity thread = Robolectric.buildActivity(ReplyCommentsActivity.class, intent).setup().get();
        assertEquals("A", ((TextView) thread.findViewById(R.id.circularTextView)).getText().toString());
    }
}
