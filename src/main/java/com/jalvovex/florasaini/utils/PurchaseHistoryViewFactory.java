/*
 * Builds small two-line rows showing the coin balance before and after a transaction. One row
 * comes from a purchase history record and one from a ledger record, both using the same inflated
 * layout.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.sqlite.ContentPurchaseHistoryData;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;

public class PurchaseHistoryViewFactory {
  private LayoutInflater inflater;
  private Context        context;

  public PurchaseHistoryViewFactory(Context context) {

    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  public View createPurchaseHistoryView(ContentPurchaseHistoryData purchaseRowData) {
    // Inflated without a parent, so each call gives a detached row that the caller must add. The
    // layout's root must be a LinearLayout whose first two children are TextViews, or the casts
    // fail.
    LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.row_dynamic_textview, null);
    TextView rowText1 = (TextView) rowLayout.getChildAt(0);
    TextView rowText2 = (TextView) rowLayout.getChildAt(1);
    rowText1.setText("Before Txn Coins Balance : " + purchaseRowData.coins_before_purchase);
    rowText2.setText("After Txn Coins Balance  : " + purchaseRowData.coins_after_purchase);
    return rowLayout;
  }

  public View createLedgerView(LedgerInnerObjectData ledgerData) {
    LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.row_dynamic_textview, null);
    TextView rowText1 = (TextView) rowLayout.getChildAt(0);
    TextView rowText2 = (TextView) rowLayout.getChildAt(1);
    // Same row as createPurchaseHistoryView, filled through the ledger object's getters.
    rowText1.setText("Before Txn Coins Balance : " + ledgerData.getCoins_before_txn());
    rowText2.setText("After Txn Coins Balance  : " + ledgerData.getCoins_after_txn());
    return rowLayout;
  }

}
