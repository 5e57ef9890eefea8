package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.index.model.Rank;
import com.belrefen.util.callback.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The study-time ranking of a range ("yesterday", "lastweek", "all"); the first row is the
 * user's own. Reports under the rank type as its code.
 */
public class RankTask extends StatusJsonRequest {

    private final String range;
    private List<Rank> ranks;

    public RankTask(TaskCallback callback, short rankType, String range) {
        super(callback, rankType);
        this.range = range;
        disableDelay();
    }

    /** The act that names the ranking asked for. */
    protected String act() {
        return "getLearnTimeRank";
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.membersUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("range", range);
        ApiUrls.putTokenParams(params, act());
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        ranks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ranks.add(new Rank(array.getJSONObject(i)));
        }
    }

    public List<Rank> getRanks() {
        return ranks;
    }
}
