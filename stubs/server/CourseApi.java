/*
 * Stand-in server endpoints of the courses and the player (see StubServer): the free course tree
 * (apidea/Course getCourseInfoForTiku / getSaasCourseInfo), the download log (synchroDownLog), the
 * play keys of encrypted videos (getSewiseKey at apidea/Course and apidea/TkCourse/, and the
 * resource gateway's resource-api/getsewisekey), the subscription columns (apidea/TkCourse/) and
 * the video files themselves (video/sewise/<source id>.mp4, and bokecc/file/YOUR_CC_USER_ID/<vid> for
 * those the catalogues also name by vid; a keyed video encrypted with its key). Seeded from data/course_courses,
 * course_videos and course_subscriptions; download logs go to course_down_logs. A key is sent
 * AES-encrypted with the request's token (first half key, second half iv), as the app decrypts it.
 * Answers are {status, ret, data}: 100 ok, 104 logged out, 300 refused.
 */
package server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.reflect.TypeToken;

public class CourseApi implements StubServer.Api {
    private static final String COURSE = "apidea/Course";
    private static final String TK_COURSE = "apidea/TkCourse/";
    /** Where the CC videos (known by vid) are, under the code's placeholder user. */
    static final String CC_FILES = "bokecc/file/YOUR_CC_USER_ID/";
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.on(COURSE, "getCourseInfoForTiku", this::courseInfo);
        s.on(COURSE, "getSaasCourseInfo", this::courseInfo);
        s.on(COURSE, "synchroDownLog", this::downLog);
        s.on(COURSE, "getSewiseKey", this::playKey);
        s.on(TK_COURSE, "getSewiseKey", this::playKey);
        s.on("apigateway/resource-api/getsewisekey", null, this::resourceKey);
        s.on(TK_COURSE, "getCourseList", req -> columns(req, false));
        s.on(TK_COURSE, "getCourseSubList", req -> columns(req, true));
        s.on(TK_COURSE, "getCourseDetail", this::columnDetail);
        s.on(TK_COURSE, "getCommentList", this::comments);
        s.on(TK_COURSE, "subscribe", this::subscribe);
        for (Map<String, Object> video : s.store.table("course_videos")) {
            StubServer.Handler file = req -> file(video, req);
            s.on("video/sewise/" + video.get("source_id") + ".mp4", null, file);
            if (video.get("vid") != null) {
                s.on(CC_FILES + video.get("vid"), null, file);
            }
        }
    }

    private Map<String, Object> course(Object id) {
        List<Map<String, Object>> rows = s.store.find("course_courses", Store.eq("courseId", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean bought(Map<String, Object> course, Map<String, Object> user) {
        return user != null && ((List<?>) course.get("buyers")).stream()
                .anyMatch(b -> Store.text(b).equals(Store.text(user.get("student_id"))));
    }

    /** The course tree as CourseInfoRequest reads it; isPurchase is the user's. */
    private String courseInfo(StubServer.Req req) {
        Map<String, Object> course = course(req.param("course_id"));
        if (course == null) {
            return Store.status(300, "课程不存在", null);
        }
        Map<String, Object> user = AccountApi.userOf(req);
        Map<String, Object> info = Store.map("courseId", Store.text(course.get("courseId")),
                "courseName", course.get("courseName"), "courseImg", s.url() + course.get("courseImg"),
                "typeId", course.get("typeId"), "teacherName", course.get("teacherName"),
                "projectId", course.get("projectId"), "subjectId", course.get("subjectId"), "istasks", "0",
                "isPurchase", bought(course, user) ? 1 : 0, "courseBuy", bought(course, user) ? 1 : 0);
        List<Object> series = new ArrayList<>();
        for (Map<String, Object> se : maps(course.get("listSeries"))) {
            List<Object> chapters = new ArrayList<>();
            for (Map<String, Object> ch : maps(se.get("listChapter"))) {
                List<Object> missions = new ArrayList<>();
                for (Map<String, Object> m : maps(ch.get("listMission"))) {
                    missions.add(Store.map("missionType", 1, "missionId", m.get("missionId"),
                            "missionName", m.get("missionName"), "partpath", "", "status", 0,
                            "listentest", m.get("listentest"),
                            "sewise", Store.map("enctype", m.get("enctype"), "sourceid", m.get("sourceid"))));
                }
                chapters.add(Store.map("chapterId", ch.get("chapterId"), "chapterName", ch.get("chapterName"),
                        "listMission", missions));
            }
            series.add(Store.map("seriesId", se.get("seriesId"), "seriesName", se.get("seriesName"),
                    "listChapter", chapters));
        }
        info.put("listSeries", series);
        return Store.status(100, "ok", Store.map("courseInfo", info));
    }

    /** Logs the class hours (or lives) the user starts to download: status 2100 when stored. */
    private String downLog(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请重新登录", null);
        }
        String list = req.param("course_list") != null ? req.param("course_list") : req.param("live_list");
        List<Map<String, Object>> hours = Store.GSON.fromJson(list == null ? "[]" : list,
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> hour : hours) {
            Map<String, Object> course = course(hour.get("course_id"));
            if (course != null && mission(course, hour.get("part_id")) != null && !open(course, user, hour.get("part_id"))) {
                return Store.status(300, "未购买的课程不能缓存", null);
            }
        }
        for (Map<String, Object> hour : hours) {
            hour.put("student_id", user.get("student_id"));
            s.store.table("course_down_logs").add(hour);
        }
        return Store.status(2100, "ok", null);
    }

    private static Map<String, Object> mission(Map<String, Object> course, Object missionId) {
        for (Map<String, Object> se : maps(course.get("listSeries"))) {
            for (Map<String, Object> ch : maps(se.get("listChapter"))) {
                for (Map<String, Object> m : maps(ch.get("listMission"))) {
                    if (Store.text(m.get("missionId")).equals(Store.text(missionId))) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /** A class hour the user may watch: a trial one or one of a bought course. */
    private static boolean open(Map<String, Object> course, Map<String, Object> user, Object missionId) {
        Map<String, Object> m = mission(course, missionId);
        return m != null && ("1".equals(m.get("listentest")) || bought(course, user));
    }

    /** The key of an encrypted class hour the user may watch, as {sewise:{key_iv}}. */
    private String playKey(StubServer.Req req) throws Exception {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请重新登录", null);
        }
        Map<String, Object> course = course(req.param("course_id"));
        if (course != null && !open(course, user, req.param("part_id"))) {
            return Store.status(300, "未购买的课程不能播放", null);
        }
        Map<String, Object> video = video(req.param("sourceid"));
        if (video == null || video.get("key") == null) {
            return Store.status(300, "没有该视频的密钥", null);
        }
        return Store.status(100, "ok", Store.map("sewise", Store.map("key_iv", sealKey(video, req.param("token")))));
    }

    /** The key of an encrypted goods resource: {status:0, result}; the user is known by the
     * "Authentication: Basic <access token>" header. */
    private String resourceKey(StubServer.Req req) throws Exception {
        String auth = req.headers.getOrDefault("authentication", "");
        String session = auth.startsWith("Basic at") ? auth.substring("Basic at".length()) : "";
        if (s.store.find("account_sessions", Store.eq("session_id", session)).isEmpty()) {
            return coded(104, "请重新登录", null);
        }
        Map<String, Object> video = video(req.param("source_id"));
        if (video == null || video.get("key") == null) {
            return coded(300, "没有该视频的密钥", null);
        }
        return coded(0, "ok", sealKey(video, req.param("token")));
    }

    private static String coded(int status, String message, Object result) {
        return Store.GSON.toJson(Store.map("status", status, "message", message, "result", result));
    }

    private Map<String, Object> video(String sourceId) {
        List<Map<String, Object>> rows = s.store.find("course_videos", Store.eq("source_id", sourceId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** "key|iv" AES/CBC-encrypted (zero padded) with the token's halves, base64. */
    static String sealKey(Map<String, Object> video, String token) throws Exception {
        byte[] plain = (video.get("key") + "|" + video.get("iv")).getBytes(StandardCharsets.US_ASCII);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        int half = token.length() / 2;
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(token.substring(0, half).getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(token.substring(half).getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
    }

    /** A video file, its stand-in bytes: plain text, or a keyed video's encrypted with its key. */
    private static String file(Map<String, Object> video, StubServer.Req req) throws Exception {
        String sourceId = Store.text(video.get("source_id"));
        int size = (int) Double.parseDouble(Store.text(video.get("size")));
        if (video.get("key") == null) {
            return videoBytes(sourceId, size);
        }
        req.file = sealVideo(keyedVideoBytes(sourceId, size), (String) video.get("key"), (String) video.get("iv"));
        return null;
    }

    /** The stand-in content of a keyed video: a 24-byte "ftyp" box, the size of a box of the next
     * 100 bytes, then its source id repeated to its size. */
    public static byte[] keyedVideoBytes(String sourceId, int size) {
        return ByteBuffer.allocate(size).putInt(24).put("ftypisom0000isomavc1".getBytes(StandardCharsets.US_ASCII))
                .putInt(104).put(videoBytes(sourceId, size - 28).getBytes(StandardCharsets.US_ASCII)).array();
    }

    /** A video encrypted as the app's Mp4Decryptor reads it: the first box and the next box's size
     * plain, that box's content AES/CBC (whole blocks, the rest plain), everything after XOR-ed with
     * the inverted (encrypted) content of that box. Key and iv are hex. */
    public static byte[] sealVideo(byte[] plain, String key, String iv) throws Exception {
        int start = ByteBuffer.wrap(plain).getInt(0) + 4;
        int chunk = ByteBuffer.wrap(plain).getInt(start - 4) - 4;
        int aligned = chunk / 16 * 16;
        byte[] out = plain.clone();
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"),
                new IvParameterSpec(HexFormat.of().parseHex(iv)));
        System.arraycopy(aes.doFinal(plain, start, aligned), 0, out, start, aligned);
        for (int i = start + chunk; i < out.length; i++) {
            out[i] = (byte) (plain[i] ^ ~out[start + (i - start - chunk) % chunk]);
        }
        return out;
    }

    /** The stand-in content of a video: its source id repeated to its size. */
    public static String videoBytes(String sourceId, int size) {
        StringBuilder b = new StringBuilder(size);
        while (b.length() < size) {
            b.append("video ").append(sourceId).append(' ');
        }
        return b.substring(0, size);
    }

    private Map<String, Object> column(Map<String, Object> row, Map<String, Object> user, boolean parts) {
        List<?> subscribers = (List<?>) row.get("subscribers");
        boolean has = user != null && subscribers.stream().anyMatch(id -> Store.text(id).equals(Store.text(user.get("student_id"))));
        Map<String, Object> out = Store.map("id", row.get("id"), "name", row.get("name"), "summary", row.get("summary"),
                "cover_thumb", s.url() + row.get("cover_thumb"), "details_thumb", s.url() + row.get("details_thumb"),
                "share_url", row.get("share_url"), "is_update", row.get("is_update"),
                "has_sub", has ? 1 : 0, "sub_num", subscribers.size());
        if (parts) {
            out.put("part_info", row.get("part_info"));
        }
        return out;
    }

    /** The project's columns, or only those the user subscribed to. */
    private String columns(StubServer.Req req, boolean mine) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (mine && user == null) {
            return Store.status(104, "请重新登录", null);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : s.store.find("course_subscriptions", Store.eq("project_id", req.param("project_id")))) {
            Map<String, Object> c = column(row, user, false);
            if (!mine || Integer.valueOf(1).equals(c.get("has_sub"))) {
                list.add(c);
            }
        }
        return Store.status(100, "ok", Store.map("course_list", list));
    }

    private Map<String, Object> columnRow(StubServer.Req req) {
        List<Map<String, Object>> rows = s.store.find("course_subscriptions", Store.eq("id", req.param("course_id")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String columnDetail(StubServer.Req req) {
        Map<String, Object> row = columnRow(req);
        return row == null ? Store.status(300, "专栏不存在", null)
                : Store.status(100, "ok", column(row, AccountApi.userOf(req), true));
    }

    private String comments(StubServer.Req req) {
        Map<String, Object> row = columnRow(req);
        return row == null ? Store.status(300, "专栏不存在", null) : Store.status(100, "ok", row.get("comments"));
    }

    /** flag 1 subscribes the user to the column, 0 unsubscribes. */
    @SuppressWarnings("unchecked")
    private synchronized String subscribe(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请重新登录", null);
        }
        Map<String, Object> row = columnRow(req);
        if (row == null) {
            return Store.status(300, "专栏不存在", null);
        }
        List<Object> subscribers = (List<Object>) row.get("subscribers");
        subscribers.removeIf(id -> Store.text(id).equals(Store.text(user.get("student_id"))));
        if ("1".equals(req.param("flag"))) {
            subscribers.add(user.get("student_id"));
        }
        return Store.status(100, "ok", null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object list) {
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }
}
