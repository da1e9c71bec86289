/*
 * Drives Home for signed-in fan 0 through the tab strip to the third tab, which must be labelled
 * Exclusive, and checks the first poll's two options before and after one vote. firstPollsOptions
 * lays the feed out and finds the row whose body reads the poll's question. The test polls that
 * lookup through idleUntil until the feed, which loads after the page appears, has drawn the row.
 * A tap on the first option must turn it to 100%, and a second tap must raise the already-voted
 * toast. A new BucketFragment for the exclusive bucket, added to the content view, must then show
 * the vote as served back and refuse a tap on the other option.
 */
package com.jalvovex.florasaini.fragments;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.activity.WalletSession;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Exclusive tab, chosen on Home as the user chooses it: its polls show their options and take a vote. */
@RunWith(RobolectricTestRunner.class)
public class BucketFragmentTest {

    /**
     * Reads the text of the view with the given id inside a row; the cast fails if that id names a
     * view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The options list of the feed's first poll, "Which look next?", once the feed is drawn. */
    private static RecyclerView firstPollsOptions(RecyclerView feed) {
        // Rows exist only after layout, so the feed is laid out before its children are scanned;
        // each call lays it out again, so repeated calls inside idleUntil see rows that arrived
        // later.
        WalletSession.layOut(feed);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if ("Which look next?".equals(text(feed.getChildAt(i), R.id.tv_poll_body)))
                return feed.getChildAt(i).findViewById(R.id.rcv_poll_option_list);
        }
        // Null when no laid-out row carries the question yet, which the idleUntil conditions below
        // treat as not ready.
        return null;
    }

    @Test
    public void aPollShowsItsOptionsAndTakesOneVote() throws Exception {
        FanSession.signIn(0);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        FanSession.nameNetworks(home);
        // Home adds its tab fragment after setup, so the lookup by the tag HomeTabsFragment is
        // polled; the same tag is used for the cast on the next line.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment") != null);
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeTabsFragment");
        TabLayout strip = tabs.tabLayout;
        // The tabs are filled in after the fragment appears, and at least three are needed because
        // index 2 is read next.
        idleUntil(() -> strip.getTabCount() > 2);
        assertEquals("Exclusive", ((TextView) strip.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        strip.getTabAt(2).select();
        // The page is taken from the same index of the tab fragment's list, which ties the list's
        // order to the strip's order.
        Fragment page = tabs.getFragments().get(2);
        idleUntil(() -> page.getView() != null);
        RecyclerView feed = page.getView().findViewById(R.id.rcv_list);
        // Both the adapter and the poll row are awaited, since the feed's items arrive after the
        // view is created.
        idleUntil(() -> feed.getAdapter() != null && firstPollsOptions(feed) != null);

        RecyclerView options = firstPollsOptions(feed);
        assertEquals(2, options.getChildCount());
        assertEquals("Saree", text(options.getChildAt(0), R.id.tv_option_label));
        assertEquals("Gown", text(options.getChildAt(1), R.id.tv_option_label));
        assertEquals("0%", text(options.getChildAt(0), R.id.tv_option_percentage));

        // Tapping Saree casts the vote; its percentage changes only once the reply is handled, so
        // the new value is polled rather than asserted at once.
        options.getChildAt(0).performClick();
        // The page is drawn again as a device draws it: its lists are off-window here.
        idleUntil(() -> "100%".equals(text(firstPollsOptions(feed).getChildAt(0), R.id.tv_option_percentage)));
        // The row already voted on is tapped again, and the refusal must show as a toast.
        options.getChildAt(0).performClick();
        assertEquals("You have already voted", ShadowToast.getTextOfLatestToast());

        // Opened again, the page shows the poll as the stand-in now answers it, its options replaced.
        Fragment again = new BucketFragment().newInstance(SessionManager.getInstance().getBucketByCode("exclusive"));
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        idleUntil(() -> again.getView() != null);
        RecyclerView feedAgain = again.getView().findViewById(R.id.rcv_list);
        idleUntil(() -> feedAgain.getAdapter() != null && firstPollsOptions(feedAgain) != null);
        RecyclerView reloaded = firstPollsOptions(feedAgain);
        assertEquals(2, reloaded.getChildCount());
        // One vote on Saree and none on Gown give shares of 100% and 0%.
        assertEquals("100%", text(reloaded.getChildAt(0), R.id.tv_option_percentage));
        assertEquals("0%", text(reloaded.getChildAt(1), R.id.tv_option_percentage));
        // The stand-in takes one vote a fan: the reopened poll's tap is refused there.
        ShadowToast.reset();
        reloaded.getChildAt(1).performClick();
        idleUntil(() -> "You have already voted".equals(ShadowToast.getTextOfLatestToast()));
    }
}
