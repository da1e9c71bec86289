/*
 * Tests the Paytm coin-pack screen. The pack list is built from the backend's package list the way
 * the coins tab builds it, handed to PaytmPkgActivity, and the first pack's buy button is tapped.
 * In the first test the checksum is fetched and the gateway then fails: an alert titled "Message"
 * shows the something-wrong text, and the fan's balance stays "0". In the second test, a hook that
 * runs just before the tap points the backend URL at a port with no listener. The checksum request
 * then fails, and an Info alert shows the same text. The saved URL is restored afterwards.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.coinpackages.InAppProductItem;
import com.jalvovex.florasaini.models.coinpackages.CoinsAllPackages;
import com.jalvovex.florasaini.network.BackendUrl;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

/** Paytm coin packs as the wallet's coins tab opens them: a pick gets a checksum, the gateway fails, nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PaytmPkgActivityTest {

    @Test
    public void aPickGetsAChecksumAndTheFailedPaymentPaysNothing() throws Exception {
        // Zero packs bought, so the fan starts at "0" coins, which the balance check below relies
        // on.
        FanSession fan = FanSession.signIn(0);
        // A no-op hook, so the checksum request goes to the normal backend.
        PaytmPkgActivity screen = pickFirstPack(() -> { });

        // The pick's progress dialog first, then the gateway's failure.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Message".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.txt_something_wrong), shadowOf(alert).getMessage().toString());
        // The balance is read straight from the backend; still "0" means the failed payment
        // credited nothing.
        assertEquals("0", StreamApiClient.getApiService().getCoins(fan.token, "1.0.6").execute().body().data.coins);
    }

    @Test
    public void aChecksumThatCannotBeFetchedShowsTheError() throws Exception {
        FanSession.signIn(0);
        // Saved so the finally block can put the working backend back.
        String backend = System.getProperty(BackendUrl.PROPERTY);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PaytmPkgActivity screen;
        try {
            // The checksum request alone goes to a port where nothing listens.
            screen = pickFirstPack(() -> System.setProperty(BackendUrl.PROPERTY, "http://localhost:" + closedPort));
            // The Info title tells this error apart from the gateway's "Message" alert, which
            // carries the same text.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.getString(R.string.str_info).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        } finally {
            // Runs even if the wait times out, so later tests in the same JVM use the saved URL.
            System.setProperty(BackendUrl.PROPERTY, backend);
        }
        assertEquals(screen.getString(R.string.txt_something_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Opens the Paytm packs and taps the first one's buy button, after beforeTap. */
    private static PaytmPkgActivity pickFirstPack(Runnable beforeTap) throws Exception {
        // The packs as CoinsFragment lists them for Paytm.
        CoinsAllPackages packs = MainApiClient.getApiService().getCoinPackages("YOUR_ARTIST_ID", "android", "1.0.6").execute().body();
        ArrayList<InAppProductItem> products = new ArrayList<>();
        for (int i = 0; i < packs.data.list.length; i++) {
            InAppProductItem item = new InAppProductItem();
            // Each backend pack becomes an item tagged "Paytm" with an "INR " prefix; a pack
            // priced 349 shows as "INR 349".
            item.packageId = packs.data.list[i]._id;
            item.price = "INR " + packs.data.list[i].price;
            item.coins = packs.data.list[i].coins;
            item.price_currency_code = "INR";
            item.type = "Paytm";
            products.add(item);
        }
        // The list travels as a parcelable extra under "PKG_LIST".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaytmPkgActivity.class).putParcelableArrayListExtra("PKG_LIST", products);
        PaytmPkgActivity screen = Robolectric.buildActivity(PaytmPkgActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv);
        // findViewHolderForAdapterPosition returns a holder only for rows already laid out, hence
        // this call before the tap.
        WalletSession.layOut(list);
        // Runs after the screen and its list are built, so its change reaches only the requests
        // the tap sends.
        beforeTap.run();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBuyCoins).performClick();
        return screen;
    }
}
