/*
 * Stand-in server endpoints of the live classes (see StubServer): the lessons of a day, past
 * lessons with their replays, one lesson by id, subscribing to a lesson, and the lessons' room and
 * replay pages and the home live section's pages. Lessons are stored as a day offset
 * from today with start and end clock times, so the schedule always lies around the current date.
 * A priced lesson's room and replay pages are served only to a student holding a paid order for
 * it: the page addresses an answer hands out carry the asker's session.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LiveApi implements StubServer.Api {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(StubServer s) {
        // Lessons of one day (yyyyMMdd) of the project and subject, by start time.
        s.on("apidea/ke/getDayLive", null, req -> {
            String day = req.param("day");
            List<Map<String, Object>> lives = lessons(s, req).stream()
                    .filter(l -> new SimpleDateFormat("yyyyMMdd").format(((Number) l.get("startTime")).longValue()).equals(day))
                    .collect(Collectors.toList());
            return Store.status(100, "ok", lives);
        });
        // Lessons that ended, newest first, a page (page_num from 1; 0 is the first page) at a time.
        s.on("apidea/ke/getBackedData", null, req -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> past = lessons(s, req).stream()
                    .filter(l -> ((Number) l.get("endTime")).longValue() < now)
                    .sorted(Comparator.comparingLong((Map<String, Object> l) -> ((Number) l.get("startTime")).longValue()).reversed())
                    .collect(Collectors.toList());
            return Store.status(100, "ok", Store.page(past, Math.max(1, req.intParam("page_num", 1)), PAGE_SIZE));
        });
        // The pages the lessons' addresses name (room, replay) and the home live section's pages
        // (live/<banner id>): plain HTML that links the rooms and replays and calls only the
        // bridges of the screens that open them (GliveDetailsActivity: addWechat, checkTeacherWechat).
        for (Map<String, Object> l : s.store.table("live_lessons")) {
            s.on("zhibo/room/" + Store.text(l.get("id")), null, req -> lessonPage(s, l, req, roomPage(s, l)));
            s.on("zhibo/replay/" + Store.text(l.get("id")), null, req -> lessonPage(s, l, req, replayPage(s, l)));
        }
        for (Map<String, Object> b : s.store.find("home_banners", r -> Store.text(r.get("url")).startsWith("live/"))) {
            s.on(Store.text(b.get("url")), null, req -> StubServer.html(Store.text(b.get("title")), livePage(s, b, req)));
        }
        // One lesson by id (live_id) as ZhiboInfoRequest reads it: times in seconds, nowStatus 0 not
        // started, 1 live, 2 over; its teacher, summary, replay vid and Gensee room when it has them.
        s.on("apidea/TkZhibo", "getZhiboInfo", req -> {
            List<Map<String, Object>> rows = s.store.find("live_lessons", Store.eq("id", req.param("live_id")));
            if (rows.isEmpty()) {
                return Store.status(101, "直播不存在", null);
            }
            Map<String, Object> row = rows.get(0);
            Map<String, Object> out = lesson(s, row, req);
            out.put("nowStatus", state(out));
            out.put("startTime", (Long) out.get("startTime") / 1000);
            out.put("endTime", (Long) out.get("endTime") / 1000);
            out.put("teacherName", row.get("teacher"));
            out.put("summary", row.get("summary"));
            out.put("vid", row.get("vid"));
            out.put("roomId", row.get("gensee_room"));
            out.put("subjectId", Store.text(row.get("subject_id")));
            // A priced lesson must be bought: isBuy once the student holds a paid order for it.
            out.put("price", row.get("price"));
            out.put("isNeedPay", row.get("price") != null ? 1 : 0);
            out.put("isBuy", bought(s, row, req) ? 1 : 0);
            return Store.status(100, "ok", out);
        });
        // Subscribes (issub 1) or unsubscribes (issub 0) the logged-in user to a lesson.
        s.on("apidea/GLive", "subGLive", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请先登录", null);
            }
            String liveId = req.param("glive_id");
            if (s.store.find("live_lessons", Store.eq("id", liveId)).isEmpty()) {
                return Store.status(101, "直播不存在", null);
            }
            List<Map<String, Object>> subs = s.store.table("live_subscriptions");
            synchronized (s.store) {
                subs.removeIf(r -> Store.eq("live_id", liveId).test(r) && Store.eq("student_id", user.get("student_id")).test(r));
                if ("1".equals(req.param("issub"))) {
                    subs.add(Store.map("live_id", liveId, "student_id", user.get("student_id")));
                }
            }
            return Store.status(100, "ok", null);
        });
    }

    /** The project's lessons with their times made absolute; a subject filter applies when given. */
    private List<Map<String, Object>> lessons(StubServer s, StubServer.Req req) {
        String subjectId = req.param("subject_id");
        return s.store.find("live_lessons", Store.eq("project_id", req.param("project_id"))).stream()
                .filter(l -> subjectId == null || subjectId.isEmpty() || Store.eq("subject_id", subjectId).test(l))
                .map(l -> lesson(s, l, req)).collect(Collectors.toList());
    }

    /** Whether the student who asked (or his community account) holds a paid live order (type 1)
     * for the lesson. A page asked for without a session names its student as the app names it
     * to web pages (student_id). */
    private static boolean bought(StubServer s, Map<String, Object> row, StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null && req != null && req.param("student_id") != null) {
            user = s.store.find("users", Store.eq("student_id", req.param("student_id"))).stream().findFirst().orElse(null);
        }
        List<Object> owners = user == null ? Collections.emptyList() : Arrays.asList(Store.text(user.get("student_id")), Store.text(user.get("shequn_id")));
        return s.store.find("goods_orders", Store.eq("type", 1).and(Store.eq("info_id", row.get("id"))))
                .stream().anyMatch(o -> Boolean.TRUE.equals(o.get("pay_status")) && owners.contains(Store.text(o.get("student_id"))));
    }

    /** A stored lesson with its times made absolute and its room and replay pages, which carry
     * the session of the request asking when it has one (req null: none). */
    private static Map<String, Object> lesson(StubServer s, Map<String, Object> l, StubServer.Req req) {
        long start = at(((Number) l.get("day_offset")).intValue(), (String) l.get("start"));
        long end = at(((Number) l.get("day_offset")).intValue(), (String) l.get("end"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", l.get("id"));
        out.put("title", l.get("title"));
        out.put("livetime", new SimpleDateFormat("MM-dd HH:mm").format(start) + "-" + l.get("end"));
        out.put("startTime", start);
        out.put("endTime", end);
        String session = req == null ? null : req.param("session_id");
        String who = session == null || session.isEmpty() ? "" : "?session_id=" + session;
        out.put("liveurl", s.url() + "zhibo/room/" + Store.text(l.get("id")) + who);
        out.put("backurl", s.url() + "zhibo/replay/" + Store.text(l.get("id")) + who);
        return out;
    }

    /** 0 not started, 1 live, 2 over, of a lesson with absolute times. */
    private static int state(Map<String, Object> lesson) {
        long now = System.currentTimeMillis();
        return now < (Long) lesson.get("startTime") ? 0 : now < (Long) lesson.get("endTime") ? 1 : 2;
    }

    /** A lesson's page as served: a priced lesson's only to a student holding a paid order for it,
     * else a note that it must be bought. */
    private static String lessonPage(StubServer s, Map<String, Object> row, StubServer.Req req, String page) {
        return StubServer.html(Store.text(row.get("title")), row.get("price") == null || bought(s, row, req) ? page : "<p>请先购买本节直播</p>");
    }

    /** A lesson's room: its time, teacher and state, and its teacher's WeChat through the bridge. */
    private static String roomPage(StubServer s, Map<String, Object> row) {
        Map<String, Object> l = lesson(s, row, null);
        String html = "<p>" + l.get("livetime") + " " + Store.text(row.get("teacher")) + "</p><p>"
                + new String[] {"直播未开始", "直播中", "直播已结束"}[state(l)] + "</p>";
        if (row.get("wechat") != null) {
            html += "<script>var lesson = " + Store.GSON.toJson(Store.map("meetingId", Store.text(row.get("id")),
                    "wechat", row.get("wechat"))) + ";</script>"
                    + "<button onclick=\"android.addWechat(JSON.stringify(lesson))\">加老师微信</button>"
                    + "<button onclick=\"android.checkTeacherWechat(JSON.stringify(lesson))\">查看老师微信</button>";
        }
        return html;
    }

    /** A lesson's replay: its video, served by vid, or a note that it has none. */
    private static String replayPage(StubServer s, Map<String, Object> row) {
        return row.get("vid") == null ? "<p>暂无回放</p>"
                : "<video controls src=\"" + s.url() + CourseApi.CC_FILES + row.get("vid") + "\"></video>";
    }

    /** The banner's project's lessons, each with a link into its room, or to its replay once over;
     * without a session the links name the page's student_id. */
    private static String livePage(StubServer s, Map<String, Object> banner, StubServer.Req req) {
        StringBuilder html = new StringBuilder("<ul>");
        String student = req.param("student_id");
        for (Map<String, Object> row : s.store.find("live_lessons", Store.eq("project_id", banner.get("project_id")))) {
            Map<String, Object> l = lesson(s, row, req);
            boolean over = state(l) == 2;
            String link = Store.text(l.get(over ? "backurl" : "liveurl"));
            html.append("<li>").append(l.get("title")).append(" ").append(l.get("livetime")).append(" <a href=\"")
                    .append(link.contains("?") || student == null || student.isEmpty() ? link : link + "?student_id=" + student).append("\">").append(over ? "看回放" : "进入直播间").append("</a></li>");
        }
        return html.append("</ul>").toString();
    }

    private static long at(int dayOffset, String clock) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        String[] hm = clock.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
