/*
 * Shows one subject in the left side-bar exam list. The row is highlighted when the subject is the
 * current user's subject.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/**
 * 左侧边栏: 考试选择列表的itemView
 */
public class SliderLeftItemView extends AbsLinearLayout {

    private TextView nameView;

    public SliderLeftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.home_tv_subject_name);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof Subject)) {
            return;
        }

        Subject s = (Subject) data;
        nameView.setText(s.getName());

        // The id is turned into a string to compare with the user's stored subject id. Calling
        // equals on subjectId returns false when myId is null.
        String subjectId = s.getId() + "";
        String myId = User.me().getSubjectId();
        if (subjectId.equals(myId)) {
            // Highlight as a packed color int. Every other row gets a transparent background, so a
            // reused row loses an earlier highlight.
            setBackgroundColor(495240703);
        } else {
            setBackgroundResource(com.belrefen.pay.R.color.transparent);
        }
    }

}
