/*
 * Renders a collapsible group row with a title, a rotating indicator, a separator line and a
 * container of child rows built from the item's getDownloadItemList. A child with showType 0
 * becomes a nested KeLoadingSecondItemView, which repeats the same building, and a child with
 * showType 3 becomes a KeLoadingItemLastChildView leaf; other types are skipped. Each child gets
 * this row's mUIEventListener, so events from any depth reach the same listener. The expand flag
 * lives on the item, so binding again restores it.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class KeLoadingItemView extends AbsLinearLayout implements View.OnClickListener {

    private View titleGroup;
    private TextView tvTitle;
    private ImageView ivIndicator;
    /*下载任务childitem列表*/
    private LinearLayout childGroup;
    private View vwLine;

    private DownloadItem curItem;

    public KeLoadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onInit() {
        tvTitle = ((TextView) findViewById(R.id.ke_tv_name));
        ivIndicator = ((ImageView) findViewById(R.id.ke_iv_indicator));
        childGroup = ((LinearLayout) findViewById(R.id.ke_ll_child));
        titleGroup = findViewById(R.id.ke_ll_title);
        vwLine = findViewById(R.id.ke_vw_line);
        titleGroup.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        if (!(data instanceof DownloadItem)) return;
        curItem = (DownloadItem) data;
        tvTitle.setText(curItem.getmTitle());

        // The line shows by default and is hidden only when collapsed at hierarchy 0, or at
        // hierarchy 1 for the last item.
        vwLine.setVisibility(View.VISIBLE);
        if (curItem.isExpand()) {
            childGroup.setVisibility(View.VISIBLE);
            ivIndicator.setRotation(90f);
        } else {
            childGroup.setVisibility(View.GONE);
            ivIndicator.setRotation(0f);
            // 几种情况下不显示，同级下最后一个的curItem不显示直线、一级目录收起时候不显示
            if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                vwLine.setVisibility(GONE);
            }
        }

        List<DownloadItem> mOrSList = curItem.getDownloadItemList();

        // Clearing first keeps a rebound view from stacking a second set of children. Children are
        // rebuilt on every bind, even while collapsed.
        childGroup.removeAllViews();
        if ((mOrSList == null) || (mOrSList.size() <= 0)) {
            return;
        }
        // 空的话直接退出
        for (DownloadItem cM : mOrSList) {
            if (cM == null) {
                return;
            }
            View childView = null;
            // 加载分级、分册信息
            if (cM.getShowType() == 0) { //目录样式
                childView = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_second, null);
                KeLoadingSecondItemView sgItem = (KeLoadingSecondItemView) childView;
                // onInit runs before onSetData because binding uses the fields it looks up.
                sgItem.onInit();
                // The listener is set before binding because a leaf whose download already
                // succeeded reports that during onSetData.
                sgItem.setUIEventListener(mUIEventListener);
                sgItem.onSetData(cM);
            } else if (cM.getShowType() == 3) { //下载chapter的content加载
                childView = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_last_child, null);
                KeLoadingItemLastChildView sgItem = (KeLoadingItemLastChildView) childView;
                sgItem.onInit();
                sgItem.setUIEventListener(mUIEventListener);
                sgItem.onSetData(cM);
            }
            if (childView != null) {
                childGroup.addView(childView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_ll_title) {
            // Only visibility changes on click; the toggled flag is stored on the model so later
            // binds keep it.
            curItem.setExpand(!curItem.isExpand());
            //点击展开和收起，会导致线条的出现和隐藏，一级分类默认状态没有线条
            vwLine.setVisibility(View.VISIBLE);
            if (curItem.isExpand()) {
                childGroup.setVisibility(View.VISIBLE);
                ivIndicator.setRotation(90f);
            } else {
                childGroup.setVisibility(View.GONE);
                ivIndicator.setRotation(0f);
                // 几种情况下不显示，
                if (curItem.hierarchy == 0  || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                    vwLine.setVisibility(GONE);
                }
            }
        }
    }
}
