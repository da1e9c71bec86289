/*
 * Binds a list of comments to RecyclerView rows. Each row shows a sticker loaded through Glide or
 * read-more text, the commenter's name or "Anonymous", an avatar or a coloured initial, a
 * reply-count label, a relative time and an artist badge. For comments with a non-empty _id,
 * tapping the reply label or the comment body opens ReplyCommentsActivity with the comment as an
 * extra. The list changes through addComment, prependComment, addComments, removeComment and
 * clearComments, each sending item-level notifications, and the constructor requires the context
 * to implement Refreshable.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ReplyCommentsActivity;
import com.jalvovex.florasaini.commonclasses.CircularTextView;
import com.jalvovex.florasaini.commonclasses.ReadMoreText;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private List<CommentsListInfo> comments;
    private String authToken;
    private Context context;
    private final String logTag = "DataBaseCommentsAdapter";
    private ReadMoreText readMoreText;

    private Refreshable refreshable;

    private boolean isLoading = false;
    private boolean emptyStateShown = false;
    /**
     * Overwritten on every bind, so it only ever holds the most recently bound comment; click
     * handlers re-read the list instead.
     */
    private CommentsListInfo selectedComment = null;

    public CommentsAdapter(Context context, String authToken) {
        this.context = context;
        this.authToken = authToken;
        comments = new ArrayList<>();
        readMoreText = new ReadMoreText.Builder(context)
                .build();
        // The cast throws ClassCastException if the hosting context does not implement
        // Refreshable.
        refreshable = (Refreshable) context;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_comment_list, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, int position) {
        if (comments != null) {
            // The comment is read through the holder's adapter position, while the id check
            // further down uses the position argument; both refer to the same row at bind time.
            selectedComment = comments.get(holder.getAdapterPosition());
            // Visibility is restored first because the default branch below can hide the whole row
            // for an unknown type.
            holder.itemView.setVisibility(View.VISIBLE);
            if (selectedComment.comment != null) {
                if (selectedComment.type != null) {
                    // An empty type string skips the switch entirely, so the content views keep
                    // their current state.
                    if (selectedComment.type.length() > 0) {
                        switch (selectedComment.type) {
                            case "stickers":
                                holder.chatText.setVisibility(View.GONE);
                                holder.chatImage.setVisibility(View.VISIBLE);
                                // Stickers are drawn without the comment bubble background, which
                                // the text case puts back.
                                holder.commentLayout.setBackground(null);
                                // The loader is hidden when the Drawable loads or the load fails.
                                holder.dotLoader.setVisibility(View.VISIBLE);
                                // Both listener methods return false, so Glide still sets the
                                // drawable or error state on chatImage itself; the listener only
                                // hides the loader.
                                Glide.with(context).load(selectedComment.comment).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                        holder.dotLoader.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        holder.dotLoader.setVisibility(View.GONE);
                                        return false;
                                    }

                                }).into(holder.chatImage);
                                break;
                            case "text":
                                holder.dotLoader.setVisibility(View.GONE);
                                holder.chatText.setVisibility(View.VISIBLE);
                                holder.chatImage.setVisibility(View.GONE);
                                holder.commentLayout.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                // The plain text is set first, and readMoreText then applies its
                                // own handling of the same comment to the view.
                                TextHelper.setText(holder.chatText, String.valueOf(selectedComment.comment));
                                readMoreText.applyText(holder.chatText, selectedComment.comment);


                                break;
                            default:
                                // A comment with an unknown type still counts as an item but is
                                // hidden.
                                holder.itemView.setVisibility(View.GONE);
                                break;

                        }
                    }
                } else {
                    // A null type is shown as text.
                    holder.chatText.setVisibility(View.VISIBLE);
                    holder.chatImage.setVisibility(View.GONE);
                    TextHelper.setText(holder.chatText, String.valueOf(selectedComment.comment));
                    readMoreText.applyText(holder.chatText, selectedComment.comment);
                }
            } else {
                // A null comment body is shown as empty text.
                holder.chatText.setVisibility(View.VISIBLE);
                holder.chatImage.setVisibility(View.GONE);
                TextHelper.setText(holder.chatText, "");
            }

            if (selectedComment.first_name != null && selectedComment.first_name.length() > 0) {
                ViewHelper.setTextOrHide(holder.userNameText, selectedComment.first_name);
            } else {
                ViewHelper.setTextOrHide(holder.userNameText, "Anonymous");
            }

            if (selectedComment.picture != null && selectedComment.picture.length() > 0) {
                holder.circularTextView.setVisibility(View.GONE);
                holder.userImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(selectedComment.picture, holder.userImage);
            } else {
                holder.circularTextView.setVisibility(View.VISIBLE);
                holder.userImage.setVisibility(View.GONE);
                // initial of the shown name, "Anonymous" when there is no first name
                String displayName = selectedComment.first_name != null && selectedComment.first_name.length() > 0 ? selectedComment.first_name : "Anonymous";
                // displayName is never empty because of the fallback above, so taking the first
                // character is in range; with no first name the initial is "A".
                String letter = (String) displayName.subSequence(0, 1);
                // Stroke and fill use the same colour, so the initial sits on a solid circle.
                holder.circularTextView.setStrokeWidth(1);
                holder.circularTextView.setStrokeColor("#e30613");
                holder.circularTextView.setText(letter);
                holder.circularTextView.setSolidColor("#e30613");
            }

            // For example, 1 reply gives "1 Reply", 3 give "3 Replies", and 0 or a negative count
            // gives just "Reply".
            if (selectedComment.replies > 0) {
                if (selectedComment.replies == 1) {
                    ViewHelper.setTextOrHide(holder.moreCommentsText, selectedComment.replies + " Reply");
                } else {
                    ViewHelper.setTextOrHide(holder.moreCommentsText, selectedComment.replies + " Replies");
                }
            } else {
                ViewHelper.setTextOrHide(holder.moreCommentsText, "Reply");
            }


            ViewHelper.setTextOrHide(holder.dateTimeText, (selectedComment.date_diff_for_human != null ? selectedComment.date_diff_for_human : " "));

            // For comments whose commented_by contains "artist", the name above is replaced by
            // first and last name joined by a space. The last name is appended only when a first
            // name exists, and "NA" is used when there is no first name. Any exception here is
            // printed and swallowed, so one bad row does not stop binding.
            try {
                if(selectedComment.commented_by !=null) {
                    if (selectedComment.commented_by.contains("artist")) {
                        String finalName = "";
                        if (selectedComment.first_name != null && selectedComment.first_name.length() > 0) {
                            finalName = selectedComment.first_name;
                            if (selectedComment.last_name != null && selectedComment.last_name.length() > 0) {
                                finalName = finalName + " " + selectedComment.last_name;
                            }
                        }
                        if (finalName.length() <= 0) {
                            finalName = "NA";
                        }

                        ViewHelper.setTextOrHide(holder.userNameText, finalName);
                        holder.artistVerifyImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.artistVerifyImage.setVisibility(View.GONE);
                    }
                }else {
                    holder.artistVerifyImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.userImage.setBorderColor(holder.userImage.getResources().getColor(R.color.colorPrimaryDark));

        // Only comments with a non-empty _id get a visible reply label and click handlers.
        if (comments.get(position)._id != null && comments.get(position)._id.length() > 0) {
            holder.moreCommentsText.setVisibility(View.VISIBLE);
            holder.moreCommentsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment is read again at click time through the adapter position, so
                    // rows that shifted after binding still open the right comment; it is cast to
                    // Parcelable for the intent extra.
                    context.startActivity(new Intent(context, ReplyCommentsActivity.class).putExtra("CHAT_OBJECT", (Parcelable) comments.get(holder.getAdapterPosition())));
                }
            });

            holder.chatHeightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the comment body is forwarded to the reply label, so both open the
                    // same screen.
                    holder.moreCommentsText.callOnClick();
                }
            });

        } else {
            holder.moreCommentsText.setVisibility(View.GONE);
            // Listeners are cleared as well as hidden, so the body of a row without an id cannot
            // open the reply screen.
            holder.moreCommentsText.setOnClickListener(null);
            holder.chatHeightLayout.setOnClickListener(null);
        }
    }

    public CommentsListInfo getComment(int index) {
        return comments.get(index);
    }

    @Override
    public int getItemCount() {
        Log.v(logTag, "CommentListSize : " + comments.size());
        return comments == null ? 0 : comments.size();
    }

    public void addComment(CommentsListInfo comment) {
        comments.add(comment);
        // Notifies the index of the element just appended.
        notifyItemInserted(comments.size() - 1);
    }

    public void prependComment(CommentsListInfo CommentsListInfo) {
        comments.add(0, CommentsListInfo);
        notifyItemInserted(0);
    }

    /**
     * Each comment is appended separately, so observers get one insert notification per comment.
     */
    public void addComments(List<CommentsListInfo> comments) {
        for (CommentsListInfo comment : comments) {
            addComment(comment);
        }
    }

    /**
     * indexOf uses equals, so only the first matching element is removed; an absent comment leaves
     * the list unchanged.
     */
    public void removeComment(CommentsListInfo comment) {
        int position = comments.indexOf(comment);
        if (position > -1) {
            comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clearing also resets the loading flag. Comments are removed one at a time from the front, so
     * observers see one removal notification per comment. The loop ends because each pass removes
     * the element at index 0.
     */
    public void clearComments() {
        isLoading = false;
        while (getItemCount() > 0) {
            removeComment(getComment(0));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every index its own view type, so RecyclerView pools and
        // reuses holders per index.
        return position;
    }

    /**
     * Looks up all of the row's views once when the row is inflated.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView moreCommentsText, dateTimeText, replyText, chatText, userNameText;
        private LinearLayout chatHeightLayout, loadMoreErrorLayout, commentLayout;
        private ProgressBar loadMoreProgress;
        private ImageButton loadMoreRetryButton;
        private TextView loadMoreErrorText;
        private CircleImageView userImage;
        private ImageView chatImage, artistVerifyImage;
        private CircularTextView circularTextView;
        private BlinkingLoader dotLoader;

        public CommentViewHolder(View itemView) {
            super(itemView);

            moreCommentsText = (TextView) itemView.findViewById(R.id.tvMoreComments);
            dateTimeText = (TextView) itemView.findViewById(R.id.tvDateTime);
            replyText = (TextView) itemView.findViewById(R.id.tvReply);
            chatText = (TextView) itemView.findViewById(R.id.chat_text);
            chatHeightLayout = (LinearLayout) itemView.findViewById(R.id.ll_chatHeight);
            userNameText = (TextView) itemView.findViewById(R.id.txtUserName);
            userImage = (CircleImageView) itemView.findViewById(R.id.imgUser);

            loadMoreErrorLayout = (LinearLayout) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreProgress = (ProgressBar) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            loadMoreRetryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            loadMoreErrorText = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            chatImage = (ImageView) itemView.findViewById(R.id.iv_chat_image);
            artistVerifyImage = (ImageView) itemView.findViewById(R.id.ivArtistVerifyPost);

            circularTextView = (CircularTextView) itemView.findViewById(R.id.circularTextView);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            dotLoader = (BlinkingLoader) itemView.findViewById(R.id.dotLoading);
        }
    }
}
