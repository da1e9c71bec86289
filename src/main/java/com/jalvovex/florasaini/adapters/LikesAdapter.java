/*
 * Holds a growing list of likes and shows each one as a row with the liker's name and avatar, plus
 * a trailing placeholder entry used while more likes load. Callers add items with addLike or
 * addLikes, mark a pending load with addLoadingPlaceholder and end it with
 * removeLoadingPlaceholder. Each change sends the matching insert or remove notification. An entry
 * whose customer is null is drawn as a state rather than a row: with showEmptyState true every
 * part is hidden, and with it false an error layout appears whose tap calls the Refreshable's
 * onRefresh2. setEmptyState switches that flag and rebinds everything.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.LikesInfo;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LikesAdapter extends RecyclerView.Adapter
{
    /**
     * showEmptyState starts true, so entries without a customer render blank until
     * setEmptyState(false) makes them show the error layout.
     */
    private boolean loadingPlaceholder = false, showEmptyState = true;
    private List<LikesInfo> likes;
    private Refreshable listener;
    private Context context;
    private DisplayImageOptions imageOptions;

    public LikesAdapter(Refreshable listener, Context context) {
        this.listener = listener;
        this.context = context;
        likes = new ArrayList<>();
        // Avatars are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel
        // instead of four), and faded in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // With stable ids on and getItemId returning the position, each id belongs to an index,
        // not to a particular like.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((LikesViewHolder ) viewHolder,i);
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    class LikesViewHolder extends RecyclerView.ViewHolder
    {
        private TextView userNameView;
        private CircleImageView avatarView;
        private ProgressBar loadMoreProgress;
        private RelativeLayout rowLayout;
        private LinearLayout errorLayout;

        public LikesViewHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.tvUserName);
            avatarView = itemView.findViewById(R.id.ivUser);
            rowLayout = itemView.findViewById(R.id.rowLayout);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            errorLayout = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            // The error layout starts hidden; bindViewHolder sets its visibility again for each
            // entry.
            errorLayout.setVisibility(View.GONE);
        }
    }

    public LikesViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_likes_view_items, viewGroup, false);
        return new LikesViewHolder(view);
    }

    public void bindViewHolder(final LikesViewHolder holder, final int i) {
        LikesInfo like = likes.get(i);
        if(like != null) {
            if(like.customer != null)
            {
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.VISIBLE);

                // Example: first_name "Ana" gives " Ana", and a null or empty first_name gives "
                // Anonymous". Either way the shown text starts with a space.
                String name = "" ;
                if(like.customer.first_name != null && like.customer.first_name.length() > 0)
                {
                    name = name + " " + like.customer.first_name;
                }
                else
                {
                    name = " Anonymous";
                }
                if(like.customer.last_name != null && like.customer.last_name.length() > 0)
                {
                    // The last name is built but not shown
                    String lastName = " " + like.customer.last_name;
                }

                ViewHelper.setTextOrHide(holder.userNameView, name );

                // A non-empty picture URL is loaded through Universal Image Loader with
                // imageOptions; otherwise the bundled ic_user drawable is shown.
                if (like.customer.picture != null && like.customer.picture.length() > 0)
                {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(like.customer.picture, holder.avatarView, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The avatar is made visible only once its bitmap has loaded. The
                            // start, failure and progress callbacks do nothing.
                            if(holder.avatarView != null) {
                                holder.avatarView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String s, View view, int current, int total) {

                        }
                    });
                }
                else {
                    ImageLoader.loadResourceImage(holder.avatarView, R.drawable.ic_user);
                }
            }
            else if(showEmptyState)
            {
                // This branch is reached only when customer is null, as for a placeholder entry,
                // so the progress bar is hidden together with the row and the error layout.
                if(like.customer == null)
                {
                    holder.loadMoreProgress.setVisibility(View.GONE);
                }
                else
                {
                    holder.loadMoreProgress.setVisibility(View.VISIBLE);
                }
                holder.rowLayout.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
            }
            else {
                // With showEmptyState false, an entry without a customer shows only the error
                // layout, which triggers onRefresh2 when tapped.
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are set again on every bind, replacing those left from the holder's previous
        // entry.
        bindClickListeners(holder, holder.getAdapterPosition(), like);
    }

    private void bindClickListeners(LikesViewHolder holder, int i, final LikesInfo like) {

        holder.errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh2();
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setEmptyState(boolean what)
    {
        showEmptyState = what;
        // A full rebind is needed because the flag changes how every entry without a customer is
        // drawn, not just one position.
        notifyDataSetChanged();
    }

    public void addLike(LikesInfo like)
   {
        likes.add(like);
        // The inserted index is the new last position; for example, a size of 3 after the add
        // notifies position 2.
        notifyItemInserted(likes.size() - 1);
    }

    public void addLikes(List<LikesInfo> likes)
    {
        // Items are added and notified one at a time, so n items produce n separate insert
        // notifications.
        for (LikesInfo like : likes)
        {
            addLike(like);
        }
    }

    public void removeLike(LikesInfo anotificationInfo)
    {
        // indexOf matches by equals, so only the first matching entry is removed. An absent entry
        // leaves the list unchanged and sends no notification.
        int position = likes.indexOf(anotificationInfo);
        if (position > -1) {
            likes.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear()
    {
        loadingPlaceholder = false;
        // Removes the head entry repeatedly through removeLike, sending one remove notification
        // per item, until the list is empty.
        while (getItemCount() > 0)
        {
            removeLike(getLike(0));
        }
    }

    public LikesInfo getLike(int position) {
        return likes.get(position);
    }

    public void addLoadingPlaceholder()
    {
        loadingPlaceholder = true;
        // The placeholder is a LikesInfo made with its no-argument constructor; bindViewHolder
        // draws it as a state rather than a row whenever its customer is null.
        addLike(new LikesInfo());
    }

    public void removeLoadingPlaceholder() {
        loadingPlaceholder = false;
        // Removes whatever entry is last, so the placeholder must still be the final entry. On an
        // empty list, getLike(-1) throws IndexOutOfBoundsException.
        int position = likes.size() - 1;
        LikesInfo like = getLike(position);

        if (like != null) {
            likes.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type; onCreateViewHolder ignores it and always inflates
        // row_likes_view_items.
        return position;
    }
}
