package com.jalvovex.florasaini.livestreaming.callback;

/**
 * The same tap callback as handler.ItemEventHandler, so one instance serves both the grid
 * container and the small-video dock.
 */
public interface ItemEventHandler extends com.jalvovex.florasaini.livestreaming.handler.ItemEventHandler {
}
