/*
 * Requests ads for the given pa_ids, along with the user's project and subject ids. It parses the
 * JSON array response into Ad objects, which AdActionHandler reads through enqueueForm after the
 * callback fires.
 */
package com.belrefen.home.ad;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.home.ad.bean.Ad;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader extends CodedJsonRequest {

    private String paIds;

    private List<Ad> ads;

    public AdLoader(TaskCallback callback, String paIds) {
        super(callback);
        this.paIds = paIds;
        this.setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        // The endpoint URL is assigned inside buildParams, so it is set only once params are
        // built.
        url = ApiUrls.apiBase() + "api/ad/adverts";
        Map<String, String> params = new ArrayMap<>();
        params.put("pa_ids", paIds);
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putCommonParams(params);
        return params;
    }

    @Override
    protected void parseData(String result) throws JSONException {
        // A blank body or an empty array leaves ads null rather than an empty list.
        if (CommonUtils.isBlank(result)) {
            return;
        }
        JSONArray array = new JSONArray(result);
        if (array.length() <= 0) return;
        ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj2 = array.optJSONObject(i);
            // Array entries that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            if (obj2 == null) continue;
            Ad ad = new Ad();
            ad.parseAdDetail(obj2);
            ads.add(ad);
        }
    }

    /**
     * Returns null unless parseData received a non-empty array.
     */
    public List<Ad> enqueueForm() {
        return ads;
    }
}
