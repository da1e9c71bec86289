/*
 * Renders home-screen menu tiles from bucket records and passes the tapped bucket to a callback.
 * Only buckets whose status is "active", ignoring case, are styled. Four codes have their icon and
 * name hidden, and the rest show an upper-cased name sized to about a quarter of the screen
 * height. Stable ids are turned on, and each id is simply the position.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {

    private Context context;
    private ArrayList<BucketDetails> buckets;
    private ArrayList<Integer> bucketIds;
    private DisplayImageOptions imageOptions;
    private ResultCallback2 listener;


    public HomeMenuAdapter(Context context, ArrayList<BucketDetails> buckets, ArrayList<Integer> bucketIds, ResultCallback2 listener){
        this.context = context;
        this.buckets = buckets;
        this.bucketIds = bucketIds;
        this.listener = listener;
        // Stable ids mean RecyclerView trusts getItemId. Because that id is the position, it stays
        // stable only while the list is not reordered.
        setHasStableIds(true);
        initImageOptions();
    }

    /**
     * Builds Universal Image Loader options with memory and disk caching, RGB_565 bitmaps (2 bytes
     * per pixel), a 100 ms fade-in and EXIF-based orientation.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView iconImage;
        private LinearLayout layout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_menuName);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.ivMenu);

        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_home_view_two, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        // A bucket that is not active skips all styling, so its row keeps the inflated layout as
        // it is. The click handler is still attached either way.
        if(buckets.get(position).status.equalsIgnoreCase("active")) {
            if(buckets.get(position).code.equals("ask") || buckets.get(position).code.equals("top-fans") || buckets.get(position).code.equals("music") || buckets.get(position).code.equals("favourite")){
                holder.iconImage.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
            } else {
                String name = buckets.get(position).name;
                // The English locale keeps upper-casing the same whatever the device locale is.
                holder.nameText.setText(name.toUpperCase(Locale.ENGLISH));
                // The screen height minus 36dp is divided by 4. For example, with a screen height
                // of 1920 and dpToPx returning 108, the minimum height is (1920 − 108) / 4 = 453.
                holder.nameText.setMinimumHeight((int) ((HomeScreen.screenHeight - AppUtils.dpToPx(36, context)) / 4.0F));
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the holder's current adapter position, but the bucket comes from the
                // position captured at bind time.
                listener.onResult(0, holder.getAdapterPosition(), buckets.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position){
        // One view type per position, so holders are never shared between different positions.
        return position;
    }

}
