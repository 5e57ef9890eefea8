/*
 * Renders one row of a two-level chapter list from a Chapter: its title, a rounded tag with a
 * "done/total" count, and a background picked from the row's place in its group. Child rows use
 * level and lastInGroup, which the caller sets before binding, and mPosition for the top divider.
 * Root rows use groupCount and mPosition to choose the one, first, middle or last style.
 * updateBackground later switches the final root row between the middle and last styles. onClick
 * passes event 130 and the bound chapter to the UI listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ChapterItemView extends AbsLinearLayout implements View.OnClickListener {

    /**
     * 当前层级
     */
    public int level;

    /**
     * 是否为该组的最后一个
     */
    public boolean lastInGroup;
    private LinearLayout spaceView;
    private TextView chapterTitle;
    private TextView topicNumText;

    private View topDivider;
    /**
     * The chapter from the latest onSetData; updateBackground and onClick dereference it, so they
     * rely on data having been bound first.
     */
    private Chapter chapter;
    private View lineView;
    private View buttonView;

    public ChapterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        spaceView = (LinearLayout) findViewById(R.id.tk_space);
        chapterTitle = (TextView) findViewById(R.id.tk_chapter_title);
        topicNumText = (TextView) findViewById(R.id.tk_topic_num_text);
        topDivider = findViewById(R.id.rb_top);
        buttonView = findViewById(R.id.rb_button);

        GradientDrawable tagDrawable = new GradientDrawable();
        // A 13 dp corner radius converted by screen density and truncated to whole pixels, with a
        // 2 px outline.
        tagDrawable.setCornerRadius((int) (13 * DisplayUtil.density));
        tagDrawable.setStroke(2, getResources().getColor(R.color.hint_gen_cell));
        topicNumText.setBackgroundDrawable(tagDrawable);

        lineView = findViewById(R.id.item_chapter_line);
    }

    @Override
    protected void onSetData(Object data) {
        Chapter chapter = (Chapter) data;
        this.chapter = chapter;
        chapterTitle.setText(chapter.getTitle());

        // 显示该节数据
        StringBuilder sb = new StringBuilder();
        // The "done/" prefix only appears when the rate is positive. For example, rate 3 and num
        // 10 show "3/10", while rate 0 shows "10".
        if (chapter.getRate() > 0) {
            sb.append(chapter.getRate()).append("/");
        }
        sb.append(chapter.getNum());
        topicNumText.setText(sb.toString());
        if (chapter.isSon()) {// 是子知识点
            chapterTitle.setTextSize(15);// 子知识点字体大小

            // Child rows at level 1 or below hide the bottom divider view. Other child rows show
            // it unless they are last in their group.
            buttonView.setVisibility(View.VISIBLE);
            if (level <= 1) {
                buttonView.setVisibility(View.INVISIBLE);
            }

            spaceView.setVisibility(View.VISIBLE);

            // Only the first row in the list hides its top divider.
            if (mPosition == 0) {
                topDivider.setVisibility(View.INVISIBLE);
            } else {
                topDivider.setVisibility(View.VISIBLE);
            }

            // Applied after the level check, so the last child hides the bottom divider at any
            // level.
            if (lastInGroup) {
                buttonView.setVisibility(View.INVISIBLE);
            }
            if (lastInGroup) {// 是最后一个子知识点
                setBackgroundResource(R.drawable.sel_pick_item_last_bg);
            } else {
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
            }
        } else {
            spaceView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);//根节点显示分割线

            // 根节点
            if (chapter.groupCount == 1) {// 只有一个根节点
                setBackgroundResource(R.drawable.sel_pick_item_one_bg);
            } else if (chapter.groupCount > 1
                    && mPosition == chapter.groupCount - 1) {// 最后一个根节点
                setBackgroundResource(R.drawable.sel_pick_item_last_bg);
                // The final root row drops its separator because the card ends there.
                lineView.setVisibility(View.GONE);
            } else if (mPosition == 0) {// 第一个根节点
                setBackgroundResource(R.drawable.sel_pick_item_first_bg);
            } else {
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
            }

        }

    }

    public void updateBackground(boolean isTag, int lastGroupPosition) {
        // Acts only when lastGroupPosition is the index of the final root row; with groupCount 4
        // that is 3. Any other value changes nothing.
        if (lastGroupPosition == chapter.groupCount - 1) {
            // When isTag is true, the final row takes the middle style and shows its separator.
            // When false, it goes back to the last style, or to the one-row style if it is the
            // only root.
            if (isTag) {
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
                lineView.setVisibility(View.VISIBLE);
            } else {
                setBackgroundResource(chapter.groupCount == 1 ? R.drawable.sel_pick_item_one_bg
                        : R.drawable.sel_pick_item_last_bg);
                lineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 130, chapter);
        }
    }

}
