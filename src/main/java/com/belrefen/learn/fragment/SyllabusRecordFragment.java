/*
 * Lists a course's practice records and lets the user reopen an item or clear its record. Setup,
 * caching, loading through TikuLauncher and the opening paths through ChapterPaperPresenter,
 * MockPaperPresenter and ARouter follow the syllabus page, but the loaded list arrives in onAction
 * and feeds a SyllabusAdapter2. update handles flag 80 by opening the tapped row and flag 81 by
 * asking for confirmation, then sending a clear request keyed by that row. The presenters are
 * created lazily and released in onClose, which also empties this class's static cache.
 */
package com.belrefen.learn.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.adapter.SyllabusAdapter2;
import com.belrefen.learn.presenter.TikuCallback;
import com.belrefen.learn.presenter.TikuLauncher;
import com.belrefen.learn.bean.SyllabusBean;
import com.belrefen.learn.bean.SyllabusChildBean;
import com.belrefen.pay.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.mock.ChapterPaperPresenter;
import com.belrefen.tiku.mock.MockPaperPresenter;
import com.belrefen.tiku.mock.PaperView;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.listener.ResultListener;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * 做题记录
 */

public class SyllabusRecordFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, TikuCallback,
        PaperView, ResultListener, UIEventListener {

    /**
     * 最近一次获得的大纲信息，如果缓存不为空，打开时先显示缓存
     */
    public static List<SyllabusBean> cachedSyllabus;

    /**
     * Read from the intent's "id" extra, with 0 when it is absent; any value below 1 closes the
     * screen in onInit.
     */
    private long courseId;

    private EmptyViewHelper pageHelper;
    private SwipeRefreshLayout refreshLayout;
    private SyllabusAdapter2 recordAdapter;
    private TikuLauncher syllabusPresenter;
    private ChapterPaperPresenter practiceStarter;
    private MockPaperPresenter paperPresenter;


    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                // canBack releases the record loader before the base class decides, so the loader
                // is released even when the page stays open.
                if (canBack()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        root.findViewById(R.id.gen_empty_frame).setBackgroundResource(R.color.white);

        String title = "题库大纲";

        Intent it = getActivity().getIntent();
        if (it != null) {
            courseId = it.getLongExtra("id", 0);
            // When the intent exists but has no "description" extra, the title becomes null
            // instead of the default above.
            title = it.getStringExtra("description");
        }
        setTitle(title);
        addBackImage();
        // finish() does not return from onInit, so the list below is still built for a missing or
        // zero id.
        if (courseId < 1) {
            finish();
        }

        pageHelper = new EmptyViewHelper();
        pageHelper.init(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);

        RecyclerView recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recordAdapter = new SyllabusAdapter2(mActivity, null, this);
        recyclerView.setAdapter(recordAdapter);
        // Clears the shared ExamHolder before any record is opened from this page.
        ExamHolder.getInstance().clearInstances();
        // The cache is shown only when it has items; a null or empty cache triggers a load
        // instead.
        if (cachedSyllabus != null && cachedSyllabus.size() > 0) {
            recordAdapter.setData(cachedSyllabus);
        } else {
            loadRecords();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reviewed flag is reset on every resume, and the records reload whether or not a
        // cache was shown.
        if (ExamHolder.getInstance().reviewed) {
            ExamHolder.getInstance().reviewed = false;
        }
        loadRecords();
    }

    @Override
    public void update(short flag, Object... args) {
        switch (flag) {
            case 80:
                if (args.length < 1) {
                    return;
                }

                // Top-level rows arrive as SyllabusBean and nested rows as SyllabusChildBean; any
                // other payload is ignored.
                if (args[0] instanceof SyllabusBean) {
                    openSyllabus((SyllabusBean) args[0]);
                } else if (args[0] instanceof SyllabusChildBean) {
                    openSyllabusChild((SyllabusChildBean) args[0]);

                }
                break;
            case 81:
                // Flag 81 asks before deleting: only a confirm calls clearRecords, with the same
                // args the adapter sent, and a cancel does nothing.
                new DialogBuilder()
                        .setMessage("删除后做题记录将被清空")
                        .setListener(new DialogBuilder.ConfirmDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(long flag, Object... para) {
                                clearRecords(args);
                            }
                        }).show(getFragmentManager());


                break;
        }
    }

    /**
     * 大纲打开，打开练习
     */
    private void openSyllabus(SyllabusBean bean) {
        if (bean == null) {
            return;
        }
        if (practiceStarter == null) {
            practiceStarter = new ChapterPaperPresenter();
        }
        // This paper-type check and the resource-type check below are independent, so one bean can
        // start more than one load.
        if (bean.getPaperType() == 2) {
            Category category = bean.getCategory();
            if (category != null) {
                Chapter chapter = new Chapter();
                chapter.setIcid(category.getIcid());
                // Falls back to the category's title when the bean has none; the same text becomes
                // the ExamHolder subtitle.
                chapter.setTitle(bean.getTitle() != null
                        ? bean.getTitle() : category.getTitle());
                ExamHolder.getInstance().subtitle = bean.getTitle() != null
                        ? bean.getTitle() : category.getTitle();
                practiceStarter.loadChapter(this, chapter, getContext());
            }
        }
        if ("knowledge".equals(bean.getResourceType())) {
            Chapter chapter = new Chapter();
            // The resource id is narrowed to int to serve as the chapter's icid.
            chapter.setIcid((int) bean.getResourceId());
            chapter.setTitle(bean.getTitle());
            ExamHolder.getInstance().subtitle = bean.getTitle();
            practiceStarter.loadChapter(this, chapter, getContext());
        } else if ("paper".equals(bean.getResourceType())) {
            MockPaper paper = bean.getMockPaper();
            if (paper == null) {
                return;
            }
            if (paperPresenter == null) {
                paperPresenter = new MockPaperPresenter();
            }
            // Status 1 skips the presenter: pdId goes into ExamHolder.totalScore, the paper title
            // into subtitle, and the /tiku/ route opens with KEY 7. Any other status starts the
            // presenter with the paper's etype.
            if (paper.stuStatus == 1) {
                ExamHolder.getInstance().totalScore = paper.pdId;
                ExamHolder.getInstance().subtitle = paper.paperTitle;
                ARouter.getInstance().build("/tiku/")
                        .withShort("KEY", (short) 7).
                        navigation();
            } else {
                paperPresenter.start(this, paper, paper.etype);
            }
        }
    }

    /**
     * 大纲打开，打开练习
     */
    private void openSyllabusChild(SyllabusChildBean bean) {
        if (bean == null) {
            return;
        }

        if (practiceStarter == null) {
            practiceStarter = new ChapterPaperPresenter();
        }
        Chapter chapter = new Chapter();
        chapter.setIcid(bean.icid);
        chapter.setTitle(bean.title);
        // Only the text before the first space of the parent title is kept: parent "Ch3 Algebra"
        // and title "Sets" give the subtitle "Ch3 Sets". A parent made only of spaces splits to an
        // empty array, so the title is used alone.
        String[] arr = bean.parentTitle != null ? bean.parentTitle.split(" ") : new String[0];

        if (bean.parentTitle != null && arr.length > 0) {
            ExamHolder.getInstance().subtitle = arr[0] + " " + bean.title;
        } else {
            ExamHolder.getInstance().subtitle = bean.title;
        }
        practiceStarter.loadChapter(this, chapter, getContext());
    }

    /**
     * 加载大纲
     */
    private void loadRecords() {
        if (syllabusPresenter == null) {
            syllabusPresenter = new TikuLauncher();
        }

        syllabusPresenter.load(this, courseId);
    }

    /**
     * 清空记录
     */
    private void clearRecords(Object[] args) {
        // An empty args array sends no request.
        if (args.length < 1) {
            return;
        }
        int keyid = 0;
        // A paper type 2 SyllabusBean clears its category; a record row (paper type 1) its resource,
        // as openSyllabus opens them. An item of any other type leaves keyid at 0, and the clear
        // request is still sent.
        if (args[0] instanceof SyllabusBean) {
            SyllabusBean bean = (SyllabusBean) args[0];
            // Without a category a paper type 2 row has no key, so nothing is sent; this also
            // keeps the next line from reading a null category.
            if (bean.getPaperType() == 2 && bean.getCategory() == null) {
                return;
            }
            // For example, a paper type 2 row whose category icid is 42 gives keyid 42; any other
            // paper type uses the resource id narrowed to int.
            keyid = bean.getPaperType() == 2 ? bean.getCategory().getIcid() : (int) bean.getResourceId();
        } else if (args[0] instanceof SyllabusChildBean) {
            keyid = ((SyllabusChildBean) args[0]).icid;
        }
        if (practiceStarter == null) {
            practiceStarter = new ChapterPaperPresenter();
        }

        // The request is sent with the type "normal", with this fragment as the callback target
        // and the activity as context.
        practiceStarter.clearRecords(this, keyid, "normal", mActivity);
    }

    @Override
    public boolean canBack() {
        if (syllabusPresenter != null) {
            syllabusPresenter.release();
        }
        return super.canBack();
    }

    @Override
    public void onError(int code, String message) {
        toast(message);
        // Code 101 closes the page after the message; other codes only toast.
        if (code == 101) {
            finish();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        loadRecords();
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    @Override
    public void onFlag(boolean isShow) {
        // Shares onResult's handling, passing 0 as the second value, which onResult does not read.
        onResult(isShow, 0);
    }

    @Override
    public void onResult(boolean isShow, int para) {
        if (refreshLayout == null) {
            return;
        }
        // Showing uses the progress dialog, not the refresh spinner; hiding stops both.
        if (isShow) {
            showProgressDialog();
        } else {
            refreshLayout.setRefreshing(false);
            hideProgressDialog();
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onStart3() {
        ARouter.getInstance()
                .build("/account/account_activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

    /**
     * Loaded records come through onAction instead, so this callback has nothing to do.
     */
    @Override
    public void onNavigate(Object... para) {

    }

    @Override
    public void onAction(Object... para) {
        if (para.length < 1) {
            return;
        }
        // A null payload means no records; a List is shown when it has items, and a payload of any
        // other type leaves the page unchanged.
        if (para[0] == null) {
            pageHelper.showEmpty(true);
            return;
        } else if (para[0] instanceof List) {
            List<SyllabusBean> list = (List<SyllabusBean>) para[0];
            if (list != null && list.size() > 0) {
                recordAdapter.setData(list);
                pageHelper.showEmpty(false);
            } else {
                pageHelper.showEmpty(true);
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Called for its release of the loader; the returned value is not used.
        canBack();
        // With the cache emptied, the next onInit of this class loads instead of showing old rows.
        cachedSyllabus = null;
        if (paperPresenter != null) {
            paperPresenter.release();
        }
        if (syllabusPresenter != null) {
            syllabusPresenter.release();
        }
        if (practiceStarter != null) {
            practiceStarter.release();
        }
        ExamHolder.getInstance().clearInstances();
    }
}
