/*
 * A RecyclerView that shows one video surface per user id. It builds its adapter on the first
 * setVideoViews call and reuses it afterwards. Each time views are set, it chooses the layout from
 * the number of surfaces.
 */
package com.jalvovex.florasaini.livestreaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.livestreaming.adapter.VideoGridAdapter;
import com.jalvovex.florasaini.livestreaming.handler.ItemEventHandler;
import com.jalvovex.florasaini.livestreaming.model.VideoItem;

import java.util.HashMap;

public class GridVideoViewContainer extends RecyclerView {

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ItemEventHandler itemEventHandler;

    public void setItemEventHandler(ItemEventHandler handler) {
        itemEventHandler = handler;
    }

    private VideoGridAdapter adapter;

    /**
     * Returns true only when it has just created the adapter, whose constructor already took the
     * count and the map.
     */
    private boolean ensureAdapter(int layoutCount, HashMap<Integer, SurfaceView> uids) {
        if (adapter == null) {
            adapter = new VideoGridAdapter(getContext(), layoutCount, uids, itemEventHandler);
            adapter.setHasStableIds(true);
            return true;
        } else {
            return false;
        }
    }

    public void setVideoViews(Context activity, int layoutCount, HashMap<Integer, SurfaceView> uids) {
        // An existing adapter is re-initialised with the new map and count instead.
        if (!ensureAdapter(layoutCount, uids)) {
            adapter.setLayoutCount(layoutCount);
            adapter.init(uids, layoutCount, true);
        }

        setAdapter(adapter);
        int size = uids.size();

        // Example: two users give a single vertical column, while three or four give a two-column
        // grid. With five or more, no layout manager is set here, so the previous one stays.
        if (size <= 2) {
            setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        } else if (size > 2 && size <= 4) {
            setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
        }

        adapter.notifyDataSetChanged();
    }

    public VideoItem getItem(int position) {
        return adapter.getItem(position);
    }
}
