/*
 * Shows a book's test points as a paged sequence, with a side drawer of three tabs (catalog,
 * mastered, not mastered) and a button that toggles whether the current point is mastered. On
 * resume it fetches book info when no cover URL was passed, then the chapter list. The chapter
 * result gets the summary entry prepended, is searched for the requested chapter id, is flattened
 * by buildPointLists into allPoints, and is shown from the located page. The current chapter and
 * section indexes live both in fields and in the ExamHolder singleton, which also receives the
 * built lists. Request results come back through onTaskBack keyed by code, 163 for chapters and
 * 257 for the mastered toggle, and a progress report is sent in onDestroy.
 */
package com.belrefen.tiku.practice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.book.bean.BookBean;
import com.belrefen.book.presenter.BookInfoPresenter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.GuideBuilder;
import com.belrefen.common.ui.viewpager.CustomSlideViewPager;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.DetailPagerAdapter;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.TestPointPagerAdapter;
import com.belrefen.tiku.event.ChapterUpdateEvent;
import com.belrefen.tiku.event.DrawerOpenEvent;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.tiku.request.ChapterListTask;
import com.belrefen.tiku.request.ProgressReportTask;
import com.belrefen.tiku.request.StudentKnowItRequest;
import com.belrefen.tiku.view.BookSlidingGuideRelativeLayout;
import com.belrefen.util.listener.ResultListener;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for its own tabs, pages, clicks, confirm dialog, book-info
 * results, request callbacks and drawer UI events, so most behavior enters through these
 * callbacks.
 */
public class TestPointDetailFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, DialogBuilder.ConfirmDialogListener, ResultListener, TaskCallback, UIEventListener {

    private CustomSlideViewPager drawerViewPager;
    private List<Fragment> drawerFragments = new ArrayList<>();
    /**
     * The order matches the "index" argument 0..2 given to the drawer fragments in initDrawer.
     */
    private String[] drawerTitles = new String[]{"目录", "已掌握考点", "未掌握考点"};
    private int initialTabIndex = 0;
    private TabLayout drawerTabLayout;
    private RelativeLayout toolbarLayout;
    private RelativeLayout bottomBarLayout;
    private LinearLayout mainLayout;
    private DrawerLayout drawerLayout;
    private TextView subjectSelectView;
    private TextView toolbarTitle;
    private TextView drawerTitle;
    private TextView gotPointText;
    private TextView knownButton;
    private TextView functionButton;
    private BookSlidingGuideRelativeLayout slidingGuideLayout;
    private ViewPager pointViewPager;
    private TestPointPagerAdapter pointAdapter;
    private StudentKnowItRequest knownTask;
    private ChapterListTask chapterTask;

    /**
     * Flattened page list: each chapterList entry followed directly by its children;
     * onPageSelected reads it by pager position.
     */
    private ArrayList<TestPoint> allPoints;
    private List<TestPoint> chapterList;//一级目录集合
    private List<TestPoint> knownList;
    private List<TestPoint> unknownList;

    private TestPoint currentPoint;//一级目录
    private TestPoint currentSection;//当前标记点
    private TestPoint summaryPoint;

    /**
     * 0 means the chapter's own page; n means its n-th child, read as child index n - 1.
     */
    private int sectionIndex = 0;//标记点索引
    private int chapterIndex = 0;//一级目录索引

    /**
     * Read from the "id" argument; values below 1 end the fragment in onInit. Also used for the
     * book-info, chapter-list and progress requests.
     */
    private long pointId = 0;
    private boolean firstLoad = true;

    private BookInfoPresenter bookLoader;

