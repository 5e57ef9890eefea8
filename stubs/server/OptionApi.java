/*
 * Stand-in server endpoints of settings and options (see StubServer): the service hotline
 * (data/option_settings.json), the push switch and the feedback conversation (table
 * "option_feedback", one row per message a user sent, with the service's reply once given);
 * daily sign-in ("option_signs", one row per user and day), its calendar activities, badges and
 * words of encouragement; the invite campaign ("option_invites": who invited whom, and whether
 * the invite was spent on a gift; "option_gift_orders"); points earned and spent per event
 * ("option_point_log"; events in option_point_events.json); study-time statistics from the uploaded
 * study records (AccountApi's "account_study_days") and the number of questions answered.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OptionApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.on("apidea/Other", "getHotline", req -> {
            List<Map<String, Object>> rows = s.store.table("option_settings");
            return rows.isEmpty() ? Store.status(0, "no hotline", false)
                    : Store.status(100, "ok", Store.map("hotline", rows.get(0).get("hotline")));
        });
        // The user's coupons: {status:100, data:[{name, amount, min_amount, expire_date, state}]}.
        s.on("apidea/RedEnvelope", "getCouponList", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            return Store.status(100, "ok", s.store.find("option_coupons", Store.eq("student_id", user.get("student_id"))));
        });
        s.on("apidea/Members", "pushSwitch", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            user.put("push_state", req.param("push_state"));
            return Store.status(100, "ok", true);
        });
        s.on("fund/sec-feedback", "feedbackSubmit", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            String content = req.param("content");
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            if (content == null || content.trim().isEmpty()) {
                return Store.status(0, "反馈内容不能为空", false);
            }
            s.store.table("option_feedback").add(Store.map("student_id", user.get("student_id"),
                    "content", content.trim(), "time", System.currentTimeMillis() / 1000, "reply", ""));
            return Store.status(100, "提交成功", true);
        });
        // Newest first, 10 a page.
        s.on("fund/sec-feedback", "feedbackList", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            List<Map<String, Object>> mine = new ArrayList<>(s.store.find("option_feedback",
                    Store.eq("student_id", user.get("student_id"))));
            java.util.Collections.reverse(mine);
            List<Map<String, Object>> page = Store.page(mine, req.intParam("page", 1), 10);
            return Store.status(100, page.isEmpty() ? "没有更多反馈了" : "ok", page);
        });

        // ---- daily sign-in ----
        s.on("apidea/Sign", "signIn", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            synchronized (s.store) {
                List<String> days = signDays(s, user);
                if (days.contains(day(0, "yyyy-MM-dd"))) {
                    return Store.status(0, "今天已经签到过了", Store.map("sign", 1, "coin_num", days.size()));
                }
                s.store.table("option_signs").add(Store.map("student_id", user.get("student_id"), "date", day(0, "yyyy-MM-dd")));
                return Store.status(100, "签到成功，积分+1", Store.map("sign", 1, "coin_num", days.size() + 1,
                        "coin_get", "1", "coin_msg", "积分+1"));
            }
        });
        // Today's state: signed or not, total signed days and days signed in a row up to today.
        s.on("apidea/Sign", "getSignDetail", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            List<String> days = signDays(s, user);
            boolean today = days.contains(day(0, "yyyy-MM-dd"));
            int series = 0;
            while (days.contains(day(-(series + (today ? 0 : 1)), "yyyy-MM-dd"))) {
                series++;
            }
            return Store.status(100, "ok", Store.map("status", today ? 1 : 0, "total_days", days.size(),
                    "series_days", series, "date", day(0, "yyyy-MM-dd")));
        });
        s.on("apidea/Sign", "getSignRule", req -> StubServer.html("签到规则",
                "每天签到一次，积分+1；连续签到天数越多，获得的勋章越多。"));
        // Signs and activities between start_month and end_month (yyyyMMdd), the user's first sign
        // and the last activity.
        s.on("apidea/Other", "calender", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            String from = req.param("start_month");
            String to = req.param("end_month");
            List<String> days = signDays(s, user);
            List<Map<String, Object>> signs = new ArrayList<>();
            for (String d : days) {
                if (inRange(d.replace("-", ""), from, to)) {
                    signs.add(Store.map("today", d));
                }
            }
            List<Map<String, Object>> acts = new ArrayList<>();
            Map<String, Object> last = null;
            for (Map<String, Object> a : s.store.table("option_activities")) {
                if (inRange(Store.text(a.get("act_date")), from, to)) {
                    acts.add(a);
                }
                if (last == null || Store.text(a.get("act_date")).compareTo(Store.text(last.get("act_date"))) > 0) {
                    last = a;
                }
            }
            Map<String, Object> signInfo = Store.map("sign_list", signs);
            if (!days.isEmpty()) {
                signInfo.put("first_sign", Store.map("today", days.get(0)));
            }
            Map<String, Object> activityInfo = Store.map("activity_list", acts);
            if (last != null) {
                activityInfo.put("last_activity", last);
            }
            return Store.status(100, "ok", Store.map("sign_info", signInfo, "about_point", new ArrayList<>(),
                    "activity_info", activityInfo));
        });
        s.on("apidea/Sign", "getEmblem", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            int total = signDays(s, user).size();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : s.store.table("option_emblems")) {
                Map<String, Object> m = new java.util.LinkedHashMap<>(e);
                m.put("owned", total >= ((Number) e.get("need_days")).intValue() ? 1 : 0);
                list.add(m);
            }
            return Store.status(100, "ok", Store.map("wall_url", s.url() + "apidea/Sign?act=emblemWall&session_id="
                    + req.param("session_id"), "list", list));
        });
        s.on("apidea/Sign", "emblemWall", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            int total = user == null ? 0 : signDays(s, user).size();
            StringBuilder wall = new StringBuilder("已累计签到" + total + "天。");
            for (Map<String, Object> e : s.store.table("option_emblems")) {
                wall.append(e.get("name")).append(total >= ((Number) e.get("need_days")).intValue() ? "（已获得）" : "（未获得）").append("；");
            }
            return StubServer.html("勋章墙", wall.toString());
        });
        // One of the words each day, with its likes and whether this user liked it.
        s.on("apidea/Sign", "getIncentiveWords", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            List<Map<String, Object>> words = s.store.table("option_incentive_words");
            if (user == null || words.isEmpty()) {
                return Store.status(user == null ? 104 : 0, user == null ? "请重新登录" : "暂无内容", false);
            }
            Map<String, Object> w = words.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % words.size());
            List<Map<String, Object>> likes = s.store.find("option_likes", Store.eq("word_id", w.get("id")));
            boolean mine = likes.stream().anyMatch(Store.eq("student_id", user.get("student_id")));
            return Store.status(100, "ok", Store.map("id", w.get("id"), "content", w.get("content"),
                    "like_num", likes.size(), "yet_touch_like", mine ? 1 : 0));
        });
        s.on("apidea/Sign", "likeIncentiveWords", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            synchronized (s.store) {
                if (!s.store.find("option_likes", Store.eq("word_id", req.param("id"))
                        .and(Store.eq("student_id", user.get("student_id")))).isEmpty()) {
                    return Store.status(0, "已经点过赞了", false);
                }
                s.store.table("option_likes").add(Store.map("word_id", req.param("id"), "student_id", user.get("student_id")));
            }
            return Store.status(100, "点赞成功", true);
        });

        // ---- invite friends ----
        s.on("apidea/ShareReg", "getInviteInfo", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            return Store.status(100, "ok", Store.map("rule_url", s.url() + "apidea/ShareReg?act=inviteRule",
                    "share_url", s.url() + "apidea/ShareReg?act=invitePage&inviter=" + user.get("student_id"),
                    "friend_num", invites(s, user).size()));
        });
        s.on("apidea/ShareReg", "inviteRule", req -> StubServer.html("邀请规则",
                "每邀请一位好友注册，可兑换一门赠送课程。"));
        s.on("apidea/ShareReg", "invitePage", req -> StubServer.html("邀请好友",
                "好友邀请你一起备考，下载 App 注册即可。"));
        // The leading sharer and the leading inviter of the campaign.
        s.on("apidea/ShareReg", "getShareTimes", req -> {
            Map<String, Object> top = null;
            for (Map<String, Object> r : s.store.table("option_shares")) {
                if (top == null || ((Number) r.get("share_times")).intValue() > ((Number) top.get("share_times")).intValue()) {
                    top = r;
                }
            }
            return top == null ? Store.status(0, "暂无分享", false) : Store.status(100, "ok", top);
        });
        s.on("apidea/ShareReg", "getRegisterStuNum", req -> {
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (Map<String, Object> r : s.store.table("option_invites")) {
                counts.merge(Store.text(r.get("inviter")), 1, Integer::sum);
            }
            String best = null;
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                best = best == null || e.getValue() > counts.get(best) ? e.getKey() : best;
            }
            if (best == null) {
                return Store.status(0, "暂无邀请", false);
            }
            List<Map<String, Object>> u = s.store.find("users", Store.eq("student_id", best));
            return Store.status(100, "ok", Store.map("nick_name", u.isEmpty() ? best : u.get(0).get("nickname"),
                    "register_stu_num", counts.get(best)));
        });
        s.on("apidea/ShareReg", "getInviteList", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> r : invites(s, user)) {
                if (!Boolean.TRUE.equals(r.get("spent"))) {
                    ids.add(r.get("student_id"));
                }
            }
            return Store.status(100, "ok", Store.map("invite_ids", ids, "available_count", ids.size()));
        });
        // Friends the user invited, newest first, 10 a page.
        s.on("apidea/ShareReg", "getInviteRecord", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            List<Map<String, Object>> mine = new ArrayList<>(invites(s, user));
            java.util.Collections.reverse(mine);
            return Store.status(100, "ok", Store.map("total", mine.size(), "list", Store.page(mine, req.intParam("page", 1), 10)));
        });
        s.on("apidea/Gift", "getCollectNum", req -> Store.status(100, "ok", Store.map("collect_num",
                s.store.table("option_gift_orders").stream().map(r -> Store.text(r.get("student_id"))).distinct().count())));
        // The campaign's gifts: status 1 still to redeem, 2 redeemed by this user.
        s.on("apidea/Gift", "getGiftList", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.store.table("option_gifts")) {
                boolean got = !s.store.find("option_gift_orders", Store.eq("student_id", user.get("student_id"))
                        .and(Store.eq("course_id", g.get("course_id")))).isEmpty();
                Map<String, Object> m = new java.util.LinkedHashMap<>(g);
                m.put("status", got ? 2 : 1);
                list.add(m);
            }
            return Store.status(100, "ok", list);
        });
        // Each gift spends one unspent invite.
        s.on("apidea/Gift", "convertGift", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            String ids = req.param("course_ids");
            if (ids == null || ids.trim().isEmpty()) {
                return Store.status(0, "请选择礼品", false);
            }
            synchronized (s.store) {
                List<Map<String, Object>> free = new ArrayList<>();
                for (Map<String, Object> r : invites(s, user)) {
                    if (!Boolean.TRUE.equals(r.get("spent"))) {
                        free.add(r);
                    }
                }
                String[] courses = ids.split(",");
                if (free.size() < courses.length) {
                    return Store.status(0, "邀请人数不足，无法兑换", false);
                }
                for (int i = 0; i < courses.length; i++) {
                    if (s.store.find("option_gifts", Store.eq("course_id", courses[i].trim())).isEmpty()
                            || !s.store.find("option_gift_orders", Store.eq("student_id", user.get("student_id"))
                            .and(Store.eq("course_id", courses[i].trim()))).isEmpty()) {
                        return Store.status(0, "礼品不存在或已兑换", false);
                    }
                }
                for (int i = 0; i < courses.length; i++) {
                    free.get(i).put("spent", true);
                    s.store.table("option_gift_orders").add(Store.map("student_id", user.get("student_id"), "course_id", courses[i].trim()));
                }
            }
            return Store.status(100, "兑换成功", true);
        });

        // ---- study statistics ----
        // This week's days (Monday to Sunday) of the user from the uploaded study records, all in
        // seconds; beat_percent is the share of other students with less time this week.
        s.on("apidea/DoTime", "getStudyStatistics", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            Calendar c = Calendar.getInstance();
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            String monday = day(-back, "yyyyMMdd");
            String sunday = day(6 - back, "yyyyMMdd");
            Map<String, Long> week = new java.util.HashMap<>();
            long total = 0;
            long max = 0;
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map<String, Object> r : s.store.table("account_study_days")) {
                String date = Store.text(r.get("date"));
                long sec = ((Number) r.get("seconds")).longValue();
                boolean mine = Store.text(r.get("student_id")).equals(Store.text(user.get("student_id")));
                if (mine) {
                    total += sec;
                }
                if (date.compareTo(monday) >= 0 && date.compareTo(sunday) <= 0) {
                    week.merge(Store.text(r.get("student_id")), sec, Long::sum);
                    if (mine) {
                        days.add(Store.map("date", date, "seconds", sec));
                        max = Math.max(max, sec);
                    }
                }
            }
            long me = week.getOrDefault(Store.text(user.get("student_id")), 0L);
            long below = week.values().stream().filter(v -> v < me).count();
            int others = week.size() - (week.containsKey(Store.text(user.get("student_id"))) ? 1 : 0);
            long all = week.values().stream().mapToLong(Long::longValue).sum();
            List<Map<String, Object>> settings = s.store.table("option_settings");
            Object recommend = settings.isEmpty() ? 0 : settings.get(0).get("recommend_seconds");
            return Store.status(100, "ok", Store.map("list", days, "max_time", Math.max(7200, (max + 3599) / 3600 * 3600),
                    "recommend_time", recommend, "average_time", week.isEmpty() ? 0 : all / week.size() / 7,
                    "beat_percent", others == 0 ? 0 : below * 100 / others, "total_time", total));
        });
        // ---- points ----
        // The balance: {code:100, data:{total}}.
        s.on("apibase/api/bonuspoints/surplus", null, req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            return user == null ? Store.coded(104, "请重新登录", null)
                    : Store.coded(100, "ok", Store.map("total", points(s, user)));
        });
        // Earns (daily tasks, once a day) or spends (shop items) the event's points.
        s.on("apibase/api/bonuspoints/add", null, req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.coded(104, "请重新登录", null);
            }
            List<Map<String, Object>> events = s.store.find("option_point_events", Store.eq("event", req.param("event")));
            if (events.isEmpty()) {
                return Store.coded(11120012, "没有这个积分任务", null);
            }
            Map<String, Object> e = events.get(0);
            int change = ((Number) e.get("points")).intValue();
            synchronized (s.store) {
                int total = points(s, user);
                if (Boolean.TRUE.equals(e.get("daily")) && !s.store.find("option_point_log", Store.eq("student_id",
                        user.get("student_id")).and(Store.eq("event", e.get("event"))).and(Store.eq("date", day(0, "yyyyMMdd")))).isEmpty()) {
                    return Store.coded(11120010, "今天已经领过了", Store.map("total", total));
                }
                if (total + change < 0) {
                    return Store.coded(11120011, "积分不足，还差" + (-change - total) + "积分", Store.map("total", total));
                }
                s.store.table("option_point_log").add(Store.map("student_id", user.get("student_id"), "event", e.get("event"),
                        "date", day(0, "yyyyMMdd"), "points", change));
                return Store.coded(100, (change >= 0 ? "积分+" + change : "兑换成功，积分" + change), Store.map("total", total + change));
            }
        });
        s.on("apidea/Other", "getDoneCount", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            return Store.status(100, "ok", Store.map("done_count",
                    s.store.find("tiku_practice", Store.eq("student_id", user.get("student_id"))).size()));
        });
    }

    /** The user's signed days (yyyy-MM-dd), oldest first. */
    static List<String> signDays(StubServer s, Map<String, Object> user) {
        List<String> days = new ArrayList<>();
        for (Map<String, Object> r : s.store.find("option_signs", Store.eq("student_id", user.get("student_id")))) {
            days.add(Store.text(r.get("date")));
        }
        java.util.Collections.sort(days);
        return days;
    }

    /** The user's balance: the sum of the point log. */
    static int points(StubServer s, Map<String, Object> user) {
        int total = 0;
        for (Map<String, Object> r : s.store.find("option_point_log", Store.eq("student_id", user.get("student_id")))) {
            total += ((Number) r.get("points")).intValue();
        }
        return total;
    }

    private static List<Map<String, Object>> invites(StubServer s, Map<String, Object> user) {
        return s.store.find("option_invites", Store.eq("inviter", user.get("student_id")));
    }

    private static boolean inRange(String date, String from, String to) {
        return (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    /** Today plus the given days, in the given pattern. */
    static String day(int plus, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
