/*
 * Shows a list of coin packages, each row with its coin count and a price that doubles as the buy
 * button. Rows are built from the shared items list. A tap on the button or anywhere on the row is
 * reported to the ResultCallback2 with code 0, the row's current position and the whole list,
 * leaving the purchase itself to the caller.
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
import com.jalvovex.florasaini.models.coinpackages.InAppProductItem;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.ArrayList;

public class CoinPackageAdapter extends RecyclerView.Adapter {

    private ResultCallback2 listener;
    private ArrayList<InAppProductItem> items;

    private Context context;

    public CoinPackageAdapter(Context context, ArrayList<InAppProductItem> items, ResultCallback2 listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position;
        // inflateViewHolder ignores the type and inflates the same layout for all of them.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CoinPackageViewHolder) holder, position);
    }

    public CoinPackageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_coins_items, parent, false);
        return new CoinPackageViewHolder(view);
    }

    public void bindViewHolder(CoinPackageViewHolder holder, int position) {

        InAppProductItem item = items.get(position);

        if (item != null) {
            // String concatenation never yields null, so the coin count is always the text of
            // coins, for example 100 becomes "100"; a null price is passed on as an empty string.
            ViewHelper.setTextOrHide(holder.coinCount, item.coins + "" != null ? item.coins + "" : "");
            ViewHelper.setTextOrHide(holder.buyButton, item.price != null ? item.price : "");
        }
        // Listeners are set again on every bind, replacing those from any earlier bind of this
        // holder.
        setClickListeners(holder);
    }

    private void setClickListeners(final CoinPackageViewHolder holder) {

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is -1 (NO_POSITION) while the row is being removed or before
                // layout, so such clicks are ignored. Reading the position at tap time keeps it
                // correct after items move.
                if (holder.getAdapterPosition() > -1) {

                    listener.onResult(0, holder.getAdapterPosition(), items);
                }
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1) {

                    listener.onResult(0, holder.getAdapterPosition(), items);
                }
            }
        });
    }

    class CoinPackageViewHolder extends RecyclerView.ViewHolder {

        private TextView coinCount, buyButton;
        private ImageView coinIcon;
        private LinearLayout rowLayout;

        public CoinPackageViewHolder(View itemView) {
            super(itemView);

            coinIcon = (ImageView) itemView.findViewById(R.id.ivCoin);
            coinCount = (TextView) itemView.findViewById(R.id.tvCoinCount);
            buyButton = (TextView) itemView.findViewById(R.id.tvBuyCoins);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLinearLayout);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
