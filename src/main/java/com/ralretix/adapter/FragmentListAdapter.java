/*
 * Serves pages that the caller has already built to a pager. The list must keep the same instances
 * in the same order for as long as the pager uses it.
 */
package com.ralretix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralretix.kline.FragNewsBase;

import java.util.List;

/**
 * The pages of a pager, in list order, each titled by its own title.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * The wildcard accepts a list of any FragNewsBase subtype. The list is only ever read, never
     * changed.
     */
    private List<? extends FragNewsBase> fragments;

    public FragmentListAdapter(FragmentManager fm, List<? extends FragNewsBase> list) {
        super(fm);
        this.fragments = list;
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
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
