/*
 * Supplies a ViewPager with one fragment per channel, titling each tab with the name of the
 * Channel at the same index. Lists are held by reference, and every page is torn down and rebuilt
 * on notifyDataSetChanged, so channels the caller adds or removes show up on refresh.
 */
package com.elratro.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道适配器
 * 介绍：与TabLayout和ViewPager搭配使用
 */
public class NoticeMenuAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFragments;
    private List<Channel> mItems;

    public NoticeMenuAdapter(List<BaseFragment> fragments, List<Channel> items, FragmentManager fragmentManager) {
        super(fragmentManager);
        // A null list is replaced by an empty one, so the pager shows no pages rather than
        // failing.
        mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        mItems = items == null ? new ArrayList<Channel>() : items;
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
        // The page count comes from mFragments, so mItems has to match it index for index or this
        // lookup throws.
        return mItems.get(position).name;
    }

    /**
     * 功能：动态numview,可刷新view，当删除item时,需此方法重写. 默认 return POSITION_UNCHANGED
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
