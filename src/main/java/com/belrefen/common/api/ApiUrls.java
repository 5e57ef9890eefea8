/*
 * Resolves server base URLs for the current build and fills the request parameter maps, with an
 * MD5 token, that the app sends to its APIs. Each base method checks EnvConfig.server first and
 * asks EnvConfig.serverFor with its own key. Otherwise it picks a pre-release or test host when
 * EnvConfig.isDebug is set, and the production host when it is not. The public URL fields are
 * computed once, when the class loads, so the EnvConfig values must be set before anything touches
 * ApiUrls. The put*Params methods write into a mutable map owned by the caller, reading from
 * User.me() and DisplayUtil, and the three that take an act add that act and a buildToken
 * signature (putSignedParams only when act is non-null).
 */
package com.belrefen.common.api;

import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.EnvConfig;
import com.belrefen.common.util.Logger;

import java.util.Map;

public class ApiUrls {
    public static final String membersUrl = apideaBaseUrl() + "Members";
    public static final String setUrl = apideaBaseUrl() + "Set";
    public static final String careUrl = apideaBaseUrl() + "Care";
    public static final String payUrl = apideaBaseUrl() + "Pay";
    public static final String bindGdStudentUrl = apiBase() +
            "api/member/bindGdStudent";
    public static final String alipayNotifyUrl = apideaBaseUrl()
            + "Pay/alipayNotifyUrl";
    public static final String baseUrl = apideaBaseUrl() + "";
    public static final String pathUrl = apideaBaseUrl() + "Path";
    public static final String startPageUrl = apideaBaseUrl() + "StartPage";
    public static final String noteUrl = apideaBaseUrl() + "Note";
    public static final String otherUrl = apideaBaseUrl() + "Other";
    public static final String projectUrl = apideaBaseUrl() + "Project";
    public static final String signUrl = apideaBaseUrl() + "Sign";
    public static final String questionBankUrl = apideaBaseUrl() + "QuestionBank";
    public static final String oneWordUrl = apideaBaseUrl() + "OneWord";
    public static final String gLiveUrl = apideaBaseUrl() + "GLive";
    public static final String getBackedDataUrl = apideaBaseUrl() + "ke/getBackedData";
    public static final String getDayLiveUrl = apideaBaseUrl() + "ke/getDayLive";
    public static final String baseUrlSecond = apideaBaseUrl() + "";
    /**
     * Ends in a slash, like memberApiUrl, tkCourseUrl and applyingUrl, so callers append a path
     * segment directly.
     */
    public static final String bonusPointsUrl = apiBase() +
            "api/bonuspoints/";
    public static final String galaxyPostUrl = galaxyBaseUrl()
            + "v1/common/post";
    public static final String galaxyGetUrl = galaxyBaseUrl()
            + "v1/common/get";
    public static final String versionIndexUrl = apideaBaseUrl() + "Version/index";
    //   直播
    public static final String tkZhiboUrl = apideaBaseUrl() + "TkZhibo";
    public static final String applyingUrl = zhiboBaseUrl() + "index/applaying/";
    //  订单
    public static final String orderUrl = apideaBaseUrl() + "Order";
    public static final String redEnvelopeUrl = apideaBaseUrl() + "RedEnvelope";
    public static final String courseLearningUrl = apideaBaseUrl() + "CourseLearning";

    public static final String primaryUrl = apideaBaseUrl() + "primary";
    public static final String baseUrlThird = apideaBaseUrl() + "";
    public static final String secondlyUrl = apideaBaseUrl() + "secondly";
    public static final String activityUrl = apideaBaseUrl() + "activity";
    public static final String chapterPointUrl = apideaBaseUrl() + "ChapterPoint";
    public static final String tkCourseUrl = apideaBaseUrl() + "TkCourse/";
    public static final String courseUrl = apideaBaseUrl() + "Course";
    public static final String baseUrlFourth = apideaBaseUrl() + "";
    public static final String doTimeUrl = apideaBaseUrl() + "DoTime";
    public static final String shareRegUrl = apideaBaseUrl() + "ShareReg";
    public static final String giftUrl = apideaBaseUrl() + "Gift";
    public static final String getGdInfoUrl = apideaBaseUrl() + "secondly/getGdInfo";
    /**
     * Carries a fixed project_id in its query, unlike the parameter builders below, which take the
     * project from User.me().
     */
    public static final String addWechatUrl = fundBaseUrl() + "sec-add-wechat?project_id=9";
    /**
     * Built from signUrl, which must stay declared above it because Java rejects a forward
     * reference to a static field in an initialiser; its token is fixed and does not come from
     * buildToken.
     */
    public static final String signRuleUrl = signUrl + "?source=35&act=getSignRule&token=YOUR_SIGN_TOKEN";
    public static final String baseUrlFifth = apideaBaseUrl() + "";
    public static final String memberApiUrl = apiBase() + "api/member/";
    public static final String newsSpecificUrl = fundBaseUrl() + "news/specific";
    public static final String adsUrl = apiBase() + "api/ad/adverts";
    public static final String feedbackUrl = fundBaseUrl() + "sec-feedback";
    // 第三方账号登录(moreLogin)
    public static final String loginBaseUrl = weapiBaseUrl() + "login/";
    // 更多资料(网页)
    public static final String MORE_BOOKS_URL = fundBaseUrl() + "books";

