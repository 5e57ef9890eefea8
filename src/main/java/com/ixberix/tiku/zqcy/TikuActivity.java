/*
 * Hosts the question-bank screens, each a fragment chosen by a short key taken from the "KEY"
 * extra through the ARouter-injected field. Fragments send events through update, which opens
 * dialogs, media, sharing, web pages or another TikuActivity with a new key. The paper, exercise
 * and exam tasks report to onTaskBack under codes 18, 19 and 20. openAfterTask then copies their
 * questions into the shared ExamHolder, starts the question screen and finishes this one.
 * pendingOrder links the order submitted in update to the pay event handled in onEvent.
 */
package com.ixberix.tiku.zqcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.fragment.HomeLearnFragment;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.learn.fragment.SyllabusFragment;
import com.belrefen.learn.fragment.SyllabusRecordFragment;
import com.belrefen.media.MediaItem;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.order.logic.OrderManager;
import com.belrefen.pay.model.Order;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.practice.AllTestPointPage;
import com.belrefen.tiku.practice.AnswerPreviewFragment;
import com.belrefen.tiku.practice.AnswerSheetFragment;
import com.belrefen.tiku.practice.CategoryFragment;
import com.belrefen.tiku.practice.ChapterDocFragment;
import com.belrefen.tiku.practice.DoQuestionFragment;
import com.belrefen.tiku.practice.ExamPaperFragment;
import com.belrefen.tiku.practice.ExerciseHistoryFragment;
import com.belrefen.tiku.practice.InputFragment;
import com.belrefen.tiku.practice.MockPaperGridFragment;
import com.belrefen.tiku.practice.MockPaperTabFragment;
import com.belrefen.tiku.practice.NoteFragment;
import com.belrefen.tiku.practice.NoteHolder;
import com.belrefen.tiku.practice.PickChapterFragment;
import com.belrefen.tiku.practice.QuestionStemFragment;
import com.belrefen.tiku.practice.ReportFragment;
import com.belrefen.tiku.practice.TestPointDetailFragment;
import com.belrefen.tiku.practice.VipPaperFragment;
import com.belrefen.tiku.practice.WrongQuestionsFragment;
import com.belrefen.tiku.request.ExamLoadTask;
import com.belrefen.tiku.request.ExerciseTask;
import com.belrefen.tiku.request.PaperTask;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.mob.MobSDK;
import com.xiaoneng.chat.ChatLauncher;

import java.util.ArrayList;

@Route(path = "/tiku/")
public final class TikuActivity extends AbsFragmentActivity implements TaskCallback, UIEventListener, CategoryBarListener {

    /**
     * Filled by ARouter.inject in createFragment, using the same extra name that start and
     * startWithIntent write.
     */
    @Autowired(name = "KEY")
    short key;

    private PaperTask paperTask;
    private ExerciseTask exerciseTask;
    private ExamLoadTask examTask;
    /** The VIP paper order being paid for. */
    private Order pendingOrder;

