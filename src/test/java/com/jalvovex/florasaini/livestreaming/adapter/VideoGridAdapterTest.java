/*
 * Tests the two video adapters with maps of uid to plain SurfaceView built by views. LinkedHashMap
 * keeps the insertion order 11, 22, 33, which fixes the positions the assertions expect. The grid
 * puts the given uid first, and init rebuilds only when forced or the views change. The dock
 * leaves the main uid out and follows a new one passed to updateData.
 */
package com.jalvovex.florasaini.livestreaming.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class VideoGridAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an ordered uid-to-view map. The views are empty SurfaceViews made from the
     * application context.
     */
    private LinkedHashMap<Integer, SurfaceView> views(int... uids) {
        LinkedHashMap<Integer, SurfaceView> map = new LinkedHashMap<>();
        for (int uid : uids) {
            map.put(uid, new SurfaceView(context));
        }
        return map;
    }

    @Test
    public void gridPutsTheGivenUidFirstAndRebuildsOnlyWhenTheViewsChange() {
        LinkedHashMap<Integer, SurfaceView> uids = views(11, 22, 33);
        // With 22 as the given uid, the grid lists all three with 22 at position 0.
        VideoGridAdapter adapter = new VideoGridAdapter(context, 22, uids, null);
        assertEquals(3, adapter.getItemCount());
        assertEquals(22, adapter.getItem(0).uid);

        // Same views and no force: the cells stay as they were.
        adapter.init(uids, 33, false);
        assertEquals(22, adapter.getItem(0).uid);
        // Forcing with the same map rebuilds, so 33 moves to the front.
        adapter.init(uids, 33, true);
        assertEquals(33, adapter.getItem(0).uid);
    }

    @Test
    public void dockLeavesOutTheMainUidAndFollowsANewOne() {
        LinkedHashMap<Integer, SurfaceView> uids = views(11, 22, 33);
        // With 22 as the main uid, the dock holds the other two in map order: 11, then 33.
        SmallVideoAdapter dock = new SmallVideoAdapter(context, 22, uids, null);
        assertEquals(22, dock.getMainUid());
        assertEquals(2, dock.getItemCount());
        assertEquals(11, dock.getItem(0).uid);
        assertEquals(33, dock.getItem(1).uid);

        // After 11 becomes the main uid, 22 fills the freed spot and the count stays at 2.
        dock.updateData(uids, 11, null, null);
        assertEquals(11, dock.getMainUid());
        assertEquals(22, dock.getItem(0).uid);
        assertEquals(2, dock.getItemCount());
    }
}
