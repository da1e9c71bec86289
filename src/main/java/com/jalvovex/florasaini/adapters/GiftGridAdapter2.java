/*
 * Fills a sticker grid from an array of GridItemsCopy wrappers, loading each thumbnail with Glide
 * and showing the coin price with a coin icon, or "Free" with the icon hidden. getGift, getItem
 * and getItemId check the position against the array and return null or 0 outside it, while
 * getView indexes the array directly. Cells are recycled through a holder stored as the view tag.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;

public class GiftGridAdapter2 extends BaseAdapter {

    private GridItemsCopy[] items;
    private Context context;
    private LayoutInflater inflater;


    public GiftGridAdapter2(Context context, GridItemsCopy[] items) {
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
        StickerViewHolder holder;
        // A newly inflated cell gets its holder stored as the tag; a recycled cell reads it back,
        // so views are looked up only once.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sticker, parent, false);
            holder = new StickerViewHolder();
            holder.stickerImage = (ImageView) view.findViewById(R.id.iv_sticker);
            holder.coinIcon = (ImageView) view.findViewById(R.id.ivArmsCoin);
            holder.coinText = (TextView) view.findViewById(R.id.txt_coin);

            view.setTag(holder);

        } else {
            holder = (StickerViewHolder) view.getTag();
        }

        String imgPath = items[position].item.thumb;

        // A null thumb clears the cell's previous picture.
        if (imgPath != null) {
            Glide.with(context).load(imgPath).into(holder.stickerImage);
        } else {
            holder.stickerImage.setImageDrawable(null);
        }

        String coinString;

        // A null coin value counts as 0. For example, null gives "0" and then "Free", while 50
        // gives "50" with the coin icon shown.
        coinString = "" + (items[position].item.coins != null ? items[position].item.coins.intValue() : 0);
        // The price is compared as a string, so only a value that formats exactly as "0" is
        // treated as free.
        if(!"0".equals(coinString)) {
            holder.coinText.setText(coinString);
            holder.coinIcon.setVisibility(View.VISIBLE);
        }else {
            holder.coinText.setText("Free");
            holder.coinIcon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class StickerViewHolder {
        private ImageView stickerImage, coinIcon;
        private TextView coinText;
    }

}
