/*
 * Shows finished downloads as a two-column grid and turns a tap on one into a navigation event.
 * setYetDownData stores the list; once onInit has created the adapter, it swaps the adapter's
 * contents or shows the empty text. A list stored earlier is used when onInit builds the adapter.
 * A tap arrives as event 4081: the tapped item is placed alone in the shared
 * CourseDownloadCache.downloadItems list, which MyDownYetDetailsFragment reads in its onInit, and
 * the event is then passed on with sendUIEvent.
 */
package com.belrefen.db.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.db.adapter.MyDownloadYetAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.misc.GridDividerDecoration;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class MyDownYetFragment extends BaseFragment implements UIEventListener {

    private MyDownloadYetAdapter adapter;
    private EmptyViewHelper emptyCtrl;
    private RecyclerView mRecyclerView;
    private List<DownloadItem> downloadItemList;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewHelper();
        emptyCtrl.init(root);
        emptyCtrl.getRefreshLayout().setEnabled(false);
        emptyCtrl.setEmptyText(R.string.text_empty_course_no_loaded);

        mRecyclerView = emptyCtrl.getRecyclerView();
        // Vertical padding is 10 times the display density, e.g. 30 px at density 3.0.
        int padding = (int) (10 * DisplayUtil.density);
        mRecyclerView.setPadding(0, padding, 0, padding);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new MyDownloadYetAdapter(this, downloadItemList, R.layout.ke_item_yet_down);
        mRecyclerView.addItemDecoration(new GridDividerDecoration(CommonUtils.dipToPx(mActivity, 15.0F), 0, 1));
        mRecyclerView.setAdapter(adapter);

        if(downloadItemList== null || downloadItemList.size() < 1){
            emptyCtrl.showEmpty(true);
        }

    }
    public void setYetDownData(List<DownloadItem> downloadItemList){
        this.downloadItemList = downloadItemList;
        // The adapter is only created in onInit, so an earlier call just records the list for
        // onInit to use.
        if(adapter== null)
            return;

        if (downloadItemList == null || downloadItemList.size() < 1) {
            adapter.clear();
            emptyCtrl.showEmpty(true);
        }else{
            emptyCtrl.showEmpty(false);
            adapter.replace(downloadItemList);
        }
    }

    @Override
    public void update(short event, Object... objects) {
        switch (event){
            case 4081:
                if (objects == null || objects.length <= 0)
                    break;
                //已缓存视频条目点击
                Object object = objects[0];
                if (!(object instanceof DownloadItem))
                    break;
                DownloadItem item = (DownloadItem) object;

                // A fresh one-element list is stored, so the details page, which takes element 0
                // as its root, sees exactly the tapped item.
                List<DownloadItem> temp = new ArrayList<>();
                temp.add(item);
                CourseDownloadCache.getInstance().downloadItems = temp;

                // The cache is written first, so it already holds the item when the event goes
                // out.
                sendUIEvent((short) 4081);
                break;
        }
    }
}
