package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.GiftBean;

import java.util.ArrayList;
import java.util.List;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONArray;

/** The course gifts of the invite campaign with their state for the user. */
public class GiftTask extends StatusJsonRequest {

    private List<GiftBean> giftList;

    public GiftTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getGiftList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        giftList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            giftList.add(new GiftBean(array.getJSONObject(i)));
        }
    }

    public List<GiftBean> getGiftList() {
        return giftList;
    }
}
