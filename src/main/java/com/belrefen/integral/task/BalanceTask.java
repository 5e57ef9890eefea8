/*
 * Request for the current user's remaining point total, built from the user's project and student
 * ids plus the common parameters. The parsed total is kept in the task until the presenter reads
 * it through enqueueForm.
 */
package com.belrefen.integral.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTask extends CodedJsonRequest {

    private int bonusPoints;

    public BalanceTask(TaskCallback callback) {
        super(callback);
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {

        // url is set while the parameters are built, pointing at the surplus endpoint under the
        // bonus points base URL.
        url = ApiUrls.bonusPointsUrl + "surplus";
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", User.me().getProjectId());
        params.put("gd_student_id", String.valueOf(User.me().getStudentId()));
        ApiUrls.putCommonParams(params);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // optInt yields 0 when the total field is missing or not numeric.
        bonusPoints = json.optInt("total");
    }

    public int enqueueForm() {
        return bonusPoints;
    }
}
