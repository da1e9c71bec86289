package com.jalvovex.florasaini.models;

import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;

/**
 * A cell of a gift or sticker grid: the gift and its index in the full list.
 */
public class GridItemsCopy {

    public int id;
    public GoLiveGiftsItem item;

    public GridItemsCopy(int id, GoLiveGiftsItem item) {
        this.id = id;
        this.item = item;
    }
}
