package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/** The user's invites not yet spent on a gift: their ids and how many are left. */
public class InviteListTask extends StatusJsonRequest {

    public long[] inviteIds;
    public int availableCount;

    public InviteListTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getInviteList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONArray ids = json.optJSONArray("invite_ids");
        inviteIds = new long[ids == null ? 0 : ids.length()];
        for (int i = 0; i < inviteIds.length; i++) {
            inviteIds[i] = ids.getLong(i);
        }
        availableCount = json.optInt("available_count");
    }
}
