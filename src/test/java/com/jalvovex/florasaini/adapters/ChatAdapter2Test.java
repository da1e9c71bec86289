/*
 * Feeds ChatAdapter2 one object history item, one primitive history item and a guidelines notice.
 * It expects two rows: the object's name and comment, then the notice's comment with the name
 * hidden. Rows are bound by hand through the adapter's own create and bind methods, with no
 * RecyclerView.
 */
package com.jalvovex.florasaini.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvovex.florasaini.R;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapter2Test {

    @Test
    public void historyObjectsBecomeCommentsAndGuidelinesShowWithoutName() {
        // The activity only gives the adapter a context for inflating rows.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatAdapter2 adapter = new ChatAdapter2(activity);

        JsonObject entry = new JsonObject();
        entry.addProperty("userName", "Asha");
        entry.addProperty("userComment", "Hello");
        adapter.addHistoryItem(PNHistoryItemResult.builder().entry(entry).timetoken(5L).build());
        // The entry is a primitive, not an object, and the count of 2 below shows it adds no row.
        adapter.addHistoryItem(PNHistoryItemResult.builder().entry(new JsonPrimitive("plain text")).build());
        Map<String, String> notice = new HashMap<>();
        // With this name the row is treated as guidelines: only the comment is shown and the name
        // view is GONE.
        notice.put("userName", "$C-Guidelines$");
        notice.put("userComment", "Be kind");
        adapter.addComment(notice);

        // The two rows are the object entry and the notice; the primitive entry adds none.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder first = bind(adapter, activity, 0);
        assertEquals("Asha", ((TextView) first.itemView.findViewById(R.id.tv_chat_user_name)).getText().toString());
        assertEquals("Hello", ((TextView) first.itemView.findViewById(R.id.tv_chat_comment)).getText().toString());
        RecyclerView.ViewHolder second = bind(adapter, activity, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.tv_chat_user_name).getVisibility());
        assertEquals("Be kind", ((TextView) second.itemView.findViewById(R.id.tv_chat_comment)).getText().toString());
    }

    /**
     * Creates a fresh holder with a FrameLayout as parent and view type 0, then binds the
     * position; the holder is never attached to a list.
     */
    private RecyclerView.ViewHolder bind(ChatAdapter2 adapter, AppCompatActivity activity, int position) {
        ChatAdapter2.ChatHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
