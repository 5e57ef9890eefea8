/*
 * List item that shows either a Subject's name or an ExamTime's exact date on a rounded, outlined,
 * translucent background. A selected item always shows the filled shape. An unselected one gets a
 * state list that fills only while pressed. New drawables are built on every onSetData call, so
 * each bind reflects the item's current selection.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.ExamTime;
import com.belrefen.account.model.Subject;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

public class ExamDateSubjectItemView extends AbsLinearLayout {

    private TextView   titleView;
    private Object     data;

    public ExamDateSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        titleView = findViewById(R.id.ac_tv_name);
    }

    @Override
    protected void onSetData(Object data) {
        // Null data is ignored, leaving the previous text and background in place.
        if(data == null){
            return;
        }
        this.data = data;
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable green = new GradientDrawable();
        green.setStroke(1, 0x55FFFFFF);

        // Corner radius is 8 density units, shared by both shapes.
        float radii = DisplayUtil.density * 8;
        green.setCornerRadius(radii);
        int color = 0x33FFFFFF;
        GradientDrawable shape_pressed = new GradientDrawable();
        shape_pressed.setStroke(1, 0x55FFFFFF);
        shape_pressed.setColor(color);
        shape_pressed.setCornerRadius(radii);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                shape_pressed);
        // The empty state set matches every state, so it has to be added after the pressed entry,
        // because StateListDrawable uses the first entry that matches.
        stateListDrawable.addState(new int[]{}, green);
        // Data of any other type leaves the text unchanged and gets the unselected background.
        boolean select = false;
        if(data instanceof Subject){
            Subject obj = (Subject) data;
            titleView.setText(obj.getName());
            select = obj.isSelected();
        }else if(data instanceof ExamTime){
            ExamTime obj = (ExamTime) data;
            titleView.setText(obj.getExactDate());
            select = obj.isSelected();
        }
        if(select){
            titleView.setBackgroundDrawable(shape_pressed);
        }else {
            titleView.setBackgroundDrawable(stateListDrawable);
        }
    }
}
