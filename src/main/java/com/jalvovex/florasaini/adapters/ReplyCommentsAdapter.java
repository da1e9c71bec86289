/*
 * Binds reply comments into RecyclerView rows. Each row shows either a sticker image loaded with
 * Glide or formatted text, plus the author's name, relative time, avatar or initial, and an artist
 * badge. Rows are only ever appended, through addItem or addItems. bindItem takes the author from
 * the comment's own user, falls back to the signed-in user from SessionManager when the comment
 * has none, and shows an anonymous label when neither exists. The constructor needs a Context that
 * also implements Refreshable.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.CircularTextView;
import com.jalvovex.florasaini.commonclasses.ReadMoreText;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.CommentList;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentsAdapter extends RecyclerView.Adapter {
    private final String tag = "ReplyCommentsAdapter";
    private boolean hasMore = false;
    private boolean loadingMore = false;
    /**
     * Each bindItem overwrites this, so it only holds the comment being bound during that call.
     */
    private CommentList currentComment = null;
    private Context context;
    private List<CommentList> comments;
    /**
     * A single ReadMoreText is built once from the context and shared by all rows.
     */
    private ReadMoreText textFormatter;
    private Refreshable listener;

    public ReplyCommentsAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        this.textFormatter = new ReadMoreText.Builder(context).build();
        // The cast throws ClassCastException if the context does not implement Refreshable.
        this.listener = (Refreshable) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    public ReplyViewHolder inflateRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reply_chat_list_item_two, parent, false);
        return new ReplyViewHolder(view);
    }

    public void bindItem(ReplyViewHolder holder, int position) {
        if (comments != null) {
            currentComment = comments.get(position);
            holder.itemView.setVisibility(View.VISIBLE);
            if (currentComment.comment != null) {
                if (currentComment.type != null) {
                    if (currentComment.type.length() > 0) {
                        // The type is matched exactly, so only "stickers" and "text" get their own
                        // layouts. An empty type string matches no branch and leaves the chat
                        // views as the holder last had them.
                        if (currentComment.type.equals("stickers")) {
                            holder.chatText.setVisibility(View.GONE);
                            holder.chatImage.setVisibility(View.VISIBLE);
                            // Sticker rows drop the comment bubble background, and text rows set
                            // it back, because holders are recycled between both kinds.
                            holder.commentContainer.setBackground(null);
                            holder.dotLoader.setVisibility(View.VISIBLE);
                            // Sticker comments hold an image address; hide the loader once it is shown
                            Glide.with(context).load(currentComment.comment).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    holder.dotLoader.setVisibility(View.GONE);
                                    // Returning false lets Glide carry on and update the target
                                    // itself, so the image or error drawable still appears.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                    holder.dotLoader.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(holder.chatImage);
                        } else if (currentComment.type.equals("text")) {
                            holder.dotLoader.setVisibility(View.GONE);
                            holder.chatText.setVisibility(View.VISIBLE);
                            holder.chatImage.setVisibility(View.GONE);
                            holder.commentContainer.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));

                            // The plain text is set first, and then textFormatter applies the same
                            // comment again through ReadMoreText.
                            TextHelper.setText(holder.chatText, String.valueOf(currentComment.comment));
                            textFormatter.applyText(holder.chatText, currentComment.comment);
                        } else {
                            // Any other type hides the whole row; the next bind of this holder
                            // makes it visible again.
                            holder.itemView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null type is shown as text.
                    holder.chatText.setVisibility(View.VISIBLE);
                    holder.chatImage.setVisibility(View.GONE);
                    TextHelper.setText(holder.chatText, String.valueOf(currentComment.comment));
                    textFormatter.applyText(holder.chatText, currentComment.comment);
                }

            } else {
                // A null comment shows an empty text row.
                TextHelper.setText(holder.chatText, "");
                holder.chatText.setVisibility(View.VISIBLE);
                holder.chatImage.setVisibility(View.GONE);
            }

            if (currentComment.user != null) {
                // A missing relative time passes a single space to setTextOrHide.
                ViewHelper.setTextOrHide(holder.dateTimeText, currentComment.date_diff_for_human != null ? currentComment.date_diff_for_human : " ");
                // A null or empty first name shows "Anonymous".
                if (currentComment.user.first_name != null && currentComment.user.first_name.length() > 0)
                    ViewHelper.setTextOrHide(holder.usernameText, currentComment.user.first_name);
                else
                    ViewHelper.setTextOrHide(holder.usernameText, "Anonymous");
                // A non-empty picture shows the round image; otherwise the initial view is used.
                if (currentComment.user.picture != null && currentComment.user.picture.length() > 0) {
                    holder.initialsView.setVisibility(View.GONE);
                    holder.userImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.userImage, currentComment.user.picture);
                } else {
                    holder.initialsView.setVisibility(View.VISIBLE);
                    holder.userImage.setVisibility(View.GONE);

                    // Reached only without a picture; a null or empty first_name uses the initial of "Anonymous".
                    String firstletter = currentComment.user.first_name != null && currentComment.user.first_name.length() > 0 ? currentComment.user.first_name.subSequence(0, 1).toString() : "A";
                    // Stroke and fill use the same color, with a stroke width of 1.
                    holder.initialsView.setStrokeWidth(1);
                    holder.initialsView.setStrokeColor("#e30613");
                    holder.initialsView.setText(firstletter);
                    holder.initialsView.setSolidColor("#e30613");
                }
            } else if (SessionManager.getInstance().getUserData() != null) {
                // A comment without a user was just posted by the signed-in user
                ViewHelper.setTextOrHide(holder.usernameText, SessionManager.getInstance().getUserData().first_name != null ? SessionManager.getInstance().getUserData().first_name : " ");
                // A fixed label is used here instead of date_diff_for_human.
                ViewHelper.setTextOrHide(holder.dateTimeText, "1 second ago");

                // Uses the same picture-or-initial choice as above, but with the signed-in user's
                // data.
                if (SessionManager.getInstance().getUserData().picture != null && SessionManager.getInstance().getUserData().picture.length() > 0) {
                    holder.initialsView.setVisibility(View.GONE);
                    holder.userImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.userImage, SessionManager.getInstance().getUserData().picture);
                } else {
                    holder.initialsView.setVisibility(View.VISIBLE);
                    holder.userImage.setVisibility(View.GONE);

                    // Without a picture, the signed-in user's initial is shown; a null or empty
                    // first_name leaves it blank.
                    String firstletter = SessionManager.getInstance().getUserData().first_name != null && SessionManager.getInstance().getUserData().first_name.length() > 0 ? SessionManager.getInstance().getUserData().first_name.subSequence(0, 1).toString() : "";
                    holder.initialsView.setStrokeWidth(1);
                    holder.initialsView.setStrokeColor("#e30613");
                    holder.initialsView.setText(firstletter);
                    holder.initialsView.setSolidColor("#e30613");
                }
            } else {
                // With no comment user and no signed-in user, both avatar views are hidden, so the
                // row shows neither a picture nor an initial.
                ViewHelper.setTextOrHide(holder.usernameText, "Anonymous");
                ViewHelper.setTextOrHide(holder.dateTimeText, currentComment.date_diff_for_human != null ? currentComment.date_diff_for_human : " ");
                holder.initialsView.setVisibility(View.GONE);
                holder.userImage.setVisibility(View.GONE);
            }

            // Any exception from the badge logic is printed, and the bind carries on.
            try {
                if (currentComment.replied_by != null) {
                    // This is a substring match, so any replied_by containing "artist" shows the
                    // badge.
                    if (currentComment.replied_by.contains("artist"))
                        holder.verifiedBadge.setVisibility(View.VISIBLE);
                    else
                        holder.verifiedBadge.setVisibility(View.GONE);

                } else
                    holder.verifiedBadge.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every bind, including when comments is null.
        holder.userImage.setBorderColor(holder.userImage.getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Only looks up views; bindItem sets the visibility of every view it uses.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView chatText, usernameText, dateTimeText, loadMoreErrorText;
        private ImageView chatImage, verifiedBadge;
        private BlinkingLoader dotLoader;
        private LinearLayout loadMoreError, chatContainer, commentContainer;
        private ProgressBar loadMoreProgress;
        private ImageButton retryButton;
        private CircleImageView userImage;
        private CircularTextView initialsView;

        public ReplyViewHolder(View itemView) {

            super(itemView);
            chatText = itemView.findViewById(R.id.chat_text);
            chatContainer = itemView.findViewById(R.id.ll_chatHeight);
            usernameText = itemView.findViewById(R.id.txtUserName);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            userImage = itemView.findViewById(R.id.imgUser);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            retryButton = itemView.findViewById(R.id.loadmore_retry);
            chatImage = itemView.findViewById(R.id.iv_chat_image);
            loadMoreErrorText = itemView.findViewById(R.id.loadmore_errortxt);
            verifiedBadge = itemView.findViewById(R.id.ivArtistVerifyPost);
            initialsView = itemView.findViewById(R.id.circularTextView);
            commentContainer = itemView.findViewById(R.id.ll_comment);
            dotLoader = itemView.findViewById(R.id.dotLoading);
        }
    }

    @Override
    public int getItemCount() {
        // Logs the list size on every call.
        Log.v(tag, "CommentListSize : " + comments.size());
        // A null list is counted as zero rows.
        if (comments == null)
            return 0;
        return comments.size();
    }

    public void addItem(CommentList note) {
        // Appends the comment and notifies a single insertion at the last index.
        comments.add(note);
        notifyItemInserted(comments.size() - 1);
    }

    public void addItems(ArrayList<CommentList> notes) {
        // Each comment is added on its own, giving one insert notification per comment.
        for (CommentList note : notes) {
            addItem(note);
        }
    }
}
