/*
 * Stand-in server endpoints of the live classes (see StubServer): the lessons of a day, past
 * lessons with their replays, one lesson by id, and subscribing to a lesson. Lessons are stored as a day offset
 * from today with start and end clock times, so the schedule always lies around the current date.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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
        // One lesson by id (live_id) as ZhiboInfoRequest reads it: times in seconds, nowStatus 0 not
        // started, 1 live, 2 over; its teacher, summary, replay vid and Gensee room when it has them.
        s.on("apidea/TkZhibo", "getZhiboInfo", req -> {
            List<Map<String, Object>> rows = s.store.find("live_lessons", Store.eq("id", req.param("live_id")));
            if (rows.isEmpty()) {
                return Store.status(101, "直播不存在", null);
            }
            Map<String, Object> row = rows.get(0);
            Map<String, Object> out = lesson(s, row);
            long start = (Long) out.get("startTime");
            long end = (Long) out.get("endTime");
            long now = System.currentTimeMillis();
            out.put("startTime", start / 1000);
            out.put("endTime", end / 1000);
            out.put("nowStatus", now < start ? 0 : now < end ? 1 : 2);
            out.put("teacherName", row.get("teacher"));
            out.put("summary", row.get("summary"));
            out.put("vid", row.get("vid"));
            out.put("roomId", row.get("gensee_room"));
            out.put("subjectId", Store.text(row.get("subject_id")));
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
                .map(l -> lesson(s, l)).collect(Collectors.toList());
    }

    /** A stored lesson with its times made absolute and its room and replay pages. */
    private static Map<String, Object> lesson(StubServer s, Map<String, Object> l) {
        long start = at(((Number) l.get("day_offset")).intValue(), (String) l.get("start"));
        long end = at(((Number) l.get("day_offset")).intValue(), (String) l.get("end"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", l.get("id"));
        out.put("title", l.get("title"));
        out.put("livetime", new SimpleDateFormat("MM-dd HH:mm").format(start) + "-" + l.get("end"));
        out.put("startTime", start);
        out.put("endTime", end);
        out.put("liveurl", s.url() + "zhibo/room/" + Store.text(l.get("id")));
        out.put("backurl", s.url() + "zhibo/replay/" + Store.text(l.get("id")));
        return out;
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
