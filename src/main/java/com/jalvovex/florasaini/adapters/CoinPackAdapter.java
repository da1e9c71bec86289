/*
 * Shows purchasable coin packs as rows, binding each InAppPackages entry's coin count and price,
 * and styles offer packs with a gradient and an offer label. The label text comes from the remote
 * config key "coins_pack_offer_text" when it holds a non-empty string, otherwise from a string
 * resource. Taps on either the buy text or the whole row make the same ResultCallback2 call: code
 * 0, the tapped adapter position and the full pack list, so the listener picks the pack itself.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.List;

public class CoinPackAdapter extends RecyclerView.Adapter<CoinPackAdapter.CoinPackViewHolder>
{
    private Context context;
    /**
     * The same list object is read by getItemCount and binding and passed to the listener on
     * clicks, so the caller's list and this adapter must change together.
     */
    private List<InAppPackages> packs;
    private ResultCallback2 listener;

    public CoinPackAdapter(Context context, List<InAppPackages> packs, ResultCallback2 listener)
    {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public CoinPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_coins_items, parent, false);
        return new CoinPackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CoinPackViewHolder holder, int position) {
        InAppPackages pack = packs.get(position);
        // A null entry still gets click listeners and the divider rule below, but keeps whatever
        // styling and text the row already had.
        if (pack != null) {
            // Offer packs get a gradient on the row, a transparent price area and a visible label;
            // regular packs clear both backgrounds and remove the label from layout with GONE.
            if (pack.offer) {
                holder.rowLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gradient_fan_leaderboard));
                holder.priceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.offerText.setVisibility(View.VISIBLE);
                holder.offerText.setText(getOfferText());
            } else {
                holder.rowLayout.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                holder.priceLayout.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                holder.offerText.setVisibility(View.GONE);
            }

            String coins = "" + pack.coins != null ? "" + pack.coins : "";
            ViewHelper.setTextOrHide(holder.coinCountText, coins);
            ViewHelper.setTextOrHide(holder.buyText, pack.price != null ? pack.price : "");
        }

        attachClickListeners(holder);

        // Only the last row hides its divider line.
        if(position==(packs.size()-1))
        {
            holder.dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the bundled string when remoteConfig is null or the key yields null or an
     * empty string.
     */
    private String getOfferText() {
        String offerText = context.getString(R.string.row_purchase_coins_items_offer_txt);
        if (RazrApplication.remoteConfig != null && RazrApplication.remoteConfig.getString("coins_pack_offer_text") != null && RazrApplication.remoteConfig.getString("coins_pack_offer_text").length() > 0) {
            offerText = RazrApplication.remoteConfig.getString("coins_pack_offer_text");
        }
        return offerText;
    }

    /**
     * Listeners are reattached on every bind and read the holder's adapter position at tap time
     * rather than the bound one, so they follow the item after rows shift.
     */
    private void attachClickListeners(final CoinPackViewHolder holder) {
        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                // detached or pending removal; those taps, and taps for which
                // AppUtils.isRapidClick returns true, are dropped.
                if (holder.getAdapterPosition() > -1 && !AppUtils.isRapidClick()) {
                    listener.onResult(0, holder.getAdapterPosition(), packs);
                }
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1 && !AppUtils.isRapidClick()) {
                    listener.onResult(0, holder.getAdapterPosition(), packs);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return packs.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Ids and view types both equal the position; with a distinct view type per row,
        // RecyclerView reuses a holder only for the same position.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    class CoinPackViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView coinIcon;
        private TextView coinCountText,buyText;

        private TextView offerText;

        private LinearLayout rowLayout;
        private View priceLayout;
        private View dividerLine;

        public CoinPackViewHolder(View view) {
            super(view);

            coinIcon = (ImageView) view.findViewById(R.id.ivCoin);
            coinCountText = (TextView) view.findViewById(R.id.tvCoinCount);
            buyText = (TextView) view.findViewById(R.id.tvBuyCoins);
            rowLayout = (LinearLayout) view.findViewById(R.id.rowLinearLayout);
            priceLayout = view.findViewById(R.id.ll_coin_price_layout);
            offerText = (TextView) view.findViewById(R.id.tv_offer_txt);
            dividerLine =  view.findViewById(R.id.viewline);

        }
    }
}
