/*
 * Header row for one Section. It shows the name, plus a selection icon chosen by isSelected and
 * shown only when isAllSelectStatus is set. An arrow's rotation marks whether the section is open.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.Section;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CourseSectionItemView extends AbsLinearLayout {

    private TextView nameView;//标题
    private ImageView indicatorView;//箭头
    private ImageView statusView;//选中状态
    private View sectionLineView;

    private Section section;

    public CourseSectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        indicatorView = (ImageView) findViewById(R.id.ke_iv_indicator);
        sectionLineView = findViewById(R.id.ke_section_line);
        statusView = (ImageView) findViewById(R.id.iv_status_download_select);
    }

    @Override
    protected void onSetData(Object data) {
        // Any other data, including null, is ignored and the row keeps its old content.
        if (data instanceof Section == false) {
            return;
        }
        section = (Section) data;
        nameView.setText(section.getName());
        statusView.setImageResource(section.isSelected?R.drawable.icon_download_selected:R.drawable.icon_download_unselect);
        statusView.setVisibility(section.isAllSelectStatus?VISIBLE:GONE);
    }

    @Override
    protected void onClose() {

    }

    /**
     * Open turns the arrow 90 degrees and hides the bottom line; closed returns the arrow to 0 and
     * shows the line.
     */
    public void setIndicatorStatus(boolean isOpen) {
        if (isOpen) {
            indicatorView.setRotation(90);
            sectionLineView.setVisibility(GONE);
        } else {
            indicatorView.setRotation(0);
            sectionLineView.setVisibility(VISIBLE);
        }
    }
}