    /**
     * 根据相应状态更新已掌握按钮
     */
    private void updateKnownButton(int studentKnow) {
        // Also reached from request callbacks, which can arrive after the fragment is detached,
        // when getResources would not be available.
        if (!isAdded()) return;
        if (studentKnow == 1) {
            knownButton.setText(R.string.tk_known_str);
            knownButton.setTextColor(getResources().getColorStateList(R.color.white));
            knownButton.setBackgroundResource(R.drawable.selector_exam_point_known_btn);
        } else {
            knownButton.setText(R.string.tk_unknown_str);
            knownButton.setTextColor(getResources().getColorStateList(R.color.app_main_color));
            knownButton.setBackgroundResource(R.drawable.selector_exam_point_unknown_btn);
        }
        // A chapter's own page has no child point to toggle, so the button is hidden there.
        knownButton.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * @param knowFlag 要提交的掌握状态
     * @param pointId  当前设置的考点的 chapterId
     */
    private void submitKnownState(int knowFlag, int pointId) {
        // The request code 257 routes the result to the matching branch of onTaskBack.
        showProgressDialog();
        knownTask = new StudentKnowItRequest(this, (short) 257, knowFlag, pointId);
        knownTask.start();
    }

    @SuppressLint("DefaultLocale")
    private void showChapterPoint(int chapterIndex, int sectionIndex, boolean isInitialPage) {
        ExamHolder.getInstance().chapterIndex = chapterIndex;
        ExamHolder.getInstance().categoryIndex = sectionIndex;

        // Clamps an out-of-range chapter to the last entry, e.g. 7 with 5 entries becomes 4.
        if (chapterIndex >= chapterList.size()) {
            chapterIndex = chapterList.size() - 1;
        }
        currentPoint = chapterList.get(chapterIndex);

        // A fresh adapter is built on the initial load; later calls only refresh the existing one.
        if (pointAdapter == null || isInitialPage) {
            pointAdapter = new TestPointPagerAdapter(chapterList, this);
            pointViewPager.setAdapter(pointAdapter);
        } else {
            pointAdapter.notifyDataSetChanged();
        }
        this.chapterIndex = chapterIndex;
        currentSection = chapterList.get(this.chapterIndex);
        // chapterIndex on an entry holds the pager offset of that chapter, set in buildPointLists,
        // e.g. chapter offset 5 with section 2 gives page 7.
        final int targetIndex = currentSection.getChapterIndex() + sectionIndex;
        // The jump is posted 100 ms later rather than made at once, and without smooth scrolling.
        pointViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pointViewPager.setCurrentItem(targetIndex, false);
            }
        }, 100);
        EventReporter.report(mActivity, "exam_point", currentSection.getName());
    }

    private void initDrawer() {
        drawerTitle = (TextView) root.findViewById(R.id.tv_drawer_title);
        drawerTitle.setText(summaryPoint != null ? summaryPoint.getSummary() : "");
        gotPointText = (TextView) root.findViewById(R.id.tv_drawer_got_point);
        drawerTabLayout = (TabLayout) root.findViewById(R.id.tab_layout_drawer);
        drawerViewPager = (CustomSlideViewPager) root.findViewById(R.id.drawer_vp);
        // One list fragment per drawer tab, each told its tab index and reporting back through
        // update.
        for (int i = 0; i < 3; i++) {
            ExamPointFragment fragment = new ExamPointFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragment.setUIListener(this);
            drawerFragments.add(fragment);
        }
        DetailPagerAdapter drawerAdapter = new DetailPagerAdapter(getChildFragmentManager(), drawerFragments, drawerTitles);
        drawerViewPager.setAdapter(drawerAdapter);
        drawerTabLayout.setupWithViewPager(drawerViewPager);
        drawerViewPager.setCurrentItem(initialTabIndex);
        // A limit of 2 keeps all three drawer pages alive at once.
        drawerViewPager.setOffscreenPageLimit(2);
        drawerViewPager.setSlide(false);

        // The custom tab view is reached through reflection on Tab.getCustomView; any reflection
        // failure is printed and that tab is left unstyled.
        for (int i = 0; i < drawerAdapter.getCount(); i++) {
            TabLayout.Tab tab = drawerTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.gen_item_custom_tab);

            try {
                Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                getCustomView.setAccessible(true);
                View tabView = (View) getCustomView.invoke(tab);
                TextView titleView = (TextView) tabView.findViewById(R.id.gen_item_custom_tab_title);
                View indicatorView = tabView.findViewById(R.id.gen_item_custom_tab_indicator);
                titleView.setText(drawerTitles[i]);
                // The tab listener is only attached after this loop, so the starting tab's
                // selected look is set here by hand.
                if (i == initialTabIndex) {
                    titleView.setSelected(true);
                    indicatorView.setSelected(true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        drawerTabLayout.setOnTabSelectedListener(this);
    }

    private void loadSummary() {

        // onNavigate fills this entry in, so it must exist before the book-info request starts.
        if (summaryPoint == null) {
            summaryPoint = new TestPoint();
        }
        // Without a cover URL the book info is fetched first. onNavigate then fills the URL in and
        // loads the chapter list.
        if (CommonUtils.isBlank(summaryPoint.getSummaryUrl())) {
            showProgressDialog();
            if (bookLoader == null) {
                bookLoader = new BookInfoPresenter();
            }
            bookLoader.start(this, pointId);
        } else {
            // A cover URL was passed in, so the book-info step is skipped and the chapter list is
            // requested directly with code 163.
            chapterTask = new ChapterListTask(this, pointId, (short) 163);
            chapterTask.start();
        }
    }

    @Override
    public void onStart3() {
        // Logs the current user out and opens the account screen with KEY 1.
        User.me().logout(getActivity());
        ARouter.getInstance().build("/account/account_activity").withShort("KEY", (short) 1).navigation();
    }

    @Override
    public void onConfirm(long id, Object... args) {
        // Confirms the consult dialog that onTaskBack shows after a point is unmarked, and sends
        // UI event 107.
        sendUIEvent((short) 107);
    }

    @Override
    public void showError(String s) {
        hideProgressDialog();
        toast(s);
    }

    @Override
    public void onFlag(boolean canceld) {

    }

    @Override
    public void onNavigate(Object... vars) {
        // No result: only the progress dialog opened in loadSummary is dismissed.
        if (vars.length < 1) {
            hideProgressDialog();
            return;
        }
        if (vars[0] instanceof BookBean) {
            BookBean bookInfo = (BookBean) vars[0];
            if (summaryPoint == null) {
                summaryPoint = new TestPoint();
            }
            // Only the toolbar title is null-checked; the drawer title is assumed to exist
            // whenever it does.
            if (toolbarTitle != null) {
                toolbarTitle.setText(bookInfo.getName());
                drawerTitle.setText(bookInfo.getName());
            }
            summaryPoint.setSummary(bookInfo.getDescription());
            summaryPoint.setSummaryUrl(bookInfo.getCoverUrl());
            summaryPoint.setName(bookInfo.getName());
            summaryPoint.setChapterName(bookInfo.getName());

            // The progress dialog stays up until onTaskBack handles this request.
            chapterTask = new ChapterListTask(this, pointId, (short) 163);
            chapterTask.start();
        } else {
            hideProgressDialog();
        }

    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_testing_detail;
    }

    @Override
    public void onClick(View v) {
        int flag;
        int id = v.getId();
        if (id == R.id.tv_subject_select) {
            sendUIEvent((short) 105);
        } else if (id == R.id.btn_function) {
            postRxBus(new DrawerOpenEvent(1));
            drawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_known_btn) {
            // The button is hidden when sectionIndex is 0, so while it can be clicked,
            // sectionIndex - 1 is a valid child index.
            TestPoint point = currentSection.getChildTestPointList().get(sectionIndex - 1);
            // The flag is inverted: 0 becomes 1, and any other value becomes 0.
            flag = point.getStudentKnow() == 0 ? 1 : 0;
            submitKnownState(flag, point.getChapterId());
        }
    }

    @Override
    public void update(short cmd, Object... vars) {
        switch (cmd) {
            // Codes 100, 107 and 140 break out and are forwarded by sendUIEvent below; 256, 257
            // and any other code return without forwarding.
            case 100:
                break;
            case 107:
                com.xiaoneng.chat.ChatLauncher.sourcePage = "Android_考点页";
                EventReporter.report(mActivity, "XiaoNeng", "kaodian_ask_xiaoneng");
                break;
            // Routes to the study tab's question bank and closes this screen.
            case 257:
                ARouter.getInstance().build("/router/")
                        .withString("url", "tkofzqcy://tabbar/study/?page=tiku").navigation();
                finish();
                return;
            // A drawer entry was picked. The target chapter and section are read back from
            // ExamHolder rather than from vars.
            case 256:
                sectionIndex = ExamHolder.getInstance().categoryIndex;
                drawerLayout.closeDrawer(Gravity.START);
                // Before the chapter list has loaded there is nothing to jump to, though the
                // drawer still closes.
                if (chapterList == null) return;
                currentSection = chapterList.get(ExamHolder.getInstance().chapterIndex);
                showChapterPoint(ExamHolder.getInstance().chapterIndex, sectionIndex, false);
                if (ExamHolder.getInstance().categoryIndex == 0) {
                    knownButton.setVisibility(View.GONE);
                } else {
                    knownButton.setVisibility(View.VISIBLE);
                }
                return;
            case 140:
                // Expects vars[0] to be the image URL string.
                String url = (String) (vars[0]);
                ExamHolder.getInstance().selectedImage = url;
                break;
            default:
                return;
        }
        sendUIEvent(cmd);
    }

    @Override
    public void onDestroy() {
        TestPoint testPoint = null;
        //向服务器报告考点查看进度
        if (sectionIndex > 0 && currentSection != null) {
            testPoint = currentSection.getChildTestPointList().get(sectionIndex - 1);
        } else {
            testPoint = currentSection;
        }
        if (testPoint != null) {
            // Started with code 0, so its result matches no branch in onTaskBack.
            ProgressReportTask progressTask = new ProgressReportTask(this, (short) 0, testPoint.getId(), pointId);
            progressTask.start();
        }
        super.onDestroy();
    }

    @Override
    public void onInit() {
        super.onInit();

        Bundle args = getArguments();
        // Expects the arguments bundle to be present.
        pointId = args.getLong("id");
        if (pointId < 1) {
            finish();
            return;
        }

        StatusBarUtil.setStatusBarMode(mActivity, true);
        summaryPoint = new TestPoint();
        // The summary entry is built from the arguments, and its description doubles as both name
        // and chapter name until onNavigate replaces them with the book name.
        summaryPoint.setId((int) pointId);
        summaryPoint.setSummaryUrl(args.getString("url"));
        summaryPoint.setSummary(args.getString("description"));
        summaryPoint.setChapterName(summaryPoint.getSummary());
        summaryPoint.setName(summaryPoint.getSummary());
        // Section type 2 on the summary entry; buildPointLists gives child points type 1.
        summaryPoint.setIsSection(2);

        toolbarTitle = (TextView) root.findViewById(R.id.tv_toolbar_title);

        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer);
        // Swiping cannot open the drawer; only the function button in onClick opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mainLayout = (LinearLayout) root.findViewById(R.id.ll_main);
        toolbarLayout = (RelativeLayout) root.findViewById(R.id.rl_toolbar);
        bottomBarLayout = (RelativeLayout) root.findViewById(R.id.rl_main_bottom_bar);
        subjectSelectView = (TextView) root.findViewById(R.id.tv_subject_select);
        knownButton = (TextView) root.findViewById(R.id.tv_known_btn);
        functionButton = (TextView) root.findViewById(R.id.btn_function);

        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.tv_subject_select).setOnClickListener(this);
        root.findViewById(R.id.btn_function).setOnClickListener(this);
        root.findViewById(R.id.tv_known_btn).setOnClickListener(this);

        pointViewPager = (ViewPager) root.findViewById(R.id.home_testing_detail_vp);
        pointViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pointViewPager.addOnPageChangeListener(this);

        slidingGuideLayout = (BookSlidingGuideRelativeLayout) root.findViewById(R.id.book_rl_sliding_guide);

        knownButton.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);

        initDrawer();
        // Arms onResume to load the data once.
        ExamHolder.getInstance().reviewed = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Expects allPoints to be built already, since pages only exist after the chapter list
        // loads.
        TestPoint pt = allPoints.get(position);

        sectionIndex = pt.getSectionPosition();
        // Steps back by the section offset to land on the chapter page, e.g. position 7 with
        // section position 2 gives 5. This relies on each child's section position equaling its
        // order within the chapter.
        currentSection = allPoints.get(position - sectionIndex);
        ExamHolder.getInstance().categoryIndex = sectionIndex;
        ExamHolder.getInstance().chapterIndex = currentSection.getChapterPosition();
        chapterIndex = currentSection.getChapterPosition();
        updateKnownButton(pt.getStudentKnow());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes do not reload unless it is set
        // again.
        if (ExamHolder.getInstance().reviewed) {
            ExamHolder.getInstance().reviewed = false;
            loadSummary();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Styles the newly selected custom tab and moves the drawer pager to it; reflection
        // failures are printed and the pager is not moved.
        try {
            Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomView.setAccessible(true);
            View tabView = (View) getCustomView.invoke(tab);
            View titleTv = tabView.findViewById(R.id.gen_item_custom_tab_title);
            View indicatorView = tabView.findViewById(R.id.gen_item_custom_tab_indicator);
            titleTv.setSelected(true);
            indicatorView.setSelected(true);
            drawerViewPager.setCurrentItem(tab.getPosition());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clears the selected look on the tab being left.
        try {
            Method getCustomView = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            getCustomView.setAccessible(true);
            View tabView = (View) getCustomView.invoke(tab);
            View titleTv = tabView.findViewById(R.id.gen_item_custom_tab_title);
            View indicatorView = tabView.findViewById(R.id.gen_item_custom_tab_indicator);
            titleTv.setSelected(false);
            indicatorView.setSelected(false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        // The short code packs a command and a status, and both are unpacked with the same helper
        // class used to build them.
        int cmd = StatusJsonRequest.extractCode(code);
        int status = StatusJsonRequest.extractFlags(code);
        switch (cmd) {
            case 257:
                switch (status) {
                    case 0:
                        // Same child that onClick toggled, found through the current chapter and
                        // 1-based section indexes.
                        TestPoint point = chapterList.get(chapterIndex).getChildTestPointList().get(sectionIndex - 1);
                        // The chapter's known count is adjusted from the state before the flip,
                        // e.g. known 3 with the point at 0 becomes 4.
                        int newKnownCount = point.getStudentKnow() == 0 ? chapterList.get(chapterIndex).getKnown() + 1 : chapterList.get(chapterIndex).getKnown() - 1;
                        chapterList.get(chapterIndex).setKnown(newKnownCount);
                        // Inverts the flag the same way onClick computed the submitted value.
                        point.setStudentKnow(point.getStudentKnow() == 0 ? 1 : 0);
                        // Rebuilt so the drawer lists and the mastered counter reflect the change.
                        buildPointLists();
                        updateKnownButton(point.getStudentKnow());
                        // The point is now unmastered, so a dialog offering to consult is shown;
                        // its confirm runs onConfirm.
                        if (point.getStudentKnow() == 0) {
                            DialogBuilder builder = new DialogBuilder(getString(R.string.question_ask_str), R.layout.fm_confirm_dialog);
                            builder.setConfirmText("去咨询");
                            builder.setConfirmTextColor(getResources().getColor(R.color.txt_color11));
                            builder.setListener(this).show(getFragmentManager());
                        }
                        break;
                    // Status 8192 logs the user out, marks ExamHolder.isPaid and sends UI event
                    // 100.
                    case 8192:
                        User.me().logout(mActivity);
                        ExamHolder.getInstance().isPaid = true;
                        sendUIEvent((short) 100);
                        break;
                    default:
                        // Any other status shows the request's own message.
                        toast(knownTask.message);
                }
                break;
            case 163:
                // Ignores a result once the task has been handled and cleared.
                if (chapterTask == null)
                    return;
                switch (status) {
                    case 0:
                        chapterList = chapterTask.getChapters();
                        if (chapterList != null) {
                            if (summaryPoint != null) {
                                // The summary entry goes in at index 0, so real chapters start at
                                // index 1.
                                chapterList.add(0, summaryPoint);
                            }
                            knownButton.setVisibility(View.GONE);
                            // Order matters: locate fills the ExamHolder indexes, build sets the
                            // pager offsets that showChapterPoint reads, then the page is shown.
                            locateCurrentPoint();
                            buildPointLists();
                            showChapterPoint(ExamHolder.getInstance().chapterIndex, ExamHolder.getInstance().categoryIndex, true);
                            // The first-open guide is only shown after a successful load.
                            if (UserPreferences.getIsFirstOpenTestPoint(mActivity)) {
                                showGuide();
                            }
                        }
                        break;
                    case 8192:
                        User.me().logout(mActivity);
                        ExamHolder.getInstance().isPaid = true;
                        sendUIEvent((short) 100);
                        break;
                    default:
                        toast(chapterTask.message);
                }
                // Cleared after every outcome so a repeated callback hits the guard above.
                chapterTask = null;
                break;
        }
    }

    /**
     * 构建已掌握／未掌握考点
     */
    @SuppressLint("DefaultLocale")
    private void buildPointLists() {
        // The lists are rebuilt from scratch on each call, so repeated calls leave no duplicates.
        knownList = new ArrayList<>();
        unknownList = new ArrayList<>();
        String splitStr;
        int knownCount = 0;
        int allCount = 0;
        int i = 0, chapterPosition = 0;
        for (TestPoint cpt : chapterList) {
            String name = cpt.getName();
            chapterList.get(i).setChapterName(name);

            List<TestPoint> sections = cpt.getChildTestPointList();
            // An entry without children takes one page: its offset is the running position, and
            // the next entry starts one page later.
            if (sections == null) {
                cpt.setChapterPosition(i);
                cpt.setSectionPosition(0);
                cpt.setChapterIndex(chapterPosition);
                chapterPosition++;
                // Each entry pre-sets the next entry's offset, since a chapter with children never
                // sets its own.
                if (i < chapterList.size() - 1) {
                    chapterList.get(i + 1).setChapterIndex(chapterPosition);
                }
            } else {
                // A chapter with children takes 1 + children pages. Example: summary, A with 3
                // children, B with 2 gives offsets 0, 1 and 5, and a total of 8 pages.
                chapterPosition = chapterPosition + 1 + sections.size();
                if (i < chapterList.size() - 1) {
                    chapterList.get(i + 1).setChapterIndex(chapterPosition);
                }
                // Only chapters with children count toward the mastered/total figures.
                knownCount += cpt.getKnown();
                allCount += cpt.getAll();

                cpt.setChapterPosition(i);
                cpt.setSectionPosition(0);
                // A chapter can land in both lists when 0 < known < all.
                if (cpt.getKnown() > 0) {
                    knownList.add(cpt);
                }
                if (cpt.getKnown() < cpt.getAll()) {
                    unknownList.add(cpt);
                }
                // Children are sorted by their own flag: 0 goes to unknown, anything else to
                // known.
                for (TestPoint point : sections) {
                    TestPoint testPoint = chapterList.get(i);
                    if (testPoint == null || testPoint.getChildTestPointList() == null)
                        continue;
                    point.setIsSection(1);
                    point.setChapterPosition(i);
                    if (point.getStudentKnow() == 0) {
                        unknownList.add(point);
                    } else {
                        knownList.add(point);
                    }
                }
            }

            i++;
        }
        // Same order as the offsets computed above, so offset + section index is the pager
        // position.
        allPoints = new ArrayList<>();
        for (TestPoint point : chapterList) {
            allPoints.add(point);
            if (point.getChildTestPointList() != null) {
                allPoints.addAll(point.getChildTestPointList());
            }
        }
        splitStr = String.format("%d/%d", knownCount, allCount);
        SpannableStringBuilder ssb = new SpannableStringBuilder("已掌握");
        ssb.append(splitStr);
        ssb.append("个考点");
        // The span starts after the three characters of the prefix, e.g. "4/10" is colored over
        // 3..7.
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFF8E71C);
        ssb.setSpan(fcs, 3, splitStr.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gotPointText.setText(ssb);
        // The known list is published as weakTestPoints and the unknown list as keyTestPoints.
        ExamHolder.getInstance().testPoints = chapterList;
        ExamHolder.getInstance().weakTestPoints = knownList;
        ExamHolder.getInstance().keyTestPoints = unknownList;
        postRxBus(new ChapterUpdateEvent(1));
    }

    /**
     * 根据chapterId定位当前题目所在添加在页码
     */
    private void locateCurrentPoint() {
        // The first match wins. A chapter match gives section 0, a child at j gives j + 1; with no
        // match the ExamHolder indexes stay as they were.
        int chapterId = chapterTask.getChapterId();
        for (int i = 0; i < chapterList.size(); i++) {
            TestPoint testPoint = chapterList.get(i);
            if (testPoint == null) continue;
            if (chapterList.get(i).getId() == chapterId) {
                ExamHolder.getInstance().chapterIndex = i;
                ExamHolder.getInstance().categoryIndex = 0;
                return;
            }
            List<TestPoint> sections = testPoint.getChildTestPointList();
            if (sections != null) {
                for (int j = 0; j < sections.size(); j++) {
                    if (sections.get(j).getId() == chapterId) {
                        ExamHolder.getInstance().chapterIndex = i;
                        ExamHolder.getInstance().categoryIndex = j + 1;
                        return;
                    }
                }
            }
        }
    }

    private void showGuide() {
        // The flag is saved before showing, so the guide appears only once even if it is never
        // dismissed.
        UserPreferences.saveIsFirstOpenTestPoint(mActivity, false);
        final TestPointDetailFragment fm = this;
        // Highlights the function button; when dismissed it chains into the sliding guide.
        new GuideBuilder(mActivity)
                .setTargetViews(new View[]{functionButton})
                .setGuideImages(new int[]{R.drawable.point_highlight_guide_2})
                .setHighlightPaddings(new int[]{15})
                .setImageOffsets(new int[]{-150})
                .setHighlightShapes(new int[]{2})
                .setButtonTexts(new String[]{getResources().getString(R.string.i_know_str)})
                .setButtonOffsets(new int[]{100})
                .setListener(fm)
                .setOnDismissCallback(() -> fm.showSlidingGuide())
                .show();
    }

    private void showSlidingGuide() {
        // The layout is optional, and nothing is shown if it is absent.
        if (slidingGuideLayout != null) {
            slidingGuideLayout.setVisibility(View.VISIBLE);
            slidingGuideLayout.showGuide(0);
        }
    }

}
