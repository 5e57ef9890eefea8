package com.belrefen.db.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of my downloads: downloaded and downloading.
 */
public class MyDownloadVpAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages;

    public MyDownloadVpAdapter(Context context, FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
