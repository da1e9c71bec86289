package com.jalvovex.florasaini.livestreaming.adapter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.jalvovex.florasaini.livestreaming.callback.ItemEventHandler;

import java.util.HashMap;

/**
 * The dock of small videos under the main one: a cell for every uid except the main uid, whose
 * surface is shown in the big container. Cells are square, a third of the parent's width.
 */
public class SmallVideoAdapter extends VideoGridAdapter {

    public SmallVideoAdapter(Context context, int bigBossUid, HashMap<Integer, SurfaceView> uids, ItemEventHandler itemEventHandler) {
        super(context, bigBossUid, uids, itemEventHandler);
    }

    public int getMainUid() {
        return firstUid;
    }

    /**
     * Rebuilds the dock for a new main uid. The per-uid status and volume maps may be null; the
     * dock shows video only and does not use them.
     */
    public void updateData(HashMap<Integer, SurfaceView> uids, int bigBossUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        init(uids, bigBossUid, true);
        notifyDataSetChanged();
    }

    @Override
    protected boolean accepts(int uid) {
        return uid != firstUid;
    }

    @Override
    protected int cellHeight(ViewGroup parent) {
        int width = parent.getMeasuredWidth();
        return width > 0 ? width / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
