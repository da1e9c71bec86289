/*
 * Opens the transaction details screen with a ledger entry built in memory and passed as the
 * ITEM_OBJ extra, then checks the title, id, amount and balance section it shows.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransactionDetailsActivityNewTest {

    @Test
    public void showsTheLedgerEntryAndHidesUnknownBalances() {
        LedgerInnerObjectData entry = new LedgerInnerObjectData();
        entry._id = "txn42";
        // A status of "failed" is expected to become the title "Payment Failed".
        entry.status = "failed";
        entry.meta_info_transaction_price = "499";
        // Price and currency code are joined with one space, giving "499 INR".
        entry.meta_info_currency_code = "INR";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivityNew.class)
                .putExtra("ITEM_OBJ", entry);
        TransactionDetailsActivityNew activity =
                Robolectric.buildActivity(TransactionDetailsActivityNew.class, intent).setup().get();

        assertEquals("Payment Failed", ((TextView) activity.findViewById(R.id.tv_txn_title)).getText().toString());
        assertEquals("txn42", ((TextView) activity.findViewById(R.id.tvTxnId)).getText().toString());
        assertEquals("499 INR", ((TextView) activity.findViewById(R.id.tvTxnAmount)).getText().toString());
        // No balance fields are set on the entry, so the previous-balance row is expected to be
        // hidden entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.previousBalanceLayout).getVisibility());
    }
}
