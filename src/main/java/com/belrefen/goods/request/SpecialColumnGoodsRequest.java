/*
 * Fetches one special column and its goods for a given project, subject and column. The
 * constructor stores the three ids, and buildParams sends them under the common galaxy GET
 * endpoint with the path v1/column/goodslist. parseData builds a SpecialColumn from the info
 * object and takes the goods list from it. Both getters return null until a response with info has
 * been parsed.
 */
package com.belrefen.goods.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.PathJsonRequest;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.util.callback.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取专栏信息详情
 */
public class SpecialColumnGoodsRequest extends PathJsonRequest {

    private String projectId; //项目id
    private String subjectId; //科目
    private String columnId; //专栏id

    private SpecialColumn column;
    private List<Goods> goodsList;

    /**
     * Uses client case 1 by default.
     */
    public SpecialColumnGoodsRequest(TaskCallback c, String projectId, String subjectId, String columnId) {
        this(c, (short) 1, projectId, subjectId, columnId);
    }

    public SpecialColumnGoodsRequest(TaskCallback c, short clientCase, String projectId, String subjectId, String columnId) {
        super(c, clientCase);
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.columnId = columnId;

        load();
    }

    private void load() {
        setRequestType(1);
    }

    @Override
    protected void parseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject info = object.optJSONObject("info");
        // A response without info leaves column and goodsList unchanged, so both stay null on a
        // new request.
        if (info == null) {
            return;
        }

        column = new SpecialColumn(info);
        // The goods list comes from the parsed column, not from a separate field in the response.
        goodsList = column.getGoodsList();
    }

    @Override
    protected Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("project_id", projectId);
        params.put("subject_id", subjectId);
        params.put("column_id", columnId);
        return params;
    }

    @Override
    protected String getPath() {
        return "v1/column/goodslist";
    }

    @Override
    protected String getBaseUrl() {
        return ApiUrls.galaxyBaseUrl() + "v1/common/get";
    }

    @Override
    protected String getSecondaryUrl() {
        return null;
    }

    public SpecialColumn getColumn() {
        return column;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
