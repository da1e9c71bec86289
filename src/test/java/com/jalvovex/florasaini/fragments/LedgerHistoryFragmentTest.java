/*
 * Buys package p1 for 79 with a fan signed in to a freshly started test backend, then opens
 * TestWalletActivity and checks the passbook's first row: transaction id prefix, type, amount and
 * closing balance. Tapping that row must start TransactionDetailsActivityNew. Built from that
 * intent, the details screen must show the amount paid in INR, how it was paid and the wallet
 * balance.
 */
package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.TransactionDetailsActivityNew;
import com.jalvovex.florasaini.test.TestWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The passbook in the wallet HomeScreen opens (TestWalletActivity hosts the ledger fragment). */
@RunWith(RobolectricTestRunner.class)
public class LedgerHistoryFragmentTest {

    @Test
    public void passbookListsACoinPurchaseAndOpensItsDetails() throws IOException {
        // The purchase is made on the server before the wallet screen is built, so the passbook's
        // first load already contains it.
        buyPackage(signIn(TestBackend.start()), "p1", "79");
        TestWalletActivity wallet = Robolectric.buildActivity(TestWalletActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rvPurchaseCoins);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        View row = list.getChildAt(0);
        // This id comes from the R class of the com.fans.florasainiapp package, not from the R
        // imported above.
        assertTrue(((TextView) row.findViewById(com.fans.florasainiapp.R.id.tv_order_id)).getText().toString().startsWith("Txn ID: tx-"));
        assertEquals("added", ((TextView) row.findViewById(R.id.txt_trans_type)).getText().toString());
        // The amount is shown with a leading space before the 100 coins the package gave.
        assertEquals(" 100", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Closing Balance: 100", ((TextView) row.findViewById(R.id.tv_closing_balance)).getText().toString());

        // The click goes to the row's linear_parent layout, and the intent it starts is read from
        // the wallet's shadow.
        row.findViewById(R.id.linear_parent).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        TransactionDetailsActivityNew details = Robolectric.buildActivity(TransactionDetailsActivityNew.class, next).setup().get();
        // The details show the 79 paid for the package, whereas the row showed the 100 coins it
        // added.
        assertEquals("79 INR", ((TextView) details.findViewById(R.id.tvTxnAmount)).getText().toString());
        assertEquals("Paid via Wallet (google)", ((TextView) details.findViewById(R.id.tv_paid_via)).getText().toString());
        assertEquals("100", ((TextView) details.findViewById(R.id.tvCurrentWalletBalance)).getText().toString());
    }
}
