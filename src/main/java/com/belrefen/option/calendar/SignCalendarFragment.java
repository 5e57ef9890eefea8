/*
 * Shows a scrolling list of calendar months for sign-in records and keeps a year-month label in
 * step with the topmost visible month. onInit builds the list and attaches a
 * SignCalendarPresenter, which reports back through ResultListener: onFlag toggles a progress
 * dialog, showError shows a toast, and onNavigate delivers the date range plus the signed,
 * activity and double-points maps. The first onNavigate sizes the adapter, jumps to the current
 * month and later installs a scroll listener. Scrolling more than six rows away from that month
 * asks the presenter once for fresh data. Leaving through canBack or onClose detaches the
 * presenter and clears both flags.
 */
package com.belrefen.option.calendar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.learn.sign.adapter.CalendarAdapter;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.learn.sign.presenter.SignCalendarPresenter;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.listener.ResultListener;
import com.ixberix.tiku.zqcy.R;

import java.util.Calendar;
import java.util.Map;

public class SignCalendarFragment extends BaseFragment2 implements ResultListener {

    /**当前月份*/
    private int currentMonth;

    /**当前年份*/
    private int currentYear;

    private RecyclerView calendarList;

    private CalendarAdapter adapter;


    /**
     * Adapter position of today's month, set on the first onNavigate; the scroll listener measures
     * distance from it.
     */
    private int currentMonthIndex = 0;

    private TextView yearMonthLabel;

    /**初始化*/
    private boolean initialLoad;

    /**等待presenter.requestSignData被call*/
    private boolean awaitingReload;

    private SignCalendarPresenter presenter;

    @Override
    protected int getBody() {
        return R.layout.sign_fm_calendar;
    }

