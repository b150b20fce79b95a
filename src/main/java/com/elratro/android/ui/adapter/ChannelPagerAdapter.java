/*
 * Supplies a view pager with one page per fragment in the fragment list, titling each page with
 * the name of the channel at the same index. Both lists are matched only by position, and the page
 * count comes from the fragment list alone.
 */
package com.elratro.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragments;
    private List<Channel> mChannels;

    public ChannelPagerAdapter(List<BaseFragment> fragments, List<Channel> channels, FragmentManager fm) {
        super(fm);
        // A null list becomes empty, so the pager shows zero pages.
        this.mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        this.mChannels = channels == null ? new ArrayList<Channel>() : channels;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and rebuild all pages
        // whenever a data-set change is signalled.
        return POSITION_NONE;
    }
}
