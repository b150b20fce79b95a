/*
 * Feeds a ViewPager with fragments and labels each tab with the title of the MenuTab at the same
 * index. The caller's lists are kept by reference, and every page is recreated on
 * notifyDataSetChanged, so edits to them take effect on the next refresh.
 */
package com.elratro.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elratro.android.base.BaseFragment;
import com.elratro.android.model.entity.MenuTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单标签适配器
 * 介绍：与TabLayout和ViewPager搭配使用
 */
public class MenuTabAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFragments;
    private List<MenuTab> mItems;

    public MenuTabAdapter(List<BaseFragment> fragments, List<MenuTab> items, FragmentManager fragmentManager) {
        super(fragmentManager);
        // Null arguments are swapped for empty lists, giving a pager with zero pages.
        mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        mItems = items == null ? new ArrayList<MenuTab>() : items;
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
        // mItems must be at least as long as mFragments, since getCount is taken from the
        // fragments alone.
        return mItems.get(position).title;
    }

    /**
     * 功能：动态numview,可刷新view，当删除item时,需此方法重写. 默认 return POSITION_UNCHANGED
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
