/*
 * Stand-in server endpoints of the account area (see StubServer): users (table "users", seeded from
 * data/users.json), login sessions ("account_sessions") and verification codes ("account_codes").
 * A sent code is a fresh random one per phone, printed to the log in place of an SMS gateway, and
 * valid for five minutes.
 */
package server;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountApi implements StubServer.Api {

    static final long CODE_TTL_MS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubServer server;

    /** The user row of the request's student id and session (session_id, apidea_session_id or
     * app_session_id), or null when they name no open session. */
    public static Map<String, Object> userOf(StubServer.Req req) {
        String session = first(req, "session_id", "apidea_session_id", "app_session_id");
        if (server == null || session == null || session.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> open = server.store.find("account_sessions", Store.eq("session_id", session));
        if (open.isEmpty()) {
            return null;
        }
        Object id = open.get(0).get("student_id");
        String asked = req.param("student_id");
        if (asked != null && !asked.equals(Store.text(id)) && !asked.equals(Store.text(userById(id).get("shequn_id")))) {
            return null;
        }
        return userById(id);
    }

    private static String first(StubServer.Req req, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static Map<String, Object> userById(Object id) {
        List<Map<String, Object>> rows = server.store.find("users", Store.eq("student_id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> userByPhone(String phone) {
        List<Map<String, Object>> rows = server.store.find("users", Store.eq("phone", phone));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static synchronized Map<String, Object> createUser(String phone, String password) {
        List<Map<String, Object>> users = server.store.table("users");
        long id = 1000;
        for (Map<String, Object> u : users) {
            id = Math.max(id, Long.parseLong(Store.text(u.get("student_id"))));
        }
        id++;
        Map<String, Object> user = Store.map("student_id", id, "members_id", id, "uid", id, "phone", phone,
                "password", password, "nickname", "学员" + phone.substring(Math.max(0, phone.length() - 4)),
                "img", "", "email", "", "city", "", "shequn_id", "sq" + id);
        users.add(user);
        return user;
    }

    /** The user as the app's User(JSONObject) reads it, with a new session. */
    private static Map<String, Object> login(Map<String, Object> user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        server.store.table("account_sessions").add(Store.map("session_id", session, "student_id", user.get("student_id")));
        return Store.map("student_id", user.get("student_id"), "members_id", user.get("members_id"),
                "uid", user.get("uid"), "session_id", session, "phone", user.get("phone"),
                "nickname", user.get("nickname"), "img", user.get("img"), "email", user.get("email"),
                "city", user.get("city"), "student_flag", user.get("shequn_id"));
    }

    /** apidea_student_info plus the community token, as AccountResponseHandler reads them. */
    private static String loginAnswer(Map<String, Object> user, String message) {
        Map<String, Object> info = login(user);
        info.put("gateway_token_info", Store.map("accesstoken", "at" + info.get("session_id")));
        return Store.coded(11999999, message, Store.map("m_token", user.get("shequn_id"), "apidea_student_info", info));
    }

    /** Code 109 when the account is bound to another device (users.device_info) than the one
     * logging in, for which the app opens the unbind page; otherwise null. */
    private static String boundElsewhere(Map<String, Object> user, StubServer.Req req) {
        Object bound = user.get("device_info");
        return bound == null || bound.equals("") || bound.equals(req.param("device_info")) ? null
                : Store.coded(109, "该账号已绑定其他设备", false);
    }

    /** Stores a fresh code for the phone and returns the session that names it. */
    private static synchronized String sendCode(String phone) {
        List<Map<String, Object>> codes = server.store.table("account_codes");
        codes.removeIf(Store.eq("phone", phone));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String session = UUID.randomUUID().toString().replace("-", "");
        codes.add(Store.map("phone", phone, "code", code, "session", session,
                "expires", System.currentTimeMillis() + CODE_TTL_MS));
        System.err.println("stub server: SMS code for " + phone + " is " + code);
        return session;
    }

    /** Null when the code sent to the phone under this session is right and fresh (it is then
     * used up), otherwise the reason. */
    private static synchronized String checkCode(String phone, String session, String code) {
        List<Map<String, Object>> rows = server.store.find("account_codes", Store.eq("phone", phone));
        if (rows.isEmpty() || (session != null && !session.equals(rows.get(0).get("session")))) {
            return "请先获取验证码";
        }
        Map<String, Object> row = rows.get(0);
        if (((Number) row.get("expires")).longValue() < System.currentTimeMillis()) {
            return "验证码已过期";
        }
        if (!row.get("code").equals(code)) {
            return "验证码错误";
        }
        server.store.table("account_codes").remove(row);
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    @Override
    public void register(StubServer s) {
        server = s;

        // SMS login, step 1: {status:100, data:{gdssid}}; a bad number: {status:0, ret, data:false}.
        s.on("galaxy/v1/msg/send", null, req -> {
            String phone = req.param("phone");
            if (!isPhone(phone)) {
                return Store.status(0, "手机号格式不正确", false);
            }
            return Store.status(100, "验证码已发送", Store.map("gdssid", sendCode(phone)));
        });
        // SMS login, step 2: a new phone becomes a new user.
        s.on("galaxy/v1/msg/login", null, req -> {
            String phone = req.param("phone");
            String error = checkCode(phone, req.param("GDSSID"), req.param("code"));
            if (error != null) {
                return Store.coded(11020001, error, false);
            }
            Map<String, Object> user = userByPhone(phone);
            String bound = user == null ? null : boundElsewhere(user, req);
            return bound != null ? bound : loginAnswer(user != null ? user : createUser(phone, ""), "登录成功");
        });
        s.on("apibase/api/member/apideaLogin", null, req -> {
            Map<String, Object> user = userByPhone(req.param("user"));
            if (user == null) {
                return Store.coded(11020002, "账号不存在", false);
            }
            String password = Store.text(user.get("password"));
            if (password.isEmpty() || !password.equals(req.param("password"))) {
                return Store.coded(11020003, "密码错误", false);
            }
            String bound = boundElsewhere(user, req);
            return bound != null ? bound : loginAnswer(user, "登录成功");
        });
        // Codes for register (tag 1: the phone must be new) and for a known phone (tag 2):
        // {status:100, data:{sessionId}}.
        s.on("apidea/Members", "sendMessage", req -> {
            String phone = req.param("phone");
            if (!isPhone(phone)) {
                return Store.status(0, "手机号格式不正确", false);
            }
            boolean known = userByPhone(phone) != null;
            if ("1".equals(req.param("tag")) && known) {
                return Store.status(0, "该手机号已注册", false);
            }
            if ("2".equals(req.param("tag")) && !known) {
                return Store.status(0, "该手机号未注册", false);
            }
            return Store.status(100, "验证码已发送", Store.map("sessionId", sendCode(phone)));
        });
        s.on("apidea/Members", "existAccount", req ->
                userByPhone(req.param("phone")) != null ? Store.status(100, "已注册", true) : Store.status(0, "未注册", false));
        s.on("galaxy/v1/member/apidea-register", null, req -> {
            String phone = req.param("phone");
            String error = checkCode(phone, req.param("session_id"), req.param("code"));
            if (error == null && userByPhone(phone) != null) {
                error = "该手机号已注册";
            }
            if (error != null) {
                return Store.coded(11020001, error, false);
            }
            return Store.coded(100, "注册成功", Store.map("userInfo", login(createUser(phone, req.param("password")))));
        });
        s.on("apidea/Members", "forgetPassword", req -> {
            String phone = req.param("phone");
            String error = checkCode(phone, req.param("app_session_id"), req.param("code"));
            String password = req.param("new_password");
            if (error == null && (password == null || password.length() < 6)) {
                error = "密码长度为6-20位";
            }
            Map<String, Object> user = userByPhone(phone);
            if (error == null && user == null) {
                error = "该手机号未注册";
            }
            if (error != null) {
                return Store.status(0, error, false);
            }
            user.put("password", password);
            return Store.status(100, "密码修改成功", true);
        });
        // Binds a phone to the community (WeChat) account named by student_id.
        s.on("apibase/api/member/bindGdStudent", null, req -> {
            String phone = req.param("phone");
            String error = checkCode(phone, req.param("session_id"), req.param("code"));
            if (error != null) {
                return Store.coded(11020001, error, false);
            }
            Map<String, Object> user = userByPhone(phone);
            if (user == null) {
                user = createUser(phone, req.param("password"));
            }
            user.put("shequn_id", req.param("student_id"));
            return Store.coded(100, "绑定成功", Store.map("app_user_info", login(user)));
        });
        s.on("apibase/api/member/accessToken", null, req -> {
            Map<String, Object> user = userOf(req);
            return user == null ? Store.status(104, "请重新登录", false)
                    : Store.status(100, "ok", Store.map("accesstoken", "at" + req.param("apidea_session_id")));
        });
        // Archived study records (base64 zip) of the signed-in user.
        s.on("apidea/DoTime", "uploadStudyRecord", req -> {
            Map<String, Object> user = userOf(req);
            if (user == null) {
                return Store.status(104, "请重新登录", false);
            }
            String file = req.param("file");
            if (file == null || file.isEmpty()) {
                return Store.status(0, "文件为空", false);
            }
            byte[] zip = java.util.Base64.getDecoder().decode(file);
            s.store.table("account_study_uploads").add(Store.map("student_id", user.get("student_id"),
                    "bytes", zip.length));
            addStudyDays(s, user.get("student_id"), zip);
            return Store.status(100, "上传成功", true);
        });
        // The signed-in student's place among all students, by student id: {code:100, data:{serial_number}}.
        s.on("apibase/api/other/public-get", null, req -> {
            Map<String, Object> user = userOf(req);
            if (user == null) {
                return Store.coded(104, "请重新登录", null);
            }
            long id = Long.parseLong(Store.text(user.get("student_id")));
            long place = s.store.table("users").stream().filter(u -> Long.parseLong(Store.text(u.get("student_id"))) <= id).count();
            return Store.coded(100, "ok", Store.map("serial_number", place));
        });
        // Change phone: the signed-in user takes a new phone that got the code (app_session_id names it).
        s.on("apidea/Members", "updatePhone", req -> {
            String phone = req.param("phone");
            String error = userByPhone(phone) != null ? "该手机号已注册" : checkCode(phone, req.param("app_session_id"), req.param("code"));
            return error != null ? Store.status(0, error, false) : update(req, "phone", phone);
        });
        s.on("apidea/Members", "updateName", req -> update(req, "nickname", req.param("nickname")));
        s.on("apidea/Members", "updateCity", req -> update(req, "city", req.param("city")));
        s.on("apidea/Members", "uploadAvatar", req -> {
            Map<String, Object> user = userOf(req);
            if (user == null || req.param("img") == null || req.param("img").isEmpty()) {
                return Store.status(user == null ? 104 : 0, user == null ? "请重新登录" : "图片为空", false);
            }
            String img = s.url() + "apidea/avatar/" + user.get("student_id") + "-" + req.param("img").length() + ".jpg";
            user.put("img", img);
            return Store.status(100, "上传成功", Store.map("img", img));
        });
    }

    /** Adds the study time of each day file in the archive (entries yyyyMMdd.txt, lines
     * "type,start,duration ms") to table account_study_days {student_id, date, seconds}. */
    private static void addStudyDays(StubServer s, Object student, byte[] zip) throws java.io.IOException {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String date = e.getName().replace(".txt", "");
                long ms = 0;
                for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                    String[] f = line.trim().split(",");
                    ms += f.length == 3 ? Long.parseLong(f[2]) : 0;
                }
                synchronized (s.store) {
                    List<Map<String, Object>> rows = s.store.find("account_study_days",
                            Store.eq("student_id", student).and(Store.eq("date", date)));
                    if (rows.isEmpty()) {
                        s.store.table("account_study_days").add(Store.map("student_id", student, "date", date, "seconds", ms / 1000));
                    } else {
                        rows.get(0).put("seconds", ((Number) rows.get(0).get("seconds")).longValue() + ms / 1000);
                    }
                }
            }
        }
    }

    private static String update(StubServer.Req req, String field, String value) {
        Map<String, Object> user = userOf(req);
        if (user == null) {
            return Store.status(104, "请重新登录", false);
        }
        if (value == null || value.trim().isEmpty()) {
            return Store.status(0, "内容不能为空", false);
        }
        user.put(field, value.trim());
        return Store.status(100, "修改成功", true);
    }
}
