/*
 * Fills a grid of gift cells from an array of GridItemsCopy wrappers, showing each gift's
 * thumbnail and coin cost. It outlines the cell whose gift is the selected gift held statically by
 * a hosting ActivityGoLiveAgora or LiveRoomActivity. getGift, getItem and getItemId check bounds
 * and return null or 0 outside the array, while getView indexes it directly. The highlight
 * compares by reference, so the static selectedGift must be the same object as the one in the
 * array.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ActivityGoLiveAgora;
import com.jalvovex.florasaini.livestreaming.activity.LiveRoomActivity;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;

public class GiftGridAdapter extends BaseAdapter {

    private GridItemsCopy[] items;
    private Context context;
    private LayoutInflater inflater;

    public GiftGridAdapter(Context context, GridItemsCopy[] items) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    public GoLiveGiftsItem getGift(int position){
        if (items != null && position >= 0 && position < getCount())
            return items[position].item;
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (items != null && position >= 0 && position < getCount())
            return items[position].id;
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getGift(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GiftViewHolder holder;
        // A new cell stores its holder as the view tag; a recycled cell reuses it, so getView
        // looks up views only once per cell.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_gift, parent, false);
            holder = new GiftViewHolder();
            holder.giftImage = (ImageView) view.findViewById(R.id.item_grid_image);
            holder.titleText = (TextView) view.findViewById(R.id.item_grid_title);
            holder.costText = (TextView) view.findViewById(R.id.item_grid_cost);
            holder.outline = (LinearLayout) view.findViewById(R.id.linear_outline);

            view.setTag(holder);

        } else {
            holder = (GiftViewHolder) view.getTag();
        }

        // A null thumb clears the picture a recycled cell may still show.
        if (items[position].item.thumb != null) {
            ImageLoader.loadImage(holder.giftImage, items[position].item.thumb != null ? items[position].item.thumb : "");
        } else {
            holder.giftImage.setImageDrawable(null);
        }

        // The cost is turned into a string by concatenation, and an empty string is used when
        // coins is null.
        ViewHelper.setTextOrHide(holder.costText, (items[position].item.coins != null ? (items[position].item.coins + "") : ""));

        // In any other host context the outline is left unchanged, so a recycled cell keeps its
        // previous background.
        if (context instanceof ActivityGoLiveAgora) {
            if (items[position].item == ActivityGoLiveAgora.selectedGift) {
                holder.outline.setBackground(context.getDrawable(R.drawable.grid_border));
            }else {
                holder.outline.setBackground(null);
            }
        } else if (context instanceof LiveRoomActivity) {
            if(items[position].item == LiveRoomActivity.selectedGift){
                holder.outline.setBackground(context.getDrawable(R.drawable.grid_border));
            }else {
                holder.outline.setBackground(null);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class GiftViewHolder {
        public ImageView giftImage;
        public TextView titleText, costText;
        public LinearLayout outline;
    }

}