    private void attachFragment() {

        // A null cached home page stops here. Without do_info or a paper id, today's paper is
        // requested under code 18. Status 1 stores the ids and opens key 7 directly; any other
        // status loads the exercise under code 19.
        HomePageBean homePage = HomeDataHolder.getInstance().getHomePage(TikuActivity.this);
        if (homePage == null) {
            return;
        }
        HomePageBean.TaskBean.DoInfoBean do_info = homePage.getTask().getDo_info();
        if (do_info == null || do_info.getPaper_data_id() == null) {
            // Seconds since the epoch formatted with "yyyy-MM-dd" give today's date string for the
            // paper request.
            String today = CommonUtils.formatTimestampWithPattern(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
            paperTask = new PaperTask(this,
                    (short) 18,
                    today,
                    0,
                    null,
                    "5",
                    3,
                    "0",
                    30, homePage.getTask().getToday_paper().getEtype());
            paperTask.start();
        } else {
            if (do_info.getStatus() == 1) {
                // The paper data id goes into totalScore and the log id into duration; both must
                // be numeric strings, or Integer.valueOf throws.
                ExamHolder.getInstance().totalScore = Integer.valueOf(do_info.getPaper_data_id());
                ExamHolder.getInstance().duration = Integer.valueOf(do_info.getPaper_data_log_id());
                TikuActivity.start(TikuActivity.this, (short) 7);
                return;
            } else {
                exerciseTask = new ExerciseTask(this,
                        (short) 19,
                        Integer.valueOf(do_info.getPaper_data_id()),
                        0);
                exerciseTask.start();
            }
        }
        // Flag 3 is cleared only when a task was started, because the status-1 branch returns
        // before this line.
        AppSettings.getInstance().setFlag(3, false);
    }

    public static final void start(Activity from, short key) {
        Intent intent = new Intent();
        intent.putExtra("KEY", key);
        intent.setClass(from, TikuActivity.class);
        from.startActivity(intent);
    }

    public static final void startWithIntent(Activity from, short key, Intent intent) {
        // The caller's intent is reused so its extras survive; "KEY" overwrites any earlier value.
        intent.putExtra("KEY", key);
        intent.setClass(from, TikuActivity.class);
        from.startActivity(intent);
    }

    private void launchTab(short key, int examId, String tab, Activity activity) {
        // examId is stored only when positive. Example: launchTab(3, 3, "zhenti", ...) stores 3
        // and opens key 3 with tab_index 0; any other tab name gives index 1.
        if (examId > 0)
            ExamHolder.getInstance().examId = examId;
        Intent data = new Intent();
        data.putExtra("tab_index", tab.equals("zhenti") ? 0 : 1);
        TikuActivity.startWithIntent(activity, key, data);
        StatisticsUtil.recordTab(activity, tab);
    }

    /**
     * Set only when the key 161 fragment is created and cleared by finishInstance or when that
     * activity is destroyed. It keeps that activity referenced until then.
     */
    private static TikuActivity instance;

    private static final void finishInstance() {
        // Does nothing if no report screen is registered.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void openAfterTask(short currCode) {
        // The code picks which task's questions to copy, and that task's field must be set; any
        // other code leaves the questions unchanged. The fixed values that follow send the next
        // screen to key 103, and finishing removes this loading screen from the back stack.
        if (currCode == 18) {
            ExamHolder.getInstance().questions = paperTask.questions;
        } else if (currCode == 19) {
            ExamHolder.getInstance().questions = exerciseTask.questions;
        } else if (currCode == 20) {
            ExamHolder.getInstance().questions = examTask.questions;
        }
        ExamHolder.getInstance().examId = 21;
        ExamHolder.lastCode = 103;
        ExamHolder.getInstance().lastEvent = 132;
        TikuActivity.start(TikuActivity.this, ExamHolder.lastCode);
        TikuActivity.this.finish();
    }

    @Override
    protected final Fragment createFragment(short key) {
        // Injection happens here because the key is needed before the switch; a passed key below 1
        // falls back to the injected one.
        ARouter.getInstance().inject(this);
        if (key < 1) {
            key = this.key;
        }
        switch (key) {
            case 3:
                return new MockPaperTabFragment();
            case 178:
                return new MockPaperTabFragment();
            case 5:
                return new CategoryFragment();
            case 6:
            case 103:
                return new DoQuestionFragment();
            case 7:
                return new ExamPaperFragment();
            case 100:
                return new PickChapterFragment();
            case 101:
                return new CategoryFragment();
            case 102:
                return new WrongQuestionsFragment(2);
            case 104:
                // Keys 104 and 201 set the soft-input mode to adjust-resize before the input
                // fragment exists.
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return new InputFragment();
            case 105:
                return new AnswerPreviewFragment();
            case 106:
                return new AnswerSheetFragment();
            case 151:
                return new ExerciseHistoryFragment();
            case 152:
                return new ExerciseHistoryFragment();
            case 160:
                return new VipPaperFragment();
            case 161:
                // Only key 161 registers instance, so finishInstance can close only a report
                // screen.
                instance = this;
                return new ReportFragment();
            case 162:
                return new QuestionStemFragment();
            case 180:
                return new MockPaperGridFragment(2);
            case 181: {
                Intent intent = getIntent();
                Bundle args = new Bundle();
                // The id is passed on only when positive; a missing extra gives 0 and empty
                // arguments.
                long id = intent.getLongExtra("id", 0L);
                if (id > 0L) {
                    args.putLong("id", id);
                }
                TestPointDetailFragment fragment = new TestPointDetailFragment();
                fragment.setArguments(args);
                return fragment;
            }
            case 182:
                return new AllTestPointPage();
            case 183:
                return new SyllabusFragment();
            case 184:
                return new SyllabusRecordFragment();
            case 200:
                return new NoteFragment();
            case 201:
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return new NoteHolder();
            case 202:
                return new ChapterDocFragment();
            case 203:
                return new AllTestPointPage();
            case 204:
                return new NoteHolder();
        }
        return null;
    }

    @Override
    public void onTaskBack(short type) {
        // Flags are checked only for code 20, where a failure shows the exam task's message; codes
        // 18 and 19 open the questions without a check.
        short taskType = StatusJsonRequest.extractCode(type);
        StatusJsonRequest.extractFlags(type);
        switch (taskType) {
            case 18:
                openAfterTask((short) 18);
                break;
            case 19:
                openAfterTask((short) 19);
                break;
            case 20:
                if (StatusJsonRequest.extractFlags(type) != 0) {
                    new ToastHelper(this).show(examTask.message);
                    break;
                }
                openAfterTask((short) 20);
                break;
            default:
                break;
        }
    }

    @Override
    public final void update(short event, Object... args) {
        Bundle bundle;
        switch (event) {
            case 104:
                CustomDialogActivity.startDialog(TikuActivity.this, (short) 2);
                break;
            case 105:
                bundle = new Bundle();
                bundle.putInt("PARAM_POSITION", 2);
                CustomDialogActivity.startDialog(TikuActivity.this, (short) 1, bundle);
                break;
            case 107:
                ChatLauncher.launch(TikuActivity.this);
                break;
            case 108:
                CustomDialogActivity.startDialog(TikuActivity.this, (short) 8);
                break;
            case 109:
                bundle = new Bundle();
                bundle.putInt("PARAM_POSITION", 1);
                CustomDialogActivity.startDialog(TikuActivity.this, (short) 1, bundle);
                break;
            case 134:
                // Events 134 and 135 both read the shared recommendation and do nothing when it is
                // null.
                Recommend recommend = ExamHolder.getInstance().recommendation;
                if (recommend != null)
                    WebViewActivity.launchWithTitle(recommend.getLinkUrl(), recommend.getTitle(), this);
                break;
            case 135:
                Recommend recommendation = ExamHolder.getInstance().recommendation;
                if (recommendation != null) {
                    Zhibo net = new Zhibo();
                    net.id = recommendation.getEventId();
                    ZhiboDataHolder.getInstance().currentZhibo = net;
                    ZhiboActivity.launch(this, (short) 3);
                }
                break;
            case 139:
                Question.Video video = ExamHolder.getInstance().currentVideo;
                // With no current video, update returns; otherwise a single-item play list
                // replaces the previous one, with play mode 2.
                if (video == null)
                    return;
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(video.getId());
                mediaItem.setVideoId(video.getVid());
                mediaItem.setTitle(video.getTitle());
                mediaItem.setDescription(video.getTitle());
                mediaItem.setType(2);
                mediaItem.setSourceId(video.getEncSourceid());
                mediaItem.setEncryptType(video.getEncType());
                mediaItem.setEncyptKeyIv(video.getIv());
                mediaItem.setNewVideo(video.isNewVideo());
                PlayerManager.getInstance().playList = new ArrayList<MediaItem>();
                PlayerManager.getInstance().playList.add(mediaItem);
                PlayerManager.getInstance().playMode = 2;
                FullScreenMediaActivity.start((short) 0, TikuActivity.this);
                break;
            case 140:
                ZoomImageActivity.launch(TikuActivity.this, ExamHolder.getInstance().selectedImage);
                break;
            case 141:
                // The SDK is initialized right before the share dialog is built.
                MobSDK.init(this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setTitle(ExamHolder.getInstance().sessionKey);
                oks.setTitleUrl(ExamHolder.getInstance().token);
                oks.setText(ExamHolder.getInstance().nickname);
                // 默认分享图为网络图片，否则为本地图片路径
                if ("https://img.example/uploadimgs/tmp/upload/201901/16/c7317_20190116110236.png".equals(ExamHolder.getInstance().avatarUrl))
                    oks.setImageUrl(ExamHolder.getInstance().avatarUrl);
                else
                    oks.setImagePath(ExamHolder.getInstance().avatarUrl);
                oks.setUrl(ExamHolder.getInstance().token);
                oks.setComment("");
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(ExamHolder.getInstance().token);
                // 启动分享GUI
                oks.show(this);
                StatisticsUtil.recordEvent(this, "report_share");
                break;
            case 142:
                // At least two args are needed: the content first and the URL second, both passed
                // on to key 162.
                if (args.length > 1) {
                    Intent intent = new Intent();
                    intent.putExtra("tkContent", args[0].toString());
                    intent.putExtra("tkUrl", args[1].toString());
                    TikuActivity.startWithIntent(TikuActivity.this, (short) 162, intent);
                }
                break;
            case 1040:
                finishInstance();
                break;
            case 1041:
                TikuActivity.start(TikuActivity.this, (short) 151);
                break;
            case 1042:
                TikuActivity.start(TikuActivity.this, (short) 204);
                break;
            case 1043:
                StatisticsUtil.recordEvent(this, "home_exercise");
                PickChapterMediaActivity.start(this);
                break;
            case 1044:
                launchTab((short) 161, 1, "smart", this);
                break;
            case 1045:
                launchTab((short) 3, 3, "zujuan", this);
                break;
            case 1046:
                launchTab((short) 3, 3, "zhenti", this);
                break;
            case 1047:
                attachFragment();
                break;
            case 5:
                // Reopens whichever code openAfterTask stored last.
                TikuActivity.start(TikuActivity.this, ExamHolder.lastCode);
                break;
            case 100:
                // Logs out before opening login so the login screen starts with no session.
                User.me().logout(this);
                ARouterHelper.navigateToLogin();
                break;
            case 170:
                startActivity(new Intent(this, MainActivity.class));
                // pendingTabIndex is set with the pending tab so the learn page opens on tab 1.
                HomeLearnFragment.pendingTabIndex = 1;
                MainActivity.setPendingTab(1);
                break;
            case 181:
                Intent pointIntent = new Intent();
                // The test point id is cast to long to match getLongExtra in the key 181 branch of
                // createFragment.
                pointIntent.putExtra("id", (long) ExamHolder.getInstance().currentTestPoint.getId());
                TikuActivity.startWithIntent(TikuActivity.this, (short) 181, pointIntent);
                break;
            case 103:
                // The VIP paper list's pay button; elsewhere (chapter picker) a loaded chapter to do.
                if (key == 160) {
                    VipPaper paper = ExamHolder.getTempInstance().vipPaper;
                    pendingOrder = new Order();
                    pendingOrder.type = Order.TYPE_IS_PAPER;
                    pendingOrder.title = paper.title;
                    pendingOrder.infoId = paper.id;
                    // The price must parse as a double and the subject id as an int, or these
                    // calls throw before the order is submitted.
                    pendingOrder.payPrice = Double.parseDouble(paper.price);
                    pendingOrder.userName = User.me().getNickname();
                    pendingOrder.userPhone = User.me().getPhone();
                    pendingOrder.subjectId = Integer.parseInt(User.me().getSubjectId());
                    // The waiting dialog is shown before submitOrder, which is given this
                    // activity.
                    CustDialogActivity.showWaiting(this, 0);
                    OrderManager.getInstance().submitOrder(pendingOrder, this);
                } else {
                    TikuActivity.start(TikuActivity.this, (short) 103);
                }
                break;
            case 131:
                // A bought VIP paper (its id in answeredCount) to start.
                examTask = new ExamLoadTask(this, (short) 20, ExamHolder.getInstance().answeredCount + "");
                examTask.start();
                break;
            case 137:
                // Expects a Category as the first argument.
                setTitle(((Category) args[0]).getTitle());
                break;
            case 507:
                CustomDialogActivity.startDialog(TikuActivity.this, (short) 32);
                break;
            case 1077:
                TikuActivity.start(TikuActivity.this, (short) 101);
                break;
        }
    }

    @Override
    public void onEvent(View v, int event) {
        switch (event) {
            case 171:// 支付订单
                // Payment goes ahead only after update has built an order; event 170 just closes
                // the current dialog.
                if (pendingOrder != null) {
                    OrderManager.pay(pendingOrder, this, false);
                }
                break;
            case 170:// 关闭弹窗
                CustDialogActivity.dismissCurrent();
                break;
        }
    }
}
