package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Changes the signed-in user's city on the server, then on the stored user. */
public class UpdateCityTask extends StatusJsonRequest {

    private final String city;

    public UpdateCityTask(String city, TaskCallback callback, short code) {
        super(callback, code);
        this.city = city;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("city", city);
        ApiUrls.putTokenParams(params, "updateCity");
        return params;
    }

    @Override
    protected void parseData(String data) {
        User.me().setCity(city);
        User.me().save(BaseApplication.getInstance());
    }

    public String getMessage() {
        return ret;
    }
}
