package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.adapters2.HomeFragment;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;
import com.jalvovex.florasaini.utils.LiveEventDialog;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.jalvovex.florasaini.test.TestWalletActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home as the splash screen opens it for a signed-in adult: a tab per bucket the tabs handle, the
 * home page first, every drawer entry; the drawer's story entry (a video story plays its length);
 * the live indicator and its ripple; the drawer's web entry.
 */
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
        // The top-fans strip lists the fans who have spent coins.
        RecyclerView fans = home.findViewById(R.id.rvTopFans);
        idleUntil(() -> fans.getAdapter() != null && fans.getAdapter().getItemCount() >= 3);
        // Home's coach marks would otherwise lay out again in the next test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<HomeScreen> openHome() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        return Robolectric.buildActivity(HomeScreen.class).setup();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static void close(ActivityController<HomeScreen> screen) {
        // Home's coach marks would otherwise lay out again in the next test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLiveEventLightsTheIndicatorAndTheRippleOpensItsDialog() throws Exception {
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = openHome();
        HomeScreen home = screen.get();
        TextView liveNow = home.findViewById(R.id.tvLiveNow);
        // The live indicator turns red.
        idleUntil(() -> liveNow.getCurrentTextColor() == home.getColor(R.color.red_color));
        assertEquals(View.VISIBLE, liveNow.getVisibility());

        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        home.liveRipple.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveEventDialog);
        Dialog event = ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        // The seed's live event, whose ticket the new fan has not bought.
        assertEquals("Studio live\n2024-05-10 20:00:00 Buy ticket for 50 coins", texts(event.getWindow().getDecorView()).trim());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog2) assertFalse("a loading dialog is left open", d.isShowing());
        }
        close(screen);
    }

    @Test
    public void theDrawersWebEntryOpensTheWebPage() throws Exception {
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = openHome();
        HomeScreen home = screen.get();
        home.findViewById(R.id.nav_tv_web_label).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), web.getComponent().getClassName());
        WebLinkActivity page = Robolectric.buildActivity(WebLinkActivity.class, web).setup().get();
        assertEquals("Shop", ((TextView) page.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("https://www.celebhub.example/shop", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        close(screen);
    }

    @Test
    public void theDrawersStoryEntryShowsTheStories() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        // The manifest's Picasso provider (the photo story's loader), installed as the device installs it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalvovex.florasaini.com.squareup.picasso");
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        RecyclerView drawer = home.findViewById(R.id.nav_recycle_view);
        idleUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() > 0);
        int story = drawer.getAdapter().getItemCount() - 1;   // the seed's last bucket
        BucketDetails bucket = SessionManager.getInstance().getBuckets().get(story);
        assertEquals("story", bucket.code);
        // What the drawer row's tap hands to Home (the row's own highlight needs test_nav_menu_drawer's arrow icon).
        home.onResult(0, story, bucket);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.storyView) != null);
        // On to the video story: it plays its duration (0:15), then the stories close. (A paused
        // Choreographer lets the looper's clock, not each frame, drive the progress animation.)
        ShadowChoreographer.setPaused(true);
        Dialog stories = ShadowDialog.getLatestDialog();
        stories.findViewById(R.id.iv_next).performClick();
        long start = SystemClock.uptimeMillis();
        idleUntil(() -> !stories.isShowing());
        long played = SystemClock.uptimeMillis() - start;
        assertTrue(String.valueOf(played), played >= 15_000 && played < 20_000);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensAndItsProfileAndBalanceEntriesOpenTheirScreens() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        HomeScreen.navigationView.findViewById(R.id.nav_cl_profile).performClick();
        assertEquals(ProfileActivityNew.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        HomeScreen.navigationView.findViewById(R.id.nav_cl_ac_balance).performClick();
        assertEquals(TestWalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerBucketRowOpensItsTab() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(0);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        RecyclerView menu = home.findViewById(R.id.nav_recycle_view);
        idleUntil(() -> menu.getChildCount() > 0);
        Thread.sleep(1000);   // AppUtils.isRapidClick drops a tap within 1 s of the last one, on any screen
        View photos = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.tv_menu_name);
            if (name != null && name.getText().toString().equals("PHOTOS")) {
                photos = menu.getChildAt(i);
            }
        }
        photos.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        idleUntil(() -> tabs.tabLayout.getTabCount() > 0);
        assertEquals(1, tabs.tabLayout.getSelectedTabPosition());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
