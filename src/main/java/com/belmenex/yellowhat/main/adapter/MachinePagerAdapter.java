/*
 * Serves each fragment of the given list as one ViewPager page, in list order, with the page count
 * equal to the list size.
 */
package com.belmenex.yellowhat.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belmenex.yellowhat.base.BaseFragment;

import java.util.List;

/**
 * One ViewPager page per fragment of the list, in list order.
 */
public class MachinePagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragList;

    public MachinePagerAdapter(FragmentManager fm, List<BaseFragment> fragList) {
        super(fm);
        // The list is kept by reference, not copied.
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when that fragment is not attached yet.
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
