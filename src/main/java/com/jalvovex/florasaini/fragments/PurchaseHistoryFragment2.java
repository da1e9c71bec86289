/*
 * Hosts three history pages in a tabbed pager and logs to analytics every tab the user lands on.
 * setupViews builds the page list each time the view is created and passes it to the inner
 * adapter. It then binds the tabs to the pager. The listener is added after the adapter is set, so
 * the first tab is logged directly, and each later selection is logged from onPageSelected.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

public class PurchaseHistoryFragment2 extends Fragment {
    private CustomViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private HistoryPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_history_two, container, false);
        context = getActivity();
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        tabLayout = v.findViewById(R.id.tabLayout_history);
        viewPager = v.findViewById(R.id.viewPager_history);
        // The order of this list sets the tab order: position 0 is "Purchase", 1 is "Spending" and
        // 2 is "Reward".
        fragments = new ArrayList<>();
        fragments.add(new PurchaseHistoryFragment());
        fragments.add(new PurchaseHistoryFragment3());
        fragments.add(new RewardHistoryFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 3, so all pages stay alive and switching tabs does not
        // rebuild their views.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // Position 0 holds a PurchaseHistoryFragment, so this logs
        // "Wallet_Page_History_Purchase_Tab".
        AnalyticsTracker.trackUiClick("Wallet_Page_History_"+pagerAdapter.getPageTitle(0)+"_Tab");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // For example, selecting position 2 logs "Wallet_Page_History_Reward_Tab".
                AnalyticsTracker.trackUiClick("Wallet_Page_History_"+pagerAdapter.getPageTitle(i)+"_Tab");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Serves the pages straight from the list it is given. That list is the same one the outer
     * fragment keeps in its own fragments field.
     */
    public class HistoryPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public HistoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by the page's type, read from the outer list. Any page of
            // another type gets an empty title.
            if (PurchaseHistoryFragment2.this.fragments.get(position) instanceof PurchaseHistoryFragment) {
                return "Purchase";
            } else if (PurchaseHistoryFragment2.this.fragments.get(position) instanceof PurchaseHistoryFragment3) {
                return "Spending";
            } else if (PurchaseHistoryFragment2.this.fragments.get(position) instanceof RewardHistoryFragment) {
                return "Reward";
            }
            return "";
        }



        @Override
        public int getCount() {
            // The page count follows the list, so adding a page to setupViews's list adds a tab.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
