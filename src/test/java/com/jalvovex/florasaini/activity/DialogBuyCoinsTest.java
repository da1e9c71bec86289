/*
 * Starts a backend, buys package p1 and sets the session's balance to 100, then opens
 * DialogBuyCoins once the network names are set and the Play Store helper is installed. The list
 * must show as many packs as the backend offers. Picking the first pack ends in a purchase error
 * alert, and neither the backend's balance nor the session's changes.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.WalletSession.balance;
import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.installPlayStore;
import static com.jalvovex.florasaini.activity.WalletSession.layOut;
import static com.jalvovex.florasaini.activity.WalletSession.packCount;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The coin dialog of the live screen, over the Play Store's billing service. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuyCoinsTest {

    @Test
    public void listsTheBackendsPacksAndAPickEndsUnpaid() throws Exception {
        String token = signIn(TestBackend.start());
        buyPackage(token, "p1", "79");
        // The session balance is set to the backend's value, so both can be compared unchanged at
        // the end.
        SessionManager.getInstance().setWalletBalance("100");
        FanSession.nameNetworks(RuntimeEnvironment.getApplication());
        installPlayStore();
        DialogBuyCoins dialog = Robolectric.buildActivity(DialogBuyCoins.class).setup().get();
        RecyclerView packs = dialog.findViewById(R.id.rvBuyCoinList);
        waitUntil(() -> packs.getAdapter() != null);
        // The dialog lists one row for each pack the backend serves.
        assertEquals(packCount(), packs.getAdapter().getItemCount());

        layOut(packs);
        // The click goes to the row layout inside the first pack, since that is the view the pick
        // listens on.
        packs.getChildAt(0).findViewById(R.id.rowLinearLayout).performClick();
        // The billing reply comes back asynchronously, so the test waits for the alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The purchase ends unpaid, and the alert begins with the purchase error.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error: Unable to buy item"));
        // A failed purchase leaves the backend's balance at 100 and the session's unchanged too.
        assertEquals("100", balance(token));
        assertEquals("100", SessionManager.getInstance().getWalletBalance());
    }
}
