package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-stream chat: one row per comment, oldest first. A comment is a map of userName,
 * userComment, userProfilePic, userUid and userTimeStamp, as the live screens publish it on
 * PubNub. A comment by "$C-Guidelines$" is a community-guidelines notice and shows without name
 * or picture. lastTimetoken remembers the end of the newest history page already shown.
 */
public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.ChatHolder> {
    private static final String NAME_KEY = "userName";
    private static final String COMMENT_KEY = "userComment";
    private static final String PICTURE_KEY = "userProfilePic";
    private static final String GUIDELINES_NAME = "$C-Guidelines$";

    private final Context context;
    private final List<Map<String, String>> messages = new ArrayList<>();
    private Long lastTimetoken = 0L;

    public ChatAdapter2(Context context) {
        this.context = context;
    }

    /** Adds a comment map; values that are not strings are shown through toString. */
    public void addMessage(Map message) {
        Map<String, String> row = new HashMap<>();
        for (Object key : message.keySet()) {
            Object value = message.get(key);
            row.put(String.valueOf(key), value == null ? null : value.toString());
        }
        messages.add(row);
        notifyItemInserted(messages.size() - 1);
    }

    public void addComment(Map<String, String> comment) {
        addMessage(comment);
    }

    /** Adds a comment fetched from the channel history; entries that are not objects are skipped. */
    public void addHistoryItem(PNHistoryItemResult item) {
        JsonElement entry = item.getEntry();
        if (entry == null || !entry.isJsonObject()) {
            return;
        }
        JsonObject object = entry.getAsJsonObject();
        Map<String, String> row = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            JsonElement value = field.getValue();
            row.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        addMessage(row);
    }

    public Long getLastTimetoken() {
        return lastTimetoken;
    }

    public void setLastTimetoken(Long lastTimetoken) {
        this.lastTimetoken = lastTimetoken;
    }

    public Long getLastTimeToken() {
        return getLastTimetoken();
    }

    public void setLastTimeToken(Long lastTimeToken) {
        setLastTimetoken(lastTimeToken);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        Map<String, String> message = messages.get(position);
        String name = message.get(NAME_KEY);
        holder.commentText.setText(message.get(COMMENT_KEY));
        if (GUIDELINES_NAME.equals(name)) {
            holder.nameText.setVisibility(View.GONE);
            holder.avatarImage.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(name);
            holder.avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.loadUserAvatar(holder.avatarImage, message.get(PICTURE_KEY));
        }
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView commentText;

        ChatHolder(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.iv_chat_user_pic);
            nameText = view.findViewById(R.id.tv_chat_user_name);
            commentText = view.findViewById(R.id.tv_chat_comment);
        }
    }
}
