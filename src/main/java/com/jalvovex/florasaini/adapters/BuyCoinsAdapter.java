/*
 * Shows in-app coin packages as rows of coin count and price, and reports taps back through a
 * ResultCallback2. RecyclerView calls onCreateViewHolder, which inflates row_buy_coins_items
 * through inflateViewHolder. It then calls onBindViewHolder, which fills the row through
 * bindViewHolder and attaches the click handlers. The package list is stored by reference, not
 * copied, and its size drives getItemCount, so a caller that changes it must notify the adapter.
 * The price label and the whole row send the same callback: code 0, the tapped position and the
 * full list.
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
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.List;

public class BuyCoinsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ResultCallback2 clickListener;
    private List<InAppPackages> packages;

    public BuyCoinsAdapter(Context context, List<InAppPackages> packages, ResultCallback2 clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.packages = packages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BuyCoinsViewHolder) viewHolder,i);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class BuyCoinsViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView coinIcon;
        private TextView coinCountView, buyCoinsView;
        private LinearLayout rowLayout;
        private View priceLayout;

        public BuyCoinsViewHolder(View itemView) {
            super(itemView);
            coinIcon = itemView.findViewById(R.id.ivCoin);
            coinCountView = itemView.findViewById(R.id.tvCoinCount);
            buyCoinsView = itemView.findViewById(R.id.tvBuyCoins);
            rowLayout = itemView.findViewById(R.id.rowLinearLayout);
            priceLayout = itemView.findViewById(R.id.ll_coin_price_layout);
        }
    }

    public BuyCoinsViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_buy_coins_items, viewGroup, false);
        return new BuyCoinsViewHolder(view);
    }

    public void bindViewHolder(final BuyCoinsViewHolder holder, final int i) {
        InAppPackages pack = packages.get(i);
        if(pack != null)
        {
            // Both backgrounds are reset to transparent on every bind, so a recycled row always
            // starts from the same look.
            holder.rowLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context,R.color.transparent));
            holder.priceLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context,R.color.transparent));
            ViewHelper.setTextOrHide(holder.coinCountView, pack.coins + "" != null? pack.coins + "":"");
            // A null price is passed to setTextOrHide as an empty string.
            ViewHelper.setTextOrHide(holder.buyCoinsView, pack.price != null? pack.price: "");
        }
        // Listeners are attached even when the package entry is null, so a tap on such a row still
        // reaches the callback.
        bindClickListeners(holder);
    }

    private void bindClickListeners(final BuyCoinsViewHolder holder) {
        holder.buyCoinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind, so the callback gets
                // the row's current index. A position of -1 (no position, for example while the
                // row is being removed) is dropped, and so is any tap for which
                // AppUtils.isRapidClick returns true.
                if(holder.getAdapterPosition() > -1 && !AppUtils.isRapidClick())
                {
                    clickListener.onResult(0, holder.getAdapterPosition(),packages);
                }
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.getAdapterPosition() > -1 && !AppUtils.isRapidClick())
                {
                    clickListener.onResult(0, holder.getAdapterPosition(),packages);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports itself as its own view type, so RecyclerView only reuses a holder
        // for the same index. onCreateViewHolder ignores the type and always inflates the same
        // layout.
        return position;
    }
}
