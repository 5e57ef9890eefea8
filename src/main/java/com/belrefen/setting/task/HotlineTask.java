package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.ServicePhoneDataManage;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the service hotline; until it answers, the last known number is given. */
public class HotlineTask extends StatusJsonRequest {

    public HotlineTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putGuestParams(params, "getHotline");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        ServicePhoneDataManage.setServicePhone(new JSONObject(data).getString("hotline"));
    }

    public String getHotline() {
        return ServicePhoneDataManage.getServicePhone();
    }
}
