/*
 * Reports a progress status for one course item to the study gateway. buildParams sets a Basic
 * authentication header from the current user's token and builds the URL from the item's course
 * id. It returns the item id and the status as the request parameters. The response body is
 * ignored, and getJsonKeys gives the field names used by the response envelope.
 */
package com.belrefen.goods.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.media.MediaItem;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/**
 * 描述：课程进度更新
 */
public class CourseProgressRequest extends CodedJsonRequest {

    private MediaItem player;
    private int status;

    public CourseProgressRequest(TaskCallback callback, MediaItem item, int status) {
        super(callback);
        player = item;
        this.status = status;
    }

    @Override
    protected Map<String, String> buildParams() {
        // This map carries headers, not body parameters. It is passed to setHeaders, and a
        // separate map is returned.
        Map<String, String> params = new ArrayMap<>();
        params.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(params);
        // The URL is built here, at parameter-building time, so it always uses the course id of
        // the MediaItem given to the constructor.
        url = ApiUrls.apiGatewayBaseUrl() + "study-api/course/" + player.courseId + "/progress";

        Map<String, String> commonParams = new ArrayMap<>();
        commonParams.put("cs_item_id", String.valueOf(player.csItemId));
        commonParams.put("status", String.valueOf(status));

        return commonParams;
    }

    @Override
    protected void parseData(String json) {

    }

    /**
     * Pairs the envelope names code and data with this API's status and result fields; message
     * keeps its own name.
     */
    @Override
    protected Map<String, String> getJsonKeys() {
        Map<String, String> keys = new ArrayMap<>();
        keys.put("message", "message");
        keys.put("code", "status");
        keys.put("data", "result");
        return keys;
    }
}
