package com.belrefen.account.sync;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the gateway access token of the signed-in user and stores it on the user.
 */
public class UserSyncHelper extends StatusJsonRequest {

    public UserSyncHelper() {
        super(null, (short) 1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "accessToken";
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putCommonParams(params);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        User.me().accessToken = new JSONObject(data).optString("accesstoken");
        User.me().save(BaseApplication.getInstance());
    }
}
