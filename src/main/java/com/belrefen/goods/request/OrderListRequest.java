/*
 * Requests a page of the student's orders through the common galaxy GET endpoint, with the path
 * from getPath and the filters from buildParams. parseData first checks what kind of value the
 * response starts with. Only an array produces a goods list; anything else sets the list to null.
 * Results for page 1 are also kept behind a SoftReference, which the garbage collector may clear
 * under memory pressure.
 */
package com.belrefen.goods.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.PathJsonRequest;
import com.belrefen.goods.model.Goods;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述：订单列表
 */
public class OrderListRequest extends PathJsonRequest {

    private List<Goods> goodsList;
    private SoftReference<List<Goods>> goodsCache;
    private int studentId;
    private String projectId;
    private int subjectId;
    private int status;
    private int page;
    private int offset;

    /**
     * The base class receives a null callback.
     */
    protected OrderListRequest() {
        super(null);
    }

    private void cacheGoods(List<Goods> goods) {
        goodsCache = new SoftReference<>(goods);
    }

    @Override
    protected void parseData(String json) throws JSONException {
        JSONTokener jsonTokener = new JSONTokener(json);
        // Reads only the first JSON value to decide the type, and the full text is then parsed
        // again as an array. For example, an object body such as an error envelope sets goodsList
        // to null instead of throwing.
        Object result = jsonTokener.nextValue();
        if (result instanceof JSONArray) {
            JSONArray itemArray = new JSONArray(json);
            goodsList = new ArrayList<>();
            JSONObject item = null;
            for (int i = 0; i < itemArray.length(); i++) {
                item = itemArray.optJSONObject(i);
                goodsList.add(new Goods(item));
            }

            // Only the first page is cached, so later pages never replace it.
            if (page == 1) {
                cacheGoods(goodsList);
            }

        } else {
            goodsList = null;
        }
    }

    @Override
    protected Map<String, String> buildParams() {
        // Every filter is sent as a string, including zeros for numeric fields. projectId is put
        // in as it is and may be null.
        Map<String, String> params = new HashMap<>(8);
        params.put("gd_student_id", String.valueOf(studentId));
        params.put("project_id", projectId);
        params.put("subject_id", String.valueOf(subjectId));
        params.put("status", String.valueOf(status));
        params.put("page", String.valueOf(page));
        params.put("offset", String.valueOf(offset));
        return params;
    }

    @Override
    protected String getPath() {
        return "v1/column/orderlist";
    }

    @Override
    protected String getBaseUrl() {
        return ApiUrls.galaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getSecondaryUrl() {
        return null;
    }
}
