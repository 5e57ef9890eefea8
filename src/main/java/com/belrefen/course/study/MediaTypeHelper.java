package com.belrefen.course.study;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.video.UrlBuilder;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Map;

/**
 * Where the course endpoints and videos are, and the action parameters they take.
 */
public final class MediaTypeHelper {

    /** Media type of a self-hosted video (known by its source id) and of a CC video. */
    public static final int TYPE_SELF_HOSTED = 1;
    public static final int TYPE_CC = 0;

    public static final String courseInfoUrl = ApiUrls.courseUrl;
    public static final String synchroLogUrl = ApiUrls.courseUrl;
    public static final String sewiseKeyUrl = ApiUrls.courseUrl;
    public static final String tkSewiseKeyUrl = ApiUrls.tkCourseUrl;

    private MediaTypeHelper() {
    }

    /** The user's token parameters for the action act. */
    public static void putActionParam(Map<String, String> params, String act) {
        ApiUrls.putTokenParams(params, act);
    }

    public static String buildToken(String uid, String session, String act) {
        return ApiUrls.buildToken(uid, session, act);
    }

    /** Host of the course catalogue and list services. */
    public static String getHost() {
        return ApiUrls.galaxyBaseUrl();
    }

    /** The file of a self-hosted video. */
    public static String getUrlBySourceId(String sourceId) {
        return ApiUrls.videoBaseUrl() + "sewise/" + sourceId + ".mp4";
    }

    /** The file of a CC video. */
    public static String getUrlByVid(String vid) {
        return ApiUrls.bokeccVideoUrl(vid);
    }

    /** The finished download of a self-hosted video, or null. */
    public static String getLocalPath(String sourceId) {
        GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(BaseApplication.getInstance(),
                UrlBuilder.buildVid(sourceId, null), 0);
        return info != null && info.getState() == HttpHandler.State.SUCCESS.value() ? info.getFileSavePath() : null;
    }

    public static int getTypeBySourceId(String sourceId) {
        return TYPE_SELF_HOSTED;
    }

    public static int getTypeByVid(String vid) {
        return TYPE_CC;
    }
}
