/*
 * Drives the coin purchase screen under Robolectric against the test backend. Setup signs in,
 * keeps the token for server-side balance checks and sets the local wallet to "0". openPacks
 * builds the activity, waits for the pack list and lays it out. pickFirst pauses, then taps the
 * first row. One test checks that the list size matches the backend's packs and that an unpaid
 * pick leaves both balances at "0". The other marks the next purchase as paid before the tap and
 * expects "100" on both sides, unchanged after a second visit.
 */
package com.jalvovex.florasaini.googleplaybillinglibrary;

import static com.jalvovex.florasaini.activity.WalletSession.balance;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static com.jalvovex.florasaini.activity.WalletSession.packCount;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Buying coins through the Play Billing Library: the backend's packs, an unpaid pick, a paid one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPurchaseCoinsGPlayBillingLibTest {

    /**
     * Session token from signIn, passed to balance so the server's wallet can be compared with the
     * local one.
     */
    private String token;

    @Before
    public void signInWithAnEmptyWallet() throws IOException {
        token = signIn(TestBackend.start());
        // The local balance starts at "0", so any later change must come from the purchase flow.
        SessionManager.getInstance().setWalletBalance("0");
        FanSession.nameNetworks(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen and waits for its packs. */
    private RecyclerView openPacks() {
        ActivityPurchaseCoinsGPlayBillingLib screen =
                Robolectric.buildActivity(ActivityPurchaseCoinsGPlayBillingLib.class).setup().get();
        RecyclerView packs = screen.findViewById(R.id.rvPurchaseCoinList);
        // The list adapter appears only once the screen has its packs, so a non-null adapter is
        // the sign to go on.
        waitUntil(() -> packs.getAdapter() != null);
        // Rows must be laid out before getChildAt(0) can return the first pack's view.
        layOut(packs);
        return packs;
    }

    /** Taps the first pack (the app ignores a tap within a second of the last one). */
    private static void pickFirst(RecyclerView packs) throws InterruptedException {
        // 1100 ms is just over the one-second window, so this tap is not taken as a repeat of an
        // earlier one.
        Thread.sleep(1100);
        packs.getChildAt(0).findViewById(R.id.rowLinearLayout).performClick();
    }

    @Test
    public void listsTheBackendsPacksAndAPickEndsUnpaid() throws Exception {
        RecyclerView packs = openPacks();
        // The list holds one row per pack the backend reports.
        assertEquals(packCount(), packs.getAdapter().getItemCount());

        pickFirst(packs);
        // The toast comes after the billing flow returns, so the test waits for it rather than
        // checking at once.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("0", balance(token));
        assertEquals("0", SessionManager.getInstance().getWalletBalance());
    }

    @Test
    public void aPaidPurchaseIsSavedAndCreditedOnce() throws Exception {
        RecyclerView packs = openPacks();
        // Must be called before the tap so that the purchase started by it is reported as paid.
        BillingClient.payNextPurchase();
        pickFirst(packs);
        // Waiting on the local balance first, then reading the server's, checks that both agree
        // once the flow ends.
        waitUntil(() -> "100".equals(SessionManager.getInstance().getWalletBalance()));
        assertEquals("100", balance(token));

        // The purchase was consumed before it was saved: the next visit finds nothing owned to credit.
        openPacks();
        // Opening the screen again would credit any purchase still owned, so an unchanged "100"
        // shows it was credited only once.
        assertEquals("100", balance(token));
    }
}
