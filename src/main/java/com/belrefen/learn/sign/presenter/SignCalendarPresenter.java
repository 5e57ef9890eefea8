/*
 * Loads sign calendar data through SignTask and passes the result to a ResultListener view.
 * attachView marks the current month as loaded and requests a window from six months before it to
 * six months after it. requestSignData re-requests between the dates given to setStartDate and
 * setEndDate, stretching the end to the latest requested date when that is later. Only one
 * SignTask runs at a time, and onTaskBack reports its outcome to the view unless detachView has
 * cleared it.
 */
package com.belrefen.learn.sign.presenter;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.sign.calendar.SignTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

import java.util.Calendar;

/**
 * 获取签到信息;
 */
public class SignCalendarPresenter implements TaskCallback {
    /**
     * Request code matched against the code packed into each task callback.
     */
    private static final short REQUEST_SIGN_CALENDAR = 112;
    private ResultListener signView;
    private SignTask signTask;
    private String startDate;  //日历中的第一个月
    private String endDate;  //日历中的最后一个月
    /**
     * End date, as yyyyMM01, of the last window computed by loadAroundMonth.
     */
    private String latestDate;
    private StringBuilder loadedMonths;//用来记录是否已经
    //拉取过数据，在拉取数据之前先判断是否已经拉取过数据;

    /**
     * 拉取给定月份前后六个月的签到数据.
     */
    private void loadAroundMonth(int year, int month) {
        if (year < 1 || month < 1) return;
        int startYear = year;
        int startMonth = month;
        int afterYear = year;
        int afterMonth = month;
        // For month 3 of 2024 the window is 20230901 to 20240901; for month 8 it is 20240201 to
        // 20250201.
        startMonth = month - 6;
        if (startMonth <= 0) {
            startMonth += 12;
            startYear = year - 1;
        }
        afterMonth = month + 6;
        if (afterMonth > 12) {
            afterMonth -= 12;
            afterYear = year + 1;
        }
        StringBuilder start = new StringBuilder();
        start.append(startYear);
        if (startMonth < 10) start.append("0");
        start.append(startMonth).append("01");
        StringBuilder after = new StringBuilder();
        after.append(afterYear);
        if (afterMonth < 10) after.append("0");
        after.append(afterMonth).append("01");
        // The end is recorded even when the request is skipped, so requestSignData can still
        // extend to it.
        latestDate = after.toString();
        // A substring check over the joined start keys decides whether this window was already
        // requested.
        if (!loadedMonths.toString().contains(start.toString())) {
            startSignTask(start.toString(), after.toString());
            loadedMonths.append(start.toString());
        }
    }

    private void startSignTask(String startDate, String endDate) {
        // Cancelling the previous task first keeps one request in flight and leaves signTask
        // pointing at the latest request.
        CommonUtils.cancelTask(signTask);
        signTask = new SignTask(this, REQUEST_SIGN_CALENDAR);
        signTask.setStartDate(startDate);
        signTask.setEndDate(endDate);
        signTask.start();
    }


    /**
     * 按开始和结束日期重新请求签到数据.
     */
    public void requestSignData() {
        if (CommonUtils.isBlank(startDate)) {
            return;
        }
        if (CommonUtils.isBlank(endDate)) {
            return;
        }
        try {
            // Both dates are compared as integers; a non-numeric or null value lands in the catch,
            // and no request is made.
            if (Integer.parseInt(endDate) < Integer.parseInt(latestDate)) {
                startSignTask(startDate, latestDate);
            } else {
                startSignTask(startDate, endDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachView(ResultListener resultListener) {
        this.signView = resultListener;
        if (loadedMonths == null) {
            loadedMonths = new StringBuilder();
        }
        if (this.signView != null) {
            // Signals loading to the view; onTaskBack sends false when the reply arrives.
            this.signView.onFlag(true);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int afterYear = calendar.get(Calendar.YEAR);
        int afterMonth = calendar.get(Calendar.MONTH) + 1;
        if (startMonth <= 0) {
            startMonth += 12;
            startYear = startYear - 1;
        }
        // Reset to just the current month's key, so the start six months earlier in
        // loadAroundMonth is never present yet and the first request runs.
        loadedMonths = new StringBuilder();
        loadedMonths.append(startYear);
        if (startMonth < 10) loadedMonths.append("0");
        loadedMonths.append(startMonth).append("01");
        loadAroundMonth(afterYear, afterMonth);
    }

    public void detachView() {
        this.signView = null;
        // Cancels any pending request; callbacks that still arrive skip the view because it is
        // null.
        CommonUtils.cancelTask(signTask);
    }


    /**
     * 设置开始日期;
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    /**
     * 设置结束日期;
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public void onTaskBack(short mark) {
        // The callback value packs both the request code and the status flags.
        short code = StatusJsonRequest.extractCode(mark);
        short flag = StatusJsonRequest.extractFlags(mark);
        if (code == REQUEST_SIGN_CALENDAR) {
            if (signTask == null) {
                return;
            }
            if (signView != null) {
                signView.onFlag(false);
            }
            switch (flag) {
                case 0:// 数据正常返回
                    if (signView != null) {
                        // Passes the first sign, last activity and the three maps the task
                        // collected.
                        signView.onNavigate(signTask.getFirstSign(), signTask.getLastActivity(), signTask.getSignMap(), signTask.getActivityMap(), signTask.getDoublePointsMap());
                    }
                    break;
                case 8192:
                    if (signView != null) {
                        signView.onStart3();
                    }
                    // 继续执行, 同样显示错误
                default:
                    if (signView != null) {
                        signView.showError(signTask.ret);
                    }
                    break;
            }
        }
    }


}
