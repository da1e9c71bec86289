package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters2.HomeFragment;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home as the splash screen opens it for a signed-in adult: a tab per bucket the tabs handle, the home page first, every drawer entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void homeShowsEveryTabAndDrawerEntry() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        TabLayout strip = tabs.tabLayout;
        idleUntil(() -> strip.getTabCount() > 0);

        // Every bucket the tabs handle is a tab, in the seed's order; the first is the home page.
        String[] names = {"Home", "Photos", "Exclusive", "Events", "Social Life", "Videos", "Wardrobe", "Greetings", "Direct Line", "Video Call"};
        assertEquals(names.length, strip.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) strip.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        }
        RecyclerView rows = ((HomeFragment) tabs.getFragments().get(0)).getView().findViewById(R.id.recycler_dashboard);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        // The drawer lists music, ask, top fans, story and greetings too, and My Orders (wardrobe) shows.
        RecyclerView drawer = home.findViewById(R.id.nav_recycle_view);
        idleUntil(() -> drawer.getAdapter() != null);
        assertEquals(14, drawer.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_ll_my_orders).getVisibility());
        // Home's coach marks would otherwise lay out again in the next test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
