/*
 * Supplies the pages of a pager from a caller-owned list, returning each GiftPageData as the page
 * fragment. The public list is read on every call, so the page count and pages follow its current
 * contents.
 */
package com.jalvovex.florasaini.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvovex.florasaini.fragments.GiftPageData;

import java.util.List;

public class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public List<GiftPageData> fragments;

    public TabsPagerAdapter(FragmentManager fragmentManager, List<GiftPageData> fragments) {
        super(fragmentManager);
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
