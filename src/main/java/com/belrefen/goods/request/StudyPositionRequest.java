/*
 * Reports the current study position of a played item to the study gateway. buildParams sets a
 * Basic authentication header, fixes the URL, and returns the ids taken from the MediaItem
 * together with the current student id. The response body is ignored, and getJsonKeys gives the
 * field names used by the response envelope.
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
 * 上报学习位置
 */
public class StudyPositionRequest extends CodedJsonRequest {

    private MediaItem player;

    public StudyPositionRequest(TaskCallback callback, MediaItem item) {
        super(callback);
        player = item;
    }

    @Override
    protected Map<String, String> buildParams() {
        // This map carries headers, not body parameters. It is passed to setHeaders, and a
        // separate map is returned.
        Map<String, String> params = new ArrayMap<>();
        params.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(params);
        url = ApiUrls.apiGatewayBaseUrl() + "study-api/study/position";

        Map<String, String> commonParams = new ArrayMap<>();
        commonParams.put("cs_item_id", String.valueOf(player.csItemId));
        commonParams.put("student_id", String.valueOf(User.me().getStudentId()));
        commonParams.put("course_id", String.valueOf(player.courseId));
        commonParams.put("gradation_id", String.valueOf(player.gradationId));
        commonParams.put("syllabus_id", String.valueOf(player.syllabusId));
        commonParams.put("resource_id", String.valueOf(player.resourceId));
        // resource is put in unconverted, so a null stays null. resource_name goes through
        // String.valueOf, so a null name is sent as the text "null".
        commonParams.put("resource", player.resource);
        commonParams.put("resource_name", String.valueOf(player.getResourceName()));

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
