/*
 * Shows one page of gifts in a grid and reports taps to a GiftSelectionListener. The gifts,
 * activity and listener come only through the three-argument constructor. onCreateView inflates
 * the grid, and onActivityCreated attaches a GiftGridAdapter and a click handler only when an
 * activity was supplied. A tap hands the gift to the listener, pulses the tapped cell's image and
 * then refreshes the adapter.
 */
package com.jalvovex.florasaini.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.GiftGridAdapter;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.utils.ImageLoader;

public class GiftPageData extends Fragment {

    private GridView giftGridView;
    private GiftGridAdapter adapter;
    /**
     * Starts as an empty array, so an instance made with the no-argument constructor holds no
     * gifts.
     */
    private GridItemsCopy[] gifts = {};
    private Activity activity;
    private GiftSelectionListener listener;

    public GiftPageData(GridItemsCopy[] items,Activity activity, GiftSelectionListener l) {
        gifts = items;
        this.activity = activity;
        listener = l;

    }

    /**
     * Leaves activity and listener null, so onActivityCreated skips the adapter and click setup
     * and the grid stays empty.
     */
    public GiftPageData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        giftGridView = rootView.findViewById(R.id.gv_gift_grid);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity != null) {
            adapter = new GiftGridAdapter(activity, gifts);
            if (giftGridView != null) {
                giftGridView.setAdapter(adapter);
            }
            giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is told first, then the cell is animated, then
                    // notifyDataSetChanged redraws the grid.
                    listener.onGiftSelected(adapter.getGift(position));
                    pulseItemImage(view, position);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void pulseItemImage(Object clickedItem, int position) {

        // GridView children are indexed from the first visible item, not the adapter position
        int index = position - giftGridView.getFirstVisiblePosition();
        // For example, with the first visible item at position 8, a tap on position 10 maps to
        // child index 2.
        View view = giftGridView.getChildAt(index);
        ViewGroup gridChild = (ViewGroup) view;
        gridChild.getChildCount();

        // The pulse plays only when the cell's first child is an ImageView; other cell layouts get
        // no animation.
        if(gridChild.getChildAt(0) instanceof ImageView) {
            ImageLoader.pulseImage(gridChild.getChildAt(0));
        }
    }
}
