package com.belrefen.learn;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.CourseTests;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.learn.fragment.BookListFragment;
import com.belrefen.learn.fragment.LearnTikuFragment;
import com.belrefen.learn.fragment.SyllabusFragment;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.cache.HomeSubjectCache;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learn tab: question-bank subjects, module grid, module clicks, the syllabus, the books. */
@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {

    private static final StubServer server = CourseTests.server();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = CourseTests.loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeSubjectCache.save(app, "[{\"id\":31,\"name\":\"会计基础\"},{\"id\":33,\"name\":\"初级会计实务\"}]");
        User.me().setSubjectId("31");
    }

    private static FragmentActivity host(Fragment fragment, Intent intent) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen;
    }

    private static ViewGroup modules(FragmentActivity screen) {
        return screen.findViewById(R.id.learn_ll_content);
    }

    private FragmentActivity learnTab() throws Exception {
        FragmentActivity screen = host(new LearnTikuFragment(), new Intent());
        CourseTests.waitFor(() -> modules(screen).getChildCount() > 0);
        return screen;
    }

    /** Taps module i of the first module group. */
    private static void tapModule(FragmentActivity screen, int i) {
        RecyclerView grid = modules(screen).getChildAt(0).findViewById(R.id.learn_rcl_module_content);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(i).performClick();
    }

    @Test
    public void moduleGridOpensTheSyllabusRoute() throws Exception {
        FragmentActivity screen = learnTab();
        ViewGroup group = (ViewGroup) modules(screen).getChildAt(0);
        assertEquals("基础阶段", ((TextView) group.findViewById(R.id.learn_tv_module_title)).getText().toString());

        tapModule(screen, 0);
        CourseTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(183, next.getShortExtra("KEY", (short) 0));
        assertEquals(8101L, next.getLongExtra("id", 0));
    }

    @Test
    public void abilityAndMockPaperModulesOpenTheirScreens() throws Exception {
        FragmentActivity screen = learnTab();

        tapModule(screen, 4);
        CourseTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(161, shadowOf(app).getNextStartedActivity().getShortExtra("KEY", (short) 0));

        tapModule(screen, 5);
        CourseTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent mock = shadowOf(app).getNextStartedActivity();
        assertEquals(178, mock.getShortExtra("KEY", (short) 0));
        assertEquals("模拟试卷", mock.getStringExtra("description"));
        Robolectric.buildActivity(com.ixberix.tiku.zqcy.TikuActivity.class, mock).setup();
        assertEquals(4, ExamHolder.getInstance().examId); // the group papers, not the past papers
    }

    /** Taps a view and returns the KEY of the tiku screen the router opens. */
    private short tapOpensTiku(FragmentActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        CourseTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.ixberix.tiku.zqcy.TikuActivity.class.getName(), next.getComponent().getClassName());
        return next.getShortExtra("KEY", (short) 0);
    }

    @Test
    public void lastExerciseCardResumesTheExerciseOrItsReportAndRecordsOpenTheHistory() throws Exception {
        // What the question screen leaves behind on leaving a chapter exercise (DoQuestionFragment).
        File dir = FileUtils.getStorageDir(app, "last_do_questions");
        ArrayList<Question> questions = new ArrayList<>();
        Question question = new Question();
        question.addTag(new Question.Tag());
        questions.add(question);
        FileUtils.writeObject(new File(dir, "questions"), questions);
        HashMap<String, String> info = new HashMap<>();
        info.put("paperTitle", "第一章 会计概述");
        info.put("currentPosition", "3");
        FileUtils.writeObject(new File(dir, "info"), info);

        FragmentActivity screen = learnTab();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_exercise_last_time_content).getVisibility());
        assertEquals("第一章 会计概述", ((TextView) screen.findViewById(R.id.tv_last_time_title)).getText().toString());
        assertEquals("继续做题", ((TextView) screen.findViewById(R.id.tv_do_btn)).getText().toString());
        assertEquals(103, tapOpensTiku(screen, R.id.tv_do_btn));
        assertEquals(1, ExamHolder.getInstance().questions.size());
        assertEquals(3, ExamHolder.getInstance().score);
        assertEquals(151, tapOpensTiku(screen, R.id.learn_tv_record));

        // Once the paper was handed in, the card offers its report.
        info.put("hasSubmitPaper", "1");
        FileUtils.writeObject(new File(dir, "info"), info);
        FragmentActivity again = learnTab();
        assertEquals("查看报告", ((TextView) again.findViewById(R.id.tv_do_btn)).getText().toString());
        assertEquals(7, tapOpensTiku(again, R.id.tv_do_btn));
    }

    @Test
    public void subjectWithoutModulesShowsNoGrid() throws Exception {
        FragmentActivity screen = learnTab();

        ((com.belrefen.learn.view.MineTabLayout) screen.findViewById(R.id.learn_tab_subject)).getTabAt(1).select();
        CourseTests.waitFor(() -> modules(screen).getChildCount() == 0);

        assertEquals("33", User.me().getSubjectId());
        assertEquals(0, modules(screen).getChildCount());
    }

    @Test
    public void vipModuleSendsTheUserToBuyTheColumn() throws Exception {
        User.me().setProjectId("9");
        HomeDataHolder.getInstance().setSystemConfig(null);
        new HomeConfigRequest(null).execute(); // loaded at start-up by the home screen
        CourseTests.waitFor(() -> HomeDataHolder.getInstance().getSystemConfig() != null);
        FragmentActivity screen = learnTab();

        tapModule(screen, 2);
        CourseTests.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustDialogActivity.class.getName(), next.getComponent().getClassName());
        // the alert's button opens the VIP column (11 in project 9's config)
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(CustDialogActivity.class, next).setup().get()
                .findViewById(com.belrefen.common.R.id.dialog_confirm).performClick();
        Intent column = shadowOf(app).getNextStartedActivity();
        assertEquals(33, column.getShortExtra("KEY", (short) 0));
        assertEquals(11L, column.getLongExtra("id", 0));
    }

    @Test
    public void syllabusScreenShowsTheChapters() throws Exception {
        Intent intent = new Intent().putExtra("id", 8101L).putExtra("description", "章节练习");
        FragmentActivity screen = host(new SyllabusFragment(), intent);
        RecyclerView list = screen.findViewById(com.belrefen.pay.R.id.gen_empty_data_container);
        CourseTests.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = list.getChildAt(0);
        assertTrue(((TextView) first.findViewById(com.belrefen.tiku.R.id.tk_tv_title)).getText().toString().contains("会计概述"));
        // a chapter opens onto its sections
        first.performClick();
        CourseTests.waitFor(() -> list.getAdapter().getItemCount() > 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(list.getAdapter().getItemCount() > 2);
    }

    @Test
    public void bookGridListsTheBooks() throws Exception {
        FragmentActivity screen = host(new BookListFragment(), new Intent());
        RecyclerView grid = screen.findViewById(com.belrefen.pay.R.id.gen_empty_data_container);
        CourseTests.waitFor(() -> grid.getAdapter().getItemCount() > 0);

        // The three books and the blank cell that ends the grid.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void learnTabOfTheMainScreenRecommendsTheVipColumnToAUserWithoutCourses() throws Exception {
        User.me().setProjectId("9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_op_learn).performClick();
        CourseTests.waitFor(() -> main.findViewById(R.id.rcv_recommend_course) != null
                && ((RecyclerView) main.findViewById(R.id.rcv_recommend_course)).getAdapter() != null);

        // The user bought nothing: the empty layout offers the first two goods of VIP column 11.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty_layout).getVisibility());
        RecyclerView recommended = main.findViewById(R.id.rcv_recommend_course);
        assertEquals(2, recommended.getAdapter().getItemCount());
        recommended.measure(0, 0);
        recommended.layout(0, 0, 1000, 2000);
        View first = recommended.getChildAt(0);
        assertTrue(com.belrefen.home.HomeScreenTest.texts(first).contains("会计基础免费入门课"));
    }
}
