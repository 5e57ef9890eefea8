/*
 * Lists VIP papers for the user's current subject and opens a pay panel with one paper's detail.
 * Pages are loaded through TaskLoader.startVipTask after a short delay. The callbacks for task id
 * 2305 drive the refresh spinner, empty view and adapter, and advance pageIndex. Tapping a row
 * stores the paper in ExamHolder's temp instance and starts a PaperDetailTask; onTaskBack fills in
 * and shows the pay panel. onResume reloads the list when ExamHolder.reviewed is set or the
 * subject id has changed.
 */
package com.belrefen.tiku.practice;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.BlurTransformation;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.VipPaperAdapter;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.PaperDetail;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.tiku.request.PaperDetailTask;
import com.belrefen.tiku.request.PaperListRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.CategoryBarListener;

/**
 * VIP组卷列表
 */
public final class VipPaperFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskLoader.LoadCallback, TaskCallback, CategoryBarListener {

    /**
     * onInit wires each id in this array to onClick; it holds only the back button.
     */
    private static final int[] topLeftIds = { R.id.gen_btn_topleft };

    private EmptyViewHelper listHelper;
    private SwipeRefreshLayout refreshLayout;
    private PaperListRequest paperRequest;
    private TaskLoader api;
    private VipPaperAdapter adapter;
    private ListView listView;
    /**
     * Hidden in onInit and shown only when a detail request succeeds. The pay and cancel buttons
     * hide it again.
     */
    private View payDetailView;
    private TextView titleText;
    private TextView priceText;
    private TextView paperNameText;
    private RelativeLayout titleLayout;
    private TextView subjectText;
    private ImageView coverImage;

    /** 科目Id **/
    private int subjectId;

    /**
     * Starts at 1; it goes back to 1 on a mode-1 refresh or an onResume reload, and goes up by one
     * after each successful load.
     */
    private int pageIndex = 1;
    /**
     * Identifies the detail request in onTaskBack; the list request reports as 2305 instead.
     */
    private final short taskCode = 8192;
    private PaperDetailTask detailTask;
    /**
     * Created lazily on the first load, and also used by onClose to drop loads that are still
     * pending.
     */
    private Handler loadHandler;


    /**
     * 显示科目
     */
    private void showSubjectName() {
        subjectText.setText(User.me().getSubjectName());
    }

    private void showPaperDetail(PaperDetail detail) {
        // The title is filled from the format string with the detail's title name and paper
        // number.
        titleText.setText(String.format(this.getResources().getString(R.string.tk_vip_paper_title), detail.getTitleName(), detail.getPaperNumber()));
        // The price comes from the paper that onItemClick stored in the temp instance.
        priceText.setText("￥" + ExamHolder.getTempInstance().vipPaper.price);
        paperNameText.setText(detail.getPaperName());
        // Copies the detail's image URL onto the stored paper, so code reading that paper later
        // has it.
        if(ExamHolder.getTempInstance().vipPaper != null)
            ExamHolder.getTempInstance().vipPaper.img = detail.getImgUrl();
        // Glide loads the cover through BlurTransformation and shows the default cover both while
        // loading and on error.
        Glide.with(mActivity).load(detail.getImgUrl())
                .transform(new BitmapTransformation[] { new BlurTransformation(mActivity, 20, 3)})
                .placeholder(R.drawable.default_paper_cover)
                .error(R.drawable.default_paper_cover)
                .into(coverImage);
    }

