/*
 * Posts an order-creation request to v1/order/create on the post URL, with student, project,
 * subject, goods and order-type fields. The response body is parsed into an OrderInfo, which
 * OrderPresenter reads through getOrder when it handles this task as code 1. Only the
 * single-argument ServiceRequest constructor is used, so no task code is passed in.
 */
package com.belrefen.goods.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.goods.order.OrderInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends ServiceRequest {

    private String goodsId;
    private long subjectId;
    private int orderType;
    private OrderInfo order;

    public CreateOrderTask(TaskCallback callback, String goodsId,long subjectId,int orderType) {
        super(callback);
        this.goodsId = goodsId;
        this.orderType = orderType;
        this.subjectId = subjectId;
    }


    @Override
    protected void parseData(String s) throws JSONException {
        // A blank body leaves order null; OrderPresenter then just turns loading off.
        if (CommonUtils.isBlank(s)) {
            return;
        }
        // A body that is not a JSON object throws JSONException out of parseData to the request
        // base class.
        JSONObject jsonObject = new JSONObject(s);
        order = new OrderInfo(jsonObject);
    }

    @Override
    protected Map<String, String> enqueueForm() {
        Map<String, String> map = new ArrayMap<>();
        map.put("student_id", User.me().getSheQunStudentId());
        map.put("project_id", User.me().getProjectId());
        // The numeric ids are sent as decimal text, e.g. subject 12 becomes "12"; sid_to and
        // yx_student_id_to carry fixed literal values.
        map.put("subject_id", String.valueOf(subjectId));
        map.put("sid_to","uid");
        map.put("yx_student_id_to","student_id");
        map.put("goods_id", goodsId);
        // Receives the type already adjusted by OrderPresenter, which turns 0 into 1.
        map.put("order_type", String.valueOf(orderType));
        return map;
    }

    @Override
    protected String enqueueGet() {
        return "v1/order/create";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.galaxyPostUrl;
    }

    @Override
    protected String getServiceName() {
        return null;
    }

    public OrderInfo getOrder() {
        return order;
    }
}
