/*
 * Shows a three-column grid of books that a BookListPresenter loads, with pull-to-refresh and an
 * empty view. onInit builds the list through EmptyViewHelper, sets AppSettings flag 7 and makes
 * the first load. onResume and onRefresh reload through the same loadBooks path. The presenter
 * answers through the ResultListener callbacks: onFlag drives the spinner, showError toasts, and
 * onNavigate hands the book list to the adapter. The presenter is created lazily and stopped in
 * onDestroy.
 */
package com.belrefen.learn.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.book.adapter.BookListAdapter;
import com.belrefen.book.bean.BookBean;
import com.belrefen.book.presenter.BookListPresenter;
import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.pay.R;
import com.belrefen.util.AppSettings;
import com.belrefen.util.listener.ResultListener;

import java.util.List;

public class BookListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener {
    private EmptyViewHelper pageHelper;
    private SwipeRefreshLayout refreshLayout;

    private BookListAdapter bookAdapter;
    private BookListPresenter bookPresenter;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter exists only after loadBooks has run, so a fragment destroyed before that
        // has nothing to stop.
        if (bookPresenter != null) {
            bookPresenter.stop();
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        pageHelper = new EmptyViewHelper();
        pageHelper.init(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);

        final RecyclerView recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Fifteen density-independent pixels turned into whole pixels, e.g. 45 at density 3.0; the
        // same value is the left padding and the divider's first argument.
        int pad = (int) (3 * 5 * DisplayUtil.density);
        recyclerView.setPadding(pad,0,0,0);
        DividerItemDecoration divider = new DividerItemDecoration(pad, 0, 1);
        // Edge count 3 matches the grid's span count set above.
        divider.setEdgeCount(3);
        divider.setIncludeEdge(true);
        recyclerView.addItemDecoration(divider);
        bookAdapter = new BookListAdapter(null, null, com.belrefen.tiku.R.layout.book_item_list);
        recyclerView.setAdapter(bookAdapter);

        // Nothing in this class clears flag 7, so onResume reloads the list each time it runs.
        AppSettings.getInstance().setFlag(7, true);

        loadBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSettings.getInstance().getFlag(7)) {
            loadBooks();
        }
    }

    private void loadBooks() {
        // Returns until onInit has built the views, so a resume or refresh that comes earlier does
        // not start the presenter.
        if (refreshLayout == null) {
            return;
        }

        if (bookPresenter == null) {
            bookPresenter = new BookListPresenter();
        }

        bookPresenter.start(this);
    }

    @Override
    public void onStart3() {
        // The user is logged out before the account screen opens with KEY 1.
        User.me().logout(getActivity());
        ARouter.getInstance()
                .build("/account/account_activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        loadBooks();
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    @Override
    public void onFlag(boolean isShow) {
        if (refreshLayout == null) {
            return;
        }

        // True shows the refresh spinner over the activity; false only stops it.
        if (isShow) {
            refreshLayout.showRefreshing(getActivity());
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNavigate(Object... para) {
        pageHelper.showEmpty(false);
        if (para.length < 1) {
            return;
        }

        // para[0] must be a List or null; a null list leaves the empty view hidden.
        List<BookBean> list = (List<BookBean>) para[0];
        if(list == null){
            return;
        }
        // The presenter's list is changed in place: a blank BookBean is appended after the loaded
        // books before the adapter gets it.
        list.add(new BookBean());
        if(bookAdapter != null) {
            bookAdapter.replace(list);
            if(bookAdapter.getItemCount() < 1){
                pageHelper.showEmpty(true);
            }
        }
    }
}
