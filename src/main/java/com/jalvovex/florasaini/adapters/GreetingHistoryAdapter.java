/*
 * Shows one greeting-history card per string in the list, but binding ignores the strings: the
 * list only sets the row count, and every card opens GreetingHistoryDetailsActivity with no
 * extras. The holder looks up thumbnail, play, progress and status views that binding leaves as
 * the layout defines them.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.GreetingHistoryDetailsActivity;

import java.util.ArrayList;

public class GreetingHistoryAdapter extends RecyclerView.Adapter<GreetingHistoryAdapter.GreetingHistoryViewHolder>
{
    private Context context;
    private ArrayList<String> items;

    public GreetingHistoryAdapter(Context context, ArrayList<String> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public GreetingHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_frag_greeting_history, parent, false);
        return new GreetingHistoryViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(GreetingHistoryViewHolder holder, int position)
    {
        // Starting an activity without FLAG_ACTIVITY_NEW_TASK requires the context passed to the
        // constructor to be an Activity context.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, GreetingHistoryDetailsActivity.class));
            }
        });
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so holders are pooled per position and never shared
        // between rows.
        return position;
    }

    class GreetingHistoryViewHolder extends RecyclerView.ViewHolder {

       private CardView cardView;
       private ImageView videoThumbnail, playIcon, completeIcon, downloadIcon;
       private TextView detailText, progressText;
       private FrameLayout frameVideo;

       public GreetingHistoryViewHolder(View view) {
           super(view);

           frameVideo = (FrameLayout) view.findViewById(R.id.frame_video);
           videoThumbnail = (ImageView) view.findViewById(R.id.iv_videos_thumbnail);
           playIcon = (ImageView) view.findViewById(R.id.imgPlay);
           detailText = (TextView) view.findViewById(R.id.txtDetail);
           progressText = (TextView) view.findViewById(R.id.txtProgress);
           completeIcon = (ImageView) view.findViewById(R.id.imgComplete);
           downloadIcon = (ImageView) view.findViewById(R.id.imgDownload);
           cardView = (CardView) view.findViewById(com.fans.florasainiapp.R.id.card_view);
       }

    }
}
