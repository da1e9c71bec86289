/*
 * Builds a list of short reply texts for a RecyclerView and reports taps back through a callback.
 * The constructor fills the list once: the fixed text "Hello" comes first, then one entry for each
 * given emoji code point that passes the width test. Binding only sets the text and a click
 * handler, so the list never changes after construction.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;

public class EmojiCommentAdapter extends RecyclerView.Adapter<EmojiCommentAdapter.CommentViewHolder> {

    private Context context;
    private ArrayList<String> comments = new ArrayList<String>();
    Paint paint = new Paint();
    private ResultCallback2 listener;

    class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView commentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.tv_instant_comment);
        }
    }

    /**
     * Converts each code point to a string twice, once for the width test and once to store it.
     * For three codes where only the second passes, the list becomes "Hello" followed by that one
     * emoji. Entries keep the order of the codes array.
     */
    public EmojiCommentAdapter(Context context, int[] codes, ResultCallback2 listener) {
        this.context = context;
        this.listener = listener;
        comments.add("Hello");
        for(int i=0;i<codes.length;i++) {
            if(fitsInLine(AppUtils.codePointToString(codes[i]))) {
                comments.add(AppUtils.codePointToString(codes[i]));
            }
        }
    }

    /**
     * Measures the text with a default Paint, which has no text size set by this class. The text
     * is kept only when its measured width is greater than 7.
     */
    private boolean fitsInLine(String text) {
        return (paint.measureText(text) > 7f);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_comment, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.commentText.setText(comments.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 0, the bound position and the displayed text. Position 0 is always
                // "Hello".
                listener.onResult(0, position, comments.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
