/*
 * Fetches the upcoming events from the test backend through UpcomingEventsFetcher and runs the
 * main looper with idleUntil until the callback has stored the Data. It then checks the first
 * event's comment box and super-send price. Next it builds a LiveStatusAsyncTask for each of the
 * first two events' agora_config and calls fetchChannelStatus directly. The first event is
 * expected to report live and the second not.
 */
package com.jalvovex.florasaini.livestatus;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.Data;
import com.jalvovex.florasaini.models.MsgType;
import com.jalvovex.florasaini.utils.UpcomingEventsFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Home's live indicator: the upcoming events as HomeScreen.fetchLiveEvent asks for them, then each
 * event's channel status as LiveStatusAsyncTask asks Agora for it, through the backend setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

    @Test
    public void theEventOnAirIsLiveAndTheUpcomingOneIsNot() throws Exception {
        // System properties are process-wide, so this VM name stays set for the rest of the run.
        System.setProperty("java.vm.name", "Dalvik");
        TestBackend.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");
        AtomicReference<Data> events = new AtomicReference<>();
        UpcomingEventsFetcher.fetchUpcomingEvents(RuntimeEnvironment.getApplication(), params, (status, message, response) -> {
            // The status is asserted inside the callback, before the response is kept.
            assertEquals(MsgType.SUCCESS, status);
            events.set((Data) response);
        });
        // The callback arrives through the main looper, so the looper is run until the response is
        // stored.
        idleUntil(() -> events.get() != null);

        Handler handler = new Handler(Looper.getMainLooper());
        // List order matters: the first event is the one on air and the second the upcoming one.
        BucketInnerContent onAir = events.get().list.get(0), next = events.get().list.get(1);
        assertEquals("true", onAir.comment_box);
        assertEquals("20", onAir.supersend_coins);
        // fetchChannelStatus is called synchronously and returns the status as a boolean, so no
        // task is executed.
        assertTrue(new LiveStatusAsyncTask(RuntimeEnvironment.getApplication(), handler, 0, onAir.agora_config).fetchChannelStatus());
        assertFalse(new LiveStatusAsyncTask(RuntimeEnvironment.getApplication(), handler, 0, next.agora_config).fetchChannelStatus());
    }
}
