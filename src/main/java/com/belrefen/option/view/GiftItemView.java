package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.GiftBean;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.zqcy.R;

/** A course gift (layout op_item_course_gift_recond): name and state; a selected gift is checked. */
public class GiftItemView extends AbsLinearLayout {

    private TextView nameView;
    private TextView stateView;

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.op_tv_gift_name);
        stateView = (TextView) findViewById(R.id.op_tv_gift_state);
    }

    @Override
    protected void onSetData(Object data) {
        GiftBean gift = (GiftBean) data;
        nameView.setText(gift.getGiftName());
        stateView.setText(gift.getStatus() != 1 ? getResources().getString(R.string.op_hint_yet_convert_gift)
                : gift.getSelected() ? "✔" : "");
    }
}