    /**
     * Attaches the scroll listener one second later, so the list has had time to settle after the
     * jump to the current month before scrolling updates the label or triggers a reload.
     */
    private void addScrollListener() {
        if (calendarList == null) {
            return;
        }
        calendarList.postDelayed(new Runnable() {
            @Override
            public void run() {
                calendarList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                            // initialLoad is already false once onNavigate has finished its first
                            // pass, so from then on every scroll rewrites the label from the first
                            // visible row.
                            if (!initialLoad) {
                                int year = adapter.getYear(firstVisiblePosition);
                                int month = adapter.getMonth(firstVisiblePosition);
                                yearMonthLabel.setText(String.format(getString(R.string.sign_year_month), year, month));
                            }

                            // Reloads only once, because the flag is cleared here and set again
                            // only while initialLoad is true. Example: with currentMonthIndex 26,
                            // reaching row 33 or row 19 fires the request.
                            if (awaitingReload && (firstVisiblePosition > currentMonthIndex + 6 || firstVisiblePosition < currentMonthIndex - 6)) {
                                awaitingReload = false;
                                if (presenter != null) {
                                    presenter.requestSignData();
                                }
                            }
                        } catch (Exception e) {
                            // A failing cast or adapter lookup only prints a stack trace, so one
                            // bad scroll event does not stop later ones.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000L);
    }

    @Override
    public void onInit() {
        addBackImage();

        setTitle(R.string.sign_calendar);

        calendarList = (RecyclerView) root.findViewById(R.id.sign_rlv_calendar);

        calendarList.setLayoutManager(new LinearLayoutManager(getContext()));
        yearMonthLabel = (TextView) root.findViewById(R.id.sign_tv_current_year_month);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12, matching the months
        // parsed in onNavigate.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        yearMonthLabel.setText(String.format(getString(R.string.sign_year_month), currentYear, currentMonth));

        adapter = new CalendarAdapter();
        calendarList.setAdapter(adapter);
        //初始化
        initialLoad = true;
        //等待presenter.requestSignData被call
        awaitingReload = true;
        presenter = new SignCalendarPresenter();
        // From here the presenter answers through this ResultListener, mainly via onNavigate.
        presenter.attachView(this);
    }

    @Override
    public void onStart3() {
        ARouterHelper.navigateToLogin();
    }

    @Override
    public void showError(String toastText) {
        toast(toastText);
    }

    @Override
    public void onFlag(boolean bool) {
        if (bool) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onNavigate(Object... params) {
        // Expects five slots: sign info, activity info, then the signed, activity and
        // double-points maps; a shorter array or a missing adapter is ignored.
        if (params.length < 5) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // A null slot leaves its year and month at zero.
        int startYear = 0;
        int startMonth = 0;
        int endYear = 0;
        int endMonth = 0;
        if (params[0] != null) {
            // Dashes are removed, so 2023-03-15 becomes 20230315; the year is everything before
            // the last four digits and the month the two digits before the last two, giving 2023
            // and 3.
            String signDate = ((SignInfo) params[0]).getDate().replaceAll("-", "");
            if (presenter != null) {
                presenter.setStartDate(signDate);
            }
            startYear = Integer.parseInt(signDate.substring(0, signDate.length() - 4));
            startMonth = Integer.parseInt(signDate.substring(signDate.length() - 4, signDate.length() - 2));
        }
        if (params[1] != null) {
            // The activity date is split the same way but without removing dashes, so it is read
            // as already being digits only.
            String actDate = ((CalendarActivityInfo) params[1]).getActDate();
            if (actDate != null) {
                endYear = Integer.parseInt(actDate.substring(0, actDate.length() - 4));
                endMonth = Integer.parseInt(actDate.substring(actDate.length() - 4, actDate.length() - 2));
                if (presenter != null) {
                presenter.setEndDate(actDate);
                }
            }
        }

        // Month rows are rounded up to whole years. Example: startMonth 3, endMonth 5 of the next
        // year gives 13 - 3 + 5 = 15, and 15 % 12 = 3 adds 9, so 24 rows; in the same year 3 rows
        // round up to 12.
        int itemCount = 13 - startMonth + endMonth;
        if (endYear == startYear) {
            itemCount -= 12;
        }
        int mod = itemCount % 12;
        if (mod != 0) {
            itemCount += 12 - mod;
        }
        if (endYear > startYear) {
            itemCount += (endYear - startYear - 1) * 12;
        }
        adapter.initMonths(startYear, startMonth, itemCount);

        if (initialLoad) {
            awaitingReload = true;
            // When today is before the start year, no jump is made and the scroll listener is
            // never added.
            if (currentYear >= startYear) {
                // Rows start at startYear and startMonth, so today's row is whole years times 12
                // plus the month gap. Example: start 2022-03 and today 2024-05 give 24 + 2 = 26.
                int monthIndex = (currentYear - startYear) * 12;
                monthIndex += currentMonth - startMonth;
                currentMonthIndex = monthIndex;
                calendarList.scrollToPosition(monthIndex);
                addScrollListener();
            }
            // Later onNavigate calls, such as the one after the scroll-triggered reload, keep the
            // current position and only refresh the row count and maps.
            initialLoad = false;
        }

        if (params[2] != null) {
            Map signedMap = (Map) params[2];
            adapter.setSignedMap(signedMap);
        }
        if (params[3] != null) {
            Map actMap = (Map) params[3];
            adapter.setActivityMap(actMap);
        }
        if (params[4] != null) {
            Map doubleMap = (Map) params[4];
            adapter.setDoublePointsMap(doubleMap);
        }
        // One full refresh covers both the new month count and any replaced maps.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean canBack() {
        // Detaching first means no presenter callback reaches this fragment after it leaves;
        // clearing the flags also stops the scroll listener from requesting more data.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        initialLoad = false;
        awaitingReload = false;
        return super.canBack();
    }

    @Override
    public void onClick(View v) {
        // The back button id comes from the pay module's resources; the page closes only when
        // canBack allows it.
        if (v.getId() == com.belrefen.pay.R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        }
    }

    @Override
    public void onClose() {
        // Repeats the cleanup done in canBack for when the page is closed by other means.
        super.onClose();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        initialLoad = false;
        awaitingReload = false;
    }
}
