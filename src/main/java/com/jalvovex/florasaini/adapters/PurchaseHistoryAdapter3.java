/*
 * Shows a paged ledger of coin transactions: each LedgerInnerObjectData with an id becomes a row
 * with its transaction id, coins, type colouring, timestamp, title, name and closing balance. An
 * entry with a null id is the footer placeholder. Callers append it with addLoadingItem while a
 * page loads and drop it with removeLoadingItem. setShowLoadingFooter switches it between a
 * progress bar and a retry row whose tap calls the Refreshable's onRefresh2. Tapping a row opens
 * TransactionDetailsActivityNew for "packages" entries, or expands an inline breakdown built by
 * PurchaseHistoryViewFactory.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.TransactionDetailsActivityNew;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.PurchaseHistoryViewFactory;
import com.jalvovex.florasaini.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;

    private boolean showLoadingFooter;
    private boolean hasMore;
    private Refreshable listener;
    /**
     * Starts empty and is filled only through addItem, addAll and addLoadingItem; every row,
     * including the placeholder, lives here.
     */
    private ArrayList<LedgerInnerObjectData> items;

    private boolean loadingMore = false;

    public PurchaseHistoryAdapter3(Refreshable listener, Context context)
    {
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        // Starts in progress mode, so a placeholder added before any setShowLoadingFooter call
        // shows the spinner.
        this.showLoadingFooter = true;
        this.hasMore = false;
        // With stable ids on, getItemId below returns the position, so an item's id follows its
        // index and changes when rows before it are inserted or removed.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_history, parent, false);
        return new PurchaseHistoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int pos)
    {
        final LedgerInnerObjectData item = items.get(pos);

        PurchaseHistoryViewHolder holder = (PurchaseHistoryViewHolder) h;

        if(item != null) {
            // The id is the only marker that separates real rows from the placeholder, so real
            // entries must carry a non-null id or they render as the footer.
            if(item.get_id() != null) { // Normal item, not loading Item
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreError.setVisibility(View.GONE);
                holder.viewsLayout.setVisibility(View.VISIBLE);
                bindItemData(item, holder, pos);
            } else if(showLoadingFooter) {
                holder.loadMoreProgress.setVisibility(View.VISIBLE);
                holder.loadMoreError.setVisibility(View.GONE);
                holder.viewsLayout.setVisibility(View.GONE);
            } else {
                holder.viewsLayout.setVisibility(View.GONE);
                holder.loadMoreProgress.setVisibility(View.GONE);

                holder.loadMoreError.setVisibility(View.VISIBLE);
                // The retry listener is set on each bind in this state, which is only reached
                // after setShowLoadingFooter(false).
                holder.loadMoreError.setOnClickListener((view) -> { onRetryClicked(view);  });
            }
        }
    }

    private void onRetryClicked(View view)
    {
        listener.onRefresh2();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder
    {
        private TextView orderIdText,timestampText;
        private TextView titleText;
        private TextView amountText;
        private TextView closingBalanceText;
        private TextView transTypeText;
        private TextView nameText;
        private LinearLayout viewsLayout;
        private LinearLayout parentLayout;
        private LinearLayout expandableView;
        private LinearLayout loadMoreError;
        private ProgressBar loadMoreProgress;
        ImageView copyIcon,addIcon;
        public PurchaseHistoryViewHolder(View view)
        {
            super(view);

            nameText=view.findViewById(R.id.tv_content_name);
            timestampText = view.findViewById(R.id.txt_timestamp);
            titleText = view.findViewById(R.id.tv_content_title);
            amountText = view.findViewById(R.id.tv_amount);
            closingBalanceText = view.findViewById(R.id.tv_closing_balance);
            transTypeText = view.findViewById(R.id.txt_trans_type);
            expandableView = (LinearLayout) view.findViewById(R.id.expandableView);
            expandableView.setVisibility(View.GONE);

            parentLayout = (LinearLayout) view.findViewById(R.id.linear_parent);
            viewsLayout = (LinearLayout) view.findViewById(R.id.linear_views);

            loadMoreError = (LinearLayout) view.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            loadMoreProgress = (ProgressBar) view.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);

            addIcon = view.findViewById(R.id.iv_add_icon);
            orderIdText=view.findViewById(com.fans.florasainiapp.R.id.tv_order_id);
            copyIcon=view.findViewById(R.id.iv_copy_to_clipboard);
        }

    }

    public void expandDetails(LedgerInnerObjectData pt, LinearLayout expandableView)
    {
        // A new factory is made for each expansion, and any earlier breakdown view is removed
        // first so repeated expands don't stack children.
        PurchaseHistoryViewFactory vf = new PurchaseHistoryViewFactory(context);

        if(expandableView.getChildCount() > 0)
            expandableView.removeAllViews();

        expandableView.addView(vf.createLedgerView(pt));
        AppUtils.expandView(expandableView);
    }

    private void bindItemData(final LedgerInnerObjectData item, final PurchaseHistoryViewHolder holder, final int position)
    {
        holder.orderIdText.setText(item.get_id() != null ? "Txn ID: " + item.get_id() : "Txn ID: NA");
        // A null total shows " 0"; otherwise the value goes through longValue, dropping any
        // fraction, after a leading space.
        holder.amountText.setText(" " + (item.getTotal_coins() != null ? item.getTotal_coins().longValue() : 0));

        // Both fields are cleared first so a rebound row never keeps text from an earlier item
        // when the new one lacks it.
        holder.titleText.setText("");
        holder.timestampText.setText("");
        // The title is set only when the meta-info type and description are both non-null and the
        // description is non-empty.
        if(item.getMeta_info_type() != null && item.getMeta_info_description()!= null)
        {
            if(item.getMeta_info_description().length() > 0) {
                String meta_info_description = item.getMeta_info_description();
                holder.titleText.setText(meta_info_description);
            }
        }

        if (item.getUpdated_at() != null && item.getUpdated_at().length() > 0)
        {
                holder.timestampText.setText(item.getUpdated_at());
        }

        if (item.getTxn_type() != null)
        {
            holder.transTypeText.setText(item.getTxn_type());
            // "paid" is coloured red, "received" and "added" green; "added" turns the icon to 360
            // degrees and the other two to 90. Any other type keeps the colours and icon rotation
            // the row already had.
            switch (item.getTxn_type())
            {
                case "paid": // Paid
                    holder.addIcon.setRotation(90);
                    holder.transTypeText.setTextColor(ContextCompat.getColor(context, R.color.red_razr_color));
                    holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.red_razr_color));
                    break;

                case "received": // Received
                    holder.addIcon.setRotation(90);
                    holder.transTypeText.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
                    holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
                    break;
                case "added": // Added
                    holder.addIcon.setRotation(360);
                    holder.transTypeText.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
                    holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
                    break;
            }
        }
        if(item.getCoins_after_txn() != null)
            ViewHelper.setTextOrHide(holder.closingBalanceText, "Closing Balance: " + item.getCoins_after_txn());
        else
            holder.closingBalanceText.setVisibility(View.GONE);

        String contentNameLabel = "";
        contentNameLabel = item.meta_info_name != null && item.meta_info_name.length() > 0 ? item.meta_info_name : "";
        ViewHelper.setTextOrHide(holder.nameText, contentNameLabel);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Entries whose entity type is "packages" open the details screen instead of
                // expanding; the cast requires LedgerInnerObjectData to be Parcelable, and the
                // item is fetched by the position captured at bind time.
                if(item.getEntity_type()!=null && item.getEntity_type().equals("packages")){
                    context.startActivity(new Intent(context, TransactionDetailsActivityNew.class)
                            .putExtra("ITEM_OBJ", (Parcelable) items.get(position)));
                }else {
                    if(item.getCoins_before_txn() != null && item.getCoins_after_txn() != null) { // If no closing Balance info, do not expand

                        // The visibility set here is what the next tap checks: GONE leads to
                        // expanding with the icon at 270, anything else collapses through
                        // AppUtils.collapseView and resets the icon to 90.
                        if(holder.expandableView.getVisibility() == View.GONE) {
                            holder.addIcon.setRotation(270);

                            holder.expandableView.setVisibility(View.VISIBLE);
                            expandDetails(item, holder.expandableView);
                        } else {
                            AppUtils.collapseView(holder.expandableView);
                            holder.addIcon.setRotation(90);
                        }
                    }
                }

            }

        });

        holder.copyIcon.setOnClickListener((view) -> {
            copyTransactionId(item, view);
        });

    }

    private void copyTransactionId(LedgerInnerObjectData item, View view)
    {
        AppUtils.copyToClipboard(context, item.get_id());
    }

    /**
     * Appends one at a time, so each item triggers its own notifyItemInserted.
     */
    public void addAll(List<LedgerInnerObjectData> items)
    {
        for (LedgerInnerObjectData item : items) {
            addItem(item);
        }
    }
    public void addItem(LedgerInnerObjectData item)
    {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }
    public void addLoadingItem()
    {
        // removeLoadingItem and onBindViewHolder treat this entry as the placeholder only if its
        // id is null.
        loadingMore = true;
        addItem(new LedgerInnerObjectData());
    }
    public void clear()
    {
        loadingMore = false;
        items.clear();
        // Empties the list and redraws everything; the footer mode is left as it was.
        notifyDataSetChanged();
    }
    public void removeLoadingItem()
    {
        loadingMore = false;
        // Only the last row is checked. On an empty list the index is -1 and getItemAt throws, so
        // call this only when items are present. If the last row has an id, nothing is removed.
        int position = items.size() - 1;
        LedgerInnerObjectData item = getItemAt(position);
        if (item.get_id() == null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
    private LedgerInnerObjectData getItemAt(int position)
    {
        return items.get(position);
    }

    /**
     * false turns the placeholder into a retry row; true shows the progress bar and hides the retry
     * row. Every row is redrawn.
     */
    public void setShowLoadingFooter(boolean hasMore)
    {
        this.showLoadingFooter = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as both id and view type, so each position gets its own holder pool.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }
}
