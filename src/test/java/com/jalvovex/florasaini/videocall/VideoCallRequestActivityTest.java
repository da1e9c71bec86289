/*
 * Walks a fan through booking a call on VideoCallRequestActivity and checks that the booking
 * appears in MyVideoCallRequestsActivity with the chosen time and in PrivateCallListActivity as
 * pending. It also checks how that list's filter removes the row and adds it back. Two more tests
 * check that a call booked for the current half hour shows Join now, and that the reschedule
 * fragment and its content survive recreation of the activity. Rows are read by forcing a measure
 * and layout on each RecyclerView.
 */
package com.jalvovex.florasaini.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.activity.PrivateCallBookedActivity;
import com.jalvovex.florasaini.activity.PrivateCallListActivity;
import com.jalvovex.florasaini.models.ContentDetailsPojo;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VideoCallRequestActivityTest {

    /**
     * Waits for at least one adapter item, then lays the list out at 1080 by 1920 so that a child
     * view for row 0 exists; without a layout pass, getChildAt(0) would give null.
     */
    private static TextView firstSlot(RecyclerView rv) {
        FanSession.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0).findViewById(R.id.bt_slot);
    }

    /** Waits until the first row is a request, not the loader row the adapter draws while a page loads. */
    private static void firstRequest(RecyclerView list) {
        // Measure and layout run inside the condition on every check, because rows bound after the
        // wait starts only become child views on a fresh layout pass.
        FanSession.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tvTimeSlot) != null;
        });
    }

    @Test
    public void bookedCallShowsInMyCallLists() throws Exception {
        FanSession.signIn(1);
        VideoCallRequestActivity form = Robolectric.buildActivity(VideoCallRequestActivity.class).setup().get();
        firstSlot(form.findViewById(R.id.rv_duration)).performClick();   // 5 min, 300 coins
        TextView slot = firstSlot(form.findViewById(R.id.rv_slots));
        // The slot's label is kept so that the requests list can be checked for the same text.
        String time = slot.getText().toString();
        slot.performClick();
        form.findViewById(R.id.bt_continue).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        FanSession.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent booked = shadowOf(form).getNextStartedActivity();
        assertEquals(PrivateCallBookedActivity.class.getName(), booked.getComponent().getClassName());

        MyVideoCallRequestsActivity mine = Robolectric.buildActivity(MyVideoCallRequestsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rcvVcRequestList);
        firstRequest(list);
        assertEquals(time, ((TextView) list.getChildAt(0).findViewById(R.id.tvTimeSlot)).getText().toString());

        // The older "my calls" list shows it too, waiting for the artist.
        PrivateCallListActivity older = Robolectric.buildActivity(PrivateCallListActivity.class).setup().get();
        RecyclerView calls = older.findViewById(R.id.rv_private_call_list);
        FanSession.idleUntil(() -> calls.getAdapter() != null && calls.getAdapter().getItemCount() > 0);
        calls.measure(0, 0);
        calls.layout(0, 0, 1080, 1920);
        assertEquals("pending", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_request_status)).getText().toString());

        // Filtered to received calls, the pending one goes; back to all, it comes back as a new row.
        List<Integer> inserted = new ArrayList<>();
        // Logs the size of each insertion. After filtering back to all, exactly one insertion
        // covering every row is expected; e.g. with 3 rows, inserted must be [3], not [1, 1, 1].
        calls.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(itemCount);
            }
        });
        pickFilter(older, R.id.menu_received);
        FanSession.idleUntil(() -> older.findViewById(R.id.tv_no_results).getVisibility() == View.VISIBLE);
        assertEquals(0, calls.getAdapter().getItemCount());
        pickFilter(older, R.id.menu_all);
        FanSession.idleUntil(() -> calls.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(calls.getAdapter().getItemCount()), inserted);
    }

    private static void pickFilter(PrivateCallListActivity list, int item) {
        list.findViewById(R.id.iv_filter).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener held by the PopupMenu shadow directly with the chosen MenuItem, in
        // place of a tap on the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void aCallDueNowOffersJoinNow() throws Exception {
        FanSession fan = FanSession.signIn(3);
        // Booked for the half-hour slot the clock is in, for 30 minutes.
        Calendar now = Calendar.getInstance();
        // Rounds down to the start of the half hour, e.g. 14:47 becomes 14:30 and 09:12 becomes
        // 09:00. The hh:mm a format below then gives "02:30 PM" or "09:00 AM", so the seconds left
        // on the calendar never show.
        now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) < 30 ? 0 : 30);
        HashMap<String, Object> call = new HashMap<>();
        call.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now.getTime()));
        call.put("time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now.getTime()));
        call.put("duration", 30);
        // Only that the booking reply carries data is checked here, not the HTTP status.
        assertTrue(StreamApiClient.getApiService().requestVideoCall(fan.token, call).execute().body().data != null);

        MyVideoCallRequestsActivity mine = Robolectric.buildActivity(MyVideoCallRequestsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rcvVcRequestList);
        firstRequest(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvJoinNow).getVisibility());
    }

    @Test
    public void theRescheduleDialogOutlivesARotation() throws Exception {
        FanSession.signIn(1);
        ActivityController<MyVideoCallRequestsActivity> screen = Robolectric.buildActivity(MyVideoCallRequestsActivity.class).setup();
        ContentDetailsPojo call = new ContentDetailsPojo();
        call._id = "vc_rotated";
        screen.get().showInnerContent(call);
        // The fragment is looked up under the activity's simple class name as its tag. The same
        // lookup after recreate must find, in the new activity, a RescheduleFragment still holding
        // the call with _id vc_rotated.
        String tag = MyVideoCallRequestsActivity.class.getSimpleName();
        FanSession.idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag(tag) != null);

        screen.recreate();
        FanSession.idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals("vc_rotated", ((RescheduleFragment) screen.get().getSupportFragmentManager().findFragmentByTag(tag)).getContent()._id);
    }
}
