package com.belrefen.book;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.book.bean.BookBean;
import com.belrefen.book.presenter.BookInfoPresenter;
import com.belrefen.learn.fragment.BookListFragment;
import com.belrefen.tiku.R;
import com.belrefen.util.listener.ResultListener;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/** The learn tab's book shelf and a test point's book. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    private static final StubServer server;

    static {
        try {
            server = StubServer.startShared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void setUp() {
        ((ZqcyApplication) RuntimeEnvironment.getApplication()).initSdks();
        server.store.table("account_sessions").add(Store.map("session_id", "book-session", "student_id", 1001));
        User user = new User();
        user.setStudentId(1001);
        user.setSessionId("book-session");
        User.me().login(RuntimeEnvironment.getApplication(), user);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shelfShowsTheBooksAndAMoreCellLast() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.gen_empty_data_container);
        int books = server.store.table("goods_books").size();
        waitFor(() -> list.getAdapter().getItemCount() == books + 1);
        assertEquals(books + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        waitFor(() -> list.getChildCount() == books + 1);
        assertEquals("更多资料", ((TextView) list.getChildAt(books).findViewById(R.id.book_tv_name)).getText().toString());
        assertEquals("会计实务教材", ((TextView) list.getChildAt(0).findViewById(R.id.book_tv_name)).getText().toString());
    }

    /** Collects what BookInfoPresenter reports. */
    private static class Result implements ResultListener {
        Object data;
        String error;
        boolean done;

        @Override
        public void onStart3() {
        }

        @Override
        public void showError(String e) {
            error = e;
            done = true;
        }

        @Override
        public void onFlag(boolean loading) {
        }

        @Override
        public void onNavigate(Object... o) {
            data = o[0];
            done = true;
        }
    }

    @Test
    public void bookInfoOfAKnownAndAnUnknownBook() throws Exception {
        Result known = new Result();
        new BookInfoPresenter().start(known, 42);
        waitFor(() -> known.done);
        assertEquals("经济法教材", ((BookBean) known.data).getName());

        Result unknown = new Result();
        new BookInfoPresenter().start(unknown, 4242);
        waitFor(() -> unknown.done);
        assertEquals("图书不存在", unknown.error);
    }
}
