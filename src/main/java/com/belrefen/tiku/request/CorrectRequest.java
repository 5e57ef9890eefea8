package com.belrefen.tiku.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;

/**
 * Report the question error
 */
public class CorrectRequest extends ThreadRequest {

    /**
     * response information
     */
    public String message;
    /**
     * question id
     */
    private int questionId;
    /**
     * course id
     */
    private int courseId;
    /**
     * Error type
     */
    private int errorType;
    /**
     * Error information
     */
    private String errorText;

    /**
     * @param questionId Question to be corrected（Test questionID）
     * @param courseId   courseID
     * @param errorType  Type of error submitted
     * @param errorText  text info in error check
     */
    public CorrectRequest(int questionId, int courseId, int errorType, String errorText, TaskCallback caller, short cmd) {
        super(caller, cmd);
        this.questionId = questionId;
        this.courseId = courseId;
        this.errorType = errorType;
        this.errorText = errorText;
        url = ApiConfig.defaultUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        // The question ID is sent both as question_id and, when courseId is 0, as course_id.
        Map<String, String> param = new HashMap<>();
        param.put("question_id", questionId + "");
        // A courseId of 0 falls back to questionId.
        param.put("course_id", (0 == courseId ? questionId : courseId) + "");
        param.put("error_type", errorType + "");
        param.put("error_string", errorText);
        ApiConfig.putParams(param, "correct");
        return param;
    }

    @Override
    protected void onStringResponse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int status = jsonObject.optInt("status");
        // message is set only for a status other than 100, so it stays null on success.
        if (100 != status) {
            message = jsonObject.optString("ret");
        }
    }

}
