/*
 * Stand-in server endpoints of settings and options (see StubServer): the service hotline
 * (data/option_settings.json), the push switch and the feedback conversation (table
 * "option_feedback", one row per message a user sent, with the service's reply once given).
 */
package server;

import java.util.ArrayList;
import java.util.List;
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
    }
}
