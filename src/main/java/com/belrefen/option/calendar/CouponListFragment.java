/*
 * Lists the user's coupons under three filter tabs (unused, used and expired) from a single
 * CouponTask load. onInit builds the list and pull-to-refresh views and starts the first load. The
 * task reports back through onTaskBack, which caches all three lists and shows the one that
 * matches filterType. Later tab switches only swap between the cached lists, while a refresh
 * reloads all three.
 */
package com.belrefen.option.calendar;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.option.task.CouponTask;
import com.belrefen.option.model.CouponBean;
import com.belrefen.util.callback.TaskCallback;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

public class CouponListFragment extends BaseFragment2 implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

    public CouponListFragment() {
    }

    /**
     * These hold the results of the last successful load and stay null until the first result
     * arrives, so a tab chosen before then shows the empty view.
     */
    List<CouponBean> unusedCoupons;
    List<CouponBean> usedCoupons;
    List<CouponBean> expiredCoupons;

    private EmptyViewHelper pageHelper;

    private CouponTask couponTask;

    private BaseListAdapter couponAdapter;
    private RadioGroup filterGroup;

    /**
     * Current tab as 1, 2 or 3. onTaskBack reads it so that a result arriving after a tab switch
     * still shows the list for the tab on screen.
     */
    private int filterType;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Code the coupon task reports back with. Being a final constant, it can serve as the case
     * label that onTaskBack matches against StatusJsonRequest.extractCode.
     */
    private final short couponTaskType = 105;

    @Override
    protected int getBody() {
        return R.layout.option_fm_mycoupon;
    }

    /**
     * Rows are cleared before the request so stale coupons aren't shown while loading. couponTask
     * is replaced, so onTaskBack reads its lists from the newest task.
     */
    private void loadCoupons() {
        refreshLayout.showRefreshing(mActivity);
        couponAdapter.clear();

        couponTask = new CouponTask(this, couponTaskType);
        couponTask.start();
    }

    /**
     * A null list and an empty list both end with the adapter set to null and the empty view
     * shown; for example, a used list of zero items gives no rows plus the empty text.
     */
    private void showCoupons(List<CouponBean> datas) {
        boolean isEmpty = true;
        if (datas != null && datas.size() > 0) {
            isEmpty = false;
            couponAdapter.setData(datas);
        } else {
            couponAdapter.setData(null);
        }
        pageHelper.showEmpty(isEmpty);
    }

    /**
     * Only swaps between the cached lists and never reloads. An unknown checked id returns early
     * and leaves filterType unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        List<CouponBean> datas = null;
        // filter types: 1 unused, 2 used, 3 expired
        switch (arg1) {
            case R.id.option_mycoupon_unuse:
                filterType = 1;
                datas = unusedCoupons;
                break;
            case R.id.option_mycoupon_use:
                filterType = 2;
                datas = usedCoupons;
                break;
            case R.id.option_mycoupon_outdate:
                filterType = 3;
                datas = expiredCoupons;
                break;
            default:
                return;
        }
        showCoupons(datas);
    }

    /**
     * The top-right button records a source-page label on a static field before sending UI event
     * 90 to the host.
     */
    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == com.belrefen.pay.R.id.gen_btn_topleft) {
            finish();

        } else if (id == com.belrefen.pay.R.id.gen_btn_topright) {
            com.xiaoneng.chat.ChatLauncher.sourcePage = "Android_优惠券";
            sendUIEvent((short) 90);
        }
    }

    /**
     * refreshLayout comes from pageHelper, so initListView must run before it is read. filterType
     * is set to 1 before the first load so that the first result shows the unused list.
     */
    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(R.string.od_my_coupon);

        filterGroup = (RadioGroup) root.findViewById(R.id.option_mycoupon_view_group);
        filterGroup.setOnCheckedChangeListener(this);

        pageHelper = new EmptyViewHelper();
        pageHelper.initListView(root);
        pageHelper.setEmptyText(com.belrefen.pay.R.string.empty_my_coupon);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        ListView couponLayout = pageHelper.getListView();

        couponAdapter = new BaseListAdapter<>(null, R.layout.listview_item_coupon);

        couponLayout.setDivider(null);
        couponLayout.setAdapter(couponAdapter);
        couponLayout.setVerticalScrollBarEnabled(false);
        couponLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);

        filterType = 1;
        loadCoupons();
    }

    /**
     * The refresh spinner stops for every outcome of the coupon task, before the flags are
     * checked. For flag 0 all three lists are cached; filterType 1 picks unused, 2 picks used and
     * anything else picks expired, so filterType 3 shows expiredCoupons. Other flags toast the
     * task's ret message and show the empty view.
     */
    @Override
    public void onTaskBack(short arg0) {
        switch (StatusJsonRequest.extractCode(arg0)) {
            case couponTaskType:
                refreshLayout.setRefreshing(false);
                if (null == couponTask) {
                    return;
                }
                switch (StatusJsonRequest.extractFlags(arg0)) {
                    // flag 8192 forces a logout
                    case 8192:
                        User.me().logout(mActivity);
                        ARouterHelper.navigateToLogin();
                        break;
                    case 0:
                        List<CouponBean> datas;
                        unusedCoupons = couponTask.getUnusedCoupons();
                        usedCoupons = couponTask.getUsedCoupons();
                        expiredCoupons = couponTask.getExpiredCoupons();
                        if (1 == filterType) {
                            datas = unusedCoupons;
                        } else if (2 == filterType) {
                            datas = usedCoupons;
                        } else {
                            datas = expiredCoupons;
                        }

                        showCoupons(datas);
                        break;
                    default:
                        toast(couponTask.ret);
                        pageHelper.showEmpty(true);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * The direction is ignored, so every pull reloads all three lists from scratch.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        loadCoupons();
    }
}
