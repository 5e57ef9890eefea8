/*
 * Hosts the live section: a title bar with back and consult buttons, and a tab strip over a
 * ViewPager of three pages for today's lives, the calendar of lives and replays. onInit binds the
 * views with ButterKnife, builds the pages, links the tabs to the pager and gives each tab a
 * custom view with a title and an indicator. The tab listener then toggles the selected state of
 * those two child views and moves the pager, so a tab's selected look comes from its custom view.
 * onDestroyView releases the bindings made in onInit.
 */
package com.belrefen.glive.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.course.R;
import com.belrefen.glive.adapter.LivePagerAdapter;
import com.xiaoneng.chat.ChatLauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 内容主界面
 */
public class GliveFragment extends BaseFragment2 implements TabLayout.OnTabSelectedListener{
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    Unbinder unbinder;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles by tab index; the order must match the fragments list built in onInit.
     */
    private String[] tabTitles = new String[]{"今日直播","直播预告","精彩回放"};

    @Override
    protected int getBody() {
        return com.ixberix.tiku.zqcy.R.layout.glive_fragment_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.belrefen.pay.R.id.gen_btn_topleft) {
            finish();
        } else if (id == com.belrefen.tiku.R.id.gif_ask) {
            ChatLauncher.openChat(mActivity, "Android_直播间");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onInit; after this mTabLayout and mViewPager
        // are null.
        unbinder.unbind();
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(com.ixberix.tiku.zqcy.R.string.glive_class_title_txt));
        // Must run before any use of mTabLayout or mViewPager, since it fills both fields.
        unbinder = ButterKnife.bind(this, root);

        //立即咨询
        root.findViewById(com.belrefen.tiku.R.id.gif_ask).setOnClickListener(this);

        //添加TAB
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        TodayLiveFragment todayLiveFragment = new TodayLiveFragment();
        CalendarLiveFragment calendarLiveFragment = new CalendarLiveFragment();
        PastLiveFragment pastLiveFragment = new PastLiveFragment();

        fragments.add(todayLiveFragment);
        fragments.add(calendarLiveFragment);
        fragments.add(pastLiveFragment);

        LivePagerAdapter mAdapter = new LivePagerAdapter(getChildFragmentManager(), fragments);

        mViewPager.setAdapter(mAdapter);
        //绑定ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i=0;i<mAdapter.getCount();i++){
        /*    getTabAt(int)取出Tab
            调用Tab的setCustomView(int)设置显示的View
            之后就可以在xml中设计想要的TabItem样式了*/
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(com.ixberix.tiku.zqcy.R.layout.glive_class_custom_tab_item);
            try {
                // The custom view is read through reflection on Tab; a failure is only printed,
                // leaving that tab without its title, and the loop goes on.
                Method getCustomViewMethod = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                getCustomViewMethod.setAccessible(true);
                View invoke = (View) getCustomViewMethod.invoke(tab);
                TextView tvTitle = (TextView) invoke.findViewById(R.id.tab_text);
                View view = invoke.findViewById(R.id.tab_indicator);
                tvTitle.setText(tabTitles[i]);

                // The first tab is marked selected by hand, because the listener that sets this
                // state is attached only after the loop.
                if (i==0){
                    tvTitle.setSelected(true);
                    view.setSelected(true);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        mTabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            Method getCustomViewMethod = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomViewMethod.setAccessible(true);
            View invoke = (View) getCustomViewMethod.invoke(tab);
            View tvTitle = invoke.findViewById(R.id.tab_text);
            View view = invoke.findViewById(R.id.tab_indicator);
            tvTitle.setSelected(true);
            view.setSelected(true);
            // Moves the pager to the tab's page after marking its title and indicator.
            mViewPager.setCurrentItem(tab.getPosition());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        try {
            Method getCustomViewMethod = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomViewMethod.setAccessible(true);
            View invoke = (View) getCustomViewMethod.invoke(tab);
            View tvTitle = invoke.findViewById(R.id.tab_text);
            View view = invoke.findViewById(R.id.tab_indicator);
            // Clears the selected state set in onTabSelected or, for the first tab, in onInit.
            tvTitle.setSelected(false);
            view.setSelected(false);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reselecting changes nothing, since the tab's views already show the selected state.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
