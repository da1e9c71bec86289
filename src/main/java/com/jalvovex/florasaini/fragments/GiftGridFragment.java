/*
 * Shows an array of gifts in a four-column grid and hands each tapped gift to a selection
 * listener. The three-argument constructor stores the gifts, context and listener. onCreateView
 * inflates the layout and finds the grid. onActivityCreated, which runs after it, builds the
 * adapter from the stored context and gifts, attaches it, and sends item clicks to the listener.
 * With the no-argument constructor the context stays null, so no adapter or click handler is set.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.GiftGridAdapter2;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.models.GridItemsCopy;

public class GiftGridFragment extends Fragment {

    /**
     * Starts as an empty array; only the three-argument constructor replaces it.
     */
    private GridItemsCopy[] gifts = new GridItemsCopy[0];
    private Context context;
    private GiftSelectionListener listener;
    private GridView giftGrid;
    private GiftGridAdapter2 adapter;

    public GiftGridFragment() {
    }

    public GiftGridFragment(GridItemsCopy[] gifts, Context context, GiftSelectionListener listener) {
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_gift, container, false);

        giftGrid = (GridView) rootView.findViewById(R.id.gv_gift_grid);
        giftGrid.setNumColumns(4);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context != null) {
            // Built here rather than in onCreateView, and only when a context was supplied through
            // the constructor.
            adapter = new GiftGridAdapter2(context, gifts);
            if (giftGrid != null) {
                giftGrid.setAdapter(adapter);
            }
            giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position is the tapped cell's index, so the adapter's getGift(position)
                    // returns the matching gift for the listener.
                    listener.onGiftSelected(adapter.getGift(position));
                }
            });
        }
    }

}
