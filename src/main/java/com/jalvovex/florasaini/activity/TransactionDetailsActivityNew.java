/*
 * Swaps the intent's "ITEM_OBJ" extra before the parent screen runs, so the parent finds the
 * purchase type it already reads.
 */
package com.jalvovex.florasaini.activity;

import android.os.Bundle;

import com.jalvovex.florasaini.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;

/**
 * TransactionDetailsActivity for a ledger entry: the Parcelable LedgerInnerObjectData passed as
 * "ITEM_OBJ" is turned into the CoinPkgPurchaseHistoryData that screen reads.
 */
public class TransactionDetailsActivityNew extends TransactionDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras() is null when the screen is opened with no extras, so item stays null and
        // nothing is converted.
        Object item = getIntent().getExtras() != null ? getIntent().getExtras().get("ITEM_OBJ") : null;
        if (item instanceof LedgerInnerObjectData) {
            // Overwrites the same key in this activity's own intent, which is the intent
            // super.onCreate reads. Any other type, including one that is already purchase data,
            // is left as it was.
            getIntent().putExtra("ITEM_OBJ", toPurchaseData((LedgerInnerObjectData) item));
        }
        // Must run after the swap, or the parent would read the ledger type.
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies field by field under different names, for example meta_info_vendor_txn_id to
     * vendor_order_id, status to order_status, and coins_before_txn/coins_after_txn to the
     * previous/current wallet balance. Fields not listed keep their defaults.
     */
    static CoinPkgPurchaseHistoryData toPurchaseData(LedgerInnerObjectData entry) {
        CoinPkgPurchaseHistoryData data = new CoinPkgPurchaseHistoryData();
        data._id = entry._id;
        data.name = entry.meta_info_name;
        data.package_coins = entry.coins;
        data.xp = entry.xp;
        data.platform = entry.platform;
        data.currency_code = entry.meta_info_currency_code;
        data.transaction_price = entry.meta_info_transaction_price;
        data.vendor = entry.meta_info_vendor;
        data.vendor_order_id = entry.meta_info_vendor_txn_id;
        data.order_status = entry.status;
        data.updated_at = entry.updated_at;
        data.artist_first_name = entry.artist_info_first_name;
        data.artist_last_name = entry.artist_info_last_name;
        data.previous_wallet_balance = entry.coins_before_txn;
        data.current_wallet_balance = entry.coins_after_txn;
        return data;
    }
}
