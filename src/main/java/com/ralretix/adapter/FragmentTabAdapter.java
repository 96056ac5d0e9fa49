/*
 * Supplies pager pages from a list of BaseFargment instances held by reference. A null list yields
 * zero pages and a null item, and FragmentStatePagerAdapter calls getItem only when it has to
 * create a page.
 */
package com.ralretix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralretix.base.BaseFargment;

import java.util.ArrayList;

/**
 *@描述 Fragment切换适配层
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFargment> fragments;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<BaseFargment> list){
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments==null?null:fragments.get(position);
    }
}
