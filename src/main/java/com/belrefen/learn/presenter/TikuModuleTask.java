/*
 * Fetches the modules available for the current user's project and subject from the studyRights
 * endpoint, and turns each object in the reply's list array into a LearnTikuModule.
 * TikuModelClicker starts it in attach and reads getModuleList after the task reports back.
 */
package com.belrefen.learn.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.bean.LearnTikuModule;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikuModuleTask extends StatusJsonRequest {

    private List<LearnTikuModule> moduleList;

    public TikuModuleTask(TaskCallback callback) {
        super(callback, (short) 1);
    }

    @Override
    protected Map<String, String> buildParams() {
        this.url = ApiUrls.apideaBaseUrl() + "studyRights";
        Map<String, String> params = new ArrayMap<>();
        // The project and subject ids are read from the current User when the request is built,
        // not at construction.
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putTokenParams(params, "getRights");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (CommonUtils.isBlank(json)) {
            return;
        }
        JSONObject root = new JSONObject(json);
        JSONArray moduleArray = root.optJSONArray("list");
        // A blank reply or a missing or empty list leaves moduleList null rather than empty.
        if (moduleArray == null || moduleArray.length() <= 0) {
            return;
        }

        moduleList = new ArrayList<>();
        for (int i = 0; i < moduleArray.length(); i++) {
            JSONObject item = moduleArray.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (item == null) {
                continue;
            }
            moduleList.add(new LearnTikuModule(item));
        }

    }

    public List<LearnTikuModule> getModuleList() {
        return moduleList;
    }


}
