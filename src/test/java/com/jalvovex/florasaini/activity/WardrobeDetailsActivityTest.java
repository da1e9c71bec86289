package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.WardrobeList;
import com.jalvovex.florasaini.network.MainApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WardrobeDetailsActivityTest {

    @Test
    public void boughtProductShowsInMyOrders() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(1);
        // The shop tab lists the products and opens the tapped one.
        WardrobeList poster = null;
        for (WardrobeList p : MainApiClient.getApiService().getWardrobe("APP_ID", "android", "1.0.6", 1, null).execute().body().data.lists) {
            if ("Signed poster".equals(p.name)) poster = p;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WardrobeDetailsActivity.class)
                .putExtra("data", (Parcelable) poster);
        WardrobeDetailsActivity details = Robolectric.buildActivity(WardrobeDetailsActivity.class, intent).setup().get();
        ((EditText) details.findViewById(R.id.et_name)).setText("Mira Iyer");
        ((EditText) details.findViewById(R.id.et_phone)).setText("9876543210");
        ((EditText) details.findViewById(R.id.et_email)).setText("mira@example.invalid");
        ((EditText) details.findViewById(R.id.et_address)).setText("12 Lake Road, Pune");
        details.findViewById(R.id.btn_buy).performClick();
        FanSession.idleUntil(() -> !"500".equals(SessionManager.getInstance().getWalletBalance()));
        assertEquals("350", SessionManager.getInstance().getWalletBalance());

        WardrobeOrdersListActivity orders = Robolectric.buildActivity(WardrobeOrdersListActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.rcv_wardrobe_orders);
        FanSession.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("Signed poster", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("placed", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }
}
