/*
 * Checks when EndlessScrollListener asks for more items while the list is scrolled upward, with a
 * dy of -5.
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
public class EndlessScrollListenerTest {

    /**
     * Counts onLoadMore calls. JUnit creates a new test instance for each test, so the count
     * starts at 0 in each.
     */
    private int loads;

    /** A list of 50 items showing 10, the first visible one at firstVisible. */
    private EndlessScrollListener listener(final int firstVisible, final boolean loading, final boolean lastPage) {
        // The layout manager reports a fixed 10 children, 50 items and the given first visible
        // position instead of measuring real views.
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override public int getChildCount() { return 10; }
            @Override public int getItemCount() { return 50; }
            @Override public int findFirstVisibleItemPosition() { return firstVisible; }
        };
        return new EndlessScrollListener(manager) {
            @Override protected void onLoadMore() { loads++; }
            @Override public boolean isLoading() { return loading; }
            @Override public boolean isLastPage() { return lastPage; }
        };
    }

    private void scroll(EndlessScrollListener listener) {
        listener.onScrolled(new RecyclerView(RuntimeEnvironment.getApplication()), 0, -5);
    }

    @Test
    public void loadsMoreOnlyWhenTheFirstItemIsReached() {
        // A load happens only with position 0 at the top; at position 3 nothing more is requested.
        scroll(listener(0, false, false));
        assertEquals(1, loads);
        scroll(listener(3, false, false));
        assertEquals(1, loads);
    }

    @Test
    public void noLoadWhileLoadingOrOnTheLastPage() {
        // Even at position 0, a load in progress or the last page blocks onLoadMore.
        scroll(listener(0, true, false));
        scroll(listener(0, false, true));
        assertEquals(0, loads);
    }
}
