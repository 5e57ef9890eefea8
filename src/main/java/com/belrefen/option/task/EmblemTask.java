package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.EmblemInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The sign-in badges, which of them the user holds, and the page of the user's badge wall. */
public class EmblemTask extends StatusJsonRequest {

    private List<EmblemInfo> emblems;
    private String emblemWallUrl;

    public EmblemTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getEmblem");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        emblemWallUrl = json.optString("wall_url");
        JSONArray array = json.optJSONArray("list");
        if (array != null && array.length() > 0) {
            emblems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                emblems.add(new EmblemInfo(array.getJSONObject(i)));
            }
        }
    }

    public List<EmblemInfo> getEmblems() {
        return emblems;
    }

    public String getEmblemWallUrl() {
        return emblemWallUrl;
    }
}
