/*
 * Displays a single fan-badge row inflated from a layout, without binding any data to it. The item
 * count is fixed at 1, and binding leaves the inflated views exactly as the layout defines them,
 * so the row always looks the same.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.UserData;

public class SuperFanBadgeAdapter extends RecyclerView.Adapter<SuperFanBadgeAdapter.SuperFanViewHolder> {

    private Context context;
    private UserData userData;

    class SuperFanViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView badgeImage;
        LinearLayout layout;

        public SuperFanViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvSuperFan);
            layout = (LinearLayout) itemView.findViewById(R.id.superFanLayout);
            badgeImage = (ImageView) itemView.findViewById(R.id.ivSuperFan);
        }
    }

    public SuperFanBadgeAdapter(Context context, UserData userData){
        this.context = context;
        this.userData = userData;
    }

    @Override
    public SuperFanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.static_fan_badge_row, parent, false);
        return new SuperFanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperFanViewHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        return 1;
    }

}
