package com.belrefen.common.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The empty page of a list screen: the container's type picks the list, showEmpty toggles the
 * empty layout, the button shows only with a text.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyViewHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View page(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void emptyRecyclerListShowsTheEmptyPageWithItsButton() {
        View root = page(R.layout.gen_empty_recycler);
        EmptyViewHelper helper = new EmptyViewHelper();
        helper.init(root);
        assertSame(root.findViewById(R.id.gen_empty_data_container), helper.getRecyclerView());
        assertNull(helper.getListView());
        assertSame(root.findViewById(R.id.gen_empty_refresh_layout), helper.getRefreshLayout());

        helper.setEmptyContent(R.drawable.gen_bg, "暂无历史");
        final int[] clicks = {0};
        helper.setButton("去做题", v -> clicks[0]++);
        helper.showEmpty(true);

        View empty = root.findViewById(R.id.gen_empty_layout);
        TextView button = (TextView) root.findViewById(R.id.gen_empty_button);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无历史", ((TextView) root.findViewById(R.id.gen_empty_text)).getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("去做题", button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);

        helper.setButton(null, null);
        assertEquals(View.GONE, button.getVisibility());
        helper.showEmpty(false);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void listLayoutIsFoundAsAListView() {
        View root = page(R.layout.gen_empty_listview);
        EmptyViewHelper helper = new EmptyViewHelper();
        helper.init(root);
        assertTrue(helper.getListView() instanceof ListView);
        assertSame(root.findViewById(R.id.gen_empty_data_container), helper.getListView());
        assertNull(helper.getRecyclerView());
    }

    @Test(expected = IllegalArgumentException.class)
    public void showEmptyBeforeInitFails() {
        new EmptyViewHelper().showEmpty(true);
    }

    @Test
    public void refreshListenerHearsPullDownAsDirectionOne() {
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        final int[] heard = {0};
        refresh.setOnRefreshListener((layout, direction) -> heard[0] = direction);
        refresh.setDirection(1);
        assertTrue(refresh.isEnabled());
        // The support layout calls its own listener when the user pulls down far enough.
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pulled =
                org.robolectric.util.ReflectionHelpers.getField(refresh, "mListener");
        pulled.onRefresh();
        assertEquals(1, heard[0]);
    }
}
