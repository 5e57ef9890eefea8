/*
 * Stand-in server endpoints of the main screen (see StubServer): system config, subjects, the home
 * page (banners, live section, goods, news and free-course columns), adverts, menus, the app
 * version, study rankings and the "rated the app" state.
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HomeApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        // System config of the project: {status, ret, data:{urls, seckill_time, pa_ids, vip_column_id}}.
        s.on("apidea/Other", "getAppSystemConfig", req -> {
            List<Map<String, Object>> rows = s.store.find("home_config", Store.eq("project_id", req.param("project_id")));
            if (rows.isEmpty()) {
                return Store.status(101, "no config for this project", null);
            }
            // Page addresses ("..._url") are paths on this server.
            Map<String, Object> config = new LinkedHashMap<>(rows.get(0));
            config.replaceAll((key, value) -> key.endsWith("_url") && !Store.text(value).isEmpty() ? s.url() + value : value);
            return Store.status(100, "ok", config);
        });
        // The pages the web menus and the config's survey address open: plain pages.
        for (Map<String, Object> m : s.store.find("home_menus", Store.eq("type", 2))) {
            s.on(Store.text(m.get("open_url")), null, req -> StubServer.html(Store.text(m.get("title")), ""));
        }
        for (Map<String, Object> c : s.store.table("home_config")) {
            s.on(Store.text(c.get("survey_url")), null, req -> StubServer.html("问卷调查", ""));
        }
        // Whether the logged-in user rated the app (check) or now rates it (like).
        s.on("apidea/Other", "checkHadCommentApp", req -> commentState(req, false));
        s.on("apidea/Other", "studentLikeApp", req -> commentState(req, true));
        // Subjects of a project: {status:100, data:[{id,name}]}.
        s.on("apidea/Project", "getManySubjectList", req -> {
            List<Map<String, Object>> rows = s.store.find("subjects", Store.eq("project_id", req.param("project_id")));
            if (rows.isEmpty()) {
                return Store.status(101, "该项目暂无科目", null);
            }
            return Store.status(100, "ok", rows.stream()
                    .map(r -> Store.map("id", r.get("id"), "name", r.get("name"))).collect(Collectors.toList()));
        });
        // Home menus and bottom tabs of the project; web menus (type 2) open pages on this server.
        s.on("apidea/icon", "getList", req -> {
            List<Map<String, Object>> menus = s.store.find("home_menus", Store.eq("project_id", req.param("project_id"))).stream()
                    .map(r -> Store.eq("type", 2).test(r) ? onServer(s, r, "open_url") : r).collect(Collectors.toList());
            return Store.status(100, "ok", Store.map(
                    "study_menu", menus.stream().filter(Store.eq("kind", "study")).collect(Collectors.toList()),
                    "bottom_menu", menus.stream().filter(Store.eq("kind", "bottom")).collect(Collectors.toList())));
        });
        // Adverts of the asked positions ("1-", "6-"; several joined by ",").
        s.on("apibase/api/ad/adverts", null, req -> Store.coded(100, "ok", ads(s, req.param("project_id"), req.param("pa_ids"))));
        // The home page of the project and subject.
        s.on("apidea/ZqcyIndex", "getJuniorHome", req -> homePage(s, req));
        // Latest app version: listReturn with vtype (0 none, 1 optional, 2 forced) when newer than appVersion.
        s.on("apidea/Version/index", "getVersion", req -> {
            Map<String, Object> latest = s.store.table("home_versions").stream()
                    .max((x, y) -> Double.compare(((Number) x.get("appVersion")).doubleValue(), ((Number) y.get("appVersion")).doubleValue()))
                    .orElse(null);
            boolean newer = latest != null && ((Number) latest.get("appVersion")).intValue() > req.intParam("appVersion", 0);
            return Store.status(100, "ok", Store.map("listReturn", newer ? onServer(s, latest, "vpath") : null));
        });
        // Taking part in a survey paper: 11040002 once the account (by its shequn id) has taken it.
        s.on("apibase/api/wj/doSurvey", null, req -> {
            if (s.store.find("users", Store.eq("shequn_id", req.param("accidentity"))).isEmpty()) {
                return Store.coded(104, "请先登录", null);
            }
            if (s.store.find("home_surveys_taken", Store.eq("paper_id", req.param("paper_id"))).stream()
                    .anyMatch(Store.eq("accidentity", req.param("accidentity")))) {
                return Store.coded(11040002, "您已参与过该问卷", null);
            }
            s.store.table("home_surveys_taken").add(Store.map("paper_id", req.param("paper_id"), "accidentity", req.param("accidentity")));
            return Store.coded(100, "ok", null);
        });
        // Study rankings of a range from what the app uploaded: the asking user's own row first
        // (ranking 0 when not ranked), then the list by value.
        s.on("apidea/Members", "getLearnTimeRank", req -> ranking(s, req, "time"));
        s.on("apidea/Members", "getDoneNumRank", req -> ranking(s, req, "num"));
    }

    /** Study minutes (the uploaded study records, account_study_days) or questions answered
     * (tiku_practice) of each student in the range: yesterday, lastweek (Monday to Sunday before
     * this week) or all. */
    private String ranking(StubServer s, StubServer.Req req, String kind) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请先登录", null);
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        String range = req.param("range");
        String from = "yesterday".equals(range) ? day(today.minusDays(1)) : "lastweek".equals(range) ? day(monday.minusDays(7)) : "";
        String to = "yesterday".equals(range) ? day(today.minusDays(1)) : "lastweek".equals(range) ? day(monday.minusDays(1)) : day(today);
        boolean time = "time".equals(kind);
        Map<String, Long> values = new LinkedHashMap<>();
        for (Map<String, Object> r : s.store.table(time ? "account_study_days" : "tiku_practice")) {
            String date = Store.text(r.get("date"));
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                values.merge(Store.text(r.get("student_id")), time ? ((Number) r.get("seconds")).longValue() / 60 : 1, Long::sum);
            }
        }
        List<Map.Entry<String, Long>> ranked = new ArrayList<>(values.entrySet());
        ranked.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(Store.map("ranking", 0, "nickname", user.get("nickname"), "avatar", user.get("img"), "value", 0));
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> u = s.store.find("users", Store.eq("student_id", ranked.get(i).getKey())).get(0);
            Map<String, Object> row = Store.map("ranking", i + 1, "nickname", u.get("nickname"), "avatar", u.get("img"),
                    "value", ranked.get(i).getValue());
            if (u == user) {
                out.set(0, row);
            }
            out.add(row);
        }
        return Store.status(100, "ok", out);
    }

    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private String commentState(StubServer.Req req, boolean like) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请先登录", null);
        }
        if (like) {
            user.put("had_commect_app", 1);
        }
        Object state = user.get("had_commect_app");
        return Store.status(100, "ok", Store.map("had_commect_app", state == null ? 0 : state));
    }

    private List<Map<String, Object>> ads(StubServer s, String projectId, String paIds) {
        List<String> positions = new ArrayList<>();
        for (String p : String.valueOf(paIds).split(",")) {
            positions.add(p.trim());
        }
        return s.store.find("home_ads", Store.eq("project_id", projectId)).stream()
                .filter(r -> positions.contains(String.valueOf(r.get("pa_id"))))
                .map(r -> onServer(s, r, "pic_url", "url")).collect(Collectors.toList());
    }

    /** A copy of the row whose named paths are addresses on this server. */
    private static Map<String, Object> onServer(StubServer s, Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        for (String key : keys) {
            if (row.get(key) != null) {
                out.put(key, s.url() + row.get(key));
            }
        }
        return out;
    }

    private String homePage(StubServer s, StubServer.Req req) {
        String projectId = req.param("project_id");
        String subjectId = req.param("subject_id");
        List<Map<String, Object>> banners = s.store.find("home_banners", Store.eq("project_id", projectId));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("banner", ads(s, projectId, "1-"));
        page.put("teacher_live", banners.stream().filter(Store.eq("kind", "teacher_live"))
                .map(r -> onServer(s, r, "pic_url", "url")).collect(Collectors.toList()));
        page.put("focusBanner", banners.stream().filter(Store.eq("kind", "focus"))
                .map(r -> onServer(s, r, "pic_url", "url")).collect(Collectors.toList()));
        // Goods columns of the store data with their goods, then the news and free-course columns.
        List<Map<String, Object>> columns = new ArrayList<>();
        for (Map<String, Object> c : s.store.find("goods_columns", Store.eq("project_id", projectId))) {
            Map<String, Object> column = new LinkedHashMap<>(c);
            column.put("goods_list", s.store.find("goods", Store.eq("column_id", c.get("id"))));
            columns.add(column);
        }
        columns.addAll(s.store.find("home_columns", Store.eq("project_id", projectId)));
        page.put("column_goods", Store.map("list", columns));
        page.put("gdinfoNew", s.store.find("home_news", Store.eq("project_id", projectId)).stream()
                .map(r -> onServer(s, r, "url"))
                .collect(Collectors.toList()));
        page.put("gdinfoAll", s.url() + "news/" + projectId);
        page.put("guide_course", s.store.find("home_free_courses", Store.eq("project_id", projectId)).stream()
                .filter(Store.eq("subject_id", subjectId)).collect(Collectors.toList()));
        // The asking user's sign-in state (the sign-in screen updates it in the page the app keeps).
        Map<String, Object> user = AccountApi.userOf(req);
        List<String> signed = user == null ? new ArrayList<>() : OptionApi.signDays(s, user);
        page.put("sign", Store.map("is_sign", signed.contains(OptionApi.day(0, "yyyy-MM-dd")) ? 1 : 0, "sign_num", signed.size()));
        // The popup ads of the asked show mode.
        page.put("show_mode", s.store.find("home_show_modes", Store.eq("ProjectId", projectId)).stream()
                .filter(Store.eq("ShowMode", req.param("show_mode")))
                .map(r -> onServer(s, r, "PictureUrl", "SkipUrl")).collect(Collectors.toList()));
        return Store.coded(100, "ok", page);
    }
}
