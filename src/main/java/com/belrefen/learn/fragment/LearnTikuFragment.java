/*
 * Runs the question-practice page of the study section. It shows at most two subject tabs, and
 * choosing a tab saves the user's subject and reloads the done-question count through a
 * DoneCountTask. The same reload hands this fragment to a TikuModelClicker presenter, whose
 * onNavigate callback fills the page with one child view per module, and events from those
 * children come back through update to open a module. A "last exercise" card is built from objects
 * cached under last_do_questions. Resuming from that card loads them into the ExamHolder singleton
 * and routes to the practice screen. Views are bound in onCreateView and released in
 * onDestroyView, so later callbacks check for null.
 */
package com.belrefen.learn.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.home.survey.SurveyServiceImpl;
import com.belrefen.learn.presenter.TikuModelClicker;
import com.belrefen.learn.presenter.TikuViewListener;
import com.belrefen.learn.bean.LearnTikuModule;
import com.belrefen.learn.view.LearnModuleRecyclerViewChild;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.option.task.DoneCountTask;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 描述：学习 -刷题
 **/

public class LearnTikuFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        TikuViewListener, MineTabLayout.TabSelectListener, TaskCallback, UIEventListener {

    /**
     * These fields are set by ButterKnife.bind in onCreateView and nulled by unbind in
     * onDestroyView; this is why mRefreshLayout, mModuleContent and mLearnTvDoNum are null-checked
     * in the callbacks.
     */
    @BindView(R.id.learn_tv_temp)
    TextView mLearnTvTemp;
    @BindView(R.id.learn_tv_do_num)
    TextView mLearnTvDoNum;
    @BindView(R.id.learn_tv_record)
    TextView mLearnTvRecord;
    @BindView(R.id.learn_tab_subject)
    MineTabLayout mTabLayout;
    @BindView(R.id.learn_ll_content)
    LinearLayout mModuleContent;
    @BindView(R.id.tv_last_time_str)
    TextView mTvLastTimeStr;
    @BindView(R.id.tv_last_time_title)
    TextView mTvLastTimeTitle;
    @BindView(R.id.tv_do_btn)
    TextView mTvDoBtn;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(com.belrefen.pay.R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.cl_exercise_last_time_content)
    ConstraintLayout mClExerciseLastTimeContent;
    @BindView(R.id.learn_vw_line)
    View mLearnVwLine;
    @BindView(com.belrefen.course.R.id.fl_close)
    FrameLayout mFlClose;

    /**
     * Created lazily by openModule or loadDoneCount, attached again on every loadDoneCount, and
     * detached in onClose.
     */
    private TikuModelClicker presenter;
    /**
     * At most one count task is kept; loadDoneCount and onClose cancel the old one before it is
     * replaced or dropped.
     */
    private DoneCountTask doCountTask;

    /**
     * Child views keyed by module id, so repeated onNavigate calls reuse a module's view instead
     * of building a new one; onClose sets this to null, and onInit or onNavigate create it again.
     */
    private LongSparseArray<LearnModuleRecyclerViewChild> moduleViews;
    /**
     * Tab positions from MineTabLayout index directly into this list.
     */
    private List<Subject> subjects;
    Unbinder unbinder;

    @Override
    protected int getBody() {
        return R.layout.learn_fm_tiku;
    }

    /**
     * Set as the dialog callback for error 501; only event id -1024 leads anywhere, and it opens
     * the VIP course.
     */
    private void onSpecialEvent(int eventId, int column, long id) {
        if (eventId == -1024) {
            openVipCourse();
        }
    }

    /**
     * A null module is ignored; otherwise the entrance is reported with the module's title and id
     * before the presenter opens it.
     */
    private void openModule(LearnTikuModule module) {
        if (module == null) {
            return;
        }
        if (presenter == null) {
            presenter = new TikuModelClicker();
        }
        EventReporter.reportEvent(getActivity(), "LearnTikuEntrance", module
                .getTitle(), module.getId());
        presenter.openModule(module);
    }

