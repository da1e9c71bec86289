package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.WalletSession.balance;
import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** The coin dialog of the live screen with no Play Store: it says so and credits nothing. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuyCoinsTest {

    @Test
    public void withoutPlayStoreNoCoinsAreCredited() throws IOException {
        String token = signIn(TestBackend.start());
        buyPackage(token, "p1", "79");
        DialogBuyCoins dialog = Robolectric.buildActivity(DialogBuyCoins.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error: Problem setting up in-app billing"));
        RecyclerView packs = dialog.findViewById(R.id.rvBuyCoinList);
        assertEquals(null, packs.getAdapter());
        assertEquals("100", balance(token));
    }
}
