package com.belrefen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.setting.model.Communicate;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/** A feedback row: the user's own messages on the right, the service's on the left. */
public class FeedbackItemView extends AbsLinearLayout {

    private TextView contentView;

    public FeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        contentView = (TextView) findViewById(R.id.tv_feedback_content);
    }

    @Override
    protected void onSetData(Object data) {
        Communicate c = (Communicate) data;
        boolean mine = "1".equals(c.getItemType());
        contentView.setText(mine ? c.getUserContent() : c.getMyContent());
        setGravity(mine ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onClose() {
    }
}
