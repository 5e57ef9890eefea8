package com.belrefen.zhibo.ui;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.DateUtils;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.zqcy.R;

/**
 * The current live lesson with a button that asks the host to enter its room (event 1).
 */
public class ZhiboPlayFragment extends BaseFragment implements View.OnClickListener {

    protected Zhibo zhibo;

    @Override
    protected int getBody() {
        return R.layout.zb_fm_detail;
    }

    @Override
    public void onInit() {
        zhibo = ZhiboDataHolder.getInstance().currentZhibo;
        if (zhibo == null) {
            finish();
            return;
        }
        ((TextView) root.findViewById(R.id.zb_tv_title)).setText(zhibo.title);
        ((TextView) root.findViewById(R.id.zb_tv_teacher)).setText(zhibo.tName);
        ((TextView) root.findViewById(R.id.zb_tv_time)).setText(
                DateUtils.formatTime(zhibo.startTime, "yyyy-MM-dd HH:mm") + " - " + DateUtils.formatTime(zhibo.endTime, "HH:mm"));
        ((TextView) root.findViewById(R.id.zb_tv_summary)).setText(zhibo.summary);
        root.findViewById(R.id.zb_btn_action).setOnClickListener(this);
    }

    /** The host event the button sends. */
    protected short actionEvent() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        sendUIEvent(actionEvent());
    }
}
