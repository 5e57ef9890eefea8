/*
 * Fetches one page of goods for an order status and parses the reply into Goods objects.
 * enqueueForm supplies the student, project, subject, status and page fields plus fixed flags, and
 * enqueueGet names the v1/order/goodslist route. newRequestBuilder points at the common get path
 * on the base URL. parseData accepts only a JSON array and keeps each element's order_id on its
 * Goods. GoodsListPresenter reads getGoodsList after a successful callback.
 */
package com.belrefen.goods.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.goods.model.Goods;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GoodsListTask extends ServiceRequest {

    private final String subjectId;
    private final int status2;
    private final int page;
    private List<Goods> goodsList;


    public GoodsListTask(TaskCallback callback, String subjectId, int status, int page) {
        super(callback);
        this.subjectId = subjectId;
        this.status2 = status;
        this.page = page;
        // This task sets request type 1, which the order tasks in this package never set.
        setRequestType(1);
    }


    @Override
    protected void parseData(String s) throws JSONException {
        // Peeking at the first value with JSONTokener tells an array from any other reply; a
        // non-array sets the list to null instead of throwing.
        if(!(new JSONTokener(s).nextValue() instanceof JSONArray)){
            this.goodsList = null;
        }else {
            JSONArray jsonArray = new JSONArray(s);
            // An empty array gives an empty, non-null list, so "no goods" differs from a non-array
            // reply.
            goodsList = new ArrayList<>();
            for (int i = 0 ;i < jsonArray.length() ;i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Goods goods = new Goods(jsonObject);
                // order_id from the same element is copied onto the goods' orderId field.
                goods.orderId = jsonObject.optLong("order_id");
                goodsList.add(goods);
            }
        }
    }

    @Override
    protected Map<String, String> enqueueForm() {
        Map<String, String > map = new ArrayMap<>();
        map.put("student_id",User.me().getSheQunStudentId());
        map.put("project_id",User.me().getProjectId());
        // subjectId is already text, so valueOf only guards the type; GoodsListPresenter passes
        // "", so subject_id goes out empty.
        map.put("subject_id",String.valueOf(subjectId));
        map.put("status",String.valueOf(status2));
        // Status and page are sent as decimal text; the presenter always asks for page 1, sent as
        // "1".
        map.put("page",String.valueOf(page));
        map.put("sid_to","uid");
        map.put("is_switch","1");
        map.put("type","order");
        map.put("product_type","-1");
        return map;
    }

    @Override
    protected String enqueueGet() {
        return "v1/order/goodslist";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.galaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getServiceName() {
        return null;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

}
