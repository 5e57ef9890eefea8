/*
 * Requests the lives of one day for the user's project and subject; its callers pass the day as a
 * yyyyMMdd string. After the callback fires, sendWithBody returns the parsed list, or null when
 * the body was blank or not parsed.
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
 * 获取某天的直播任务
 */
public class DayLiveTask extends StatusJsonRequest {

    private String day;
    private List<LiveBeanNew> liveList;

    public DayLiveTask(TaskCallback taskCallback,
                       short taskType, String day) {
        super(taskCallback, taskType);
        this.setRequestType(1);
        this.day = day;
    }


    @Override
    protected Map<String, String> buildParams() {
        url =  ApiUrls.getDayLiveUrl;
        Map<String, String> params = new ArrayMap<String, String>();
        // The day string is sent as given, with no format check.
        params.put("day", day);
        params.put("project_id", User.me().getProjectId());
        params.put("subject_id", User.me().getSubjectId());
        ApiUrls.putTokenParams(params, "getDayLive");
        return params;
    }

    @Override
    protected void parseData(String d) {
        // With a blank body the list stays null, and TodayLiveFragment then shows an empty day.
        if (CommonUtils.isBlank(d)) {
            return;
        }
        liveList = JsonUtil.parseList(d, LiveBeanNew.class);
    }


    public List<LiveBeanNew> sendWithBody(){
        return liveList;
    }
}
