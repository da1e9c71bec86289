/*
 * Pages a fixed list of fragments that the caller builds in advance. The count and each page come
 * straight from that list. The behavior flag is passed unchanged to FragmentPagerAdapter.
 */
package com.jalvovex.florasaini.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentArrayPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentArrayPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, int behavior) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the superclass's transaction commit is caught and printed to
        // stdout rather than crashing. Other exception types still propagate.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out
                    .println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
