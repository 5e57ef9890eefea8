package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Changes the signed-in user's nickname on the server, then on the stored user. */
public class UpdateNameTask extends StatusJsonRequest {

    private final String name;

    public UpdateNameTask(String name, TaskCallback callback, short code) {
        super(callback, code);
        this.name = name;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("nickname", name);
        ApiUrls.putTokenParams(params, "updateName");
        return params;
    }

    @Override
    protected void parseData(String data) {
        User.me().setNickname(name);
        User.me().save(BaseApplication.getInstance());
    }

    public String getMessage() {
        return ret;
    }
}
