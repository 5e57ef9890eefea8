/*
 * Fetches the list of special columns for the current user's project from the galaxy GET URL.
 * buildParams marks the request as coming from the app. parseData turns each entry of the list
 * array into a SpecialColumn.
 */
package com.belrefen.goods.request;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.PathJsonRequest;
import com.belrefen.goods.model.SpecialColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：专栏接口
 */
public class SpecialColumnListRequest extends PathJsonRequest {

    private List<SpecialColumn> columns;

    /**
     * The base class receives a null callback.
     */
    protected SpecialColumnListRequest() {
        super(null);
    }

    @Override
    protected void parseData(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        JSONArray array = obj.optJSONArray("list");
        // A missing or empty list leaves columns null instead of holding an empty list.
        if (array != null && array.length() > 0) {
            columns = new ArrayList<>();
            int l = array.length();
            for (int i = 0; i < l; i++) {
                // Null entries are not skipped; each position is passed to SpecialColumn as it is.
                columns.add(new SpecialColumn(array.optJSONObject(i)));
            }
        }
    }

    @Override
    protected Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "app");
        params.put("project_id", User.me().getProjectId());
        return params;
    }

    @Override
    protected String getPath() {
        return "v1/column/list";
    }

    @Override
    protected String getBaseUrl() {
        return ApiUrls.galaxyGetUrl;
    }

    @Override
    protected String getSecondaryUrl() {
        return null;
    }
}
