/*
 * Binds a data view and its empty-state views from one layout. init, or one of the init* methods,
 * finds gen_empty_data_container and casts it to the matching type. It also looks up the shared
 * empty layout, image, text, button and refresh layout, and initType records which method ran. The
 * setters then change the empty content, and showEmpty switches the empty layout, throwing if no
 * init has run.
 */
package com.belrefen.common.framework;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 父容器的id应该为R.id.gen_empty_refresh_layout or R.id.gen_empty_layout
 */
public class EmptyViewHelper {
    private LinearLayout      layout;
    private ImageView         image;
    private TextView          text;
    private ListView          listView;
    private RecyclerView      recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RoundRectButton button;
    /**
     * 0 until an init* method runs. Each method sets a different value (1 list, 2 expandable, 4
     * grid, 8 recycler), though only zero versus non-zero is checked.
     */
    private int initType=0;

    private ExpandableListView expandableListView;


    private GridView gridView;

    /**
     * The button must be present in the layout, since it is configured here without a null check;
     * a missing refresh layout just leaves refreshLayout null.
     */
    private void initViews(View emptyView) {
        Resources resources = emptyView.getResources();

        refreshLayout = (SwipeRefreshLayout) emptyView.findViewById(R.id.gen_empty_refresh_layout);
        layout = (LinearLayout) emptyView.findViewById(R.id.gen_empty_layout);
        image = (ImageView) emptyView.findViewById(R.id.gen_empty_image);
        text = (TextView) emptyView.findViewById(R.id.gen_empty_text);
        button = (RoundRectButton) emptyView.findViewById(R.id.gen_empty_button);

        int defaultColor = resources.getColor(R.color.gen_default);
        int pressedColor = resources.getColor(R.color.gen_pressed);
        int disableColor = resources.getColor(R.color.gen_disable);
        button.setColors(defaultColor, pressedColor, disableColor);
        button.setCorner(6);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public EmptyViewHelper setButtonVisibility(int visibility) {

        button.setVisibility(visibility);
        return this;
    }

    public EmptyViewHelper setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
        return this;
    }

    public EmptyViewHelper setButtonText(String buttonTxt) {
        button.setText(buttonTxt);
        return this;
    }

    /**
     * resId is a drawable resource for the image.
     */
    public void setEmptyContent(int resId, String textStr) {
        image.setImageResource(resId);
        text.setText(textStr);
    }

    public void initListView(View emptyView) {
        listView = (ListView) emptyView.findViewById(R.id.gen_empty_data_container);
        this.initViews(emptyView);
        initType = 1;
    }


    /**
     * An empty or null label hides the button and leaves its listener unchanged.
     */
    public void setButton(String string, View.OnClickListener clickListener) {
        if (TextUtils.isEmpty(string)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(string);
            button.setOnClickListener(clickListener);
        }
    }

    public void showEmpty(boolean visible) {
        if(initType == 0){
            throw new IllegalArgumentException("Must init first");
        }
        // Only the empty layout changes; the data view's visibility is left to the caller.
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setEmptyText(int resId) {
        text.setText(resId);
    }

    /**
     * Picks the init method that fits the type of gen_empty_data_container.
     */
    public void init(View emptyView) {
        View container = emptyView.findViewById(R.id.gen_empty_data_container);
        // ExpandableListView is tested before ListView because it is a subclass of ListView and
        // would otherwise match the list branch.
        if (container instanceof ExpandableListView) {
            initExpandableListView(emptyView);
        } else if (container instanceof ListView) {
            initListView(emptyView);
        } else if (container instanceof GridView) {
            initGridView(emptyView);
        } else {
            // Any other type falls back to RecyclerView. A container of another class throws
            // ClassCastException here, while a missing one leaves recyclerView null.
            initRecyclerView(emptyView);
        }
    }

    public void initExpandableListView(View emptyView){
        expandableListView = (ExpandableListView) emptyView.findViewById(R.id.gen_empty_data_container);
        this.initViews(emptyView);
        initType = 2;
    }

    /**
     * The getters return null for container types that were not initialised.
     */
    public ListView getListView(){
        return listView;
    }

    public void initGridView(View emptyView){
        gridView = (GridView) emptyView.findViewById(R.id.gen_empty_data_container);
        this.initViews(emptyView);
        initType = 4;
    }

    public ExpandableListView getExpandableListView(){
        return expandableListView;
    }

    public void initRecyclerView(View emptyView){
        recyclerView = (RecyclerView) emptyView.findViewById(R.id.gen_empty_data_container);
        this.initViews(emptyView);
        initType = 8;
    }


    public GridView getGridView() {
        return gridView;
    }

}
