package com.jalvovex.florasaini.googleplaybillinglibrary;

import static com.jalvovex.florasaini.activity.WalletSession.balance;
import static com.jalvovex.florasaini.activity.WalletSession.buyPackage;
import static com.jalvovex.florasaini.activity.WalletSession.signIn;
import static com.jalvovex.florasaini.activity.WalletSession.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Buying coins with no Play Store on the device: no pack can be bought, nothing is credited. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPurchaseCoinsGPlayBillingLibTest {

    @Test
    public void withoutPlayStoreNoCoinsAreCredited() throws IOException {
        String token = signIn(TestBackend.start());
        buyPackage(token, "p1", "79");
        SessionManager.getInstance().setWalletBalance("100");
        ActivityPurchaseCoinsGPlayBillingLib screen =
                Robolectric.buildActivity(ActivityPurchaseCoinsGPlayBillingLib.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Error occurred while connecting to Google Play", ShadowToast.getTextOfLatestToast());
        RecyclerView packs = screen.findViewById(R.id.rvPurchaseCoinList);
        assertEquals(null, packs.getAdapter());
        assertEquals("100", balance(token));
        assertEquals("100", SessionManager.getInstance().getWalletBalance());
    }
}
