/*
 * Opens four Home bucket pages without the tab strip, each a new fragment built from a hand-made
 * bucket and added to HomeScreen's fragment container. home() sets up Firebase, signs in fan 0 and
 * builds Home; openTab commits a page, drains the main looper and reads its bottom sheet's state,
 * which must be collapsed. The wardrobe test also taps the like on an appended loading row. The
 * greetings test follows View all to the sample list and plays a sample. The direct-line test
 * signs in fan 1, sends a typed message and finds it in the chat. Each test then destroys Home and
 * idles the looper, so teardown work runs inside that test.
 */
package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ExoplayerView;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.PublicCelebyteListActivity;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.adapters.WardrobeAdapter;
import com.jalvovex.florasaini.models.BucketDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home tabs that HomeTabsFragment makes for the private-video-call, wardrobe and greetings
 * buckets, each opened in HomeScreen as the tab pager opens it, with its sheet collapsed (a sample
 * greeting that View all lists plays), and the direct line's sent message.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPagesTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The code doubles as the bucket's id, and these three fields are all the pages are given.
     */
    private static BucketDetails bucket(String code, String name) {
        BucketDetails bucket = new BucketDetails();
        bucket._id = code;
        bucket.code = code;
        bucket.name = name;
        return bucket;
    }

    /** Opens the tab page in a signed-in fan's home and returns its bottom sheet's state. */
    private static int openTab(HomeScreen home, Fragment page) {
        // commitNow creates the view synchronously, and idling the main looper then runs whatever
        // the page posted while starting.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the page has no view, and BottomSheetBehavior.from throws if
        // bottom_sheet is not a CoordinatorLayout child with that behavior, so either case fails
        // the test rather than returning a state.
        return BottomSheetBehavior.from(page.requireView().findViewById(R.id.bottom_sheet)).getState();
    }

    /**
     * The provider is set up and the fan signed in before the activity is built, and the
     * controller is returned so each test can drive Home through pause, stop and destroy.
     */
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
        // Destroying Home and idling the looper lets the page's teardown finish before the next
        // test starts.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wardrobeTabOpens() throws Exception {
        ActivityController<HomeScreen> screen = home();
        WardrobeFragment wardrobe = WardrobeFragment.newInstance(bucket("wardrobe", "Wardrobe"));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, openTab(screen.get(), wardrobe));

        // While a next page loads, its loading row (no id, no coins) ignores a tap on its like.
        RecyclerView items = wardrobe.requireView().findViewById(R.id.rcv_wardrobe_list);
        // The first page of wardrobe items is awaited, so the loading row appended next lands
        // after real items.
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        WardrobeAdapter adapter = (WardrobeAdapter) items.getAdapter();
        // addLoadingItem appends a row, so the last position holds the loading row; the tap on its
        // like must go through without an exception, since nothing is asserted after it.
        adapter.addLoadingItem();
        WalletSession.layOut(items);
        items.getChildAt(adapter.getItemCount() - 1).findViewById(R.id.iv_like).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greetingsTabOpensAndViewAllListsTheSampleGreetings() throws Exception {
        ActivityController<HomeScreen> screen = home();
        HomeScreen home = screen.get();
        CelebyteFragment greetings = CelebyteFragment.newInstance(bucket("shoutout", "Greetings"));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, openTab(home, greetings));

        // View all must start PublicCelebyteListActivity; that intent, read back from Home's
        // shadow, is used to build the list screen.
        greetings.requireView().findViewById(R.id.tvViewAll).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicCelebyteListActivity.class.getName(), next.getComponent().getClassName());
        PublicCelebyteListActivity list = Robolectric.buildActivity(PublicCelebyteListActivity.class, next).setup().get();
        RecyclerView samples = list.findViewById(R.id.rv_celebytes);
        idleUntil(() -> samples.getAdapter() != null && samples.getAdapter().getItemCount() > 0);
        // The samples are laid out three to a row.
        assertEquals(3, ((GridLayoutManager) samples.getLayoutManager()).getSpanCount());
        // A sample's thumbnail plays it.
        WalletSession.layOut(samples);
        samples.getChildAt(0).findViewById(R.id.iv_video_thumbnail).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        // The tapped sample's URL must end with the first sample's media path.
        assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/media/pg1.mp4"));
        ExoplayerView player = Robolectric.buildActivity(ExoplayerView.class, play).setup().get();
        // player is a private field, so it is read by reflection; playWhenReady being true means
        // playback starts as soon as the video is ready.
        assertTrue(((SimpleExoPlayer) ReflectionHelpers.getField(player, "player")).getPlayWhenReady());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directLineShowsASentMessage() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        FanSession.signIn(1);
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        Fragment direct = DirectLineFragment.newInstance(bucket("directline", "Direct Line"));
        screen.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, direct).commitNow();
        View page = direct.requireView();
        // Sending is held back until the page's first load ends, shown by its progress bar
        // becoming GONE.
        idleUntil(() -> page.findViewById(R.id.pb_direct).getVisibility() == View.GONE);
        ((EditText) page.findViewById(R.id.edt_message)).setText("See you at the show!");
        Thread.sleep(1000);   // AppUtils.isRapidClick drops a tap within 1 s of the last one, on any screen
        page.findViewById(R.id.lly_send_msg).performClick();
        RecyclerView chats = page.findViewById(R.id.rcv_chats);
        // The sent message reaches the adapter asynchronously, so its row count is polled.
        idleUntil(() -> chats.getAdapter().getItemCount() > 0);
        WalletSession.layOut(chats);
        // findViewById on the list returns the first matching view among its rows, which must be
        // the sent message's text.
        assertEquals("See you at the show!", ((TextView) chats.findViewById(R.id.tv_user_chat_text)).getText().toString());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
