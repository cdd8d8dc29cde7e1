/*
 * Serves the caller's fragment list to a ViewPager by position.
 */
package com.talsalia.yest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 联系人详情的分页: 详情与通话记录
 */
public class ContactsDetailsAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public ContactsDetailsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is held, not copied, so any change to it needs notifyDataSetChanged on this
        // adapter.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
