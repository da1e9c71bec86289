/*
 * Runs a wardrobe purchase from start to finish. It signs a fan in, adds the Wardrobe tab to
 * HomeScreen and taps the product named "Signed poster". It then fills the delivery form on the
 * details screen the tap starts and buys. It waits for the wallet balance to fall from 500 to 350.
 * Last, it opens the orders list and expects the poster there as placed.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.fragments.WardrobeFragment;
import com.jalvovex.florasaini.models.BucketDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WardrobeDetailsActivityTest {

    @Test
    public void boughtProductShowsInMyOrders() throws Exception {
        // The provider's onCreate initialises Firebase as app start would, before HomeScreen is
        // built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(1);
        // The Wardrobe tab, as Home's tab pager adds it, lists the shop's products and opens the tapped one.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        BucketDetails bucket = new BucketDetails();
        bucket._id = "b_wardrobe";
        bucket.code = "wardrobe";
        WardrobeFragment tab = WardrobeFragment.newInstance(bucket);
        // commitNow attaches the fragment at once, so requireView() on the next line has a view; a
        // plain commit would still be queued.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, tab).commitNow();
        RecyclerView products = tab.requireView().findViewById(R.id.rcv_wardrobe_list);
        // Exactly two products are expected, so a wrong product count fails here and not at the
        // tap.
        FanSession.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        WalletSession.layOut(products);
        // Only the row whose name matches is clicked; if none matches, no activity starts and the
        // intent below is null.
        for (int i = 0; i < products.getChildCount(); i++) {
            if ("Signed poster".equals(((TextView) products.getChildAt(i).findViewById(R.id.tvItemName)).getText().toString())) {
                products.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        WardrobeDetailsActivity details = Robolectric.buildActivity(WardrobeDetailsActivity.class, intent).setup().get();
        ((EditText) details.findViewById(R.id.et_name)).setText("Mira Iyer");
        ((EditText) details.findViewById(R.id.et_phone)).setText("9876543210");
        ((EditText) details.findViewById(R.id.et_email)).setText("mira@example.invalid");
        ((EditText) details.findViewById(R.id.et_address)).setText("12 Lake Road, Pune");
        details.findViewById(R.id.btn_buy).performClick();
        // The wait ends on any change from 500, and the next line then pins the new balance: 500 −
        // 350 = 150 coins for the poster.
        FanSession.idleUntil(() -> !"500".equals(SessionManager.getInstance().getWalletBalance()));
        assertEquals("350", SessionManager.getInstance().getWalletBalance());

        WardrobeOrdersListActivity orders = Robolectric.buildActivity(WardrobeOrdersListActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.rcv_wardrobe_orders);
        FanSession.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, and layout then fixes the
        // 1080×1920 bounds so the rows exist.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("Signed poster", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("placed", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }
}
