/*
 * Shows a leaderboard of top fans as avatar-and-name rows, capped at ten entries. Each row shows
 * the first word of the fan's first name and the fan's picture, or a default image when there is
 * no picture. Tapping the avatar opens a super-fan preview through AppUtils.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FanViewHolder> {

    private Context context;
    private List<TopFansLeaderboard> fans;
    /**
     * Upper bound on the rows shown, returned by getItemCount when the list holds more than ten
     * fans.
     */
    private int maxCount = 10;
    private int offset = 0;

    public FansAdapter(Context context, List<TopFansLeaderboard> topFans) {
        this.context = context;
        this.fans = topFans;
    }

    class FanViewHolder extends RecyclerView.ViewHolder {
        private TextView levelText;
        private ImageView userImage;
        private ImageView badgeImage;

        public FanViewHolder(View itemView) {
            super(itemView);
            levelText = (TextView) itemView.findViewById(R.id.tvFanLevel);
            userImage = (ImageView) itemView.findViewById(R.id.imgUser);
            badgeImage = (ImageView) itemView.findViewById(R.id.ivFanBadge);
        }
    }

    @Override
    public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fans, parent, false);
        return new FanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FanViewHolder holder, int position) {
        // The size check stops get() from being called on an empty list. A null fan leaves the row
        // exactly as it was inflated.
        if(fans.size() > 0) {
            TopFansLeaderboard fan = fans.get(position);
            if (fan != null) {
                if (fan.first_name != null) {
                    // Only the first space-separated word is shown. For example, "first second"
                    // displays "first". A null name falls through to a single space.
                    if (fan.first_name.contains(" ")) {
                        String[] displayName = fan.first_name.split(" ");
                        ViewHelper.setTextOrHide(holder.levelText, displayName[0]);
                    } else {
                        ViewHelper.setTextOrHide(holder.levelText, fan.first_name != null ? fan.first_name : " ");
                    }
                } else {
                    ViewHelper.setTextOrHide(holder.levelText, " ");
                }

                // The avatar is only loaded for a non-empty picture. Otherwise the image view
                // shows the default avatar.
                if (fan.picture != null && fan.picture.length() > 0) {
                    ImageLoader.loadUserAvatar(holder.userImage, fan.picture != null ? fan.picture : "");
                } else {
                    ImageLoader.loadResourceImage(holder.userImage, R.drawable.user);
                }

                // The listener captures this row's fan, so each tap previews the fan that was
                // bound to that row.
                holder.userImage.setOnClickListener(v -> onFanClicked(fan, v));
            }
        }
    }

    private void onFanClicked(TopFansLeaderboard fan, View view) {
        AppUtils.showSuperFanPreview(context, fan);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if(fans != null){
            // The size is never negative, so the count is the list size for 0 to 10 fans and 10
            // for anything larger. For example, 25 fans give 10 rows: entries 0 to 9.
            if(fans.size() >= 0 && fans.size() <= 10) {
                return fans.size();
            } else {
                return maxCount;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position){
        return position;
    }

}
