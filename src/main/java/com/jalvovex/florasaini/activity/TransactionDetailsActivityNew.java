package com.jalvovex.florasaini.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;

/**
 * Shows one coin-package entry of the ledger, passed in as the Parcelable "ITEM_OBJ": the
 * LedgerInnerObjectData counterpart of TransactionDetailsActivity, on the same layout.
 */
public class TransactionDetailsActivityNew extends BaseSlideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_details);
        findViewById(R.id.imgDialogClose).setOnClickListener(v -> onBackPressed());
        LedgerInnerObjectData data = getIntent().getParcelableExtra("ITEM_OBJ");
        if (data != null) {
            bind(data);
        }
    }

    private void bind(LedgerInnerObjectData data) {
        String status = data.status;
        ((TextView) findViewById(R.id.tv_txn_title)).setText(
                "pending".equals(status) || "successful".equals(status) || "failed".equals(status)
                        ? "Payment " + status.substring(0, 1).toUpperCase() + status.substring(1)
                        : "Payment Status");
        ((TextView) findViewById(R.id.tvTxnId)).setText(data._id);
        ((TextView) findViewById(R.id.tvTxnAmount)).setText(data.meta_info_transaction_price + " " + data.meta_info_currency_code);
        ((TextView) findViewById(R.id.tvTxnDateTime)).setText(data.updated_at);
        ((TextView) findViewById(R.id.tv_paid_via)).setText("Paid via Wallet (" + data.meta_info_vendor + ")");
        ((TextView) findViewById(R.id.tv_artistName)).setText(
                data.artist_info_first_name != null && data.artist_info_last_name != null
                        ? "On The " + data.artist_info_first_name + " " + data.artist_info_last_name + " App."
                        : "NA.");
        // Both balance rows are shown or hidden together.
        if (data.coins_before_txn != null && data.coins_after_txn != null) {
            ((TextView) findViewById(R.id.tvPreWalletBalance)).setText(data.coins_before_txn);
            ((TextView) findViewById(R.id.tvCurrentWalletBalance)).setText(data.coins_after_txn);
        } else {
            findViewById(R.id.previousBalanceLayout).setVisibility(View.GONE);
            findViewById(R.id.currentBalanceLayout).setVisibility(View.GONE);
        }
        if (data.platform != null && data.platform.length() > 0) {
            findViewById(R.id.ll_platform).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_platform)).setText(data.platform);
            ImageView platformIcon = findViewById(R.id.iv_platform);
            switch (data.platform) {
                case "android":
                    platformIcon.setImageResource(R.drawable.ic_android);
                    break;
                case "ios":
                    platformIcon.setImageResource(R.drawable.ic_apple);
                    break;
                case "web":
                    platformIcon.setImageResource(R.drawable.ic_web);
                    break;
            }
        }
    }
}
