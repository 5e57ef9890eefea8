package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback.TaskCallback;

import java.util.Map;

/** Makes a paper of the subject's questions for a task: its title, size, question type and time. */
public class PaperTask extends BaseRequest {
    private final Map<String, String> params = new ArrayMap<>();

    public PaperTask(TaskCallback callback, short code, String title, String itemNum, int itemType, int maxTime) {
        super(callback, code);
        params.put("title", title);
        params.put("item_num", itemNum);
        params.put("items_type", String.valueOf(itemType));
        params.put("time", String.valueOf(maxTime));
    }

    /** Today's paper of the home task. */
    public PaperTask(TaskCallback callback, short code, String title, int page, String keyword, String itemNum,
                     int itemType, String chapter, int maxTime, int etype) {
        this(callback, code, title, itemNum, itemType, maxTime);
        params.put("etype", String.valueOf(etype));
    }

    @Override
    protected Map<String, String> buildParams() {
        ApiConfig.putParams(params, "makePaper");
        return params;
    }
}
