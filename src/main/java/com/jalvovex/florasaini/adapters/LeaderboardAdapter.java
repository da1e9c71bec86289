/*
 * Lists top-fans leaderboard rows: each TopFansLeaderboard entry shows its first name, its picture
 * or a default user image, a login-method icon derived from its identity string, and a rank label.
 * The row whose first name equals the signed-in user's first name, as read from SessionManager, is
 * highlighted. removeItem and getItem let callers edit or read the backing list, which this
 * adapter holds by reference.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder>
{
    private Context context;
    private ArrayList<TopFansLeaderboard> leaderboard;
    /**
     * Scratch value for the rank label, set and reset to 0 within each bind; it carries nothing
     * between calls.
     */
    private int position=0;

    public LeaderboardAdapter(Context context, List<TopFansLeaderboard> leaderboard)
    {
        this.context = context;
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.leaderboard = (ArrayList<TopFansLeaderboard>) leaderboard;
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leader_board_items, parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // A null or empty list both yield zero rows.
        return (leaderboard != null && leaderboard.size() > 0) ? leaderboard.size() : 0;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, final int i)
    {

        TopFansLeaderboard lb = leaderboard.get(i);
        position = i;
        // The label is the list index plus 2, so index 0 shows "#2" and index 3 shows "#5".
        position = position+2;
        if (lb != null)
        {
            try {
                String name = lb.first_name != null ? lb.first_name : "";
                ViewHelper.setTextOrHide(holder.nameText, name);
            }catch (Exception e){
                ViewHelper.setTextOrHide(holder.nameText,"");
                e.printStackTrace();
            }

            if(lb.picture != null)
            {
                ImageLoader.loadImage(holder.pictureView, lb.picture);
            } else {
                ImageLoader.loadResourceImage(holder.pictureView, R.drawable.user);
            }
            // Cleared first so a rebound row with no matching identity shows no icon instead of an
            // earlier one.
            holder.loginIcon.setImageDrawable(null);
            if(lb.identity != null) {
                // Identity is matched by substring, checked in the order google, email, facebook,
                // and the first match wins. With no match the icon stays empty.
                if(lb.identity.contains("google")) {
                    holder.loginIcon.setImageResource(R.drawable.gplus);
                } else if(lb.identity.contains("email")) {
                    holder.loginIcon.setImageResource(R.drawable.email_icon);
                } else if(lb.identity.contains("facebook")) {
                    holder.loginIcon.setImageResource(R.drawable.img_fb);
                }
            }
            ViewHelper.setTextOrHide(holder.rankText, "#" + position);
            position = 0 ;
            try {
                // Matching is by first name only, so every fan sharing the user's first name is
                // highlighted; if the lookup throws, for example because first_name is null, the
                // background is left as it was.
                if(SessionManager.getInstance().getUserData().first_name.equals(lb.first_name)){
                    holder.rowLayout.setBackgroundResource(R.color.top_fan_leader_board);
                }else{
                    holder.rowLayout.setBackgroundResource(R.color.transparent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        ImageView fanIcon;
        CircleImageView pictureView;
        TextView rankText, nameText, labelText;
        CircleImageView loginIcon;
        RelativeLayout rowLayout;

        public LeaderboardViewHolder(View view) {
            super(view);

            rankText = (TextView) view.findViewById(R.id.tvHashTagId);
            nameText = (TextView) view.findViewById(R.id.txtFanName);
            labelText = (TextView) view.findViewById(R.id.tvFanLabel);
            pictureView = (CircleImageView) view.findViewById(R.id.ivFan);
            loginIcon = (CircleImageView) view.findViewById(R.id.ivLoginVia);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rowLayout);
            fanIcon = (ImageView) view.findViewById(R.id.ivFanIcon);
        }
    }

    public void removeItem(int position)
    {
        // Only an empty list is guarded; an out-of-range position still throws
        // IndexOutOfBoundsException. notifyDataSetChanged rebinds every row, so the ranks of later
        // rows drop by one.
        if (getItemCount() > 0)
        {
            leaderboard.remove(position);
            notifyDataSetChanged();
        }
    }
    public TopFansLeaderboard getItem(int position)
    {
        // Returns null when the list is null or empty instead of throwing.
        return getItemCount() > 0 ? leaderboard.get(position) : null;
    }
}
