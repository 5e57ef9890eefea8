/*
 * Stand-in server endpoints of the learn tab (see StubServer): the question-bank modules of a
 * subject and one module's syllabus (apidea/studyRights getRights / getSyllabus). Seeded from
 * data/learn_modules.
 * A VIP module answers 501 to a user who has not bought the VIP column. Answers are
 * {status, ret, data}: 100 ok, 104 logged out, 300 refused.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnApi implements StubServer.Api {
    private static final String RIGHTS = "apidea/studyRights";
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.on(RIGHTS, "getRights", this::rights);
        s.on(RIGHTS, "getSyllabus", this::syllabus);
    }

    /** The subject's module groups, without their syllabus. */
    @SuppressWarnings("unchecked")
    private String rights(StubServer.Req req) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> row : s.store.find("learn_modules", Store.eq("subject_id", req.param("subject_id")))) {
            List<Object> modules = new ArrayList<>();
            for (Map<String, Object> m : (List<Map<String, Object>>) row.get("list")) {
                modules.add(Store.map("id", m.get("id"), "typeInfo", m.get("typeInfo"), "description", m.get("description"),
                        "status", m.get("status"), "type", m.get("type"), "paper_type", m.get("paper_type"), "pic", m.get("pic")));
            }
            groups.add(Store.map("title", row.get("title"), "stage", row.get("stage"), "list", modules));
        }
        return Store.status(100, "ok", Store.map("list", groups));
    }

    /** One module's syllabus: {right:{paper_type}, syllabus}. */
    @SuppressWarnings("unchecked")
    private String syllabus(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请重新登录", null);
        }
        for (Map<String, Object> row : s.store.table("learn_modules")) {
            for (Map<String, Object> m : (List<Map<String, Object>>) row.get("list")) {
                if (!Store.text(m.get("id")).equals(req.param("right_id"))) {
                    continue;
                }
                if (Boolean.TRUE.equals(m.get("vip")) && ((List<Object>) m.get("vip_students")).stream()
                        .noneMatch(id -> Store.text(id).equals(Store.text(user.get("student_id"))))) {
                    return Store.status(501, "开通VIP专栏后即可使用" + m.get("typeInfo"), null);
                }
                return Store.status(100, "ok", Store.map("right", Store.map("paper_type", m.get("paper_type")),
                        "syllabus", m.get("syllabus")));
            }
        }
        return Store.status(300, "没有该模块", null);
    }
}
