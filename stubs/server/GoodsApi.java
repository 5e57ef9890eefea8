/*
 * Stand-in server endpoints of the store (see StubServer): goods detail, special columns, course
 * packages and syllabuses, orders (priced by the server, less a chosen coupon; created unpaid
 * unless the goods is free or exchanged for points; nothing ever pays them), study progress, live
 * resources and question-bank books.
 */
package server;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi implements StubServer.Api {

    private static final int PAGE_SIZE = 10;
    /** Fields holding a server-relative address, made absolute when served. */
    private static final List<String> ADDRESSES = Arrays.asList("horizontal_img", "vertical_img", "fund_url",
            "summary_url", "share_url", "wechat_qcode", "cover_url", "path", "url");

    private StubServer s;
    /** The merchant account the pay client signs orders with (a key made for this server run). */
    private final Map<String, Object> payAccount;

    public GoodsApi() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            payAccount = Store.map("type", "alipay", "partner", "2088000000000001", "seller_id", "pay@learning-app.example",
                    "private_key", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(StubServer server) {
        s = server;
        s.on("galaxy/v1/goods/details", null, this::goodsDetail);
        s.on("galaxy/v1/common/get", "v1/column/goodslist", this::columnGoods);
        s.on("galaxy/v1/common/get", "v1/order/goodslist", this::orderGoods);
        s.on("galaxy/v1/common/get", "v1/course/list", this::courseList);
        s.on("galaxy/v1/common/get", "v1/course/syllabus", this::syllabus);
        s.on("galaxy/v1/common/get", "v1/course/detailList", this::detailList);
        s.on("galaxy/v1/common/post", "v1/order/create", this::createOrder);
        s.on("galaxy/v1/common/post", "v1/pay/preorder", this::preOrder);
        s.on("apidea/tiku", "getPaperStatus", this::paperStatus);
        s.on("apidea/Order", "addOrder", this::addOrder);
        s.on("apidea/Order", "getOrderList", this::orderList);
        s.on("apidea/Order", "getOrderInfo", this::orderInfo);
        s.on("apidea/TkBook", "getList", this::bookList);
        s.on("apidea/TkBook", "getOne", this::bookInfo);
        s.on("apigateway/study-api/study/position", null, this::studyPosition);
        for (Map<String, Object> row : s.store.table("goods_catalogues")) {
            String courseId = Store.text(row.get("course_id"));
            s.on("apigateway/study-api/course/" + courseId + "/progress", null, req -> courseProgress(req, courseId));
        }
        for (Map<String, Object> goods : s.store.table("goods")) {
            for (Map<String, Object> wrapper : wrappers(goods)) {
                String resourceId = Store.text(wrapper.get("resource_id"));
                s.on("apigateway/study-api/resource/" + resourceId, null, req -> resource(resourceId));
                handout(wrapper.get("resource"));
            }
        }
        for (Map<String, Object> row : s.store.table("goods_catalogues")) {
            for (Object stage : (List<?>) row.get("stages")) {
                for (Object chapter : (List<?>) ((Map<?, ?>) stage).get("syllabus")) {
                    for (Object section : (List<?>) ((Map<?, ?>) chapter).get("children")) {
                        handout(((Map<?, ?>) section).get("resource"));
                    }
                }
            }
        }
    }

    /** Serves a lecture-note resource's PDF file at its path. */
    private void handout(Object resource) {
        if (resource instanceof Map && "lecture_note".equals(((Map<?, ?>) resource).get("discriminator"))) {
            Object title = ((Map<?, ?>) resource).get("title");
            s.on(String.valueOf(((Map<?, ?>) resource).get("path")), null, req -> "%PDF-1.4\n% handout " + title + "\n%%EOF\n");
        }
    }

    // ---- goods ----

    /** {code:100, data:{info:goods, ad_info?}}; unknown goods → code 404. */
    private String goodsDetail(StubServer.Req req) {
        Map<String, Object> goods = goods(req.param("goods_id"));
        if (goods == null) {
            return Store.coded(404, "商品不存在或已下架", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", served(goods, req.param("student_id")));
        if (goods.get("ad_info") != null) {
            data.put("ad_info", absolute(goods.get("ad_info")));
        }
        return Store.coded(100, "ok", data);
    }

    /** A special column with the goods of its project: {info:{id,name,type,style,has_list,goods_list}}. */
    private String columnGoods(StubServer.Req req) {
        List<Map<String, Object>> columns = s.store.find("goods_columns", Store.eq("id", req.param("column_id")));
        if (columns.isEmpty()) {
            return Store.coded(404, "专栏不存在", null);
        }
        Map<String, Object> column = new LinkedHashMap<>(columns.get(0));
        String project = req.param("project_id");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> goods : s.store.find("goods", Store.eq("column_id", column.get("id")))) {
            if (project == null || project.isEmpty() || Store.eq("project_id", project).test(goods)) {
                list.add(served(goods, req.param("student_id")));
            }
        }
        column.put("goods_list", list);
        return Store.coded(100, "ok", Store.map("info", column));
    }

    /** The student's paid goods, newest order first, one page of 10: [goods + order_id]. */
    private String orderGoods(StubServer.Req req) {
        String student = req.param("student_id");
        if (student == null || student.isEmpty()) {
            return Store.coded(104, "请先登录", null);
        }
        List<Map<String, Object>> orders = s.store.find("goods_orders",
                Store.eq("student_id", student).and(Store.eq("pay_status", true)));
        orders.sort((a, b) -> Double.compare(number(b.get("order_id")), number(a.get("order_id"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : Store.page(orders, req.intParam("page", 1), PAGE_SIZE)) {
            Map<String, Object> goods = goods(Store.text(order.get("goods_id")));
            if (goods != null) {
                Map<String, Object> row = served(goods, student);
                row.put("order_id", order.get("order_id"));
                list.add(row);
            }
        }
        return Store.coded(100, "ok", list);
    }

    private Map<String, Object> goods(String goodsId) {
        List<Map<String, Object>> rows = s.store.find("goods", Store.eq("goods_id", goodsId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Map<String, Object> paidOrder(String student, Object goodsId) {
        if (student == null || student.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> rows = s.store.find("goods_orders", Store.eq("student_id", student)
                .and(Store.eq("goods_id", goodsId)).and(Store.eq("pay_status", true)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The goods as the app reads it, with is_buy for this student and absolute addresses. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> served(Map<String, Object> goods, String student) {
        Map<String, Object> out = (Map<String, Object>) absolute(goods);
        out.remove("ad_info");
        out.put("is_buy", paidOrder(student, goods.get("goods_id")) != null);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> wrappers(Map<String, Object> goods) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object infos = goods.get("product_info");
        if (!(infos instanceof List)) {
            return out;
        }
        for (Object info : (List<Object>) infos) {
            Object contents = ((Map<String, Object>) info).get("product_content");
            if (contents instanceof List) {
                for (Object content : (List<Object>) contents) {
                    Object resources = ((Map<String, Object>) content).get("resources");
                    if (resources instanceof List) {
                        out.addAll((List<Map<String, Object>>) resources);
                    }
                }
            }
        }
        return out;
    }

    // ---- orders ----

    /**
     * Creates (or returns) the student's order for a goods item. A free cash goods item is paid
     * at once; a points goods item is paid by spending its points (refused when the student has
     * too few); anything with a price is stored unpaid, to be paid through the pre-order's pay page.
     */
    private String createOrder(StubServer.Req req) {
        String student = req.param("student_id");
        if (student == null || student.isEmpty()) {
            return Store.coded(104, "请先登录", null);
        }
        Map<String, Object> goods = goods(req.param("goods_id"));
        if (goods == null) {
            return Store.coded(404, "商品不存在或已下架", null);
        }
        Map<String, Object> order = paidOrder(student, goods.get("goods_id"));
        if (order == null) {
            // A web cashier's order is the page's, not the app's.
            List<Map<String, Object>> open = s.store.find("goods_orders", Store.eq("student_id", student)
                    .and(Store.eq("goods_id", goods.get("goods_id"))).and(row -> !webOrder(row)));
            order = open.isEmpty() ? null : open.get(0);
        }
        if (order == null) {
            boolean points = number(goods.get("buy_type")) == 1;
            boolean free = free(goods);
            List<Map<String, Object>> users = s.store.find("users", Store.eq("shequn_id", student));
            double[] amount = withCoupon(users.isEmpty() ? null : users.get(0), number(goods.get("price")), req.param("coupon_id"));
            if (amount == null) {
                return Store.coded(11020003, "优惠券不可用", null);
            }
            List<Map<String, Object>> orders = s.store.table("goods_orders");
            synchronized (s.store) {
                if (points) {
                    int cost = (int) number(goods.get("point_price"));
                    int total = users.isEmpty() ? 0 : OptionApi.points(s, users.get(0));
                    if (users.isEmpty() || total < cost) {
                        return Store.coded(11120011, "积分不足，还差" + (cost - total) + "积分", null);
                    }
                    s.store.table("option_point_log").add(Store.map("student_id", users.get(0).get("student_id"),
                            "event", "change_goods", "date", OptionApi.day(0, "yyyyMMdd"), "points", -cost));
                }
                long id = nextOrderId(orders);
                order = Store.map("order_id", id, "order_no", String.format("GD%06d", id), "student_id", student,
                        "goods_id", goods.get("goods_id"), "order_type", req.param("order_type"),
                        "price", number(goods.get("price")), "amount", amount[0], "coupon", amount[1],
                        "pay_status", free || points, "pay_channel", free || points ? 0 : 1, "created_at", System.currentTimeMillis() / 1000);
                orders.add(order);
            }
        }
        return Store.coded(100, "ok", Store.map("order_id", order.get("order_id"), "order_no", order.get("order_no"),
                "pay_status", order.get("pay_status"), "pay_channel", order.get("pay_channel"), "pay_url", ""));
    }

    /** The pay page of one of the student's orders. */
    private String preOrder(StubServer.Req req) {
        List<Map<String, Object>> rows = s.store.find("goods_orders", Store.eq("order_id", req.param("order_id"))
                .and(Store.eq("student_id", req.param("student_id"))));
        if (rows.isEmpty()) {
            return Store.coded(404, "订单不存在", null);
        }
        return Store.coded(100, "ok", Store.map("pay_url", s.url() + "fund/pay?order_no=" + rows.get(0).get("order_no")));
    }

    // ---- orders of the order service (live lessons and other paid content) ----

    /** The logged-in student's key in the orders table (the community id the goods orders use). */
    private static String orderStudent(Map<String, Object> user) {
        Object shequn = user.get("shequn_id");
        return Store.text(shequn != null ? shequn : user.get("student_id"));
    }

    /**
     * Stores a new unpaid order and answers what paying it needs. Its amount is the price of what
     * it buys (type 2 a paper, 1 a live lesson, else a goods item; the client's pay_price is not
     * taken) less the chosen coupon.
     */
    private String addOrder(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请先登录", null);
        }
        int type = req.intParam("type", 0);
        List<Map<String, Object>> items = type == 2 ? s.store.find("tiku_papers", Store.eq("paper_id", req.param("info_id")))
                : type == 1 ? s.store.find("live_lessons", Store.eq("id", req.param("info_id")))
                : s.store.find("goods", Store.eq("goods_id", req.param("info_id")));
        double price = items.isEmpty() ? 0 : number(items.get(0).get("price"));
        if (price <= 0) {
            return Store.status(0, "订单金额有误", null);
        }
        double[] amount = withCoupon(user, price, req.param("coupon_id"));
        if (amount == null) {
            return Store.status(0, "优惠券不可用", null);
        }
        Map<String, Object> order;
        List<Map<String, Object>> orders = s.store.table("goods_orders");
        synchronized (s.store) {
            long id = nextOrderId(orders);
            order = Store.map("order_id", id, "order_no", String.format("GD%06d", id), "student_id", orderStudent(user),
                    "type", type, "info_id", req.param("info_id"), "title", req.param("title"),
                    "price", price, "amount", amount[0], "coupon", amount[1], "pay_status", false, "pay_channel", 2,
                    "created_at", System.currentTimeMillis() / 1000);
            orders.add(order);
        }
        return Store.status(100, "ok", Store.map("info", orderRow(order, true)));
    }

    /** The order_id after the highest one stored (called holding the store's lock). */
    static long nextOrderId(List<Map<String, Object>> orders) {
        long id = 1;
        for (Map<String, Object> row : orders) {
            id = Math.max(id, (long) number(row.get("order_id")) + 1);
        }
        return id;
    }

    /** An order made through a web cashier page (StartApi payCreate): it keeps the page's open_id. */
    static boolean webOrder(Map<String, Object> order) {
        return order.containsKey("open_id");
    }

    /** A goods item with no cash price that is not bought with points. */
    static boolean free(Map<String, Object> goods) {
        return number(goods.get("price")) <= 0 && number(goods.get("buy_type")) != 1;
    }

    /**
     * {amount to pay, coupon's share} of a price with the student's chosen coupon (none when
     * couponId is blank); null when it is not an unused, unexpired coupon of the student's that
     * the price reaches.
     */
    private double[] withCoupon(Map<String, Object> user, double price, String couponId) {
        if (couponId == null || couponId.isEmpty()) {
            return new double[]{price, 0};
        }
        for (Map<String, Object> c : s.store.find("option_coupons", Store.eq("id", couponId))) {
            if (user != null && Store.eq("student_id", user.get("student_id")).test(c) && number(c.get("state")) == 1
                    && price >= number(c.get("min_amount"))
                    && Store.text(c.get("expire_date")).compareTo(OptionApi.day(0, "yyyy-MM-dd")) >= 0) {
                double off = Math.min(price, number(c.get("amount")));
                return new double[]{Math.round((price - off) * 100) / 100.0, off};
            }
        }
        return null;
    }

    private String orderList(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请先登录", null);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : s.store.find("goods_orders", Store.eq("student_id", orderStudent(user)))) {
            list.add(orderRow(order, false));
        }
        return Store.status(100, "ok", Store.map("list", list));
    }

    private String orderInfo(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.status(104, "请先登录", null);
        }
        List<Map<String, Object>> rows = s.store.find("goods_orders", Store.eq("order_no", req.param("orderid"))
                .and(Store.eq("student_id", orderStudent(user))));
        if (rows.isEmpty()) {
            return Store.status(0, "订单不存在", null);
        }
        return Store.status(100, "ok", Store.map("info", orderRow(rows.get(0), true)));
    }

    /** An order as the order service shows it; with the pay account while it is unpaid. */
    private Map<String, Object> orderRow(Map<String, Object> order, boolean withPay) {
        Map<String, Object> goods = order.get("goods_id") == null ? null : goods(Store.text(order.get("goods_id")));
        Object title = goods != null ? goods.get("title") : order.get("title");
        double price = goods != null ? number(goods.get("price")) : number(order.get("price"));
        double amount = order.containsKey("amount") ? number(order.get("amount")) : price;
        boolean paid = Boolean.TRUE.equals(order.get("pay_status"));
        Map<String, Object> row = Store.map("orderid", order.get("order_no"), "courseName", title, "title", title,
                "payprice", amount, "price", String.format("%.2f", price), "orderstatus", paid ? 1 : 0, "paytype", 2,
                "rid", order.get("order_id"), "orderTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new java.util.Date((long) number(order.get("created_at")) * 1000)));
        if (withPay && !paid) {
            row.put("orderInfo", payAccount);
        }
        return row;
    }

    // ---- courses ----

    /** The course package of a goods item, each course with the student's progress. */
    @SuppressWarnings("unchecked")
    private String courseList(StubServer.Req req) {
        List<Map<String, Object>> rows = s.store.find("goods_courses", Store.eq("goods_id", req.param("goods_id")));
        if (rows.isEmpty()) {
            return Store.coded(100, "ok", Store.map("PackageName", "", "SaasCourses", new ArrayList<>()));
        }
        List<Object> courses = new ArrayList<>();
        for (Object c : (List<Object>) rows.get(0).get("SaasCourses")) {
            Map<String, Object> course = new LinkedHashMap<>((Map<String, Object>) c);
            course.put("Progress", courseProgress(req.param("student_id"), Store.text(course.get("CourseId"))));
            courses.add(course);
        }
        return Store.coded(100, "ok", Store.map("PackageName", rows.get(0).get("PackageName"), "SaasCourses", courses));
    }

    /**
     * The catalogue of a goods' courses for its detail screen: each course with its lessons
     * (listen "1" = may be watched before buying: the first lesson, or all once bought); IsListen
     * "1" when the goods has no video at all.
     */
    @SuppressWarnings("unchecked")
    private String detailList(StubServer.Req req) {
        List<Object> courses = new ArrayList<>();
        boolean anyVideo = false;
        Map<String, Object> goods = goods(req.param("goods_id"));
        boolean bought = goods != null && paidOrder(req.param("student_id"), goods.get("goods_id")) != null;
        for (Map<String, Object> pack : s.store.find("goods_courses", Store.eq("goods_id", req.param("goods_id")))) {
            for (Object c : (List<Object>) pack.get("SaasCourses")) {
                Map<String, Object> course = (Map<String, Object>) c;
                List<Object> lessons = new ArrayList<>();
                for (Map<String, Object> row : s.store.find("goods_catalogues", Store.eq("course_id", course.get("CourseId")))) {
                    for (Object stage : (List<Object>) row.get("stages")) {
                        for (Object chapter : (List<Object>) ((Map<String, Object>) stage).get("syllabus")) {
                            for (Object section : (List<Object>) ((Map<String, Object>) chapter).get("children")) {
                                Map<String, Object> sec = (Map<String, Object>) section;
                                Map<String, Object> res = (Map<String, Object>) sec.get("resource");
                                boolean video = res != null && "video".equals(res.get("discriminator"));
                                anyVideo |= video;
                                lessons.add(Store.map("id", Store.text(sec.get("id")), "name", sec.get("name"),
                                        "title", res == null ? sec.get("name") : res.get("title"),
                                        "listen", video && (bought || lessons.isEmpty()) ? "1" : "0",
                                        "discriminator", res == null ? "" : res.get("discriminator"), "creator", "1",
                                        "video_id", res == null ? "" : res.get("video_id"),
                                        "sewise", res == null ? null : res.get("sewise")));
                            }
                        }
                    }
                }
                courses.add(Store.map("CourseId", course.get("CourseId"), "CourseName", course.get("CourseName"),
                        "LiveList", lessons));
            }
        }
        return Store.coded(100, "ok", absolute(Store.map("SaasCourses", courses, "IsListen", anyVideo ? "0" : "1")));
    }

    /**
     * {code:100, data:[stage]}; each section carries the student's progress (0, or 1 once finished).
     * Only for a course of free goods or of goods the student paid for; others → code 403.
     */
    @SuppressWarnings("unchecked")
    private String syllabus(StubServer.Req req) {
        boolean open = false;
        for (Map<String, Object> pack : s.store.table("goods_courses")) {
            Map<String, Object> goods = goods(Store.text(pack.get("goods_id")));
            open |= goods != null && ((List<Object>) pack.get("SaasCourses")).stream()
                    .anyMatch(c -> Store.eq("CourseId", req.param("course_id")).test((Map<String, Object>) c))
                    && (free(goods) || paidOrder(req.param("student_id"), goods.get("goods_id")) != null);
        }
        if (!open) {
            return Store.coded(403, "请先购买课程", null);
        }
        List<Map<String, Object>> rows = s.store.find("goods_catalogues", Store.eq("course_id", req.param("course_id")));
        if (rows.isEmpty()) {
            return Store.coded(100, "ok", new ArrayList<>());
        }
        List<Object> stages = (List<Object>) absolute(rows.get(0).get("stages"));
        for (Object stage : stages) {
            for (Object chapter : (List<Object>) ((Map<String, Object>) stage).get("syllabus")) {
                for (Object section : (List<Object>) ((Map<String, Object>) chapter).get("children")) {
                    Map<String, Object> sec = (Map<String, Object>) section;
                    sec.put("progress", finished(req.param("student_id"), Store.text(sec.get("id"))) ? 1 : 0);
                }
            }
        }
        return Store.coded(100, "ok", stages);
    }

    private boolean finished(String student, String itemId) {
        return !s.store.find("goods_progress", Store.eq("student_id", student).and(Store.eq("cs_item_id", itemId))
                .and(Store.eq("status", 1))).isEmpty();
    }

    /** Percent (0 to 100, whole) of the course's sections the student has finished. */
    @SuppressWarnings("unchecked")
    private double courseProgress(String student, String courseId) {
        List<Map<String, Object>> rows = s.store.find("goods_catalogues", Store.eq("course_id", courseId));
        int all = 0;
        int done = 0;
        for (Map<String, Object> row : rows) {
            for (Object stage : (List<Object>) row.get("stages")) {
                for (Object chapter : (List<Object>) ((Map<String, Object>) stage).get("syllabus")) {
                    for (Object section : (List<Object>) ((Map<String, Object>) chapter).get("children")) {
                        all++;
                        if (finished(student, Store.text(((Map<String, Object>) section).get("id")))) {
                            done++;
                        }
                    }
                }
            }
        }
        return all == 0 ? 0 : Math.round(done * 100.0 / all);
    }

    /** Stores a section's study status (1 = finished) for the logged-in student. */
    private String courseProgress(StubServer.Req req, String courseId) {
        String student = studentOf(req);
        if (student == null) {
            return Store.status(104, "请先登录", null);
        }
        String item = req.param("cs_item_id");
        synchronized (s.store) {
            List<Map<String, Object>> rows = s.store.find("goods_progress", Store.eq("student_id", student)
                    .and(Store.eq("cs_item_id", item)));
            if (rows.isEmpty()) {
                s.store.table("goods_progress").add(Store.map("student_id", student, "course_id", courseId,
                        "cs_item_id", item, "status", req.intParam("status", 0)));
            } else {
                rows.get(0).put("status", Math.max(req.intParam("status", 0), (int) number(rows.get(0).get("status"))));
            }
        }
        return Store.GSON.toJson(Store.map("status", 100, "message", "ok", "result", Store.map()));
    }

    /** Keeps the student's last study position (one per student). */
    private String studyPosition(StubServer.Req req) {
        String student = req.param("student_id");
        if (student == null || student.isEmpty() || "0".equals(student)) {
            return Store.GSON.toJson(Store.map("status", 104, "message", "请先登录", "result", null));
        }
        synchronized (s.store) {
            List<Map<String, Object>> table = s.store.table("goods_positions");
            table.removeIf(Store.eq("student_id", student));
            table.add(Store.map("student_id", student, "course_id", req.param("course_id"),
                    "cs_item_id", req.param("cs_item_id"), "resource_id", req.param("resource_id"),
                    "resource_name", req.param("resource_name")));
        }
        return Store.GSON.toJson(Store.map("status", 100, "message", "ok", "result", Store.map()));
    }

    /**
     * The gateway knows the student by the access token of its "Authentication: Basic <token>"
     * header (the account area issues "at" + session id); the student's community id is returned.
     */
    private String studentOf(StubServer.Req req) {
        String auth = req.headers.get("authentication");
        return auth == null || !auth.startsWith("Basic ") ? null : studentOf(s, auth.substring("Basic ".length()));
    }

    /** The community id of the student whose access token this is; null for any other token. */
    static String studentOf(StubServer s, String token) {
        if (token == null || !token.startsWith("at")) {
            return null;
        }
        List<Map<String, Object>> open = s.store.find("account_sessions", Store.eq("session_id", token.substring(2)));
        if (open.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> users = s.store.find("users", Store.eq("student_id", open.get(0).get("student_id")));
        return users.isEmpty() ? null : Store.text(users.get(0).get("shequn_id"));
    }

    /** A live resource's lessons: {status:0, result:{resource:{discriminator, live:{video_list}}}}. */
    private String resource(String resourceId) {
        for (Map<String, Object> goods : s.store.table("goods")) {
            for (Map<String, Object> wrapper : wrappers(goods)) {
                if (Store.text(wrapper.get("resource_id")).equals(resourceId)) {
                    Object resource = absolute(wrapper.get("resource"));
                    return Store.GSON.toJson(Store.map("status", 0, "message", "ok", "result",
                            Store.map("resource", resource)));
                }
            }
        }
        return Store.GSON.toJson(Store.map("status", 404, "message", "资源不存在", "result", null));
    }

    // ---- question bank ----

    /**
     * The student's state of a paper in the question bank (its records "tiku_records"), as the
     * bank names it: pstatus 2 never started, 0 started (pdid = the open record), 1 handed in
     * (pdid = the latest record).
     */
    private String paperStatus(StubServer.Req req) {
        Map<String, Object> user = AccountApi.userOf(req);
        if (user == null) {
            return Store.coded(104, "请先登录", null);
        }
        Map<String, Object> latest = null;
        for (Map<String, Object> r : s.store.find("tiku_records", Store.eq("student_id", user.get("student_id"))
                .and(Store.eq("paper_id", req.param("paper_id"))))) {
            if (latest == null || number(r.get("pdid")) > number(latest.get("pdid"))) {
                latest = r;
            }
        }
        if (latest == null) {
            return Store.coded(0, "ok", Store.map("pstatus", 2, "pdid", ""));
        }
        return Store.coded(0, "ok", Store.map("pstatus", (long) number(latest.get("status")),
                "pdid", Store.text(latest.get("pdid"))));
    }

    /** Books of the subject asked for (all when none is given). */
    private String bookList(StubServer.Req req) {
        String subject = req.param("subject_id");
        List<Object> books = new ArrayList<>();
        for (Map<String, Object> book : s.store.table("goods_books")) {
            if (subject == null || subject.isEmpty() || Store.eq("subject_id", subject).test(book)) {
                books.add(absolute(book));
            }
        }
        return Store.status(100, "ok", Store.map("booklist", books));
    }

    private String bookInfo(StubServer.Req req) {
        List<Map<String, Object>> rows = s.store.find("goods_books", Store.eq("id", req.param("book_id")));
        if (rows.isEmpty()) {
            return Store.status(404, "图书不存在", null);
        }
        return Store.status(100, "ok", Store.map("book_info", absolute(rows.get(0))));
    }

    // ---- helpers ----

    private static double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A deep copy with whole numbers as integers and server-relative addresses made absolute. */
    @SuppressWarnings("unchecked")
    private Object absolute(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Object v = absolute(e.getValue());
                if (ADDRESSES.contains(e.getKey()) && v instanceof String && !((String) v).isEmpty()
                        && !((String) v).startsWith("http")) {
                    v = s.url() + v;
                }
                out.put(e.getKey(), v);
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) {
                out.add(absolute(v));
            }
            return out;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).longValue();
        }
        return value;
    }
}
