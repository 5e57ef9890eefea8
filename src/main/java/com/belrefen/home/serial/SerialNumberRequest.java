/*
 * Fetches a serial number from the public-get endpoint using only the common parameters, and keeps
 * it as an int for the caller.
 */
package com.belrefen.home.serial;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialNumberRequest extends CodedJsonRequest {

    private int serialNumber;

    public SerialNumberRequest(TaskCallback taskCallback) {
        super(taskCallback);
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        // The path is added to apiBase() as given, so the base must end where this path can follow
        // it.
        url = ApiUrls.apiBase() + "api/other/public-get";
        Map<String, String> reqData = new ArrayMap<>();
        ApiUrls.putCommonParams(reqData);
        return reqData;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (!CommonUtils.isBlank(data)) {
            JSONObject json = new JSONObject(data);
            // optInt gives 0 when serial_number is absent or not a number.
            serialNumber = json.optInt("serial_number");
        }
    }

    /**
     * Returns 0 until a non-blank payload has been parsed.
     */
    public int enqueueForm() {
        return serialNumber;
    }

}
