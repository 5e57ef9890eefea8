package com.belrefen.course.study;

import com.belrefen.base.BaseApplication;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.util.callback.TaskCallback;

/**
 * Fetches the play key of a downloaded subscription part and stores it on its download record.
 */
public class SubscribeSyncRequest extends SewisePlayRequest {

    public SubscribeSyncRequest(TaskCallback callback, short taskId, SubscribeBean part) {
        super(callback, taskId, BaseApplication.getInstance(), classHourOf(part), null);
    }

    private static ClassHour classHourOf(SubscribeBean part) {
        ClassHour hour = new ClassHour();
        hour.setId(part.getPartId());
        hour.setSourceId(part.getSourceId());
        hour.setVid(part.getCCVid());
        return hour;
    }

    public void setDownloadDao(GDownloadInfoDao dao) {
        downloadDao = dao;
    }
}
