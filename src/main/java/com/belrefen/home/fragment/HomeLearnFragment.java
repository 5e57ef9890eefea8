/*
 * Hosts the learn page: a tab strip labelled from a string array above a content container that
 * shows one child fragment per tab. Child fragments are created on first selection and then kept,
 * with only the selected one visible. onInit shows tab 0 and wires the tab listener, and every tab
 * change goes through showTab. The static pendingTabIndex lets other code request a tab; onInit or
 * onResumeLoad consumes it and resets it to -1.
 */
package com.belrefen.home.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.learn.fragment.BookListFragment;
import com.belrefen.learn.fragment.LearnTaskFragment;
import com.belrefen.learn.fragment.LearnTikuFragment;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.util.AppSettings;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zqcy.R;

/**
 * 首页学习标签页
 */
public class HomeLearnFragment extends BaseFragment implements MineTabLayout.TabSelectListener {

    private int              tabCount;
    private Fragment[]       fragments;
    private MineTabLayout    tabLayout;
    /**
     * Static, so it is shared by every instance; -1 means no tab is requested.
     */
    public static int        pendingTabIndex = -1;

    @Override
    protected int getBody() {
        return R.layout.home_fm_learn;
    }

    @Override
    public void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(mActivity, true);
        AppSettings.getInstance().setFlag(5, true);
        AppSettings.getInstance().setFlag(6, true);
        AppSettings.getInstance().setFlag(7, true);
        String[] tabs = getResources().getStringArray(R.array.home_learn_tab);
        tabCount = tabs.length;
        fragments = new Fragment[tabCount];
        // Tab 0 is added before any pending request is handled, so a pending index adds its own
        // fragment and hides tab 0 in a second transaction.
        showTab(0);
        tabLayout = (MineTabLayout) root.findViewById(R.id.learn_tab);
        if(pendingTabIndex > -1) {
            tabLayout.setFirstPostion(pendingTabIndex);
            showTab(pendingTabIndex);
            pendingTabIndex = -1;
        }
        tabLayout.setNormalTextSize(15);
        tabLayout.setBigTextSize(17);
        tabLayout.setTabsFromArray(tabs);
        tabLayout.setTabChangeListener(this);
    }
    
    @Override
    public void onResumeLoad() {
        super.onResumeLoad();
        if(pendingTabIndex > -1) {
            if(tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pendingTabIndex);
                if(tab != null) {
                    tab.select();
                }
            }
            // The request is cleared even when the tab layout or tab is missing, so it is not
            // retried on a later resume.
            pendingTabIndex = -1;
        }
        StatusBarUtil.setStatusBarMode(mActivity, true);
    }

    @Override
    public void onTabSelected(int position) {
        showTab(position);
    }

    private void showTab(int position) {
        // The position also indexes EventReporter.placeholders for the event label, so it must be
        // valid for that array as well as below tabCount.
        StatisticsUtil.onLabelEvent(mActivity, "event_home_learn_tab", EventReporter.placeholders[position]);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Walks every slot. The selected fragment is added on first use, tagged with its class's
        // canonical name, or shown if it already exists. Every other fragment that exists is
        // hidden, so each one keeps its state between switches.
        for (int i = 0; i < tabCount; i++) {
            if (i == position) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    ft.add(R.id.learn_fl_content, fragments[i], fragments[i].getClass().getCanonicalName());
                } else {
                    ft.show(fragments[i]);
                }
            } else {
                if (fragments[i] != null) {
                    ft.hide(fragments[i]);
                }
            }
        }
        // commitAllowingStateLoss lets the switch commit even after the host's state has been
        // saved.
        ft.commitAllowingStateLoss();
        if (fragments[position] != null) {
            // onResume is called directly on the selected fragment each time its tab is shown,
            // including the first time.
            fragments[position].onResume();
        }
    }

    private Fragment createFragment(int position) {

        Fragment fragment = null;
        // Positions 0, 1 and 2 map to the task, tiku and book-list fragments; any other position
        // yields null.
        switch (position) {
            case 0:
                fragment = new LearnTaskFragment();
                break;
            case 1:
                fragment = new LearnTikuFragment();
                break;
            case 2:
                fragment = new BookListFragment();
                break;
            default:
                break;
        }
        return fragment;
    }
    
}
