/*
 * Receives thumbnail taps from DashboardContentAdapter, along with a PositionCallback the handler
 * can call to rebind a row.
 */
package com.jalvovex.florasaini.listeners;

import com.jalvovex.florasaini.adapters2.DashboardContentAdapter;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;

public interface ContentClickListener {
    void onContentClick(int type, int position, BucketContentsData content, final DashboardContentAdapter.PositionCallback callback);
}
