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
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Paytm coin packs as the wallet's coins tab opens them: a pick gets a checksum, the gateway fails, nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PaytmPkgActivityTest {

    @Test
    public void aPickGetsAChecksumAndTheFailedPaymentPaysNothing() throws Exception {
        FanSession fan = FanSession.signIn(0);
        // The packs as CoinsFragment lists them for Paytm.
        CoinsAllPackages packs = MainApiClient.getApiService().getCoinPackages("YOUR_ARTIST_ID", "android", "1.0.6").execute().body();
        ArrayList<InAppProductItem> products = new ArrayList<>();
        for (int i = 0; i < packs.data.list.length; i++) {
            InAppProductItem item = new InAppProductItem();
            item.packageId = packs.data.list[i]._id;
            item.price = "INR " + packs.data.list[i].price;
            item.coins = packs.data.list[i].coins;
            item.price_currency_code = "INR";
            item.type = "Paytm";
            products.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaytmPkgActivity.class).putParcelableArrayListExtra("PKG_LIST", products);
        PaytmPkgActivity screen = Robolectric.buildActivity(PaytmPkgActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv);
        WalletSession.layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBuyCoins).performClick();

        // The pick's progress dialog first, then the gateway's failure.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Message".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.txt_something_wrong), shadowOf(alert).getMessage().toString());
        assertEquals("0", StreamApiClient.getApiService().getCoins(fan.token, "1.0.6").execute().body().data.coins);
    }
}