    @Override
    public void onNeedLogin() {
        // Clears the locally saved user first, then routes to the login screen.
        User.me().logout(getActivity());
        ARouterHelper.navigateToAccountLogin();
    }

    @Override
    public void onTabSelected(int position) {
        // A position past the end of the list is ignored; with two subjects, position 2 changes
        // nothing. The subject id is stored as a string and saved before the count reloads.
        if (subjects != null && subjects.size() > position) {
            Subject subject = subjects.get(position);
            User.me().setSubjectId(subject.getId() + "");
            User.me().save(getActivity());
            loadDoneCount();
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // Code 501 shows an alert whose callback goes to onSpecialEvent; every other code only
        // shows a toast.
        if (code == 501) {
            CustDialogActivity.showAlert(getActivity(), errMsg);
            CustDialogActivity.setDialogCallback
                    (LearnTikuFragment.this::onSpecialEvent);
        } else {
            toast(errMsg);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout srl, int direction) {
        loadDoneCount();
    }

    @Override
    public void onResult(boolean isLoading, int type) {
        // Type 1 drives the blocking progress dialog; any other type drives the pull-to-refresh
        // indicator, which may already be unbound.
        if (type == 1) {
            if (isLoading) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        } else {
            if (mRefreshLayout == null) {
                return;
            }
            if (isLoading) {
                mRefreshLayout.showRefreshing(getActivity());
            } else {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onNavigate(Object... objs) {
        if (mModuleContent == null) {
            return;
        }
        // Clearing first also detaches cached child views, which must have no parent before
        // addView; so an empty argument list or a non-List first argument leaves the container
        // empty.
        mModuleContent.removeAllViews();
        if (objs.length < 1) {
            return;
        }
        if (objs[0] instanceof List) {
            List list = (List) objs[0];
            if (moduleViews == null) {
                moduleViews = new LongSparseArray<>(4);
            }
            for (Object o : list) {
                // Every element is cast to LearnTikuModule, so a list of any other type throws
                // here.
                LearnTikuModule module = (LearnTikuModule) o;
                LearnModuleRecyclerViewChild view = moduleViews.get(module.getId());
                if (view == null) {
                    view = new LearnModuleRecyclerViewChild(getActivity());
                    view.setUIEventListener(this);
                    moduleViews.put(module.getId(), view);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                view.setData(module, 0);
                mModuleContent.addView(view, layoutParams);
            }
        }
    }

    @OnClick({R.id.learn_tv_record, R.id.tv_do_btn, com.belrefen.course.R.id.fl_close})
    @Override
    public void onClick(View view) {
        // Clicks from the three bound ids arrive here through the binding's listeners; the short
        // KEY passed to the /tiku/ route selects which screen opens.
        int i = view.getId();
        if (i == R.id.learn_tv_record) {
            // 学习记录查询
            ARouter.getInstance().build("/tiku/")
                    .withShort("KEY", (short) 151)
                    .navigation();

        } else if (i == R.id.tv_do_btn) {
            // 继续做题
            StatisticsUtil.onEvent(mActivity, "event_home_learn_tiku_go_on_exercise");
            resumeLastExercise();

        } else if (i == com.belrefen.course.R.id.fl_close) {
            // 关闭
            lastExerciseHidden = true;
            mClExerciseLastTimeContent.setVisibility(View.GONE);
        }
    }

    private boolean lastExerciseHidden;

    /**
     * Reads the cached question list and info map; nothing happens if either file is missing or
     * empty.
     */
    private void resumeLastExercise() {
        // 获取到存储的做题信息
        ArrayList questions = (ArrayList) FileUtils.readObject(new File(FileUtils.getCacheDir
                (mActivity, "last_do_questions"), "questions"));
        if (questions == null){
            return;
        }
        if (questions.size() == 0){
            return;
        }
        HashMap<String,String> map = (HashMap<String, String>) FileUtils.readObject(new File(FileUtils.getCacheDir
                (mActivity, "last_do_questions"), "info"));
        if (map == null){
            return;
        }
        if (map.size() == 0){
            return;
        }
        // Each numeric key is parsed only when present, and a present but non-numeric value
        // throws. Keys land in fields with other names: currentPosition in score, jumpAction in
        // lastEvent, paperTime in correctCount, pdid in totalScore, pdlid in duration.
        if (map.get("etype") != null) {
            ExamHolder.getInstance().examId = Integer.parseInt(map.get("etype"));
        }
        ExamHolder.getInstance().questions = questions;
        ExamHolder.getInstance().subtitle = map.get("paperTitle");
        if (map.get("currentPosition") != null) {
            ExamHolder.getInstance().score = Integer.parseInt(map.get("currentPosition"));
        }
        if (map.get("jumpAction") != null) {
            ExamHolder.getInstance().lastEvent = Short.parseShort(map.get("jumpAction"));
        }
        if (map.get("paperTime") != null) {
            ExamHolder.getInstance().correctCount = Integer.parseInt(map.get("paperTime"));
        }
        if (map.get("pdid") != null) {
            ExamHolder.getInstance().totalScore = Integer.parseInt(map.get("pdid"));
        }
        if (map.get("pdlid") != null) {
            ExamHolder.getInstance().duration = Integer.parseInt(map.get("pdlid"));
        }
        // Chapter fields without a stored value keep their defaults.
        Chapter chapter = new Chapter();
        if (map.get("chapter_icid") != null) {
            chapter.setIcid(Integer.parseInt(map.get("chapter_icid")));
        }
        if (map.get("chapter_title") != null) {
            chapter.setTitle(map.get("chapter_title"));
        }
        ExamHolder.getInstance().currentChapter = chapter;
        // Only the exact string "1" takes the submitted route; a missing key or any other value
        // takes the unsubmitted one.
        if (map.get("hasSubmitPaper") != null &&
                map.get("hasSubmitPaper").equals("1")) {
            // 已提交
            ARouter.getInstance().build("/tiku/")
                    .withShort("KEY", (short) 7)
                    .navigation();
        } else {
            // 未提交
            ARouter.getInstance().build("/tiku/")
                    .withShort("KEY", (short) 103)
                    .navigation();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Cancelling the task and detaching the presenter stop callbacks into this fragment;
        // dropping moduleViews discards the cached children.
        CommonUtils.cancelTask(doCountTask);
        if (presenter != null) {
            presenter.detach();
        }
        moduleViews = null;
    }

    private void openVipCourse() {
        AppSystemConfig config = HomeDataHolder.getInstance().getSystemConfig();
        // Without a system config there is no column id, so a survey request is made instead of
        // navigating.
        if (config == null) {
            new SurveyServiceImpl().requestSurvey(null);
            return;
        }
        long id = config.getVipSpecialColumnId();
        ARouter.getInstance().build("/course_main/").withLong("id", id)
                .withShort("KEY", (short) 33)
                .navigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Binding must follow super, which supplies the root view; the returned Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is what the null checks in the async
        // callbacks guard against.
        unbinder.unbind();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Direction 1 is passed to the custom refresh layout before its listener is set.
        moduleViews = new LongSparseArray<>(4);
        mRefreshLayout.setDirection(1);
        mRefreshLayout.setOnRefreshListener(this);
        // 获取学科
        subjects = HomeSubjectCache.readSubjects(getContext());
        // With no cached subjects, no tabs are set and no count is loaded.
        if (subjects == null) {
            return;
        }
        // Only the first two subjects become tabs, and onTabSelected indexes into this
        // shortened list.
        if (subjects.size() > 2) {
            // 最多显示2个学科
            subjects = subjects.subList(0, 2);
        }
        List<String> tabSubject = new ArrayList<>();
        // The starting tab is the one whose id matches the saved subject id as a string; with ids
        // 5 and 9 and saved "9", position is 1. With no match it stays 0, and if ids repeat the
        // last match wins.
        int position = 0;
        int count = 0;
        for (Subject subject : subjects) {
            if ((subject.getId() + "").equals(User.me().getSubjectId())) {
                position = count;
            }
            count++;
            tabSubject.add(subject.getName());
        }
        mTabLayout.setFirstPostion(position);
        mTabLayout.setNormalTextSize(14);
        mTabLayout.setBigTextSize(15);
        mTabLayout.setTabs(tabSubject);
        mTabLayout.setTabChangeListener(this);
        loadDoneCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is refreshed on every resume because the cache files can change while another
        // screen is open.
        if (mActivity != null){
            showLastExercise();
        }

        // The count reloads on resume only when flag 6 is set in AppSettings.
        if (AppSettings.getInstance().getFlag(6)) {
            loadDoneCount();
        }
    }

    private void showLastExercise() {
        // Only the info map is read here; the type check turns an unexpected cached object into a
        // hidden card rather than an exception.
        File file = new File(FileUtils.getCacheDir(mActivity,"last_do_questions"),"info");
        Object cached = FileUtils.readObject(file);
        HashMap<String,String> object = cached instanceof HashMap ? (HashMap) cached : null;
        if (object != null && object.size() != 0 && !lastExerciseHidden){
            mClExerciseLastTimeContent.setVisibility(View.VISIBLE);
            mTvLastTimeTitle.setText(object.get("paperTitle"));
            if (object.get("hasSubmitPaper") != null &&
                    object.get("hasSubmitPaper").equals("1")){
                // Submitted papers get a view-report label, others a continue label.
                mTvDoBtn.setText("查看报告");
            }else {
                mTvDoBtn.setText("继续做题");
            }
        }else {
            mClExerciseLastTimeContent.setVisibility(View.GONE);
        }
    }

    private void loadDoneCount() {
        // Skipped once views are unbound. The old task is cancelled so that only the newest result
        // reaches onTaskBack, and 104 is the code that method checks for.
        if (mRefreshLayout == null) {
            return;
        }
        CommonUtils.cancelTask(doCountTask);
        doCountTask = new DoneCountTask(this, (short) 104);
        doCountTask.start();
        if (presenter == null) {
            presenter = new TikuModelClicker();
        }
        presenter.attach(LearnTikuFragment.this);
    }

    @Override
    public void onTaskBack(short status) {
        // The status packs a request code and a flag value; only code 104 with flag 0, while a
        // task is still held, updates the count.
        short code = StatusJsonRequest.extractCode(status);
        short method = StatusJsonRequest.extractFlags(status);
        if (code == 104) {
            if (doCountTask == null) {
                return;
            }
            if (method == 0) {
                int count = doCountTask.getDoneCount();
                // Inserts one comma before the last three digits: 12345 gives last 12 and "345",
                // shown as "12,345"; 1005 gives "1,005" through zero padding; 999 stays "999";
                // 1234567 becomes "1234,567".
                String first = String.valueOf(count % 1000);
                int last = count / 1000;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (last > 0) {
                    builder.append(last + ",");
                    // the part after the separator always has three digits
                    first = String.format(Locale.US, "%03d", count % 1000);
                }
                builder.append(first);
                if (mLearnTvDoNum != null) {
                    mLearnTvDoNum.setText(builder);
                }
            }
        }
    }

    @Override
    public void update(short eventId, Object... objs) {
        // Event 18 from a child view opens its module when the first argument is a
        // LearnTikuModule; other events are ignored.
        switch (eventId) {
            case 18:
                if (objs.length < 1) {
                    return;
                }
                if (objs[0] instanceof LearnTikuModule) {
                    openModule((LearnTikuModule) objs[0]);
                }
                break;
            default:
                break;
        }
    }
}
