package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.FeedAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.branch.referral.Branch;

/**
 * A feed item's Branch share link, made through the share sheet and opened on a device (its own
 * JVM: Branch is one instance per process and follows the first application's activities).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The view showing the text, under root. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPaidPhotosLinkShowsTheArtistAndOpensItsBucket() throws Exception {
        FanSession.signIn(0);
        // A device grants it on install; Branch checks it before creating a link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = screen.get();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        // The Photos tab's paid photo, shared through the share sheet ("More").
        idleUntil(() -> tabs.getFragments().size() > 1 && tabs.getFragments().get(1).getView() != null);
        RecyclerView feed = tabs.getFragments().get(1).getView().findViewById(R.id.rcv_list);
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        WalletSession.layOut(feed);
        int row = 0;
        while (!"c2".equals(((FeedAdapter) feed.getAdapter()).getItem(row)._id)) row++;
        Thread.sleep(1100);   // the app ignores a tap within a second of the last one
        feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_share).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "More").performClick();
        Intent[] shared = new Intent[1];
        idleUntil(() -> (shared[0] = shadowOf(home).getNextStartedActivity()) != null);
        String link = shared[0].getStringExtra(Intent.EXTRA_TEXT);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // Opened on a device, the link starts the app through Splash, which Branch tells what it holds.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> "photos".equals(AppConstants.placeholderText));
        assertEquals("c2", AppConstants.defaultStatus);
        // A paid photo's link shows the artist's picture, not the locked photo.
        assertTrue(Branch.getInstance().getLatestReferringParams().getString("$og_image_url").endsWith("/media/artist/xsmall.jpg"));
    }
}
