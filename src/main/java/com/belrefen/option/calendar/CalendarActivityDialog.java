/*
 * Shows an activity introduction taken from the shared CalendarDataHolder: the activity's name,
 * its date range, a button that opens the activity URL in a web view, and a close button. The
 * caller must put the info into the holder before this dialog opens. onClose clears it again, so
 * each set of info is shown by one opening of the dialog.
 */
package com.belrefen.option.calendar;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DateUtils;
import com.belrefen.option.data.CalendarDataHolder;
import com.belrefen.option.model.CalendarActivityInfo;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;

/**
 * 活动介绍Dialog
 *
 */
public class CalendarActivityDialog extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from the holder in onInit, so the click handler reads this field and not the holder
     * that onClose clears.
     */
    private CalendarActivityInfo activityInfo;

    @Override
    protected int getBody() {
        return R.layout.op_fm_calendar_activity_introduce;
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        activityInfo = CalendarDataHolder.getInstance().activityInfo;
        // With no info to show, the dialog closes itself before it looks up any views.
        if (activityInfo == null) {
            finish();
            return;
        }
        TextView tvName = (TextView) root.findViewById(R.id.op_tv_activity_name);
        tvName.setText(activityInfo.getActName());

        TextView tvStartTime = (TextView) root.findViewById(R.id.op_tv_acitivyt_time);
        // Both ends use the same yyyy/MM/dd pattern and are joined with a bare hyphen, with no
        // spaces around it.
        String startTime = DateUtils.formatTime(activityInfo.getStartTime(), "yyyy/MM/dd");
        String endTime = DateUtils.formatTime(activityInfo.getEndTime(), "yyyy/MM/dd");
        tvStartTime.setText(startTime + "-" + endTime);

        root.findViewById(R.id.op_btn_into_activity_details).setOnClickListener(this);
        root.findViewById(R.id.op_iv_close).setOnClickListener(this);
    }

    @Override
    public void onClose() {
        super.onClose();
        // After this, a later opening finds null and finishes at once, unless new info has been
        // stored first.
        CalendarDataHolder.getInstance().activityInfo = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_btn_into_activity_details:
                // A missing info object or a blank URL makes the details button do nothing.
                if (activityInfo == null || CommonUtils.isBlank(activityInfo.getActUrl())) {
                    return;
                }

                WebViewActivity.launchShenCe(activityInfo.getActUrl(), "interstitial", "calendarActivity", mActivity);
                break;

            case R.id.op_iv_close:
                finish();
                break;
        }
    }

}
