/*
 * Lists the cached videos under one downloaded course as a tree of groups and video leaves, and
 * lets the user select and delete them. onInit takes the first entry of the shared
 * CourseDownloadCache list as the root, shows its children through KeLoadingAdapter and fills a
 * storage bar at the bottom. The edit button flips the static MyDownFragmentNew.isEdit flag and
 * swaps the capacity bar for the delete bar. The selection lives in itemMap, keyed by fileName;
 * the select-all button, per-item events (255) and the delete count all read and write it. A
 * confirmed deletion removes each selected file, prunes emptied groups from the tree and closes
 * the page when nothing is left.
 */
package com.belrefen.db.fragment;

import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.util.AppConfigManager;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.xutils.VideoDownloadManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 已缓存界面 (章节 / 考点 / 视频)
 */
public class MyDownYetDetailsFragment extends BaseFragment2 implements UIEventListener {
    /**
     * This is the same list object held by CourseDownloadCache, so removals made by updateData
     * also change the cache.
     */
    private List<DownloadItem> downloadItemList;
    private KeLoadingAdapter adapter;
    private Button btnChooseAll,btnCancelDownload;
    private TextView totalCapacityTv,editTv;
    private View view1, view2;
    private RelativeLayout gpBottomCapacity;
    private LinearLayout gpBottomDelete;
    private String sdCardUrl = null, phoneUrl = null;
    /**
     * Holds the selected leaf items keyed by fileName; two items with the same fileName share one
     * slot, so the delete count counts distinct names.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<>();


    /**
     * 选择或取消当前 VideoItem
     *
     * @param videoItem
     */
    private void addDelectedClass(DownloadItem videoItem) {
        // The isSelecte value already set on the item decides the action: a selected item is added
        // to itemMap, any other is removed. The delete count and the select-all label are then
        // refreshed.
        if (videoItem.isSelecte) {
            videoItem.isSelecte = true;
            itemMap.put(videoItem.fileName, videoItem);
        } else {
            videoItem.isSelecte = false;
            itemMap.remove(videoItem.fileName);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }


    /**
     * 删除所缓存的视频
     */
    private void deleteVideos() {
        if (itemMap.size() > 0) {
            for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
                DownloadItem videoItem = entry.getValue();
                // Calls deleteClassHour on MyDownFragmentNew.courseCtrl with the item's id and
                // fileName, then prunes the same item from the in-memory tree.
                MyDownFragmentNew.courseCtrl.deleteClassHour(videoItem.id, VideoDownloadManager.getInstance(getActivity()), getActivity(), videoItem.fileName);

                // Starting with a null iterator, the recursion removes the matching leaf and every
                // group whose child list becomes empty, up to and including the root entry.
                updateData(null, downloadItemList, videoItem);
            }
            itemMap.clear();
            setClassHourButtonCounts();
        } else {
            // With nothing selected, only a toast appears and edit mode stays on.
            toast(R.string.delete_class);
            return;
        }

        MyDownFragmentNew.isEdit = false;
        // Clears isSelecte on the items that remain; itemMap is already empty at this point.
        setClassHourChoose(false);
        editTv.setText(R.string.text_editing);
        gpBottomCapacity.setVisibility(View.VISIBLE);
        gpBottomDelete.setVisibility(View.GONE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        toast(R.string.delete_success);
        // The root entry is removed when its last child goes, which leaves the list empty; flag 1
        // is then cleared and the page closes.
        if (downloadItemList.size() == 0) {
            AppConfigManager.getInstance().setFlag(1, false);
            finish();
            return;
        }
        // The root may still be present with no children left; that case also clears flag 1 and
        // closes the page.
        DownloadItem item = downloadItemList.get(0);
        if (item != null) {
            List<DownloadItem> childItem = item.getDownloadItemList();
            if (childItem == null || childItem.size() < 1) {
                AppConfigManager.getInstance().setFlag(1, false);
                finish();
            }
        }
    }


    /**
     * 获取列表子条目个数（可获取到多层嵌套内部最内层的）
     */
    private int getDownListCount() {
        // Counts leaves for the select-all check. Example: a root whose two children are a group
        // of three videos and a single video gives 4.
        if (downloadItemList == null) {
            return 0;
        }

        List<DownloadItem> cmpList = new ArrayList<>();
        getVideoItemCount(cmpList, downloadItemList);
        return cmpList.size();
    }


    /**
     * 获取 DownloadItem 列表中的真实 VideoItem列表（排除了多层嵌套的中间条目）
     */
    private void getVideoItemCount(List<DownloadItem> itemList, List<DownloadItem> downItems) {
        for (int i = 0; i < downItems.size(); i++) {
            DownloadItem item = downItems.get(i);
            // Here an item is a leaf when its child list is null; a non-null empty list adds
            // nothing to the count.
            if (item.getDownloadItemList() == null) {
                //不嵌套了，此 Item 为真正的video model
                itemList.add(item);
            } else {
                //继续嵌套，则递归查询
                getVideoItemCount(itemList, item.getDownloadItemList());
            }
        }
    }

    /**
     * 获取 DownloadItem 列表中的真实 VideoItem列表（排除了多层嵌套的中间条目），并且对其操作
     */
    private void recursiveDownloadList(List<DownloadItem> items, boolean operate) {
        if (items == null)
            return;

        for (DownloadItem item : items) {
            if (item != null) {
                // Here leaves are recognised by show type 3 instead of by a null child list; every
                // other item is descended into, and a null child list just returns.
                if (item.getShowType() == 3) {
                    //真正的 VideoItem
                    if (operate) {
                        itemMap.put(item.fileName, item);
                    } else {
                        itemMap.remove(item.fileName);
                    }
                    // Keeps the item's isSelecte flag in step with its presence in itemMap.
                    item.isSelecte = operate;
                } else {
                    recursiveDownloadList(item.getDownloadItemList(), operate);
                }
            }
        }
    }

    private void setBtn(int count) {
        // A count of zero shows the plain delete label in the content tint; a count of 3 shows the
        // delete label followed by "(3)" in the main app color.
        if (count == 0) {
            btnCancelDownload.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
            btnCancelDownload.setText(R.string.delete);
        } else {
            btnCancelDownload.setTextColor(getResources().getColor(R.color.app_main_color));
            String txt = getString(R.string.delete) + "(" + count + ")";
            btnCancelDownload.setText(txt);
        }
    }

    /**
     * 设置按钮文字是 反选 还是 全选
     *
     * @param choCancel true 反选，false 全选
     */
    private void setChooseAllText(boolean choCancel) {
        // True means every leaf is already selected, so the button offers to invert; false offers
        // select-all.
        if (choCancel) {
            btnChooseAll.setText(R.string.invert_selection);
        } else {
            btnChooseAll.setText(R.string.cho_all);
        }
    }

    /**
     * 设置是否选中所有课时 或 取消选中所有课时
     */
    private void setClassHourChoose(boolean isCho) {
        recursiveDownloadList(downloadItemList, isCho);
    }

    /**
     * 设置课时页底部按钮的文字（删除个数）
     */
    private void setClassHourButtonCounts() {
        setBtn(itemMap.size());
    }

    /**
     * 设置课时页底部全选按钮文字
     */
    private void setClassHourChoAllBtn() {
        // Compares the number of leaves in the tree with the number of selected names; e.g. 4
        // leaves with 4 selected switches the label to invert.
        boolean isAllCho = getDownListCount() == itemMap.size();
        setChooseAllText(isAllCho);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The list is the shared cache filled before this page opens; a missing or empty list
        // clears flag 1 and closes at once.
        downloadItemList = CourseDownloadCache.getInstance().downloadItems;
        if (downloadItemList == null || downloadItemList.size() < 1) {
            AppConfigManager.getInstance().setFlag(1, false);
            finish();
            return;
        }

        addBackImage();
        editTv = (TextView) addRightText(R.string.text_editing);
        editTv.setOnClickListener(this);

        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);

        gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);

        btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
        btnCancelDownload.setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);


        // Each time this page opens it starts outside edit mode.
        MyDownFragmentNew.isEdit = false;

        // Only the first cached entry is used: its title becomes the page title and its children
        // become the rows. It must have at least one child for the lookup below.
        DownloadItem itemList = downloadItemList.get(0);
        setTitle(itemList.getmTitle());
        adapter = new KeLoadingAdapter(itemList.getDownloadItemList());
        adapter.setUIListener(this);
        mRecyclerView.setAdapter(adapter);

        // Looks one level further down. If the first child has no children, the rows are plain
        // videos and the list gets a card background with 10 dp margins; otherwise groups are
        // shown with no background and no margins.
        List<DownloadItem> downItems = itemList.getDownloadItemList().get(0).getDownloadItemList();
          /*添加边框（第二层时）*/
        if (downItems == null || downItems.size() == 0) {
            mRecyclerView.setBackgroundResource(R.drawable.card_background);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.setMargins(CommonUtils.dipToPx(mActivity, 10.0F), CommonUtils.dipToPx(mActivity, 10.0F),
                    CommonUtils.dipToPx(mActivity, 10.0F), CommonUtils.dipToPx(mActivity, 10.0F));
        } else {
            mRecyclerView.setBackgroundResource(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
        updateAvailableSize();
    }

    @Override
    protected int getBody() {
        return R.layout.ke_fm_yet_down_details;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            // Leaving edit mode drops all selections; entering it only swaps the bottom bars.
            if (MyDownFragmentNew.isEdit) {
                MyDownFragmentNew.isEdit = false;
                itemMap.clear();
                setClassHourChoose(false);
                editTv.setText(R.string.text_editing);
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
            } else {
                MyDownFragmentNew.isEdit = true;
                editTv.setText(R.string.cancel);
                gpBottomCapacity.setVisibility(View.GONE);
                gpBottomDelete.setVisibility(View.VISIBLE);
            }
            // After a toggle, a select-all button that still reads invert is reset when nothing is
            // selected.
            if (!(btnChooseAll.getText() + "").equals(getString(R.string.cho_all))) {
                if (itemMap.size() == 0) btnChooseAll.setText(R.string.cho_all);
            }
            setClassHourButtonCounts();
            if (adapter == null)
                return;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_choose_all) {
            // The label tells the current mode. If it reads select-all, every leaf is selected and
            // the label changes to invert; otherwise everything is deselected and the label
            // changes back.
            boolean isCho = (btnChooseAll.getText() + "").equals(getString(R.string.cho_all));
            if (isCho) {
                btnChooseAll.setText(R.string.invert_selection);
            } else {
                btnChooseAll.setText(R.string.cho_all);
                isCho = false;
            }
            setClassHourChoose(isCho);
            setClassHourButtonCounts();
            if (adapter == null)
                return;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_deleted) {
            if (itemMap.size() <= 0) {
                toast(R.string.delete_class);
                return;
            }
            // Deletion runs only from the dialog callback, and only when it reports key -1021.
            CustDialogActivity.showCustomConfirm(mActivity,
                    "确认删除所选的文件吗", "确认", "取消", true);
            CustDialogActivity.setDialogCallback((key, obj, args) -> {
                if (key == -1021) {
                    deleteVideos();
                }
            });
        }
    }

    /**
     * 设置SD卡容量显示
     */
    private void updateAvailableSize() {
        List<StorageInfo> list = SdCard.listAvaliableStorage(getActivity());

        // The first storage location is used only when one or two are listed. With any other
        // count, phoneUrl keeps its earlier value, which starts as null, and the text falls back
        // to zero remaining.
        if (list.size() == 1 || list.size() == 2) {
            phoneUrl = list.get(0).path;
        }
        long availableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, availableSize);

    }

    /**
     * path only decides whether figures are shown and is created as a directory if missing; the
     * sizes themselves come from StatFs on the external storage directory.
     */
    private void setTextViewValue(String path, TextView textView, long availableBytes) {
        if (path != null) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize = fs.getBlockSizeLong();
                long count = fs.getBlockCountLong();

                long availableCount = fs.getAvailableBlocksLong();
                DecimalFormat format = new DecimalFormat("0.00");
                // Dividing bytes by 1024 three times gives GiB. Example: 4096-byte blocks,
                // 16,777,216 blocks in total and 4,194,304 available give 64.00 total, 16.00 free
                // and 48.00 used.
                float totalGb = (float) blockSize * count / 1024 / 1024 / 1024;//得到的单位为G,外部存储总空间
                float availableGb = (float) blockSize * availableCount / 1024 / 1024 / 1024;
                String availableSizeGb = format.format(availableGb);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The two views share their row by weight, so with the numbers above the used bar
                // takes 48 parts and the free bar 16, a 3:1 split.
                params.weight = totalGb - availableGb;
                view1.setLayoutParams(params);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.weight = availableGb;
                view2.setLayoutParams(params1);

                textView.setText(String.format("已缓存 %s G %sG",
                        format.format(totalGb - availableGb),
                        String.format(getString(R.string.residue), availableSizeGb)));
                textView.bringToFront();
            } catch (Exception e) {
                e.printStackTrace();
                // Once the fragment is detached, getString would throw, so the fallback text is
                // skipped.
                if (!isAdded()) return;
                textView.setText(String.format(getString(R.string.residue), "0"));
            }
        } else {
            textView.setText(String.format(getString(R.string.residue), "0"));
        }
    }

    /**
     * 从列表中删除数据，父列表为空时一并移除父条目
     *
     * @param fatherItems  要删除的  父数据
     * @param downloadItem 要删除的  数据
     */
    private void updateData(Iterator<DownloadItem> iterator, List<DownloadItem> fatherItems, DownloadItem downloadItem) {
        // Walks the tree and removes leaves whose fileName matches. iterator belongs to the parent
        // list and is used to drop the parent once its own list is empty.
        if (fatherItems == null || fatherItems.size() <= 0) {
            return;
        }
        for (Iterator<DownloadItem> ite = fatherItems.iterator(); ite.hasNext(); ) {
            DownloadItem item = ite.next();
            if (item != null) {
                // Here a null or empty child list marks a leaf.
                if (item.getDownloadItemList() == null || item.getDownloadItemList().size() == 0) {
                    if (item.fileName.equals(downloadItem.fileName)) {
                        //移除最里层
                        ite.remove();
                    }
                } else {
                    //递归移除
                    updateData(ite, item.getDownloadItemList(), downloadItem);
                }
                // Example: group G holds only video V. Removing V empties G's list, so the nested
                // call removes G through the outer iterator; if that empties the root's list too,
                // the root is removed next.
                if (iterator != null && fatherItems.size() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void update(short event, Object... objects) {
        switch (event) {
            // Event 255 carries the item whose selection changed.
            case 255: // 章节选择控制
                if (objects != null && objects.length > 0) {
                    addDelectedClass((DownloadItem) objects[0]);
                    break;
                }
                break;
            // Event 252 with at least two arguments is passed on unchanged to mUIListener.
            case 252:
                if (objects != null && objects.length > 1) {
                    mUIListener.update((short) 252, objects[0], objects[1]);
                }
                break;
            default:
                break;
        }
    }
}
