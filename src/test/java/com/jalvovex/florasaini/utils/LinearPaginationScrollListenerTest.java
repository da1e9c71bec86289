/*
 * Checks when LinearPaginationScrollListener asks for the next page during a downward scroll of 10
 * pixels. Its layout manager reports 5 visible rows out of 20 from a chosen first position.
 */
package com.jalvovex.florasaini.utils;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinearPaginationScrollListenerTest {

    /** A list of 20 items showing 5 from the given first position. */
    private static LinearLayoutManager showing(final int first) {
        return new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildCount() {
                return 5;
            }

            @Override
            public int getItemCount() {
                return 20;
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return first;
            }
        };
    }

    private static int loadsAfterScroll(int first, final boolean loading, final boolean lastPage) {
        // A one-slot array lets the anonymous listener count loadMore calls. A fresh listener and
        // counter are built for each case.
        final int[] loads = {0};
        LinearPaginationScrollListener listener = new LinearPaginationScrollListener(showing(first)) {
            @Override
            protected void loadMore() {
                loads[0]++;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        };
        listener.onScrolled(new RecyclerView(RuntimeEnvironment.getApplication()), 0, 10);
        return loads[0];
    }

    @Test
    public void theNextPageLoadsOnlyAtTheEndOfTheList() {
        // From first position 3 the five visible rows end at position 7, far from the end. From 15
        // they reach position 19, the last of 20, and a load follows unless a load is in progress
        // or this is the last page.
        assertEquals(0, loadsAfterScroll(3, false, false));
        assertEquals(1, loadsAfterScroll(15, false, false));
        assertEquals(0, loadsAfterScroll(15, true, false));
        assertEquals(0, loadsAfterScroll(15, false, true));
    }
}
