/*
 * Feeds the live screen's pager with fragments taken straight from the list given at construction.
 * The page count is the list size, and each position returns the fragment at that index, so
 * positions must stay within the list.
 */
package com.belrefen.glive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <p>直播采用一张页面，三个标签的设计</p>
 * <p>当前页面是标签的view pager管理类</p>
 */
public class LivePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    //标签渲染信息描述
    private String[] titles = new String[]{"今日直播", "直播预告", "精彩回放"};

    public LivePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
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
}
