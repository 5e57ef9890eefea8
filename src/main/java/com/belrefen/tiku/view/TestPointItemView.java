package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.view.AbsLinearLayout;

/** Row of an exam-point book: its name and how many chapters it holds. */
public class TestPointItemView extends AbsLinearLayout {
    private TextView nameText;
    private TextView countText;

    public TestPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameText = (TextView) findViewById(R.id.tk_point_name);
        countText = (TextView) findViewById(R.id.tk_point_summary);
    }

    @Override
    protected void onSetData(Object data) {
        TestPoint point = (TestPoint) data;
        nameText.setText(point.getName());
        int count = point.getChildTestPointList() == null ? 0 : point.getChildTestPointList().size();
        countText.setText(getResources().getString(R.string.tk_point_count, String.valueOf(count)));
    }

    @Override
    protected void onClose() {
    }
}
