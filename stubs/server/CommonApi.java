/*
 * Stand-in server endpoints of the shared framework (see StubServer): the questionnaire state of
 * the free-papers activity (table "common_activity_states") and the legal pages the privacy
 * dialog links to.
 */
package server;

import java.util.List;
import java.util.Map;

public class CommonApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        // Questionnaire done: the logged-in student's activity state becomes 1,
        // {status:100, data:{ActState:1}}; without a session {status:104}.
        s.on("apidea/activity", "setState", req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请先登录", null);
            }
            List<Map<String, Object>> states = s.store.table("common_activity_states");
            synchronized (states) {
                states.removeIf(Store.eq("student_id", user.get("student_id")));
                states.add(Store.map("student_id", user.get("student_id"), "project_id", req.param("project_id"),
                        "act_state", 1));
            }
            return Store.status(100, "ok", Store.map("ActState", 1));
        });
        // Tracking events are stored as sent (table "common_events"): {code:100}.
        s.on("apibase/api/event/add", null, req -> {
            List<Map<String, Object>> events = s.store.table("common_events");
            synchronized (events) {
                events.add(new java.util.HashMap<String, Object>(req.params));
            }
            return Store.coded(100, "ok", null);
        });
        page(s, "privacy", "隐私政策");
        page(s, "user", "用户协议");
        page(s, "permission", "设备权限说明");
    }

    private static void page(StubServer s, String name, String title) {
        s.on("mp/agreement/" + name + ".html", null, req -> StubServer.html(title, ""));
    }
}
