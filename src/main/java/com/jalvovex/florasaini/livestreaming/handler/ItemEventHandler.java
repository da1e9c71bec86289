package com.jalvovex.florasaini.livestreaming.handler;

import android.view.View;

/**
 * Receives taps on the cells of the live video grids. item is the tapped cell's VideoItem.
 */
public interface ItemEventHandler {

    void onItemClick(View view, Object item);
}
