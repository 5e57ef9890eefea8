/*
 * Shows a pull-to-refresh list of categories that a CategoryPresenter loads, and closes once the
 * user picks one. onInit restyles the title as a rounded pill showing ExamHolder's sharePath,
 * takes the list and refresh layout from an EmptyViewHelper, then attaches and starts the
 * presenter. The presenter reports back through the CategoryView methods here: the loading
 * indicator, errors and messages, a new category list, or a logout. A tapped item goes to
 * presenter.selectCategory before the page finishes, and onClose detaches the presenter that
 * onInit attached.
 */
package com.belrefen.tiku.practice;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.CategoryAdapter;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.presenter.CategoryPresenter;
import com.belrefen.tiku.presenter.CategoryView;

import java.util.List;

public class CategoryFragment extends BaseFragment2 implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, CategoryView {


    /**
     * 列表控件
     */
    private ListView listView;
    /**
     * 页面管理
     */
    private EmptyViewHelper pageManager;
    /**
     * 下拉刷新布局
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 适配器
     */
    private CategoryAdapter adapter;
    /**
     * Created and given this fragment as its view in onInit; onRefresh and onItemClick both call
     * into it.
     */
    private CategoryPresenter presenter;

    @Override
    public void showLoading() {
        // startRefresh takes the activity as an argument, so the indicator is skipped while
        // mActivity is null.
        if (mActivity != null) {
            refreshLayout.startRefresh(mActivity);
        }
    }

    @Override
    public void showError(int resId) {
        toast(resId);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        // Every pull triggers a full presenter.load(); the direction argument is not consulted.
        presenter.load();
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void showCategories(List<Category> list) {
        // Each result builds a fresh adapter instead of updating the old one, so the list is
        // replaced wholesale; sharePath is read from ExamHolder at this moment.
        this.adapter = new CategoryAdapter(list, ExamHolder.getInstance().sharePath);
        listView.setAdapter(adapter);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoggedOut() {
        // Logout is passed on to the host as a UI event code rather than handled here.
        sendUIEvent((short) 100);
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_cat;
    }

    @Override
    public void onClick(View v) {
        // The title text registers this listener too, but a click closes the page only when the
        // view's id is the back button's.
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onInit() {
        root.findViewById(R.id.gen_empty_data_container).setOverScrollMode(View.OVER_SCROLL_NEVER);
        addBackImage();
        setTitle("");
        StatisticsUtil.onEvent(mActivity, "tkCategory");

        // Title pill: 26dp tall, centered, 11dp above the bottom, with 50dp side margins and 10dp
        // padding. Casting to int truncates, so density 2.75 gives (int) 71.5 = 71px of height.
        if (mTitleText != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (DisplayUtil.density * 26));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = (int) (DisplayUtil.density * 11);
            params.leftMargin = (int) (DisplayUtil.density * 50);
            params.rightMargin = (int) (DisplayUtil.density * 50);
            mTitleText.setLayoutParams(params);
            mTitleText.setPadding((int) (DisplayUtil.density * 10), 0, (int) (DisplayUtil.density * 10), 0);
            mTitleText.setOnClickListener(this);
            // getDimensionPixelSize already yields pixels, so the size is set in COMPLEX_UNIT_PX
            // to avoid scaling it a second time.
            int txtSize = getResources().getDimensionPixelSize(R.dimen.gen_txt_intiltebtn);
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            mTitleText.setText(ExamHolder.getInstance().sharePath);
            GradientDrawable drawable = new GradientDrawable();
            // ARGB with alpha 0x22 gives a faint translucent white; a 24dp radius on a 26dp-high
            // view rounds the ends almost completely.
            drawable.setColor(0x22FFFFFF);
            drawable.setCornerRadius(DisplayUtil.density * 24);
            mTitleText.setBackgroundDrawable(drawable);
        }


        // The refresh layout and list view exist only after init(root), so they are wired here,
        // and presenter.load() comes last.
        pageManager = new EmptyViewHelper();
        pageManager.init(root);

        refreshLayout = pageManager.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        listView = pageManager.getListView();

        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        // A transparent selector removes the pressed-row highlight.
        listView.setSelector(R.color.transparent);


        presenter = new CategoryPresenter();
        presenter.attachView(this);
        presenter.load();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row arrives as a plain Object from the adapter. The page finishes right after, so
        // the presenter must act on the choice within this call.
        presenter.selectCategory(adapterView.getItemAtPosition(position));
        StatisticsUtil.onEvent(mActivity, "tkChooseCategory");
        finish();
    }

    @Override
    public void onClose() {
        presenter.detachView();
    }
}