    /**
     * 加载组卷列表
     */
    private void loadPaperList() {
        // The request starts 150 ms after this call, on the looper of the first calling thread. It is
        // kept in paperRequest so that onSuccess can read its list and onClose can cancel it.
        if (loadHandler == null) {
            loadHandler = new Handler();
        }
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageIndex is read when the runnable runs, not when it is posted, so changes made
                // during the delay are picked up.
                paperRequest = api.startVipTask(pageIndex, VipPaperFragment.this);
            }
        }, 150);

    }

    @Override
    public void onEvent(View clickView, int position) {
        // Only position 1 is handled; the clicked view's tag must hold the VipPaper, whose id is
        // stored in answeredCount before event 131 is sent.
        if (position == 1) {
            // Any exception, such as a tag that is not a VipPaper, is swallowed, and no event is
            // sent.
            try {
                VipPaper paper = (VipPaper) clickView.getTag();
                if (paper != null) {
                    ExamHolder.getInstance().answeredCount = paper.id;
                    sendUIEvent((short) 131);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int mode) {
        // Mode 1 restarts from the first page; other modes load the current pageIndex.
        if (mode == 1) {
            pageIndex = 1;
        }
        loadPaperList();
    }

    @Override
    public void onStart(short tid) {
        if (tid == 2305) {
            refreshLayout.startRefreshing(mActivity);
        }
    }


    @Override
    public void onError(short tid, int code, String msg) {
        // A failed list load shows the empty view and the task's message, and leaves pageIndex
        // unchanged.
        if (tid == 2305) {
            refreshLayout.setRefreshing(false);
            listHelper.showEmpty(true);
            toast(msg);
        }
    }

    @Override
    public void onSuccess(short tid) {
        if (tid == 2305) {
            refreshLayout.setRefreshing(false);
            // Each success replaces the adapter with the request's list instead of appending to
            // the old one.
            adapter = new VipPaperAdapter(paperRequest.paperList, this);
            listView.setAdapter(adapter);
            listHelper.showEmpty(false);
            pageIndex++;
        }
    }

    @Override
    protected final int getBody() {
        return R.layout.tk_fm_vip;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        }
        else if (id == R.id.btn_pay) {
            // Paying requires login: a logged-in user gets event 103 and the panel closes, while
            // others get event 100 and the panel stays open.
            if(User.me().isLogin()) {
                sendUIEvent((short) 103);
                payDetailView.setVisibility(View.GONE);
            } else {
                sendUIEvent((short) 100);
            }
        } else if(id == R.id.imgBtn_cancel) {
            payDetailView.setVisibility(View.GONE);
        } else if(id == R.id.gen_btn_topright) {
            sendUIEvent((short) 105);
        }

    }

    @Override
    public final void onClose() {
        if (loadHandler != null) {
            // Removing every pending callback stops a delayed load from starting after the
            // fragment closes.
            loadHandler.removeCallbacksAndMessages(null);
        }
        CommonUtils.cancelAll(paperRequest, detailTask);
    }

    @Override
    public final void onInit() {
        payDetailView = root.findViewById(R.id.rl_pay_detail);
        paperNameText = (TextView) root.findViewById(R.id.tv_paper_name);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        priceText = (TextView) root.findViewById(R.id.tv_price);
        coverImage = (ImageView) root.findViewById(R.id.img_pic);
        // The panel and its content get this listener, but onClick has no branch for their ids, so
        // taps on them do nothing.
        payDetailView.setOnClickListener(this);
        payDetailView.setVisibility(View.GONE);
        root.findViewById(R.id.btn_pay).setOnClickListener(this);
        root.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
        root.findViewById(R.id.rl_detail_content).setOnClickListener(this);
        listHelper = new EmptyViewHelper();
        listHelper.init(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();
        listView.setOnItemClickListener(this);
        for (int id : topLeftIds) {
            root.findViewById(id).setOnClickListener(this);
        }
        api = new TaskLoader();
        titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        subjectText = TitleBarHelper.addTitleText(mActivity, titleLayout, "");
        subjectText.setOnClickListener(this);
        // Integer.parseInt throws if the user's subject id is not numeric.
        subjectId = Integer.parseInt(User.me().getSubjectId());
        showSubjectName();
        loadPaperList();
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // The tapped paper is kept in the temp instance so that showPaperDetail can read its
        // price.
        VipPaper paper = (VipPaper) p.getItemAtPosition(pos);
        ExamHolder.getTempInstance().vipPaper = paper;
        showProgressDialog();
        // Any earlier detail request is cancelled, so only the most recently tapped paper's detail
        // comes back.
        CommonUtils.cancelAll(detailTask);
        detailTask = new PaperDetailTask(this, taskCode, paper.id + "");
        detailTask.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens when the reviewed flag is set or the subject id changed since the last
        // check.
        boolean reloadPaperList = ExamHolder.getInstance().reviewed;
            int newSubjectId = Integer.parseInt(User.me().getSubjectId());
            if (newSubjectId != subjectId) {
                // 科目已切换
                adapter = null;
                listView.setAdapter(null);
                subjectId = newSubjectId;
                showSubjectName();
                reloadPaperList = true;
            }
        if (reloadPaperList) {
            // 更新
            ExamHolder.getInstance().reviewed = false;
            pageIndex = 1;
            loadPaperList();
        }
    }

    @Override
    public void onTaskBack(short taskCode) {
        // Callbacks with other codes are ignored, and the progress dialog is then left as it is.
        if(taskCode == this.taskCode) {
            // A task code of 100 fills in and shows the pay panel; any other code toasts the
            // task's message. The progress dialog is hidden in both cases.
            if(detailTask.getCode() == 100) {
                payDetailView.setVisibility(View.VISIBLE);
                PaperDetail detail = detailTask.getDetail();
                showPaperDetail(detail);
            } else
                toast(detailTask.getMessage());
            hideProgressDialog();
        }
    }
}