    /**
     * Same resolution order as the other base methods: a non-null EnvConfig.server wins and the
     * key "mp" picks the host from it; otherwise isDebug selects a non-production host, isPre
     * narrows that to pre-release, and release builds get the production host.
     */
    public static final String mpBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("mp");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "";
            }
            return "https://t-mp.learning-app.example/";
        }
        return "https://mp.learning-app.example/";
    }

    /**
     * vid must be non-null because it is trimmed; the result is logged at debug level before it is
     * returned.
     */
    public static final String encodeVideoUrl(String vid) {
        String url = "" + vid.trim() + "";
        Logger.debug("getEncodeVideoUrl :: " + url);
        return url;
    }


    /**
     * Logged-out users are sent as student "0" with an empty session. Unlike the other builders,
     * the session goes under "apidea_session_id", and no act or token is added. Existing entries
     * with the same keys are overwritten.
     */
    public static final void putCommonParams(Map<String, String> params) {
        int student_id = 0;
        String session_id = "";
        if (User.me().isLogin()) {
            student_id = User.me().getStudentId();
            session_id = User.me().getSessionId();
        }
        params.put("student_id", String.valueOf(student_id));
        params.put("apidea_session_id", session_id);
        params.put("source", "32");
        // Subject and project come from User.me() whether or not anyone is logged in.
        params.put("subject_id", User.me().getSubjectId());
        params.put("project_id", User.me().getProjectId());
        params.put("version", DisplayUtil.versionName);
        params.put("versionCode", "" + DisplayUtil.versionCode);
    }

    /**
     * Picks the student id in this order: the logged-in id, then the SheQun student id if it is
     * not blank, else an empty string. The session stays empty unless the user is logged in. A
     * null act leaves out both act and token.
     */
    public static final void putSignedParams(Map<String, String> params,
                                               String act) {
        String student_id = "";
        String session_id = "";
        if (User.me().isLogin()) {
            student_id = "" + User.me().getStudentId();
            session_id = User.me().getSessionId();
        } else if (!CommonUtils.isBlank(User.me().getSheQunStudentId())) {
            student_id = User.me().getSheQunStudentId();
        }
        params.put("source", "32");
        params.put("student_id", student_id);
        params.put("subject_id", User.me().getSubjectId());
        params.put("project_id", User.me().getProjectId());
        params.put("session_id", session_id);
        params.put("version", DisplayUtil.versionName);
        params.put("versionCode", "" + DisplayUtil.versionCode);
        if (act != null) {
            params.put("act", act);
            // The token is hashed from the same student_id and session_id just placed in the map;
            // buildToken hashes an empty student_id as "0".
            params.put("token", buildToken(student_id, session_id, act));
        }
    }

    /**
     * With a server override, the host comes from EnvConfig under the key "bokecc" and the same
     * file path is appended; vid must be non-null.
     */
    public static final String bokeccVideoUrl(String vid) {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("bokecc") + "file/YOUR_CC_USER_ID/" + vid.trim();
        }
        String url = "https://union.bokecc.com/file/YOUR_CC_USER_ID/" + vid.trim() + "";
        return url;
    }

    /**
     * Returns without touching the map when act is null. Logged-out users are sent as student "0"
     * with an empty session, and the token is built from that same "0".
     */
    public static final void putTokenParams(Map<String, String> params,
                                              String act) {
        if (act == null) {
            return;
        }
        int student_id = 0;
        String session_id = "";
        if (User.me().isLogin()) {
            student_id = User.me().getStudentId();
            session_id = User.me().getSessionId();
        }
        params.put("student_id", "" + student_id);
        params.put("session_id", session_id);
        params.put("source", "32");
        params.put("subject_id", User.me().getSubjectId());
        params.put("project_id", User.me().getProjectId());
        params.put("act", act);
        params.put("version", DisplayUtil.versionName);
        params.put("versionCode", "" + DisplayUtil.versionCode);
        params.put("token", buildToken("" + student_id, session_id, act));
    }

    /**
     * Always signs as a guest, whatever the login state: the map gets student "0", and buildToken
     * gets an empty id, which it also hashes as "0", so the token matches the value sent.
     */
    public static final void putGuestParams(Map<String, String> params,
                                              String act) {
        if (act == null) {
            return;
        }
        params.put("student_id", "0");
        params.put("session_id", "");
        params.put("subject_id", User.me().getSubjectId());
        params.put("project_id", User.me().getProjectId());
        params.put("source", "32");
        params.put("act", act);
        params.put("version", DisplayUtil.versionName);
        params.put("versionCode", "" + DisplayUtil.versionCode);
        params.put("token", buildToken("", "", act));
    }

    /**
     * Joins salt, session id, act and student id in that fixed order and returns the hex MD5 from
     * CommonUtils.md5. A null or empty session or act drops out, while a null or empty student id
     * becomes "0". Example: session "s1", act "list", student "42" hashes the salt followed by
     * "s1list42"; changing the append order would change every token.
     */
    public static final String buildToken(String studentId, String sessionId,
                                            String act) {
        StringBuilder str = new StringBuilder();
        str.append("YOUR_APP_SALT");
        str.append(TextUtils.isEmpty(sessionId) ? "" : sessionId);
        str.append(TextUtils.isEmpty(act) ? "" : act);
        str.append(TextUtils.isEmpty(studentId) ? "0" : studentId);

        return CommonUtils.md5(str.toString());
    }
    /**
     * Key "apidea"; most URL fields are built from it, so its result at class load decides their
     * host.
     */
    public static final String apideaBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("apidea");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre.apidea.learning-app.example/";
            }
            return "https://t.apidea.learning-app.example/";
        }
        return "https://apidea.learning-app.example/";
    }
    /**
     * Key "apibase"; backs bindGdStudentUrl, bonusPointsUrl, memberApiUrl and adsUrl.
     */
    public static final String apiBase() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("apibase");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "";
            }
            return "";
        }
        return "";
    }
    /**
     * Key "zhibo"; backs applyingUrl.
     */
    public static final String zhiboBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("zhibo");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://yun.zhibo.learning-app.example/";
            }
            return "https://t.zhibo.learning-app.example/";
        }
        return "https://zhibo.learning-app.example/";
    }

    /**
     * Key "weapi"; backs loginBaseUrl.
     */
    public static final String weapiBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("weapi");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre-weapi.learning-app.example/";
            }
            return "https://t-weapi.learning-app.example/";
        }
        return "https://weapi.learning-app.example/";
    }

    /**
     * Key "appbase"; no field here is built from it, so the host is resolved on each call.
     */
    public static final String appBase() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("appbase");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * Key "video"; resolved on each call, as no field is built from it.
     */
    public static final String videoBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("video");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre.v.learning-app.example/";
            } else {
                return "https://t.v.learning-app.example/";
            }
        } else {
            return "https://v.learning-app.example/";
        }
    }

    /**
     * Key "fund"; backs addWechatUrl, newsSpecificUrl, feedbackUrl and MORE_BOOKS_URL.
     */
    public static final String fundBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("fund");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre-fund.learning-app.example/";
            } else {
                return "https://t-fund.learning-app.example/";
            }
        } else {
            return "https://fund.learning-app.example/";
        }
    }

    /**
     * Key "e"; resolved on each call.
     */
    public static final String eBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("e");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre.e.learning-app.example/";
            } else {
                return "https://t.e.learning-app.example/";
            }
        } else {
            return "https://e.learning-app.example/";
        }
    }

    /**
     * Key "galaxy"; backs galaxyPostUrl and galaxyGetUrl.
     */
    public static final String galaxyBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("galaxy");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre-galaxy.learning-app.example/";
            }
            return "https://t-galaxy.learning-app.example/";
        }
        return "https://galaxy.learning-app.example/";
    }

    /**
     * Key "apigateway"; resolved on each call.
     */
    public static final String apiGatewayBaseUrl() {
        if (EnvConfig.server != null) {
            return EnvConfig.serverFor("apigateway");
        }
        if (EnvConfig.isDebug) {
            if (EnvConfig.isPre) {
                return "https://pre-apigateway.learning-app.example/";
            }
            return "https://t-apigateway.learning-app.example/";
        }
        return "https://apigateway.learning-app.example/";
    }
}
