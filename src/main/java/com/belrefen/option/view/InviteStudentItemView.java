package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.StudentInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/** A friend the user invited (layout op_item_invite_student_register): name and register day. */
public class InviteStudentItemView extends AbsLinearLayout {

    private TextView nameView;
    private TextView dateView;

    public InviteStudentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.op_tv_invite_name);
        dateView = (TextView) findViewById(R.id.op_tv_invite_date);
    }

    @Override
    protected void onSetData(Object data) {
        StudentInfo student = (StudentInfo) data;
        nameView.setText(student.getNickName());
        dateView.setText(student.getRegisterDate());
    }
}
