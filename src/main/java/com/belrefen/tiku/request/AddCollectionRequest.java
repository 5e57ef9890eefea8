/*
 * Posts a question to the user's collection through the generic post endpoint. The constructors
 * store the partner fields, the question stem and the context, and point url at ApiConfig.postUrl.
 * buildParams names the target host and path, and onStringResponse keeps only the response code.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到用户收藏夹
 */
public class AddCollectionRequest extends ThreadRequest {
    /**
     * Set from the response's code field; optInt makes it 0 when the field is missing.
     */
    private int code;

    private String partnerKey;
    private String partnerId;
    /**
     * 题干
     */
    private String question;
    private String context;
    private String partnerName;

    public AddCollectionRequest(TaskCallback caller, short cmd, String partnerKey, String partnerId, String question, String context) {
        super(caller, cmd);
        this.partnerKey = partnerKey;
        this.partnerId = partnerId;
        this.question = question;
        this.context = context;
        this.url = ApiConfig.postUrl;
    }


    /**
     * Same as the six-argument form, plus partner_name. With the shorter form partnerName stays
     * null and is still put into the params.
     */
    public AddCollectionRequest(TaskCallback caller, short cmd, String partnerKey, String partnerId, String question, String context, String partnerName) {
        super(caller, cmd);
        this.partnerKey = partnerKey;
        this.partnerId = partnerId;
        this.question = question;
        this.context = context;
        this.partnerName = partnerName;
        this.url = ApiConfig.postUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> param = new ArrayMap<>();
        // host and url select the backend service and path; ApiConfig.putParams then adds its
        // "post" parameters on top.
        param.put("host", "milano");
        param.put("url", "/v1/collection/addCollection");
        param.put("partner_key", partnerKey);
        param.put("partner_id", partnerId);
        param.put("question", question);
        param.put("context", context);
        param.put("source_from", "android");
        param.put("partner_name", partnerName);
        ApiConfig.putParams(param, "post");
        return param;
    }

    @Override
    protected void onStringResponse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        code = jsonObject.optInt("code");
    }

}
