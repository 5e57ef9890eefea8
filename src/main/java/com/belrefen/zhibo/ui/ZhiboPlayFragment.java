package com.belrefen.zhibo.ui;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.DateUtils;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.ZhiboInfoRequest;
import com.ixberix.tiku.zqcy.R;

/**
 * The current live lesson with a button that asks the host to enter its room (event 1).
 */
public class ZhiboPlayFragment extends BaseFragment implements View.OnClickListener, TaskCallback {

    protected Zhibo zhibo;
    private ZhiboInfoRequest infoTask;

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
        root.findViewById(R.id.zb_btn_action).setOnClickListener(this);
        if (zhibo.title == null) {
            // Known by its id alone (a reminder push, a recommended live): loaded first.
            infoTask = new ZhiboInfoRequest(this, (short) 1, zhibo);
            infoTask.start();
            return;
        }
        show();
    }

    @Override
    public void onTaskBack(short code) {
        if (StatusJsonRequest.extractFlags(code) == 0) {
            show();
        } else {
            toast(infoTask.ret);
        }
    }

    private void show() {
        ((TextView) root.findViewById(R.id.zb_tv_title)).setText(zhibo.title);
        ((TextView) root.findViewById(R.id.zb_tv_teacher)).setText(zhibo.tName);
        ((TextView) root.findViewById(R.id.zb_tv_time)).setText(
                DateUtils.formatTime(zhibo.startTime, "yyyy-MM-dd HH:mm") + " - " + DateUtils.formatTime(zhibo.endTime, "HH:mm"));
        ((TextView) root.findViewById(R.id.zb_tv_summary)).setText(zhibo.summary);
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
