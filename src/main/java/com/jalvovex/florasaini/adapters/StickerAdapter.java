/*
 * Shows a grid of stickers from GridItemsCopy entries, loading each thumbnail with Glide and
 * labelling its price in coins. A zero price shows "Free" with the coin badge hidden. Tapping a
 * sticker passes its inner item to GiftSelectionListener.onGiftSelected.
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

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.models.GridItemsCopy;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
{

    private LayoutInflater layoutInflater;
    private Context context;
    private List<GridItemsCopy> items;
    private GiftSelectionListener listener;

    public StickerAdapter(Context context, List<GridItemsCopy> items, GiftSelectionListener listener)
    {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position)
    {
        String coins  = "";
        // With a null thumb nothing is loaded, so the image view keeps whatever it showed before.
        if (items.get(position).item.thumb != null)
        {
            String imageUrl = "";
            imageUrl = items.get(position).item.thumb != null ? items.get(position).item.thumb : "";
            Glide.with(context).load(imageUrl).into(holder.thumbnail);
        }
        // The price is the coin value's intValue appended to an empty string, so any fraction is
        // dropped and a null value counts as 0; a null or zero price both give "0".
        coins = coins + (items.get(position).item.coins != null ? items.get(position).item.coins.intValue() : 0);
        // Only the exact string "0" counts as free; any other value, including a negative one,
        // shows the number with the badge.
        if(!"0".equals(coins)) // Not Free
        {
            holder.coinsText.setText(coins);
            holder.coinsBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.coinsText.setText("Free");
            holder.coinsBadge.setVisibility(View.GONE);
        }
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read by the position captured at bind time, not by the holder's
                // current adapter position.
                listener.onGiftSelected(items.get(position).item);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position has its own view type, so holders are never reused across different
        // positions.
        return position;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView coinsBadge;
        private TextView coinsText;
        private LinearLayout itemContainer;

        public StickerViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.iv_sticker);
            coinsText = (TextView) view.findViewById(R.id.txt_coin);
            itemContainer = (LinearLayout) view.findViewById(R.id.parentLayout);
            coinsBadge = (ImageView) view.findViewById(R.id.ivArmsCoin);
        }
    }

}
