/*
 * Callback that receives a single GoLiveGiftsItem when a gift is selected.
 */
package com.jalvovex.florasaini.listeners;

import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;

public interface GiftSelectionListener {
    void onGiftSelected(GoLiveGiftsItem item);
}
