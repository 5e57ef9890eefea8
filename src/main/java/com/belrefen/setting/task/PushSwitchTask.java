package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Tells the server whether to push to this user: state "2" on, "1" off. */
public class PushSwitchTask extends StatusJsonRequest {

    private final String state;

    public PushSwitchTask(TaskCallback callback, short code, String state) {
        super(callback, code);
        this.state = state;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("push_state", state);
        ApiUrls.putTokenParams(params, "pushSwitch");
        return params;
    }

    @Override
    protected void parseData(String data) {
    }
}
