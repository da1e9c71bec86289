package com.jalvovex.florasaini.livestreaming.adapter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.livestreaming.handler.ItemEventHandler;
import com.jalvovex.florasaini.livestreaming.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells of the live video grid, one per uid of the view map. The "layout count" the
 * container hands over is the uid to show first (the local or main uid, 0 before the join);
 * the other uids follow in map order. Cells share the parent's height: up to two stack in one
 * column, three or four fill a two-column grid.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoHolder> {

    protected final Context context;
    protected final ItemEventHandler itemEventHandler;
    protected final List<VideoItem> items = new ArrayList<>();
    protected int firstUid;

    public VideoGridAdapter(Context context, int layoutCount, HashMap<Integer, SurfaceView> uids, ItemEventHandler itemEventHandler) {
        this.context = context;
        this.itemEventHandler = itemEventHandler;
        init(uids, layoutCount, false);
    }

    public void setLayoutCount(int layoutCount) {
        firstUid = layoutCount;
    }

    /**
     * Rebuilds the cells from uids. Without force, a map with the same uids as the cells keeps
     * them unchanged.
     */
    public void init(HashMap<Integer, SurfaceView> uids, int layoutCount, boolean force) {
        firstUid = layoutCount;
        if (!force && sameUids(uids)) {
            return;
        }
        items.clear();
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            if (!accepts(entry.getKey())) {
                continue;
            }
            VideoItem item = new VideoItem(entry.getKey(), entry.getValue());
            if (entry.getKey() == firstUid) {
                items.add(0, item);
            } else {
                items.add(item);
            }
        }
    }

    /** Whether a uid gets a cell; the grid shows every uid. */
    protected boolean accepts(int uid) {
        return true;
    }

    private boolean sameUids(HashMap<Integer, SurfaceView> uids) {
        int count = 0;
        for (Integer uid : uids.keySet()) {
            if (accepts(uid)) {
                count++;
            }
        }
        if (count != items.size()) {
            return false;
        }
        for (VideoItem item : items) {
            if (uids.get(item.uid) != item.view) {
                return false;
            }
        }
        return true;
    }

    public VideoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).uid & 0xFFFFFFFFL;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight(parent)));
        return new VideoHolder(cell);
    }

    /** Height of one cell: the parent's height split over the rows. */
    protected int cellHeight(ViewGroup parent) {
        int rows = items.size() <= 2 ? Math.max(items.size(), 1) : 2;
        int height = parent.getMeasuredHeight();
        return height > 0 ? height / rows : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final VideoItem item = items.get(position);
        FrameLayout cell = (FrameLayout) holder.itemView;
        cell.removeAllViews();
        SurfaceView surface = item.view;
        if (surface != null) {
            // A surface can have only one parent: take it out of its previous cell.
            ViewParent parent = surface.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(surface);
            }
            surface.setZOrderMediaOverlay(position != 0);
            cell.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventHandler != null) {
                    itemEventHandler.onItemClick(v, item);
                }
            }
        });
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public VideoHolder(View itemView) {
            super(itemView);
        }
    }
}
