/*
 * Shows the downloads still in progress in a vertical RecyclerView inside an EmptyViewHelper
 * layout, with pull-to-refresh turned off. Data arrives through setLoadingData, which may be
 * called before or after onInit. The list is always stored first, and onInit builds the adapter
 * from whatever was stored, so data handed over early is not lost. Whenever the list is null or
 * empty, the adapter is cleared and the empty text is shown.
 */
package com.belrefen.db.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.course.R;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

public class MyDownLoadingFragment extends BaseFragment {

    private KeLoadingAdapter adapter;
    private EmptyViewHelper emptyCtrl;
    private RecyclerView mRecyclerView;
    private List<DownloadItem> downloadItemList;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    public List<DownloadItem> getDownloadItemList() {
        return downloadItemList;
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewHelper();
        emptyCtrl.init(root);
        emptyCtrl.setEmptyText(R.string.text_empty_course_no_loading);
        emptyCtrl.getRefreshLayout().setEnabled(false);

        mRecyclerView = emptyCtrl.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new KeLoadingAdapter(downloadItemList);
        adapter.setUIListener(mUIListener);
        mRecyclerView.setAdapter(adapter);

        // Null and zero-size lists are treated alike: the adapter is emptied with
        // replaceData(null) and the empty view is shown.
        if (downloadItemList == null || downloadItemList.size() < 1) {
            if (adapter != null) {
                adapter.replaceData(null);
            }
            emptyCtrl.showEmpty(true);
        }
    }



    public void setLoadingData(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
        // Before onInit has run there is no RecyclerView yet, so only the list is kept; onInit
        // picks it up later when it builds the adapter.
        if (mRecyclerView == null)
            return;

        if(downloadItemList == null || downloadItemList.size() < 1){
            if (adapter != null) {
                adapter.replaceData(null);
            }
            emptyCtrl.showEmpty(true);
        }else{
            // The empty view is hidden before the rows are refilled, so an earlier empty state
            // does not stay shown over new data.
            emptyCtrl.showEmpty(false);
            if (adapter == null) {
                adapter = new KeLoadingAdapter(downloadItemList);
                adapter.setUIListener(mUIListener);
                mRecyclerView.setAdapter(adapter);
            }
            else {
                adapter.replaceData(downloadItemList);
            }
        }

    }



}
