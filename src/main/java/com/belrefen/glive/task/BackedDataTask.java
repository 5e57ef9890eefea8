/*
 * Requests one page of replay lives for the user's project and subject, and keeps the parsed list
 * for the caller. The caller creates it with a callback, a task code and a page number, starts it,
 * then reads the list with sendWithBody once the callback reports back.
 */
package com.belrefen.glive.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;
import java.util.Map;

/**
 * 获取回放数据任务
 */
public class BackedDataTask extends StatusJsonRequest {
    private int pageNum;

    public BackedDataTask(TaskCallback taskCallback, short taskType, int page) {
        super(taskCallback, taskType);
        this.pageNum = page;
        setRequestType(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url =  ApiUrls.getBackedDataUrl;
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        params.put("page_num", String.valueOf(pageNum));
        ApiUrls.putTokenParams(params, "getBackedData");
        return params;
    }

    private List<LiveBeanNew> liveList;
    @Override
    protected void parseData(String d) {
        // A blank body leaves liveList as it was, null on a fresh task, so callers of sendWithBody
        // must check for null.
        if (CommonUtils.isBlank(d)) {
            return;
        }
        liveList = JsonUtil.parseList(d, LiveBeanNew.class);
    }


    public List<LiveBeanNew> sendWithBody(){
        return liveList;
    }
}
