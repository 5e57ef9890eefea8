/*
 * Emoji picker panel. onSetData counts the entries in SpanResource's brow map and builds one
 * ViewPager page for every 18 of them. Each page is a GridView backed by a FaceAdapter, which is
 * given the page index and item count. Every adapter receives this panel as its
 * SelectAvatarInterface. A picked emoji comes back through selectAvatar, which inserts its span at
 * the cursor of the ChatEditText set by setChatEditText. onInit must run before onSetData, because
 * it looks up the pager.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrefen.gensee.R;
import com.belrefen.gensee.chat.FaceAdapter;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.gensee.adapter.ChatViewPageAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

public class FaceGroup extends AbsLinearLayout implements SelectAvatarInterface {

    private ChatEditText chatEditText;

    private ViewPager viewPager;

    private ChatViewPageAdapter pageAdapter;

    private LinearLayout dotsContainer;


    /**
     * Equals faceCount divided by 18, rounded up.
     */
    private int pageCount;

    public FaceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        viewPager = (ViewPager) findViewById(R.id.gs_vp_face);
        dotsContainer = (LinearLayout) findViewById(R.id.gs_face_dots_container);
    }


    @Override
    protected void onSetData(Object data) {

        int faceCount = SpanResource.getBrowMap(getContext()).keySet().toArray().length;
        // This rounds up. For example, 40 emoji give 40 / 18 = 2 with remainder 4, so 3 pages. 36
        // give exactly 2 pages, and 0 emoji give none.
        pageCount = faceCount % 18 == 0 ? faceCount / 18 : faceCount / 18 + 1;

        List<View> pageList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View pageView = LayoutInflater.from(getContext()).inflate(R.layout.gs_face_vp_item, null);
            // i is always below pageCount, so the modulo leaves i unchanged.
            int pageIndex = i % pageCount;
            // A full page holds 18; the last page holds what is left.
            int countPerPage = Math.min(18, faceCount - pageIndex * 18);
            // With 40 emoji, page index 2 gets 40 - 36 = 4 items.
            FaceAdapter adapter = new FaceAdapter(getContext(), this, pageIndex, countPerPage);
            GridView gridView = (GridView) pageView.findViewById(R.id.gs_gv_face);
            gridView.setAdapter(adapter);
            pageList.add(pageView);
        }

        pageAdapter = new ChatViewPageAdapter(pageList);
        viewPager.setAdapter(pageAdapter);

    }

    @Override
    public void selectAvatar(String charVaule, Drawable drawable) {
        // Picks are ignored until an edit text has been set.
        if (chatEditText == null) return;
        // The emoji code becomes a span and is inserted at the selection start, so it appears at
        // the cursor rather than at the end.
        chatEditText.getText().insert(chatEditText.getSelectionStart(), SpanResource.convetToSpan(charVaule.toString(), getContext()));
    }

    public void setChatEditText(ChatEditText editText) {
        chatEditText = editText;
    }


}
