package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.PublicCelebyteListActivity;
import com.jalvovex.florasaini.models.BucketDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home tabs that HomeTabsFragment makes for the private-video-call, wardrobe and greetings
 * buckets, each opened in HomeScreen as the tab pager opens it, with its sheet collapsed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPagesTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static BucketDetails bucket(String code, String name) {
        BucketDetails bucket = new BucketDetails();
        bucket._id = code;
        bucket.code = code;
        bucket.name = name;
        return bucket;
    }

    /** Opens the tab page in a signed-in fan's home and returns its bottom sheet's state. */
    private static int openTab(HomeScreen home, Fragment page) {
        home.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return BottomSheetBehavior.from(page.requireView().findViewById(R.id.bottom_sheet)).getState();
    }

    private static ActivityController<HomeScreen> home() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(0);
        return Robolectric.buildActivity(HomeScreen.class).setup();
    }

    @Test
    public void privateVideoCallTabOpens() throws Exception {
        ActivityController<HomeScreen> screen = home();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
                openTab(screen.get(), PrivateCallFragment.newInstance(bucket("private-video-call", "Video Call"))));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wardrobeTabOpens() throws Exception {
        ActivityController<HomeScreen> screen = home();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
                openTab(screen.get(), WardrobeFragment.newInstance(bucket("wardrobe", "Wardrobe"))));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greetingsTabOpensAndViewAllListsTheSampleGreetings() throws Exception {
        ActivityController<HomeScreen> screen = home();
        HomeScreen home = screen.get();
        CelebyteFragment greetings = CelebyteFragment.newInstance(bucket("shoutout", "Greetings"));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, openTab(home, greetings));

        greetings.requireView().findViewById(R.id.tvViewAll).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicCelebyteListActivity.class.getName(), next.getComponent().getClassName());
        PublicCelebyteListActivity list = Robolectric.buildActivity(PublicCelebyteListActivity.class, next).setup().get();
        RecyclerView samples = list.findViewById(R.id.rv_celebytes);
        idleUntil(() -> samples.getAdapter() != null && samples.getAdapter().getItemCount() > 0);
        assertEquals(3, ((GridLayoutManager) samples.getLayoutManager()).getSpanCount());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
