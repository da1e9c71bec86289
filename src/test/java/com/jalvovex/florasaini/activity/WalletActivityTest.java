/*
 * Checks the wallet screen against a backend started for each test. Each test signs in a new
 * customer through WalletSession, which stores the token where the app reads it, and may buy a
 * coin package or unlock content. It then builds the wallet and switches tabs. Because waitUntil
 * runs the main looper and asserts its condition itself, a wait that never succeeds fails the
 * test. Rows are laid out before they are read.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.WalletSession.V;
import static com.jalvovex.florasaini.activity.WalletSession.api;
import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.backend.BackendServer;
import com.google.android.material.tabs.TabLayout;
import com.jalvovex.florasaini.fragments.PurchaseHistoryFragment;
import com.jalvovex.florasaini.profilegamification.TestSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;

/** The wallet as ProfileActivityNew opens it: the coins tab and the purchase, spending and reward history. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * The server is set before each test and passed to signIn, which reads the OTP it issued.
     */
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = TestBackend.start();
    }

    @Test
    public void coinsTabShowsTheBalanceFromTheBackend() throws IOException {
        // A new customer has no coins before p1, so the balance shown comes only from this
        // purchase.
        buyPackage(signIn(server), "p1", "79");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tvXpCount);
        // waitUntil ends in assertTrue, so this line is also the test's assertion that the balance
        // is "100".
        waitUntil(() -> "100".equals(balance.getText().toString()));
    }

    @Test
    public void historyListsAPurchaseAndItsRowOpensTheDetails() throws IOException {
        buyPackage(signIn(server), "p2", "349");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        PurchaseHistoryFragment purchases = null;
        // The purchase list is a child of historyFragment and is found by its type; if it is
        // absent, purchases stays null and the next line throws.
        for (Fragment f : wallet.historyFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof PurchaseHistoryFragment) purchases = (PurchaseHistoryFragment) f;
        }
        RecyclerView list = purchases.getView().findViewById(R.id.rvPurchaseCoins);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // One purchase fits on one page, so the count must be exactly 1, with no extra loading
        // row.
        assertEquals("one page of history adds no loading row", 1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt(0) would return null.
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("349 INR", ((TextView) row.findViewById(R.id.tvTxnHistAmount)).getText().toString());
        assertEquals("500", ((TextView) row.findViewById(R.id.tvCoinValue)).getText().toString());
        assertEquals("SUCCESSFUL", ((TextView) row.findViewById(R.id.tvTxnHistStatus)).getText().toString());

        row.performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // details screen from it.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(TransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Building from that same intent gives the details screen the extras the row put on it.
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, next).setup().get();
        assertEquals("Payment Successful", ((TextView) details.findViewById(R.id.tv_txn_title)).getText().toString());
        assertEquals("349 INR", ((TextView) details.findViewById(R.id.tvTxnAmount)).getText().toString());
        // The customer started at 0, and the 349 INR package raised the balance to 500, as the
        // row's coin value shows.
        assertEquals("0", ((TextView) details.findViewById(R.id.tvPreWalletBalance)).getText().toString());
        assertEquals("500", ((TextView) details.findViewById(R.id.tvCurrentWalletBalance)).getText().toString());
    }

    @Test
    public void spendingTabListsAnUnlockedContent() throws IOException {
        String token = signIn(server);
        buyPackage(token, "p1", "79");
        HashMap<String, String> unlock = new HashMap<>();
        unlock.put("content_id", "c2");
        unlock.put("coins", "50");
        // 50 of p1's coins unlock content c2; the reply is not checked, and the spending list
        // below must show it.
        api().purchaseContent(token, unlock, V).execute();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((TabLayout) wallet.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> wallet.findViewById(R.id.tabLayout_history) != null);
        ((TabLayout) wallet.findViewById(R.id.tabLayout_history)).getTabAt(1).select();
        RecyclerView list = wallet.findViewById(R.id.rvPurchaseContents);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("Photo Purchased", ((TextView) row.findViewById(R.id.tv_content_title)).getText().toString());
        // The amount text begins with a space, so the space is part of the expected value.
        assertEquals(" 50", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("on The Flora Saini App", ((TextView) row.findViewById(R.id.tv_celeb_name)).getText().toString());
    }

    @Test
    public void rewardTabListsASeedFansRewards() throws Exception {
        // This signs in a seed fan, whose rewards already exist, so nothing has to be earned
        // first.
        TestSignIn.signIn(server, "9000000001");   // Asha, a seed fan
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((TabLayout) wallet.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> wallet.findViewById(R.id.tabLayout_history) != null);
        ((TabLayout) wallet.findViewById(R.id.tabLayout_history)).getTabAt(2).select();
        RecyclerView list = wallet.findViewById(R.id.rvRewards);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        assertEquals("Rewarded 5 coins for watching ads on The Flora Saini App.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_reward_description)).getText().toString());
    }
}
