package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Uploads a JPEG avatar; the server answers with the new image address. */
public class UploadAvatarTask extends StatusJsonRequest {

    private final byte[] jpeg;
    public String imageUrl;

    public UploadAvatarTask(TaskCallback callback, short code, byte[] jpeg) {
        super(callback, code);
        this.jpeg = jpeg;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("img", Base64.encodeToString(jpeg, Base64.NO_WRAP));
        ApiUrls.putTokenParams(params, "uploadAvatar");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        imageUrl = new JSONObject(data).optString("img");
    }

    public int getCode() {
        return statusCode;
    }

    public String getMessage() {
        return ret;
    }
}
