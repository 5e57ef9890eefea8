package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Marks a question with a tag or removes the mark (act "addCollection" / "cancelCollection"). */
public class CollectTask extends BaseRequest {
    private final int itemId;
    private final String act;

    public CollectTask(int itemId, String act, TaskCallback callback, short code) {
        super(callback, code);
        this.itemId = itemId;
        this.act = act;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("item_id", String.valueOf(itemId));
        ApiConfig.putParams(params, act);
        return params;
    }

    public boolean isSuccess() {
        return statusCode == 100;
    }
}
