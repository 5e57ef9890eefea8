package com.belrefen.tiku;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.db.DBManager;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.practice.DoQuestionFragment;
import com.belrefen.tiku.practice.QuestionFloatFragment;
import com.belrefen.tiku.request.ChapterListTask;
import com.belrefen.tiku.widget.OptionContainer;
import com.ixberix.tiku.zqcy.TikuActivity;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question-bank jobs, each from the TikuActivity KEY the app opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TikuFlowTest {

    private static final StubServer server;
    private static final String[] STATE = {"tiku_practice", "tiku_records", "tiku_wrong", "tiku_favor", "tiku_tag",
            "tiku_notes", "tiku_corrections", "tiku_known", "tiku_progress"};

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ((ZqcyApplication) app).initSdks();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String table : STATE) {
            server.store.table(table).clear();
        }
        server.store.table("account_sessions").add(Store.map("session_id", "tiku-s", "student_id", 1001));
        User.me().setStudentId(1001);
        User.me().setSessionId("tiku-s");
        User.me().setSubjectId("31");
        ExamHolder.getInstance().clearInstances();
        DoQuestionFragment.isWrongMode = false;
        DoQuestionFragment.isFavorMode = false;
        DoQuestionFragment.isNoteMode = false;
        com.belrefen.learn.fragment.SyllabusRecordFragment.cachedSyllabus = null;
    }

    // ---- helpers ----

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<TikuActivity> controller;

    private TikuActivity open(int key, Intent intent) {
        intent.setClass(app, TikuActivity.class);
        intent.putExtra("KEY", (short) key);
        controller = Robolectric.buildActivity(TikuActivity.class, intent).setup();
        return controller.get();
    }

    private TikuActivity open(int key) {
        return open(key, new Intent());
    }

    /** The next TikuActivity screen started, skipping dialogs; its KEY. */
    private int nextKey() throws InterruptedException {
        return nextScreen().getShortExtra("KEY", (short) 0);
    }

    /** The next TikuActivity screen started, skipping dialogs. */
    private Intent nextScreen() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !TikuActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        assertNotNull("a question-bank screen was started", next[0]);
        return next[0];
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private static boolean shows(Activity a, String text) {
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The questions of a chapter, loaded as the chapter picker does. */
    private List<Question> loadChapter(int icid) throws InterruptedException {
        Chapter chapter = new Chapter();
        chapter.setIcid(icid);
        ExamHolder.getInstance().examId = 0;
        ExamHolder.getInstance().currentChapter = chapter;
        ExamHolder.getInstance().questions = null;
        new TaskLoader().startChapterTask(chapter, null);
        waitFor(() -> ExamHolder.getInstance().questions != null);
        return ExamHolder.getInstance().questions;
    }

    /** The options of the question page showing title, once its content is fetched. */
    private OptionContainer options(Activity a, String title) throws InterruptedException {
        final OptionContainer[] found = new OptionContainer[1];
        waitFor(() -> {
            for (OptionContainer c : views(a.getWindow().getDecorView(), OptionContainer.class)) {
                View page = (View) c.getParent();
                TextView stem = page.findViewById(R.id.tv_question_along_content);
                if (stem != null && title.equals(stem.getText().toString()) && c.getChildCount() > 0) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        assertNotNull("question shown: " + title, found[0]);
        return found[0];
    }

    private static void choose(OptionContainer c, int... letters) {
        for (int i : letters) {
            ((ViewGroup) c.getChildAt(i)).getChildAt(0).performClick();
        }
    }

    private static View showAnswerOf(OptionContainer c) {
        return ((View) c.getParent().getParent()).findViewById(R.id.tv_show_answer_bottom);
    }

    private void confirmDialog(FragmentActivity a) throws InterruptedException {
        waitFor(() -> dialogOf(a) != null);
        dialogOf(a).getDialog().findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
    }

    private static DialogFragment dialogOf(FragmentActivity a) {
        return dialogOf(a.getSupportFragmentManager());
    }

    /** The dialog shown by a fragment of manager or of one of their child managers. */
    private static DialogFragment dialogOf(android.support.v4.app.FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
            DialogFragment child = dialogOf(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The rows of a syllabus screen (KEY 183/184) for module id, laid out once they show. */
    private android.support.v7.widget.RecyclerView syllabus(int key, long id) throws InterruptedException {
        TikuActivity a = open(key, new Intent().putExtra("id", id).putExtra("description", "题库大纲"));
        android.support.v7.widget.RecyclerView list = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        return list;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

    // ---- jobs ----

    @Test
    public void pickChapterOpensItsQuestionsAndClearsTheCategoryRecords() throws Exception {
        server.store.table("tiku_practice").add(Store.map("student_id", "1001", "item_id", 5001, "answer", "B", "icid", 2011));
        TikuActivity a = open(100);
        AdapterView<?> list = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(shows(a, "会计概述"));
        assertTrue(shows(a, "会计的概念与目标"));
        a.findViewById(R.id.tk_del_record_btn).performClick();
        confirmDialog(a);
        waitFor(() -> server.store.table("tiku_practice").isEmpty());
        assertTrue(server.store.table("tiku_practice").isEmpty());
        list.performItemClick(null, 0, 0);
        assertEquals(103, nextKey());
        assertEquals(4, ExamHolder.getInstance().questions.size());
    }

    @Test
    public void chapterScreenWithVideoTitlesItselfWithTheCategory() throws Exception {
        com.ixberix.tiku.zqcy.PickChapterMediaActivity a = Robolectric.setupActivity(com.ixberix.tiku.zqcy.PickChapterMediaActivity.class);
        TextView title = a.findViewById(R.id.titleText_pick);
        waitFor(() -> "会计概述".equals(title.getText().toString()));
        assertEquals("会计概述", title.getText().toString());
        AdapterView<?> chapters = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 1);
        assertTrue(chapters.getAdapter().getCount() > 1);
    }

    @Test
    public void switchesTheCategory() throws Exception {
        TikuActivity a = open(101);
        AdapterView<?> list = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = ((ListAdapter) list.getAdapter()).getView(1, null, list);
        assertEquals("会计要素与会计等式", ((TextView) row.findViewById(R.id.tk_cat_title)).getText().toString());
        clickRow(list, 1);
        assertEquals(202, ExamHolder.getInstance().currentCategory.getIcid());
        assertTrue(a.isFinishing());
    }

    @Test
    public void answersSingleAndMultipleChoiceAndKeepsThem() throws Exception {
        List<Question> questions = loadChapter(2011);
        TikuActivity a = open(103);
        OptionContainer single = options(a, "会计的基本职能是（ ）。");
        choose(single, 1);
        assertEquals("B", questions.get(0).getUserAnswer());
        showAnswerOf(single).performClick();
        assertEquals(4, QuestionFloatFragment.mode);

        ((android.support.v4.view.ViewPager) a.findViewById(R.id.tk_question_viewpager)).setCurrentItem(1);
        OptionContainer multi = options(a, "下列各项中，属于会计核算方法的有（ ）。");
        choose(multi, 0, 2);
        assertEquals("A,C", questions.get(1).getUserAnswer());
        showAnswerOf(multi).performClick();
        assertEquals(2, QuestionFloatFragment.mode);
        assertEquals("A,C", DBManager.getInstance(app).searchQuestion(0, 5002).getUserAnswer());

        // leave and come back: the kept answers are put back on a fresh copy of the chapter
        controller.pause().stop().destroy();
        List<Question> again = loadChapter(2011);
        TikuActivity b = open(103);
        OptionContainer restored = options(b, "会计的基本职能是（ ）。");
        assertEquals("B", again.get(0).getUserAnswer());
        assertTrue(((android.widget.CompoundButton) ((ViewGroup) restored.getChildAt(1)).getChildAt(0)).isChecked());
    }

    @Test
    public void submittingAFillInRevealsItsAnswer() throws Exception {
        loadChapter(2023);
        // storage is allowed only once the screen is up, so its questions load onto a shown screen
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        TikuActivity a = open(103);
        shadowOf(app).grantPermissions(storage);
        a.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, storage, new int[2]);
        final View[] page = new View[1];
        waitFor(() -> {
            for (com.belrefen.tiku.view.DoQuestionItemView v : views(a.getWindow().getDecorView(), com.belrefen.tiku.view.DoQuestionItemView.class)) {
                if ("资产＝负债＋（ ）。".equals(((TextView) v.findViewById(R.id.tv_question_along_content)).getText().toString())) {
                    page[0] = v;
                }
            }
            return page[0] != null;
        });
        ((EditText) page[0].findViewById(R.id.tk_do_question_edittext)).setText("所有者权益");
        page[0].findViewById(R.id.do_question_edittext_submit).performClick();
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.tk_answer_layout).getVisibility());
        assertEquals("所有者权益", ((TextView) page[0].findViewById(R.id.tk_correct_answer_text)).getText().toString());
    }

    @Test
    public void submitsPracticeAndShowsTheScore() throws Exception {
        List<Question> questions = loadChapter(2011);
        TikuActivity questionScreen = open(103);
        questions.get(0).setUserAnswer("A");
        questions.get(1).setUserAnswer("A");
        TikuActivity a = open(105);
        a.findViewById(R.id.tk_submit_btn).performClick();
        confirmDialog(a);
        assertEquals(106, nextKey());
        waitFor(questionScreen::isFinishing);
        assertTrue(questionScreen.isFinishing());
        assertEquals(2, ExamHolder.getInstance().wrongQuestions.size());
        assertEquals(1, ExamHolder.getInstance().favoriteQuestions.size());
        TikuActivity report = open(106);
        assertEquals("1题", ((TextView) report.findViewById(R.id.tk_num_right)).getText().toString());
        assertEquals("2题", ((TextView) report.findViewById(R.id.tk_num_size)).getText().toString());
        assertEquals(1, server.store.find("tiku_wrong", Store.eq("item_id", 5002)).size());
    }

    @Test
    public void submittingNothingIsRefused() throws Exception {
        loadChapter(2011);
        TikuActivity a = open(105);
        a.findViewById(R.id.tk_submit_btn).performClick();
        assertEquals(app.getString(R.string.tk_nothing_to_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("tiku_practice").isEmpty());
    }

    @Test
    public void opensAMockPaper() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tab_index", 0);
        TikuActivity a = open(3, intent);
        AdapterView<?> grid = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        View cell = ((ListAdapter) grid.getAdapter()).getView(0, null, (ViewGroup) grid);
        assertEquals("2017年会计基础真题", ((TextView) cell.findViewById(R.id.tk_paper_title)).getText().toString());
        cell.performClick();
        assertEquals(103, nextKey());
        assertEquals(5, ExamHolder.getInstance().questions.size());
        assertEquals(1, server.store.find("tiku_records", Store.eq("paper_id", 801)).size());
        // the timed paper shows the tag button, which tags the question
        TikuActivity paper = open(103);
        options(paper, "会计的基本职能是（ ）。");
        View tag = paper.findViewById(R.id.tv_add_tag);
        assertTrue(tag.isShown());
        tag.performClick();
        waitFor(() -> !server.store.table("tiku_tag").isEmpty());
        assertEquals(1, server.store.find("tiku_tag", Store.eq("item_id", 5001)).size());
    }

    @Test
    public void restoresAnUnfinishedPaperFromTheHistory() throws Exception {
        new TaskLoader().startExamTask(3, 801, null);
        waitFor(() -> ExamHolder.getInstance().questions != null);
        TikuActivity a = open(103);
        choose(options(a, "会计的基本职能是（ ）。"), 2);
        controller.pause().stop().destroy();
        ExamHolder.getInstance().clearInstances();

        TikuActivity history = open(152);
        android.support.v7.widget.RecyclerView list = history.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(shows(history, "2017年会计基础真题"));
        list.getChildAt(0).findViewById(R.id.tk_continue_btn).performClick();
        assertEquals(103, nextKey());

        TikuActivity b = open(103);
        OptionContainer restored = options(b, "会计的基本职能是（ ）。");
        assertTrue(((android.widget.CompoundButton) ((ViewGroup) restored.getChildAt(2)).getChildAt(0)).isChecked());
    }

    @Test
    public void aReportTheServerNoLongerHasOpensNoReportScreen() throws Exception {
        server.store.table("tiku_records").add(Store.map("student_id", "1001", "pdid", 9101, "pdlid", 9201,
                "title", "模拟考试一", "status", 1, "etype", 1, "subtime", 1600000000L));
        TikuActivity history = open(152);
        android.support.v7.widget.RecyclerView list = history.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        server.store.table("tiku_records").clear();
        list.getChildAt(0).findViewById(R.id.tk_report_btn).performClick();
        waitFor(() -> "报告不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报告不存在", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            assertFalse("report screen opened", TikuActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void redoesAndRemovesTheLastWrongQuestion() throws Exception {
        server.store.table("tiku_wrong").add(Store.map("student_id", "1001", "item_id", 5002));
        TikuActivity list = open(102);
        AdapterView<?> rows = list.findViewById(R.id.tk_question_list);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertTrue(rows.getAdapter().getItem(0).toString().contains("下列各项中，属于会计核算方法的有（ ）。"));
        clickRow(rows, 0);
        assertEquals(103, nextKey());
        assertTrue(DoQuestionFragment.isWrongMode);

        TikuActivity a = open(103);
        options(a, "下列各项中，属于会计核算方法的有（ ）。");
        a.findViewById(R.id.tk_remove_wrong).performClick();
        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.tk_remove_wrong_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("tiku_wrong").isEmpty());
    }

    @Test
    public void favoursAQuestion() throws Exception {
        loadChapter(2011);
        TikuActivity a = open(103);
        options(a, "会计的基本职能是（ ）。");
        a.findViewById(R.id.tk_favor).performClick();
        waitFor(() -> !server.store.table("tiku_favor").isEmpty());
        waitFor(() -> app.getString(R.string.tk_favor_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.tk_favor_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writesANoteAndRefusesAnEmptyOne() throws Exception {
        ExamHolder.getInstance().currentQuestion = loadChapter(2011).get(0);
        TikuActivity a = open(201);
        a.findViewById(com.belrefen.common.R.id.gen_btn_topright).performClick();
        waitFor(() -> "笔记内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("tiku_notes").isEmpty());

        ((EditText) a.findViewById(R.id.et_question_input)).setText("核算和监督是基本职能");
        a.findViewById(com.belrefen.common.R.id.gen_btn_topright).performClick();
        waitFor(a::isFinishing);
        assertEquals(1, server.store.find("tiku_notes", Store.eq("item_id", 5001)).size());

        TikuActivity notes = open(200);
        View rv = notes.findViewById(R.id.rv_note);
        waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return shows(notes, "核算和监督是基本职能");
        });
        assertTrue(shows(notes, "核算和监督是基本职能"));
    }

    @Test
    public void opensAnExamPointBookFromTheList() throws Exception {
        TikuActivity a = open(203);
        AdapterView<?> list = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = ((ListAdapter) list.getAdapter()).getView(1, null, list);
        assertEquals("会计实务教材", ((TextView) row.findViewById(R.id.tk_point_name)).getText().toString());
        clickRow(list, 1);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(181, next.getShortExtra("KEY", (short) 0));
        assertEquals(41L, next.getLongExtra("id", 0));
    }

    @Test
    public void marksAnExamPointKnown() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("id", 41L);
        TikuActivity a = open(181, intent);
        android.support.v4.view.ViewPager pages = a.findViewById(R.id.home_testing_detail_vp);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        pages.setCurrentItem(2);
        TextView known = a.findViewById(R.id.tv_known_btn);
        assertEquals(View.VISIBLE, known.getVisibility());
        known.performClick();
        waitFor(() -> !server.store.table("tiku_known").isEmpty());
        waitFor(() -> app.getString(R.string.tk_known_str).equals(known.getText().toString()));
        assertEquals(app.getString(R.string.tk_known_str), known.getText().toString());
        assertEquals(1, server.store.find("tiku_known", Store.eq("item_id", 4111)).size());
    }

    @Test
    public void examPointBookWithoutACoverStillShowsItsPoints() throws Exception {
        java.util.Map<String, Object> book = server.store.find("goods_books", Store.eq("id", 41)).get(0);
        Object cover = book.put("cover_url", "");
        try {
            TikuActivity a = open(181, new Intent().putExtra("id", 41L));
            android.support.v4.view.ViewPager pages = a.findViewById(R.id.home_testing_detail_vp);
            waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);
            assertNotNull(pages.getAdapter());
            assertEquals(6, pages.getAdapter().getCount());
        } finally {
            book.put("cover_url", cover);
        }
    }

    @Test
    public void vipPaperIsPaidThroughTheStoreBeforeItOpens() throws Exception {
        server.store.table("goods_orders").removeIf(o -> "2".equals(Store.text(o.get("type"))));
        TikuActivity a = open(160);
        AdapterView<?> list = a.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, 0);
        waitFor(() -> a.findViewById(R.id.rl_pay_detail).getVisibility() == View.VISIBLE);
        assertEquals("VIP押题卷（共2套）", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥19.90", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());

        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !server.store.find("goods_orders", Store.eq("info_id", 901)).isEmpty());
        assertEquals(false, server.store.find("goods_orders", Store.eq("info_id", 901)).get(0).get("pay_status"));
        View unpaid = ((ListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals(View.GONE, unpaid.findViewById(R.id.tk_continue_btn).getVisibility());

        // a paid order of the second paper lets it start
        server.store.table("goods_orders").add(Store.map("order_id", 9902, "student_id", "sq1001", "type", 2,
                "info_id", "902", "pay_status", true));
        TikuActivity b = open(160);
        AdapterView<?> again = b.findViewById(com.belrefen.common.R.id.gen_empty_data_container);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        ((ListAdapter) again.getAdapter()).getView(1, null, again).findViewById(R.id.tk_continue_btn).performClick();
        assertEquals(103, nextKey());
        assertEquals(3, ExamHolder.getInstance().questions.size());
    }

    @Test
    public void downloadsTheChapterHandout() throws Exception {
        ChapterListTask chapters = new ChapterListTask(code -> { }, (short) 1, 201);
        chapters.start();
        waitFor(() -> chapters.chapters != null);
        ExamHolder.getInstance().currentChapter = chapters.chapters.get(0);
        TikuActivity a = open(202);
        File pdf = new File(com.belrefen.common.util.FileUtils.getStorageDir(app, "handout/pdf"), "2011.pdf");
        waitFor(a::isFinishing);
        assertTrue(pdf.length() > 0);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertNotNull(reader);
    }

    @Test
    public void aHandoutThatCannotBeDownloadedSaysSoAndClosesTheScreen() throws Exception {
        ChapterListTask chapters = new ChapterListTask(code -> { }, (short) 1, 201);
        chapters.start();
        waitFor(() -> chapters.chapters != null);
        String missing = chapters.chapters.get(0).getHandout().getUrl().replace("2011.pdf", "2099.pdf");
        ExamHolder.getInstance().currentChapter = new Chapter(new org.json.JSONObject("{\"icid\": 2099, \"title\": \"没有讲义\","
                + " \"handout\": {\"title\": \"没有讲义\", \"url\": \"" + missing + "\", \"size\": 1024}}"), false, 0);
        TikuActivity a = open(202);
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnErrorInAQuestion() throws Exception {
        ExamHolder.getInstance().currentQuestion = loadChapter(2011).get(0);
        TikuActivity a = open(104);
        RadioButton answerWrong = (RadioButton) ((ViewGroup) a.findViewById(R.id.rg_error_type)).getChildAt(1);
        answerWrong.setChecked(true);
        ((EditText) a.findViewById(R.id.et_question_input)).setText("答案应为B");
        a.findViewById(R.id.tk_submit_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.tk_correct_done), ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, ((Number) server.store.find("tiku_corrections", Store.eq("item_id", 5001)).get(0).get("error_type")).doubleValue(), 0);
        assertFalse(server.store.table("tiku_corrections").isEmpty());
    }
    @Test
    public void compositeQuestionOpensItsStemScreen() throws Exception {
        Question composite = loadChapter(2023).stream().filter(q -> q.getType() == 5).findFirst().get();
        TikuActivity a = open(103);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoQuestionFragment) {
                ((DoQuestionFragment) f).update((short) 142, composite.getTitle(), "");
            }
        }
        Intent next = nextScreen();
        assertEquals(162, next.getShortExtra("KEY", (short) 0));
        assertEquals("阅读资料：某企业月初资产总额100万元，本月以银行存款归还短期借款10万元。", next.getStringExtra("tkContent"));
        // the stem screen renders it into the question page template
        TikuActivity stem = open(162, next);
        com.belrefen.tiku.widget.QuestionWebView page = stem.findViewById(R.id.tk_web_question_stem);
        ShadowLooper.idleMainLooper();
        String html = shadowOf((android.webkit.WebView) page.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div id=\"question\">阅读资料：某企业月初资产总额100万元"));
    }

    @Test
    public void practiceRecordsAreListedAndClearedOnTheServer() throws Exception {
        server.store.table("tiku_practice").add(Store.map("student_id", "1001", "item_id", 5018, "answer", "A", "icid", 1201));
        android.support.v7.widget.RecyclerView list = syllabus(184, 8102L);
        assertTrue(shows((Activity) list.getContext(), "第一章 会计概述"));
        list.getChildAt(0).findViewById(R.id.tk_iv_refresh).performClick();
        confirmDialog((FragmentActivity) list.getContext());
        waitFor(() -> "清空记录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.table("tiku_practice").isEmpty());
        assertEquals("清空记录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syllabusChapterOpensItsExercise() throws Exception {
        android.support.v7.widget.RecyclerView list = syllabus(183, 8101L);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(com.ixberix.tiku.zqcy.R.id.tk_tv_do).performClick();
        assertEquals(103, nextKey());
        assertEquals(1202, ExamHolder.getInstance().currentChapter.getIcid());
        assertEquals(2, ExamHolder.getInstance().questions.size());
        assertEquals("下列属于企业资产的是（ ）。", ExamHolder.getInstance().questions.get(0).getTitle());
    }

    @Test
    public void dailyTaskModuleOpensANewPaper() throws Exception {
        new com.belrefen.learn.presenter.TikuModelClicker().recordTikuClick("每日一练", 8104);
        assertEquals(103, nextKey());
        assertEquals(3, ExamHolder.getInstance().questions.size());
        assertEquals(1, server.store.find("tiku_records", Store.eq("title", "每日一练")).size());
    }
}
