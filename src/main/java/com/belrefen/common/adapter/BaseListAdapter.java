/*
 * Binds list items into rows that all use one layout, passing each row view its item, its position
 * and the listener given through setListener.
 */
package com.belrefen.common.adapter;

import android.view.View;

import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * Adapter基类的具体实现类
 */
public class BaseListAdapter<E> extends AbsListAdapter<E> {

    private int layoutId;// 列表项布局ID
    private UIEventListener listener;

    public BaseListAdapter(List<E> list, int layoutId) {
        super(list);
        this.layoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast needs the row layout's root view to be an AbsLinearLayout, otherwise a
        // ClassCastException is thrown.
        AbsLinearLayout itemUI = (AbsLinearLayout) view;
        itemUI.setUIEventListener(listener);
        itemUI.setData(dataList.get(position), position);
    }

    public void setListener(UIEventListener listener) {
        this.listener = listener;
    }

}
