/*
 * Runs a purchase in two steps. createOrder checks login and starts a CreateOrderTask. Its result,
 * handled as task code 1, either reports an error, reports an already paid order, opens the pay
 * URL, or, for pay channel 1, chains a PreOrderTask handled as code 2 to fetch the URL. The
 * loading indicator goes on before the request and off when a branch finishes. release cancels
 * both tasks and drops the listener.
 */
package com.belrefen.goods.order;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.order.task.CreateOrderTask;
import com.belrefen.goods.order.task.PreOrderTask;
import com.belrefen.util.callback.TaskCallback;

public class OrderPresenter implements TaskCallback {
    private CreditExchangeListener callback;
    private CreateOrderTask createOrderTask;
    private PreOrderTask preOrderTask;

    /**
     * A null listener or a logged-out user creates no order; the second case opens the account
     * page instead.
     */
    public void createOrder(CreditExchangeListener callback, String goodsId, long subjectId, int orderType) {
        if (callback == null) {
            return;
        }
        if (!User.me().isLogin()) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/account/account_activity").withShort("KEY",
                    (short) 1).navigation();
            return;
        }
        this.callback = callback;
        // The listener is stored before this check, so a blank goods id returns silently with the
        // listener kept.
        if(CommonUtils.isBlank(goodsId)){
            return;
        }
        // Any earlier create request is cancelled before the field read by onTaskBack is replaced.
        if (createOrderTask != null) {
            createOrderTask.cancel();
        }
        callback.showLoading(true);
        // An order type of 0 is sent as 1; other values pass unchanged.
        if(orderType == 0){
            orderType = 1;
        }
        createOrderTask = new CreateOrderTask(this, goodsId,subjectId,orderType);
        createOrderTask.execute();
    }

    @Override
    public void onTaskBack(short code) {

        final short task = CreateOrderTask.extractCode(code);
        final short flag = CreateOrderTask.extractFlags(code);

        switch (task) {
            case 1:
                if (callback == null)
                    return;
                if (createOrderTask == null) {
                    return;
                }
                if (flag != 0) {
                    if (flag != 8192) {
                        callback.showLoading(false);
                        // Failure flags other than 8192 show the server's message and code from
                        // the task.
                        callback.showMessage(createOrderTask.message, createOrderTask.code);
                    } else {
                        // not logged in: open the login page
                        callback.showLoading(false);
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/account/account_activity").withShort("KEY",
                                (short) 1).navigation();
                    }
                } else {
                    OrderInfo info = createOrderTask.getOrder();
                    if (info == null) {
                        callback.showLoading(false);
                        return;
                    }
                    // An order already marked paid needs no payment, so a success message with
                    // code 100 is shown.
                    if(info.isPaid()){
                        callback.showLoading(false);
                        callback.showMessage("兑换成功",100);
                        return;
                    }
                    // pay channel 1 needs a pre-order request to get the pay url
                    if (1 == info.getPayChannel()) {
                        // The same OrderInfo is passed on so PreOrderTask can write the pay URL
                        // into it. Loading stays on until case 2 turns it off.
                        preOrderTask = new PreOrderTask(this, info, (short) 2);
                        preOrderTask.execute();
                        return;
                    }
                    callback.showLoading(false);
                    // Other channels use the pay URL from the create response; a blank URL opens
                    // nothing.
                    String payUrl = info.getPayUrl();
                    if (!CommonUtils.isBlank(payUrl)) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/webview/webview_activity").withString("url", payUrl).navigation();
                    }
                }
                // Clearing the field makes any repeat code-1 result stop at the null check above.
                createOrderTask = null;
                break;

            case 2:
                if (callback == null)
                    return;
                // Loading is turned off before the task check, so it also goes off if the
                // pre-order task was already cleared.
                callback.showLoading(false);
                if (preOrderTask == null) {
                    return;
                }
                if (flag != 0) {
                    callback.showMessage(preOrderTask.message, preOrderTask.code);
                } else {
                    OrderInfo info = preOrderTask.getOrder();
                    if (info == null)
                        return;
                    String payUrl = info.getPayUrl();
                    if (!CommonUtils.isBlank(payUrl)) {
                        // Unlike the create path, the web view here also gets a type extra of 2.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/webview/webview_activity").withByte("type", (byte) 2)
                                .withString("url", payUrl).navigation();
                    }
                }
                preOrderTask = null;
                // The listener is dropped after the pre-order, so later results are ignored until
                // createOrder is called again.
                callback = null;
                break;
        }
    }

    public void release() {
        CommonUtils.cancelAll(createOrderTask, preOrderTask);
        callback = null;
    }
}
