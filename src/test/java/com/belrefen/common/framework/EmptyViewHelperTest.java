package com.belrefen.common.framework;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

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
@org.robolectric.annotation.Config(application = com.belrefen.base.BaseApplication.class) //TMP
@RunWith(RobolectricTestRunner.class)
public class EmptyViewHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The views a list screen's layout holds: the refresh layout around the list, the empty page. */
    private FrameLayout page(View list) {
        FrameLayout root = new FrameLayout(context);
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        refresh.setId(R.id.gen_empty_refresh_layout);
        list.setId(R.id.gen_empty_data_container);
        refresh.addView(list);
        root.addView(refresh);
        LinearLayout empty = new LinearLayout(context);
        empty.setId(R.id.gen_empty_layout);
        ImageView image = new ImageView(context);
        image.setId(R.id.gen_empty_image);
        empty.addView(image);
        TextView text = new TextView(context);
        text.setId(R.id.gen_empty_text);
        empty.addView(text);
        RoundRectButton button = new RoundRectButton(context);
        button.setId(R.id.gen_empty_button);
        empty.addView(button);
        root.addView(empty);
        return root;
    }

    @Test
    public void emptyRecyclerListShowsTheEmptyPageWithItsButton() {
        RecyclerView list = new RecyclerView(context);
        FrameLayout root = page(list);
        EmptyViewHelper helper = new EmptyViewHelper();
        helper.init(root);
        assertSame(list, helper.getRecyclerView());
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
    public void listContainerIsFoundAsAListView() {
        ListView list = new ListView(context);
        EmptyViewHelper helper = new EmptyViewHelper();
        helper.init(page(list));
        assertSame(list, helper.getListView());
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
