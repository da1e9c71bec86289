package com.jalvovex.florasaini.adapters;

import android.content.Context;

import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.models.GridItemsCopy;

import java.util.List;

/**
 * The gift strip of the video call: the same tappable sticker list as StickerAdapter.
 */
public class GiftsAdapter extends StickerAdapter {

    public GiftsAdapter(Context context, List<GridItemsCopy> items, GiftSelectionListener listener) {
        super(context, items, listener);
    }
}
