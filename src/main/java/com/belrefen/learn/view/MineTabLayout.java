/*
 * Builds a tab strip from a list of titles, where each tab uses a custom view with a title and an
 * indicator, and restyles those views as the selection moves. setTabs creates and styles the tabs,
 * then registers this class as its own selection listener. onTabSelected and onTabUnselected
 * restyle the tabs and forward the selected position to an optional TabSelectListener. Text sizes
 * and the initially selected index are read while tabs are built, so their setters must run before
 * setTabs.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belrefen.pay.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Size in sp for the selected title; zero turns off all size changes, leaving only colour and
     * selected state to mark the selection.
     */
    private int bigTextSize = 0;
    private int normalTextSize = 0;
    private int firstPosition = 0;
    private TabSelectListener listener;

    public MineTabLayout(Context context) {
        super(context);
    }

    public MineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A tab counts as selected when its own position equals the given position, so passing -1
     * always yields the unselected style. Any failure, such as a tab without a custom view, is
     * caught and the tab keeps its old look.
     */
    private void updateTabStyle(TabLayout.Tab tab, int position) {
        try {
            View customTab = tab.getCustomView();
            TextView tvTitle = (TextView) customTab.findViewById(R.id.gen_item_custom_tab_title);
            View indicator = customTab.findViewById(R.id.gen_item_custom_tab_indicator);
            if (position == tab.getPosition()) {
                tvTitle.setSelected(true);
                indicator.setSelected(true);
                if (bigTextSize>0){
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigTextSize);
                }
                tvTitle.setTextColor(0xFFE62E04);
            } else {
                if (bigTextSize>0){
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                }
                tvTitle.setSelected(false);
                indicator.setSelected(false);
                tvTitle.setTextColor(0xFF999999);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs are appended to any already present; nothing is removed first.
     */
    public void setTabs(List<String> tabs) {
        if (tabs == null) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = newTab();
            View view;
            tab.setCustomView(R.layout.gen_item_custom_tab);
            try {
                // getCustomView is called through reflection with access forced open, and the
                // returned view is where the title and indicator are looked up.
                Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                method.setAccessible(true);
                view = (View) method.invoke(tab);


                final TextView textView = (TextView) view.findViewById(R.id.gen_item_custom_tab_title);
                if (bigTextSize>0){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                }
                View indicator = view.findViewById(R.id.gen_item_custom_tab_indicator);
                textView.setText(tabs.get(i));
                // The first-position tab gets the selected style up front, because the listener is
                // only registered after the loop and so does not fire for this initial select().
                if (i == firstPosition) {
                    textView.setSelected(true);
                    indicator.setSelected(true);
                    if (bigTextSize>0){
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigTextSize);
                    }
                    textView.setTextColor(0xFFE62E04);
                } else {
                    textView.setSelected(false);
                    indicator.setSelected(false);
                    textView.setTextColor(0xFF999999);
                }
                addTab(tab);
                if (i == firstPosition) {
                    tab.select();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        addOnTabSelectedListener(this);
    }

    public void setTabsFromArray(String[] tabs) {

        // Copies the array in order into a list and hands it to setTabs; a null array adds
        // nothing.
        if (tabs == null) {
            return;
        }

        List<String> tabList = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            tabList.add(tabs[i]);
        }
        setTabs(tabList);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        // When sizes are in use, every tab is restyled so that a previously enlarged title shrinks
        // back; otherwise only the new tab is styled and onTabUnselected resets the old one.
        if (bigTextSize>0){
            int count = getTabCount();
            for (int i = 0; i < count; i++) {
                updateTabStyle(getTabAt(i),tab.getPosition());
            }
        }else {
            updateTabStyle(tab, tab.getPosition());
        }

        if (listener != null) {
            listener.onTabSelected(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // -1 matches no tab position, which forces the unselected style on the tab being left.
        updateTabStyle(tab, -1);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    public void setBigTextSize(int bigTextSize) {
        this.bigTextSize = bigTextSize;
    }

    public void setFirstPostion(int firstPostion) {
        this.firstPosition = firstPostion;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setTabChangeListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }
}
