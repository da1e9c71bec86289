/*
 * Pages a caller-supplied list of gift-grid fragments through FragmentStatePagerAdapter. The page
 * count and each page come from the public list, which callers can replace or change directly.
 */
package com.jalvovex.florasaini.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvovex.florasaini.fragments.GiftGridFragment;

import java.util.List;

public class FragmentStateListPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public List<GiftGridFragment> fragments;

    public FragmentStateListPagerAdapter(FragmentManager fm, List<GiftGridFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
