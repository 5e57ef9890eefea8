/*
 * Bottom navigation bar with four tabs whose child views are bound on the first layout pass. Tab i
 * uses the i-th entry of tabIds, tabTitles, normalIcons and selectedIcons, so these arrays must
 * keep the same length and order. Both selectTab and a click recolour every tab, highlight one,
 * and refresh the store badge from AppSettings. Only a click notifies the listener.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.AppSettings;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.ixberix.tiku.zqcy.R;

/**
 * 底部导航栏
 */
public final class CategoryBarLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Parallel arrays indexed by tab position from 0 to 3; itemCount is taken from tabIds.
     */
    private static final int[] selectedIcons = {R.drawable.icon_tab_index_select,
            R.drawable.option_ic_bar_learn_hl,
            R.drawable.icon_tab_store_select, R.drawable.icon_tab_mine_select};
    private static final int[] normalIcons = {R.drawable.icon_tab_index,
            R.drawable.option_ic_bar_learn_nm,
            R.drawable.icon_tab_store,
            R.drawable.icon_tab_mine};
    private static final int[] tabIds = {R.id.rl_op_home, R.id.rl_op_learn, R.id.rl_op_store, R.id.rl_op_mine};
    private static final int[] tabTitles = {R.string.option_home,
            R.string.option_learn, R.string.option_store,
            R.string.option_mine};
    private boolean firstLayout;
    /**
     * Last position passed to selectTab, zero-based. It is stored even before layout so that
     * onLayout can apply it.
     */
    private int selected;
    private int itemCount;
    private TextView[] labels;
    private ImageView[] icons;
    private CategoryBarListener listener;
    /**
     * Badge view inside the third tab (index 2), found in onLayout; it stays null until then.
     */
    private View tagView;

    public CategoryBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view arrays stay empty until the first layout; a tab selected before then is shown
        // by it.
        itemCount = tabIds.length;
        icons = new ImageView[itemCount];
        labels = new TextView[itemCount];
        firstLayout = true;
    }

    /**
     * 选中
     */
    public final void selectTab(int pos) {
        // The position is recorded first because, before the first layout, the arrays hold nulls.
        // The method stops here, and onLayout later calls it again with the stored value.
        selected = pos;
        if (firstLayout) {
            return;
        }
        int i = 0;
        // A pos outside 0 to 3 leaves every tab in its normal state.
        while (i < itemCount) {
            if (i == pos) {
                labels[i].setTextColor(0xffe62e04);
                icons[i].setImageResource(selectedIcons[i]);
            } else {
                icons[i].setImageResource(normalIcons[i]);
                labels[i].setTextColor(0xff686868);
            }
            i++;
        }
        if (AppSettings.getInstance().showStoreTag && null != tagView) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // A click does not update selected, and the listener gets a one-based position: tapping
        // the tab at index 2 reports 3.
        for (int i = 0; i < itemCount; i++) {
            if (tabIds[i] == v.getId()) {
                labels[i].setTextColor(0xffe62e04);
                icons[i].setImageResource(selectedIcons[i]);
                if (null != listener) {
                    listener.onEvent(this, i + 1);
                }
            } else {
                icons[i].setImageResource(normalIcons[i]);
                labels[i].setTextColor(0xff686868);
            }
        }
        if (AppSettings.getInstance().showStoreTag && null != tagView) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // One-time binding. Each tab container is found by id, its label and icon are set to the
        // normal state, and this view is set as its click handler; afterwards the stored selection
        // is applied. Every id in tabIds must exist among the children, or the chained lookup
        // throws NullPointerException.
        if (firstLayout) {
            View findViewById;
            for (int i = 0; i < itemCount; i++) {
                findViewById = findViewById(tabIds[i]);
                labels[i] = (TextView) findViewById.findViewById(R.id.tv_label);
                labels[i].setText(tabTitles[i]);
                labels[i].setTextColor(0xff686868);
                icons[i] = (ImageView) findViewById.findViewById(R.id.iv_icon);
                icons[i].setImageResource(normalIcons[i]);
                if (i == 2) {// 商城标签的提示标记
                    tagView = findViewById.findViewById(R.id.vw_tag);
                }
                findViewById.setOnClickListener(this);
            }
            this.firstLayout = false;
            selectTab(selected);
        }
    }

    /**
     * 设置导航条事件监听
     *
     * @param listener 监听器
     */
    public final void setEventListener(CategoryBarListener listener) {
        this.listener = listener;
    }
}
