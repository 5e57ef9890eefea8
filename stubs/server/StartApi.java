/*
 * Stand-in server endpoints of the start path (see StubServer): the splash ad and its picture; and of the app shell:
 * system messages, the web cashier's WeChat login and order; the installation package of each app version
 * (its vpath in home_versions) for the update dialog.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StartApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        // The installation package of each version the version check names (plain stand-in bytes).
        for (Map<String, Object> version : s.store.table("home_versions")) {
            String path = Store.text(version.get("vpath"));
            s.on(path, null, req -> apkBytes(path));
        }

        // The picture of each splash ad (plain stand-in bytes), which the splash downloads before it shows the ad.
        for (Map<String, Object> ad : s.store.table("start_ads")) {
            String path = Store.text(ad.get("pic_path"));
            s.on(path, null, req -> "picture " + path);
        }

        // Splash ad of the user's project: {status:100, data:{url, pic_url, isurl}}; none → status 0.
        s.on("apidea/Other", "OpenImg", req -> {
            List<Map<String, Object>> ads = s.store.find("start_ads", Store.eq("project_id", req.param("project_id")));
            if (ads.isEmpty()) {
                return Store.status(0, "no ad", null);
            }
            Map<String, Object> ad = ads.get(0);
            return Store.status(100, "ok", Store.map("url", ad.get("url"), "pic_url", s.url() + ad.get("pic_path"),
                    "isurl", ad.get("isurl")));
        });

        // System messages of a student (MessageNotificationActivity): paged list, mark read, delete (id -1 = all).
        s.on("galaxy/v1/common/get", "v1/message/list", req -> {
            String student = req.param("student_id");
            if (student == null || student.isEmpty()) {
                return Store.coded(104, "请先登录", null);
            }
            List<Map<String, Object>> rows = s.store.find("start_messages", Store.eq("student_id", student)
                    .and(Store.eq("type", req.param("type"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Store.page(rows, req.intParam("page", 1), 10)) {
                list.add(Store.map("id", ((Number) r.get("id")).intValue(), "content", r.get("content"),
                        "updated_time", r.get("updated_time"), "is_read", ((Number) r.get("is_read")).intValue(),
                        "url", r.get("url")));
            }
            return Store.coded(0, "ok", Store.map("list", list));
        });
        s.on("galaxy/v1/common/post", "v1/message/notification/read", req -> {
            List<Map<String, Object>> rows = s.store.find("start_messages", Store.eq("student_id", req.param("student_id"))
                    .and(Store.eq("id", req.param("id"))));
            if (rows.isEmpty()) {
                return Store.coded(11040001, "消息不存在", null);
            }
            rows.get(0).put("is_read", 1);
            return Store.coded(0, "ok", 1);
        });
        s.on("galaxy/v1/common/post", "v1/message/notification/delete", req -> {
            Predicate<Map<String, Object>> mine = Store.eq("student_id", req.param("student_id"))
                    .and(Store.eq("type", req.param("type")));
            Predicate<Map<String, Object>> which = "-1".equals(req.param("id")) ? mine : mine.and(Store.eq("id", req.param("id")));
            List<Map<String, Object>> table = s.store.table("start_messages");
            int removed;
            synchronized (s.store) {
                int before = table.size();
                table.removeIf(which);
                removed = before - table.size();
            }
            return removed == 0 ? Store.coded(11040001, "消息不存在", null) : Store.coded(0, "ok", removed);
        });

        // Web cashier (WebViewActivity's pay bridge): WeChat user info -> user token.
        s.on("weapi/login/moreLogin", null, req -> {
            Map<?, ?> info = Store.GSON.fromJson(req.param("login_info"), Map.class);
            Object openId = info == null ? null : info.get("openid");
            if (openId == null || String.valueOf(openId).isEmpty()) {
                return Store.coded(1, "缺少微信用户信息", null);
            }
            return Store.coded(0, "ok", Store.map("token", "wx-" + openId));
        });
        // A web order of a goods among the goods orders, stored unpaid with the payer's open id (the page's
        // token) and, when that is the student's access token, under the student as the app's orders are;
        // free goods need no payment (a points goods is not free: its points are spent only through the
        // app's exchange).
        s.on("apibase/api/pay/payCreate", null, req -> {
            List<Map<String, Object>> goods = s.store.find("goods", Store.eq("goods_id", req.param("goods_id")));
            if (goods.isEmpty()) {
                return Store.coded(11020002, "商品不存在", null);
            }
            Map<String, Object> g = goods.get(0);
            boolean free = GoodsApi.free(g);
            List<Map<String, Object>> orders = s.store.table("goods_orders");
            String student = GoodsApi.studentOf(s, req.param("open_id"));
            String orderId;
            synchronized (s.store) {
                // The asking student's earlier page order for the goods is answered again.
                List<Map<String, Object>> mine = student == null ? List.of() : s.store.find("goods_orders", Store.eq("student_id", student)
                        .and(Store.eq("goods_id", g.get("goods_id"))).and(GoodsApi::webOrder));
                if (!mine.isEmpty()) {
                    orderId = Store.text(mine.get(0).get("order_no"));
                } else {
                    long id = GoodsApi.nextOrderId(orders);
                    orderId = "W" + id;
                    orders.add(Store.map("order_id", id, "order_no", orderId, "student_id", student,
                            "goods_id", g.get("goods_id"), "open_id", req.param("open_id"), "price", g.get("price"),
                            "pay_status", free, "created_at", System.currentTimeMillis() / 1000));
                }
            }
            Map<String, Object> payInfo = free ? Store.map("type", "free")
                    : Store.map("type", "wxapp", "appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "prepay-" + orderId,
                    "package", "Sign=WXPay", "noncestr", orderId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((orderId + req.param("open_id")).hashCode()));
            return Store.coded(11999999, "ok", Store.map("list", Store.map("orderid", orderId, "title", g.get("title"),
                    "price", g.get("price"), "orderInfo", payInfo)));
        });
    }

    /** The stand-in content of an installation package: its path repeated to 20 KiB. */
    public static String apkBytes(String path) {
        StringBuilder b = new StringBuilder();
        while (b.length() < 20480) {
            b.append("apk ").append(path).append(' ');
        }
        return b.substring(0, 20480);
    }
}
