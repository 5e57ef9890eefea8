/*
 * Coordinates the purchase flow between a PayView, three server tasks and WeChat payment.
 * requestPay first needs a user token: without one it fetches a token through AccountTask, whose
 * result calls requestPay again, and with one it starts CreateOrderTask. Each task reports through
 * onTaskBack, which splits the task id into a status code and flags and dispatches on them. A
 * wxapp order is handed to WxPayManager, whose callbacks end the flow and clear productId. A view
 * must be bound before requestPay or requestMoreLogin, and after release the callbacks no longer
 * reach a view.
 */
package com.belrefen.pay.presenter;

import com.belrefen.account.model.User;
import com.belrefen.account.task.AccountTask;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.pay.R;
import com.belrefen.pay.wxpay.WxPayManager;
import com.belrefen.pay.model.Order;
import com.belrefen.pay.order.CreateOrderTask;
import com.belrefen.pay.order.MoreLoginTask;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

public class PayPresenter implements WxPayManager.WxPayCallback, TaskCallback {

    private PayView view;
    private String productId;
    private String accountToken;
    private MoreLoginTask moreLoginTask;
    private CreateOrderTask orderTask;
    private String callbackName;
    private AccountTask accountTask;

    @Override
    public void onSuccess() {
        if (view != null)
            view.onPaySuccess(callbackName);
        productId = null;
    }

    @Override
    public void onFailure(int cause) {
        if (view == null) return;
        // This stays 0 for causes not listed, so the view gets a zero string id.
        int stringId = 0;
        switch (cause) {
            case STATUS_FAIL:
                stringId = com.ixberix.tiku.zqcy.R.string.pay_fail;
                break;

            case STATUS_NO_DATA:
                stringId = R.string.pay_hint_param_err;
                break;

            case STATUS_NO_AVAILABLE:
                stringId = R.string.pay_hint_wx_out;
                break;

            default:
                break;
        }
        view.onError(null, stringId);
        productId = null;
    }

    @Override
    public void onTaskBack(short taskId) {
        if (view == null) return;
        // Loading is cleared for every task result before the status is examined.
        view.setLoading(false);
        short status = StatusJsonRequest.extractCode(taskId);
        short state = StatusJsonRequest.extractFlags(taskId);
        switch (status) {
            case 38:
                if (moreLoginTask == null) return;
                if (state == 0) {
                    String token = moreLoginTask.getToken();
                    if (CommonUtils.isBlank(token)) return;
                    view.onTokenReceived(token);
                    return;
                }
                view.onError(moreLoginTask.ret, 0);
                break;

            case 47:
                if (orderTask == null) return;
                if (state == 0) {
                    Order order = orderTask.getOrder();
                    // "free" counts as paid at once, and "wxapp" goes to WeChat with the order's
                    // pay info. Any other type, or blank pay info, ends silently.
                    String payType = order.webPayType;
                    Logger.log(payType);
                    if ("free".equals(payType)) {
                        callbackName = orderTask.getCallbackName();
                        view.onPaySuccess(callbackName);
                        return;
                    } else if (!"wxapp".equals(payType)) {
                        return;
                    }
                    if (CommonUtils.isBlank(order.orderPayInfo)) {
                        return;
                    }
                    WxPayManager.getInstance().pay(this, order.orderPayInfo);
                    // Stored so that onSuccess can pass it to the view after WeChat reports back.
                    callbackName = orderTask.getCallbackName();
                } else if (state == 20480) {
                    callbackName = orderTask.getCallbackName();
                    view.onPaySuccess(callbackName);
                } else {
                    view.onError(orderTask.ret, 0);
                }
                break;

            // Case 1 reads the account task's token, then runs requestPay again with it so that
            // this time the order is created.
            case 1: {
                if (accountTask == null) return;
                if (state == 0) {
                    accountToken = accountTask.getToken();
                    if (CommonUtils.isBlank(accountToken)) return;
                    if (view != null)
                        view.onOrderCreated(accountToken);
                    requestPay(productId, accountToken);
                }
                break;
            }
            default:
                break;
        }
    }

    public void bindView(PayView view) {
        this.view = view;
        // Pending login and order requests are cancelled so their results do not reach the new
        // view, but the account task is not cancelled.
        CommonUtils.cancelAll(moreLoginTask, orderTask);
    }

    public void requestPay(String productId, String userToken) {
        this.productId = productId;
        // Without a token, an account fetch starts only when the user has a student flag;
        // otherwise the call does nothing more.
        if (CommonUtils.isBlank(userToken)) {
            String studentFlag = User.me().getStudentFlag();
            if (!CommonUtils.isBlank(studentFlag)) {
                if (accountTask != null)
                    accountTask.cancel();
                accountTask = new AccountTask(this);
                accountTask.execute();
            }
            return;
        }
        if (orderTask != null) {
            orderTask.cancel();
        }
        accountToken = userToken;
        view.setLoading(true);
        // productId is passed as CreateOrderTask's params, which parses it as a JSON object of
        // order fields.
        orderTask = new CreateOrderTask(this, (short) 47, productId, userToken);
        orderTask.start();
    }

    public void requestMoreLogin(Map<String, Object> userInfo) {
        if (moreLoginTask != null) {
            moreLoginTask.cancel();
        }
        view.setLoading(true);
        moreLoginTask = new MoreLoginTask(this, (short) 38, userInfo);
        moreLoginTask.start();
    }

    @Override
    public void onCancel() {
        if (view == null) return;
        view.onError(null, R.string.pay_cancel_pay);
        productId = null;
    }

    public void release() {
        this.view = null;
        this.accountToken = null;
    }
}
