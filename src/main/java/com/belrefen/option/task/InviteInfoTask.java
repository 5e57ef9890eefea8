package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.option.model.InviteInfo;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's invite campaign: rule page, invite link and friends invited so far. */
public class InviteInfoTask extends StatusJsonRequest {

    private InviteInfo inviteInfo;

    public InviteInfoTask(TaskCallback callback, short code) {
        super(callback, code);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putTokenParams(params, "getInviteInfo");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        inviteInfo = new InviteInfo(new JSONObject(data));
    }

    public InviteInfo getInviteInfo() {
        return inviteInfo;
    }
}
