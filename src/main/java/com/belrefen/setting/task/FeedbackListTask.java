package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.setting.model.Communicate;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One page of the user's feedback: each entry gives the user's row and, once answered, the reply. */
public class FeedbackListTask extends StatusJsonRequest {

    private final int page;
    public List<Communicate> communicates;

    public FeedbackListTask(TaskCallback callback, short code, int page) {
        super(callback, code);
        this.page = page;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.feedbackUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        ApiUrls.putTokenParams(params, "feedbackList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray list = new JSONArray(data);
        communicates = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Communicate mine = new Communicate();
            mine.setItemType("1");
            mine.setUserContent(o.optString("content"));
            mine.setsTime(o.optLong("time"));
            communicates.add(mine);
            if (!o.optString("reply").isEmpty()) {
                Communicate reply = new Communicate();
                reply.setItemType("2");
                reply.setMyContent(o.optString("reply"));
                reply.setsTime(o.optLong("reply_time"));
                communicates.add(reply);
            }
        }
    }

    public int getCode() {
        return statusCode;
    }

    public String getMessage() {
        return ret;
    }
}
