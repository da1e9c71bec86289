/*
 * Lists past coin-package purchases, with an optional trailing placeholder row used while more
 * pages load. A row whose data has a non-empty _id is shown as a purchase card. Any other row,
 * such as the empty object added by addLoadingItem, shows a progress bar or, after
 * setShowProgress(false), a tappable error view that calls retryListener.onRefresh2. The add,
 * remove and clear methods change the backing list and send the matching RecyclerView
 * notifications one item at a time. Taps on a card go to the ResultCallback2 with code 3, and the
 * overflow menu can open HelpSupportActivity for that order.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HelpSupportActivity;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter {

    private Refreshable retryListener;
    private ArrayList<CoinPkgPurchaseHistoryData> purchaseHistory;
    private ResultCallback2 itemClickListener;
    /**
     * Overwritten on every bind; it holds only the row being bound at that moment.
     */
    private CoinPkgPurchaseHistoryData currentItem;
    private Context context;

    /**
     * Set by addLoadingItem and cleared by removeLoadingItem and clearItems.
     */
    private boolean loadingMore = false;
    private boolean hasError = false;
    /**
     * Chooses what the placeholder row shows: true for the spinner, false for the retry error
     * view.
     */
    private boolean showProgress = true;


    @Override
    public long getItemId(int position) {
        // With stable ids turned on in the constructor, ids equal positions, so an item's id
        // changes when rows before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PurchaseHistoryViewHolder) holder, position);
    }

    public PurchaseHistoryAdapter(Refreshable retryListener, Context context, ResultCallback2 callback) {
        this.retryListener = retryListener;
        this.context = context;
        purchaseHistory = new ArrayList<>();
        itemClickListener = callback;
        setHasStableIds(true);
    }

    public PurchaseHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history, parent, false);
        return new PurchaseHistoryViewHolder(view);
    }

    public void bindViewHolder(final PurchaseHistoryViewHolder holder, final int position) {

        currentItem = purchaseHistory.get(position);

        if (currentItem != null) {

            // A null or empty _id marks the placeholder row, so any purchase data without an _id
            // is also shown as a loading or error row.
            if (currentItem._id != null && currentItem._id.length() > 0) {

                holder.progressBar.setVisibility(View.GONE);

                holder.errorLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);

                bindPurchaseItem(holder, position, currentItem);

            } else {

                if (showProgress) {

                    holder.progressBar.setVisibility(View.VISIBLE);

                    holder.errorLayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);
                } else {

                    holder.progressBar.setVisibility(View.GONE);

                    holder.errorLayout.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);

                    // The retry listener is attached only in the error state; the adapter itself
                    // changes nothing on tap and only calls onRefresh2.
                    holder.errorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryListener.onRefresh2();
                        }
                    });
                }
            }
        }
    }

    private void bindPurchaseItem(final PurchaseHistoryViewHolder holder, final int position, final CoinPkgPurchaseHistoryData data) {
        ViewHelper.setTextOrHide(holder.dateTimeText, data.updated_at != null ? data.updated_at : "");
        // String.valueOf never returns null, so the amount is always the price text, followed by a
        // space and currency_code when that is set.
        ViewHelper.setTextOrHide(holder.amountText, String.valueOf(data.transaction_price) != null ? String.valueOf(data.transaction_price) + (data.currency_code != null ? " " + data.currency_code : "") : "NA");
        // The order number goes on a second line under the "Order No" label.
        ViewHelper.setTextOrHide(holder.orderNoText, data._id != null ? "Order No\n" + data._id : "NA");
        // As with the amount, the concatenation is never null, so package_coins is always shown as
        // text.
        ViewHelper.setTextOrHide(holder.coinValueText, data.package_coins + "" != null ? data.package_coins + "" : "NA");
        // When either artist name is null, the artist text is left as the layout or an earlier
        // bind set it.
        if (data.artist_first_name != null
                && data.artist_last_name != null) {

            ViewHelper.setTextOrHide(holder.artistText, "The " + data.artist_first_name + " " + data.artist_last_name + " App.");

        }
        if (data.order_status != null) {

            // Matching is exact and case-sensitive: "pending" and "failed" show the menu button
            // and "successful" hides it. Any other value shows NA without touching the background
            // or the menu button, and a null status leaves the status view as it was.
            switch (data.order_status) {

                case "pending":
                    ViewHelper.setTextOrHide(holder.statusText, data.order_status != null ? data.order_status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.statusText.setBackgroundResource(R.drawable.golden_border);
                    holder.menuButton.setVisibility(View.VISIBLE);
                    break;
                case "successful":
                    ViewHelper.setTextOrHide(holder.statusText, data.order_status != null ? data.order_status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.statusText.setBackgroundResource(R.drawable.green_border);
                    holder.menuButton.setVisibility(View.GONE);
                    break;
                case "failed":
                    ViewHelper.setTextOrHide(holder.statusText, data.order_status != null ? data.order_status.toUpperCase(Locale.ENGLISH) : "NA");
                    holder.statusText.setBackgroundResource(R.drawable.red_border);
                    holder.menuButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    ViewHelper.setTextOrHide(holder.statusText, "NA");
                    break;
            }
        }


        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing menu_report opens HelpSupportActivity with this row's _id passed as
                // ORDER_ID.
                PopupMenu popupMenu = new PopupMenu(context, holder.menuButton);
                popupMenu.inflate(R.menu.options_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == R.id.menu_report) {

                            context.startActivity(new Intent(context, HelpSupportActivity.class)
                                    .putExtra("ORDER_ID", data._id + ""));
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // Item View click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at the holder's current position at tap time rather than the
                // bound position, so the callback gets the right item after earlier rows were
                // removed.
                itemClickListener.onResult(3, holder.getAdapterPosition(), purchaseHistory.get(holder.getAdapterPosition()));
            }
        });
    }

    class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ProgressBar progressBar;
        private LinearLayout errorLayout;
        private TextView dateTimeText, amountText, orderNoText, artistText, statusText, menuButton, coinValueText;
        private RelativeLayout topLayout;

        public PurchaseHistoryViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(com.fans.florasainiapp.R.id.card_view);
            // The card and the error view start hidden; bindViewHolder decides which of card,
            // progress bar and error view is visible.
            cardView.setVisibility(View.GONE);
            progressBar = (ProgressBar) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            errorLayout = (LinearLayout) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);
            dateTimeText = (TextView) itemView.findViewById(R.id.tvTxnHistDateTime);
            amountText = (TextView) itemView.findViewById(R.id.tvTxnHistAmount);
            orderNoText = (TextView) itemView.findViewById(R.id.tvTxnHistOrderNo);
            artistText = (TextView) itemView.findViewById(R.id.tvAppArtist);
            statusText = (TextView) itemView.findViewById(R.id.tvTxnHistStatus);
            menuButton = (TextView) itemView.findViewById(R.id.tv_menu);
            coinValueText = (TextView) itemView.findViewById(R.id.tvCoinValue);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.topRelativeLayout);

        }

    }

    @Override
    public int getItemCount() {
        return purchaseHistory.size();
    }


    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // Rebinds every row so an existing placeholder switches between the spinner and the error
        // view.
        notifyDataSetChanged();
    }

    public void addItem(CoinPkgPurchaseHistoryData data) {
        purchaseHistory.add(data);
        // Appends at the end and reports the single new index; with 5 items, the new one is at
        // index 5.
        notifyItemInserted(purchaseHistory.size() - 1);
    }

    public void addItems(List<CoinPkgPurchaseHistoryData> list) {
        // Each item is inserted and notified separately, so a list of 10 sends 10 insertion
        // events.
        for (CoinPkgPurchaseHistoryData item : list) {
            addItem(item);
        }
    }

    public void removeItem(CoinPkgPurchaseHistoryData videoData) {
        // indexOf uses equals, so only the first matching entry is removed, and an item not in the
        // list is ignored.
        int position = purchaseHistory.indexOf(videoData);
        if (position > -1) {
            purchaseHistory.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        loadingMore = false;
        // Each pass removes the first row, so the loop ends after as many passes as there were
        // rows, each sending one removal event.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public CoinPkgPurchaseHistoryData getItem(int position) {
        return purchaseHistory.get(position);
    }

    public void addLoadingItem() {
        loadingMore = true;
        // The empty object has no _id, so it binds as the placeholder row.
        addItem(new CoinPkgPurchaseHistoryData());
    }

    public void removeLoadingItem() {
        loadingMore = false;
        // Removes the last entry, whatever it is, when it is not null, without checking that it is
        // the placeholder. On an empty list pos is -1 and getItem throws, so call it only after
        // addLoadingItem.
        int pos = purchaseHistory.size() - 1;
        if (getItem(pos) != null) {
            purchaseHistory.remove(pos);
            notifyItemRemoved(pos);
        }
    }
}
