/*
 * Shows one goods column of the home page as a titled list with a see-all link. The constructor
 * inflates the layout, and onInit binds the title, list and see-all views. onSetData hides the
 * whole view for an empty column; otherwise it stores the column, builds the adapter once and
 * fills it with the goods. The column's style picks the layout: style 5 and the default use a
 * vertical list, and style 4 uses a three-column grid. A see-all tap routes style 4 to the PDF
 * study page and other goods columns to the course page.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.adapter.SpaceItemDecoration;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.goods.adapter.GoodsListAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/**
 * 直播课,录播课,PDF: RecyclerView
 */
public class HomeRecyclerViewChild extends AbsLinearLayout implements View.OnClickListener {

    private RecyclerView recyclerView;

    private View seeAllView;

    private TextView nameView;

    private RecyclerBaseAdapter<Goods> adapter;

    /**
     * Last non-empty column given to onSetData; the title and the see-all route read it. An empty
     * column leaves it unchanged.
     */
    private SpecialColumn column;

    /**
     * Created once and reused, so the same decoration object can be removed before it is added
     * again.
     */
    private SpaceItemDecoration itemDecoration;

    private int columnType;

    public HomeRecyclerViewChild(Context context) {
        this(context, null);
    }

    public HomeRecyclerViewChild(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecyclerViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added with match-parent params, so the inflated
        // group fills this layout.
        View baseView = inflater.inflate(R.layout.home_child_recycler_group, this, false);
        addView(baseView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns null for a null column. Each branch also sets the layout manager on recyclerView, so
     * onInit must have bound the list first.
     */
    private RecyclerBaseAdapter<Goods> createAdapter(SpecialColumn column) {
        if (column == null) {
            return null;
        }
        GoodsListAdapter recyclerAdapter;
        if (column.isStyle5()) {
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerAdapter = new GoodsListAdapter(null, null, com.belrefen.course.R.layout.goods_item_charge_horizontal);
        } else if (column.isStyle4()) {
            if (itemDecoration == null) {
                itemDecoration = new SpaceItemDecoration(15, 3);
                itemDecoration.setLastOffset(0);
            }

            // Replaces onInit's padding with a left inset only and no right padding, e.g. 45 px at
            // density 3.
            int space = (int) (15 * DisplayUtil.density);
            recyclerView.setPadding(space, 0, 0, 0);
            // Removing before adding leaves a single copy of the decoration if this branch runs
            // again.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

            recyclerAdapter = new GoodsListAdapter(null, null, com.belrefen.course.R.layout.goods_item_book);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerAdapter = new GoodsListAdapter(null, null, R.layout.goods_item_charge_bought);
        }
        recyclerAdapter.setSpecialColumn(column);
        return recyclerAdapter;

    }

    /**
     * Does nothing until both the title view and a column exist. This lets it run from onInit and
     * again from onSetData in either order.
     */
    private void updateName() {
        if (nameView == null) {
            return;
        }
        if (column == null) {
            return;
        }
        nameView.setText(column.getName());
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.home_tv_content_name);
        updateName();
        // 7.5 dp on each side, e.g. 22 px at density 3, because the int cast drops the .5.
        int padding = (int) (7.5 * DisplayUtil.density);
        recyclerView = (RecyclerView) findViewById(R.id.home_rlv_content);
        // Disables nested scrolling, so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPadding(padding, 0, padding, 0);
        seeAllView = findViewById(R.id.home_tv_look_all);
        seeAllView.setOnClickListener(this);

    }

    /**
     * True for a null column, a null goods list or an empty one.
     */
    private boolean isColumnEmpty(SpecialColumn sc) {
        return sc == null || sc.getGoodsList() == null || sc.getGoodsList().size() == 0;
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof SpecialColumn)) {
            return;
        }
        // 0 equals View.VISIBLE, so a non-empty column shows the view again even after an empty
        // one hid it.
        int vis = 0;
        SpecialColumn column = (SpecialColumn) data;
        if (isColumnEmpty(column)) {
            vis = View.GONE;
        } else {
            this.column = column;
            // The adapter is built from the first non-empty column only. Later columns reuse it,
            // so the layout and item style stay those of that first column.
            if (adapter == null) {
                adapter = createAdapter(column);
            }
            recyclerView.setAdapter(adapter);
            adapter.replace(column.getGoodsList());
            updateName();
        }
        setVisibility(vis);
    }

    public void setType(int type) {
        this.columnType = type;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_tv_look_all) {
            if (column == null) {
                return;
            }
            // Only goods columns open a page; other columns ignore the tap.
            if (!column.isGoods()) {
                return;
            }
            Postcard pcard = null;
            // Style 4 opens the generic router with the PDF study URL. Other styles open the
            // course main page with the column id and key 33.
            if (column.isStyle4()) {
                //课本
                pcard = ARouter.getInstance().build("/router/")
                        .withString("url", "tkofzqcy://tabbar/study/?page=pdf");
            } else {
                //直播课,录播课
                pcard = ARouter.getInstance()
                        .build("/course_main/")
                        .withLong("id", column.getId())
                        .withShort("KEY", (short) 33);
            }
            pcard.navigation();
        }
    }

    public void setSeeAll(boolean show) {
        if (seeAllView != null) {
            // Hiding also removes the click listener. Before onInit binds the link, this call has
            // no effect.
            seeAllView.setVisibility(show ? VISIBLE : GONE);
            seeAllView.setOnClickListener(show ? this : null);
        }

    }

}
