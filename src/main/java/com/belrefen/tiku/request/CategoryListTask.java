package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Category;
import com.belrefen.util.callback.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The categories of the student's subject. */
public class CategoryListTask extends BaseRequest {
    public List<Category> categories;

    public CategoryListTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        ApiConfig.putParams(params, "categoryList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray arr = new JSONObject(data).optJSONArray("categories");
        categories = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            categories.add(new Category(arr.getJSONObject(i)));
        }
    }
}
