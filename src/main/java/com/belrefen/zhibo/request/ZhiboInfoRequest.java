package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.zhibo.data.ZhiboDataHolder;
import com.belrefen.zhibo.model.Zhibo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Loads a live lesson known only by its id into that Zhibo, and its room page into
 * ZhiboDataHolder.pendingUrl (cleared when the request is made, so a failed load leaves no
 * other lesson's room), as ZhiboActivity reads them.
 */
public class ZhiboInfoRequest extends StatusJsonRequest {

    private final Zhibo zhibo;

    public ZhiboInfoRequest(TaskCallback callback, short code, Zhibo zhibo) {
        super(callback, code);
        this.zhibo = zhibo;
        ZhiboDataHolder.getInstance().pendingUrl = null;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.tkZhiboUrl;
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("live_id", String.valueOf(zhibo.id));
        ApiUrls.putTokenParams(params, "getZhiboInfo");
        return params;
    }

    @Override
    protected void parseData(String d) throws JSONException {
        JSONObject json = new JSONObject(d);
        zhibo.title = json.optString("title");
        zhibo.tName = json.optString("teacherName");
        zhibo.startTime = json.optLong("startTime");
        zhibo.endTime = json.optLong("endTime");
        zhibo.summary = json.optString("summary");
        zhibo.roomState = json.optInt("nowStatus");
        zhibo.roomGenessId = json.optInt("roomId");
        zhibo.vid = json.optString("vid");
        zhibo.subjectId = json.optString("subjectId");
        zhibo.isNeedPay = json.optInt("isNeedPay") == 1;
        zhibo.isBuy = json.optInt("isBuy") == 1;
        zhibo.price = json.optDouble("price", 0);
        ZhiboDataHolder.getInstance().pendingUrl = json.optString("liveurl");
    }
}
