/*
 * Stand-in server endpoints of the question bank (see StubServer), at apidea/QuestionBank by "act"
 * (and apidea/ChapterPoint for exam points). Seeded from data/tiku_categories, tiku_chapters,
 * tiku_questions, tiku_papers and tiku_points; the student's practice answers, paper records,
 * wrong questions, favourites, marks, notes, corrections and exam-point state live in the tables
 * tiku_practice, tiku_records, tiku_wrong, tiku_favor, tiku_tag, tiku_notes, tiku_corrections,
 * tiku_known and tiku_progress; a VIP paper counts as bought by the paid paper orders of the store's
 * goods_orders. A submitted paper or practice is scored here from the stored
 * answers. Answers are {status, ret, data}: 100 ok, 104 logged out, 300 refused.
 */
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TikuApi implements StubServer.Api {
    private static final String BANK = "apidea/QuestionBank";
    private static final String POINT = "apidea/ChapterPoint";
    private static final int PAGE_SIZE = 10;
    /** A VIP paper's etype. */
    private static final int VIP = 9;
    private StubServer s;

    /** A handler for a logged-in student (its id as text); others get 104. */
    private interface StudentHandler {
        String handle(StubServer.Req req, String student) throws Exception;
    }

    @Override
    public void register(StubServer server) {
        s = server;
        on(BANK, "categoryList", this::categories);
        on(BANK, "chapterList", this::chapters);
        on(BANK, "chapterQuestions", this::chapterQuestions);
        on(BANK, "questionContent", this::contents);
        on(BANK, "submitPractice", this::submitPractice);
        on(BANK, "clearRecord", this::clearRecord);
        on(BANK, "paperList", this::papers);
        on(BANK, "startExam", this::startExam);
        on(BANK, "paperDetail", this::paperDetail);
        on(BANK, "repeatExam", this::repeatExam);
        on(BANK, "makePaper", this::makePaper);
        on(BANK, "submitPaper", this::submitPaper);
        on(BANK, "testReport", this::testReport);
        on(BANK, "exerciseHistory", this::history);
        on(BANK, "favor", this::favor);
        on(BANK, "addCollection", (req, st) -> mark(req, st, true));
        on(BANK, "cancelCollection", (req, st) -> mark(req, st, false));
        on(BANK, "removeWrong", this::removeWrong);
        on(BANK, "wrongList", (req, st) -> questionList(req, st, "tiku_wrong"));
        on(BANK, "favorList", (req, st) -> questionList(req, st, "tiku_favor"));
        on(BANK, "noteQuestionList", (req, st) -> questionList(req, st, "tiku_notes"));
        on(BANK, "noteList", this::notes);
        on(BANK, "saveNote", this::saveNote);
        on(BANK, "correct", this::correct);
        on(BANK, "vipPaperList", this::vipPapers);
        on(BANK, "vipPaperDetail", this::vipPaperDetail);
        on(BANK, "abilityAssess", this::ability);
        on(BANK, "pointList", this::pointBooks);
        on(BANK, "pointChapters", this::pointChapters);
        on(POINT, "studentKnowIt", this::knowIt);
        on(POINT, "pointProgress", this::pointProgress);
        for (Map<String, Object> c : s.store.table("tiku_chapters")) {
            Object handout = c.get("handout");
            if (handout != null) {
                s.on(text(((Map<?, ?>) handout).get("url")), null, req -> "%PDF-1.4\n% handout " + text(c.get("title")) + "\n%%EOF\n");
            }
        }
    }

    private void on(String path, String act, StudentHandler handler) {
        s.on(path, act, req -> {
            Map<String, Object> user = AccountApi.userOf(req);
            if (user == null) {
                return Store.status(104, "请先登录", new LinkedHashMap<>());
            }
            return handler.handle(req, text(user.get("student_id")));
        });
    }

    // ---- helpers ----

    private static String text(Object v) {
        return v == null ? "" : Store.text(v);
    }

    private static int num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(text(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(Object data) {
        return Store.status(100, "ok", data);
    }

    private static String refuse(String message) {
        return Store.status(300, message, new LinkedHashMap<>());
    }

    private Map<String, Object> question(Object id) {
        List<Map<String, Object>> rows = s.store.find("tiku_questions", Store.eq("id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Object> sonIds(Map<String, Object> q) {
        Object sons = q.get("sons");
        return sons == null ? new ArrayList<>() : new ArrayList<>((List<?>) sons);
    }

    private boolean isSon(Map<String, Object> q) {
        for (Map<String, Object> other : s.store.table("tiku_questions")) {
            for (Object id : sonIds(other)) {
                if (num(id) == num(q.get("id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean has(String table, String student, Object item) {
        return !s.store.find(table, Store.eq("student_id", student).and(Store.eq("item_id", item))).isEmpty();
    }

    private synchronized void put(String table, String student, Object item, boolean present) {
        List<Map<String, Object>> rows = s.store.table(table);
        rows.removeIf(r -> text(r.get("student_id")).equals(student) && num(r.get("item_id")) == num(item));
        if (present) {
            rows.add(Store.map("student_id", student, "item_id", num(item)));
        }
    }

    /** Whether answer is right for q: choices and judges as sets of letters, texts trimmed. */
    static boolean isRight(Map<String, Object> q, String answer) {
        String correct = text(q.get("answer"));
        int type = num(q.get("type"));
        if (answer == null || answer.trim().isEmpty()) {
            return false;
        }
        if (type == 2 || type == 7) {
            char[] a = answer.replace(",", "").replace(" ", "").toCharArray();
            char[] c = correct.toCharArray();
            Arrays.sort(a);
            Arrays.sort(c);
            return Arrays.equals(a, c);
        }
        if (type == 4 || type == 6) {
            return answer.trim().equals(correct.trim());
        }
        return answer.equals(correct);
    }

    /** A question as the app lists it; answers (itemId → answer) fill userAnswer, and with
     * scored the verdict istrue (1 right, 2 wrong) and the correct answer. */
    private Map<String, Object> listed(Map<String, Object> q, String student, Map<String, String> answers, boolean scored, Object pid) {
        Map<String, Object> m = new LinkedHashMap<>();
        Object id = q.get("id");
        m.put("ExamID", num(id));
        m.put("type", num(q.get("type")));
        m.put("pid", num(pid));
        m.put("title", q.get("title"));
        List<?> options = (List<?>) q.get("options");
        m.put("partnum", num(q.get("type")) == 3 ? 2 : options == null ? 0 : options.size());
        m.put("answer", q.get("answer"));
        m.put("correctRate", correctRate(id));
        m.put("userAnswer", answers == null || answers.get(text(id)) == null ? "" : answers.get(text(id)));
        m.put("is_favorite", has("tiku_favor", student, id) ? 2 : 1);
        m.put("is_tag", has("tiku_tag", student, id) ? 1 : 0);
        m.put("notenum", s.store.find("tiku_notes", Store.eq("item_id", num(id))).size());
        if (q.get("knowledge") != null) {
            m.put("knowledge_point_tag", List.of(Store.map("knowledge_id", num(id), "title", q.get("knowledge"),
                    "definition", q.get("analysis"))));
        }
        List<Object> sons = sonIds(q);
        if (!sons.isEmpty()) {
            List<Map<String, Object>> items = new ArrayList<>();
            boolean right = true;
            for (Object sonId : sons) {
                Map<String, Object> son = listed(question(sonId), student, answers, scored, id);
                right &= num(son.get("istrue")) == 1;
                items.add(son);
            }
            m.put("sonitem", items);
            if (scored) {
                m.put("istrue", right ? 1 : 2);
            }
        } else if (scored) {
            m.put("istrue", isRight(q, text(m.get("userAnswer"))) ? 1 : 2);
        }
        return m;
    }

    /** Share of right answers in every submitted practice and paper, e.g. "50%" ("" when none). */
    private String correctRate(Object id) {
        int all = 0;
        int right = 0;
        Map<String, Object> q = question(id);
        for (Map<String, Object> row : s.store.find("tiku_practice", Store.eq("item_id", num(id)))) {
            all++;
            right += isRight(q, text(row.get("answer"))) ? 1 : 0;
        }
        return all == 0 ? "" : right * 100 / all + "%";
    }

    private Map<String, String> answersOf(StubServer.Req req) {
        String json = req.param("answers");
        if (json == null || json.isEmpty()) {
            return new LinkedHashMap<>();
        }
        return Store.GSON.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
    }

    /** Stores the verdict of every answered question: wrong ones go into the wrong questions. */
    private void keepWrong(String student, List<Map<String, Object>> scored) {
        for (Map<String, Object> m : scored) {
            List<?> sons = (List<?>) m.get("sonitem");
            for (Object item : sons == null ? List.of(m) : sons) {
                Map<?, ?> one = (Map<?, ?>) item;
                if (!text(one.get("userAnswer")).isEmpty() && num(one.get("istrue")) == 2) {
                    put("tiku_wrong", student, one.get("ExamID"), true);
                }
            }
        }
    }

    // ---- categories, chapters and practice ----

    private List<Map<String, Object>> chapterRows(Object icid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.addAll(s.store.find("tiku_chapters", Store.eq("icid", icid)));
        for (Map<String, Object> son : s.store.find("tiku_chapters", Store.eq("parent", icid))) {
            rows.addAll(chapterRows(son.get("icid")));
        }
        return rows;
    }

    /** The top questions of a chapter and its sections. */
    private List<Map<String, Object>> questionsOf(List<Map<String, Object>> chapters) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : chapters) {
            for (Map<String, Object> q : s.store.find("tiku_questions", Store.eq("icid", c.get("icid")))) {
                if (!isSon(q)) {
                    out.add(q);
                }
            }
        }
        return out;
    }

    private Map<String, Object> chapterCounts(Map<String, Object> row, List<Map<String, Object>> rows, String student) {
        List<Map<String, Object>> questions = questionsOf(rows);
        int done = 0;
        for (Map<String, Object> q : questions) {
            done += has("tiku_practice", student, q.get("id")) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.put("num", questions.size());
        m.put("rate", done);
        return m;
    }

    private String categories(StubServer.Req req, String student) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.store.find("tiku_categories", Store.eq("subject_id", req.param("subject_id")))) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> chapter : s.store.find("tiku_chapters", Store.eq("cat", c.get("icid")))) {
                rows.add(chapter);
            }
            out.add(chapterCounts(c, rows, student));
        }
        return ok(Store.map("categories", out));
    }

    private String chapters(StubServer.Req req, String student) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.store.find("tiku_chapters", Store.eq("cat", req.param("icid")).and(Store.eq("parent", 0)))) {
            Map<String, Object> m = chapterCounts(c, chapterRows(c.get("icid")), student);
            List<Map<String, Object>> sons = new ArrayList<>();
            for (Map<String, Object> son : s.store.find("tiku_chapters", Store.eq("parent", c.get("icid")))) {
                sons.add(chapterCounts(son, chapterRows(son.get("icid")), student));
            }
            m.put("sons", sons);
            if (c.get("handout") != null) {
                Map<String, Object> h = new LinkedHashMap<>((Map<String, Object>) c.get("handout"));
                h.put("url", s.url() + h.get("url"));
                m.put("handout", h);
            }
            out.add(m);
        }
        return ok(Store.map("chapters", out));
    }

    private Map<String, String> practiceAnswers(String student) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (Map<String, Object> row : s.store.find("tiku_practice", Store.eq("student_id", student))) {
            answers.put(text(row.get("item_id")), text(row.get("answer")));
        }
        return answers;
    }

    private String chapterQuestions(StubServer.Req req, String student) {
        Map<String, String> answers = practiceAnswers(student);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : questionsOf(chapterRows(num(req.param("icid"))))) {
            out.add(listed(q, student, answers, false, 0));
        }
        return ok(Store.map("questions", out, "pdid", 0, "pdlid", 0, "time", 0));
    }

    /** The stems, options and analyses of the asked questions, as the app stores them. */
    private String contents(StubServer.Req req, String student) {
        Map<String, Object> items = new LinkedHashMap<>();
        for (String id : text(req.param("ids")).split(",")) {
            Map<String, Object> q = id.isEmpty() ? null : question(id);
            if (q == null) {
                continue;
            }
            List<Map<String, Object>> options = new ArrayList<>();
            List<Map<String, Object>> selects = new ArrayList<>();
            List<?> texts = (List<?>) q.get("options");
            for (int i = 0; texts != null && i < texts.size(); i++) {
                options.add(Store.map("title", texts.get(i), "image", new ArrayList<>()));
                selects.add(Store.map("item_id", i + 1, "item_option", texts.get(i), "option", String.valueOf((char) ('A' + i))));
            }
            items.put(id, Store.map("title", q.get("title"), "title_new", Store.map("title", q.get("title"), "image", new ArrayList<>()),
                    "option_new", options, "select", selects, "analysis", q.get("analysis"),
                    "analysis_new", Store.map("title", q.get("analysis"), "image", new ArrayList<>()),
                    "partnum", options.size(), "correctRate", correctRate(q.get("id")), "isvideo", 0));
        }
        return ok(Store.map("items", items));
    }

    private String submitPractice(StubServer.Req req, String student) {
        Map<String, String> answers = answersOf(req);
        if (answers.isEmpty()) {
            return refuse("还没有作答，不能交卷");
        }
        List<Map<String, Object>> report = new ArrayList<>();
        synchronized (this) {
            List<Map<String, Object>> practice = s.store.table("tiku_practice");
            for (Map.Entry<String, String> e : answers.entrySet()) {
                practice.removeIf(r -> text(r.get("student_id")).equals(student) && text(r.get("item_id")).equals(e.getKey()));
                Map<String, Object> q = question(e.getKey());
                if (q != null) {
                    practice.add(Store.map("student_id", student, "item_id", num(e.getKey()), "answer", e.getValue(), "icid", q.get("icid"),
                            "date", OptionApi.day(0, "yyyyMMdd")));
                }
            }
        }
        for (Map<String, Object> q : questionsOf(chapterRows(num(req.param("icid"))))) {
            boolean answered = answers.containsKey(text(q.get("id")));
            for (Object son : sonIds(q)) {
                answered |= answers.containsKey(text(son));
            }
            if (answered) {
                report.add(listed(q, student, answers, true, 0));
            }
        }
        keepWrong(student, report);
        return ok(Store.map("questions", report, "share", Store.map("title", "我的练习报告",
                "content", "刚完成了" + report.size() + "道题的练习", "url", s.url() + "tiku/share")));
    }

    private String clearRecord(StubServer.Req req, String student) {
        List<Map<String, Object>> rows = chapterRows(num(req.param("icid")));
        rows.addAll(s.store.find("tiku_chapters", Store.eq("cat", num(req.param("icid")))));
        if (rows.isEmpty()) {
            return refuse("章节不存在");
        }
        synchronized (this) {
            for (Map<String, Object> c : rows) {
                s.store.table("tiku_practice").removeIf(r -> text(r.get("student_id")).equals(student)
                        && num(r.get("icid")) == num(c.get("icid")));
            }
        }
        return ok(new LinkedHashMap<>());
    }

    // ---- papers ----

    private Map<String, Object> paper(Object id) {
        List<Map<String, Object>> rows = s.store.find("tiku_papers", Store.eq("paper_id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Map<String, Object> record(String student, Object pdid) {
        List<Map<String, Object>> rows = s.store.find("tiku_records", Store.eq("pdid", num(pdid)).and(Store.eq("student_id", student)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Map<String, Object> latestRecord(String student, Object paperId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> r : s.store.find("tiku_records", Store.eq("student_id", student).and(Store.eq("paper_id", paperId)))) {
            if (latest == null || num(r.get("pdid")) > num(latest.get("pdid"))) {
                latest = r;
            }
        }
        return latest;
    }

    private synchronized Map<String, Object> newRecord(String student, Object paperId, int etype, String title, List<?> items, int time) {
        List<Map<String, Object>> records = s.store.table("tiku_records");
        int pdid = 1;
        for (Map<String, Object> r : records) {
            pdid = Math.max(pdid, num(r.get("pdid")) + 1);
        }
        Map<String, Object> r = Store.map("pdid", pdid, "pdlid", pdid, "student_id", student, "paper_id", num(paperId),
                "etype", etype, "title", title, "items", new ArrayList<>(items), "time", time, "status", 0,
                "answers", new LinkedHashMap<String, String>(), "created", System.currentTimeMillis() / 1000);
        records.add(r);
        return r;
    }

    @SuppressWarnings("unchecked")
    private String paperAnswer(Map<String, Object> record, String student, boolean scored) {
        List<Map<String, Object>> questions = new ArrayList<>();
        Map<String, String> answers = (Map<String, String>) record.get("answers");
        for (Object id : (List<?>) record.get("items")) {
            questions.add(listed(question(id), student, answers, scored, 0));
        }
        int left = num(record.get("time")) - num(record.get("elapsed"));
        return ok(Store.map("pdid", record.get("pdid"), "pdlid", record.get("pdlid"), "time", Math.max(left, 0),
                "title", record.get("title"), "questions", questions));
    }

    /** A VIP paper is bought once the store holds a paid paper order (type 2) of the student for it. */
    private boolean bought(String student, Map<String, Object> paper) {
        if (num(paper.get("etype")) != VIP) {
            return true;
        }
        List<Map<String, Object>> users = s.store.find("users", Store.eq("student_id", student));
        String shequn = users.isEmpty() ? "" : text(users.get(0).get("shequn_id"));
        for (Map<String, Object> o : s.store.find("goods_orders", Store.eq("info_id", paper.get("paper_id")).and(Store.eq("type", 2)))) {
            String owner = text(o.get("student_id"));
            if (Boolean.TRUE.equals(o.get("pay_status")) && (owner.equals(student) || owner.equals(shequn))) {
                return true;
            }
        }
        return false;
    }

    private String papers(StubServer.Req req, String student) {
        String year = text(req.param("year"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.store.find("tiku_papers", Store.eq("subject_id", req.param("subject_id"))
                .and(Store.eq("etype", req.param("etype"))))) {
            if (!year.isEmpty() && !year.equals(text(p.get("year")))) {
                continue;
            }
            Map<String, Object> r = latestRecord(student, p.get("paper_id"));
            out.add(Store.map("paper_id", p.get("paper_id"), "title", p.get("title"), "etype", p.get("etype"),
                    "stu_status", r == null ? 2 : num(r.get("status")), "pdid", r == null ? 0 : r.get("pdid"),
                    "pdlid", r == null ? 0 : r.get("pdlid")));
        }
        return ok(Store.map("papers", out));
    }

    private String startExam(StubServer.Req req, String student) {
        Map<String, Object> p = paper(req.param("paper_id"));
        if (p == null) {
            return refuse("试卷不存在");
        }
        if (!bought(student, p)) {
            return refuse("请先购买该试卷");
        }
        return paperAnswer(newRecord(student, p.get("paper_id"), num(p.get("etype")), text(p.get("title")),
                (List<?>) p.get("items"), num(p.get("time"))), student, false);
    }

    private String paperDetail(StubServer.Req req, String student) {
        Map<String, Object> r = record(student, req.param("pdid"));
        if (r == null) {
            return refuse("做题记录不存在");
        }
        return paperAnswer(r, student, num(r.get("status")) == 1);
    }

    private String repeatExam(StubServer.Req req, String student) {
        Map<String, Object> r = record(student, req.param("pdid"));
        if (r == null) {
            return refuse("做题记录不存在");
        }
        return paperAnswer(newRecord(student, r.get("paper_id"), num(r.get("etype")), text(r.get("title")),
                (List<?>) r.get("items"), num(r.get("time"))), student, false);
    }

    /** A paper of the subject's first item_num questions of items_type (0 any type). */
    private String makePaper(StubServer.Req req, String student) {
        int size = Math.max(1, req.intParam("item_num", 5));
        int type = req.intParam("items_type", 0);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : s.store.find("tiku_categories", Store.eq("subject_id", req.param("subject_id")))) {
            for (Map<String, Object> q : questionsOf(s.store.find("tiku_chapters", Store.eq("cat", c.get("icid"))))) {
                if (items.size() < size && (type == 0 || num(q.get("type")) == type)) {
                    items.add(q.get("id"));
                }
            }
        }
        if (items.isEmpty()) {
            return refuse("暂无可组卷的题目");
        }
        return paperAnswer(newRecord(student, 0, req.intParam("etype", 21), text(req.param("title")), items,
                req.intParam("time", 30) * 60), student, false);
    }

    @SuppressWarnings("unchecked")
    private String submitPaper(StubServer.Req req, String student) {
        Map<String, Object> r = record(student, req.param("pdid"));
        if (r == null) {
            return refuse("做题记录不存在");
        }
        if (num(r.get("status")) == 1) {
            return refuse("试卷已提交");
        }
        Map<String, String> answers = answersOf(req);
        if (answers.isEmpty() && !"1".equals(req.param("timesup"))) {
            return refuse("还没有作答，不能交卷");
        }
        ((Map<String, String>) r.get("answers")).putAll(answers);
        List<Map<String, Object>> report = new ArrayList<>();
        int right = 0;
        for (Object id : (List<?>) r.get("items")) {
            Map<String, Object> m = listed(question(id), student, answers, true, 0);
            right += num(m.get("istrue")) == 1 ? 1 : 0;
            report.add(m);
        }
        r.put("status", 1);
        r.put("right", right);
        r.put("elapsed", req.intParam("speed", 0));
        r.put("subtime", System.currentTimeMillis() / 1000);
        keepWrong(student, report);
        return ok(Store.map("pdid", r.get("pdid"), "pdlid", r.get("pdlid"), "questions", report));
    }

    @SuppressWarnings("unchecked")
    private String testReport(StubServer.Req req, String student) {
        Map<String, Object> r = record(student, req.param("pdid"));
        if (r == null || num(r.get("status")) != 1) {
            return refuse("报告不存在");
        }
        Map<String, String> answers = (Map<String, String>) r.get("answers");
        Map<Integer, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        for (Object id : (List<?>) r.get("items")) {
            Map<String, Object> m = listed(question(id), student, answers, true, 0);
            m.put("yanswer", m.get("answer"));
            byType.computeIfAbsent(num(m.get("type")), t -> new ArrayList<>()).add(m);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, List<Map<String, Object>>> e : byType.entrySet()) {
            int right = 0;
            for (Map<String, Object> m : e.getValue()) {
                right += num(m.get("istrue")) == 1 ? 1 : 0;
            }
            total += e.getValue().size();
            groups.add(Store.map("examtype", e.getKey(), "usertypesocre", right, "isture", right, "len", e.getValue().size(),
                    "typesocre", e.getValue().size(), "typepercentum", e.getValue().isEmpty() ? 0 : right * 100 / e.getValue().size(),
                    "pdata", e.getValue()));
        }
        int right = num(r.get("right"));
        Map<String, Object> paperData = Store.map("score", String.valueOf(right), "type", r.get("etype"), "itemcount", total,
                "right_num", right, "accuracy", total == 0 ? 0 : right * 100 / total, "title", r.get("title"),
                "cost_times", r.get("elapsed"), "paper_data", groups);
        return ok(Store.map("paperDetail", Store.map("jb", 1, "pnum", total, "avgnum", "", "userScore", String.valueOf(right)),
                "paperData", paperData, "share_paper_info", Store.map("name", text(r.get("title")) + "成绩单",
                        "url", s.url() + "tiku/share?pdid=" + r.get("pdid"))));
    }

    private String history(StubServer.Req req, String student) {
        List<Map<String, Object>> rows = s.store.find("tiku_records", Store.eq("student_id", student));
        rows.sort((a, b) -> num(b.get("pdid")) - num(a.get("pdid")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            out.add(Store.map("title", r.get("title"), "paper_data_id", r.get("pdid"), "paper_data_log_id", r.get("pdlid"),
                    "status", r.get("status"), "type", r.get("etype"),
                    "time", r.get("subtime") != null ? r.get("subtime") : r.get("created")));
        }
        return ok(Store.map("list", out));
    }

    // ---- favourites, marks, wrong questions, notes, corrections ----

    private String favor(StubServer.Req req, String student) {
        Map<String, Object> q = question(req.param("item_id"));
        if (q == null) {
            return refuse("题目不存在");
        }
        put("tiku_favor", student, q.get("id"), "2".equals(req.param("op")));
        return ok(new LinkedHashMap<>());
    }

    private String mark(StubServer.Req req, String student, boolean add) {
        Map<String, Object> q = question(req.param("item_id"));
        if (q == null) {
            return refuse("题目不存在");
        }
        put("tiku_tag", student, q.get("id"), add);
        return ok(new LinkedHashMap<>());
    }

    private String removeWrong(StubServer.Req req, String student) {
        if (!has("tiku_wrong", student, num(req.param("item_id")))) {
            return refuse("这道题不在错题本里");
        }
        put("tiku_wrong", student, req.param("item_id"), false);
        return ok(new LinkedHashMap<>());
    }

    /** A page of the student's questions found in table, without answers, to do again. */
    private String questionList(StubServer.Req req, String student, String table) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> row : s.store.find(table, Store.eq("student_id", student))) {
            if (!ids.contains(num(row.get("item_id")))) {
                ids.add(num(row.get("item_id")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : Store.page(ids, req.intParam("page", 1), PAGE_SIZE)) {
            out.add(listed(question(id), student, null, false, 0));
        }
        return ok(Store.map("questions", out));
    }

    private String notes(StubServer.Req req, String student) {
        List<Map<String, Object>> rows = s.store.find("tiku_notes", Store.eq("item_id", num(req.param("item_id"))));
        if ("1".equals(req.param("mine"))) {
            rows.removeIf(r -> !text(r.get("student_id")).equals(student));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            out.add(Store.map("id", r.get("id"), "content", r.get("content"), "nickname", r.get("nickname"),
                    "is_mine", text(r.get("student_id")).equals(student) ? 1 : 0, "follows", 0, "is_collected", 0));
        }
        return ok(Store.map("notes", out));
    }

    private synchronized String saveNote(StubServer.Req req, String student) {
        String content = text(req.param("content")).trim();
        if (content.isEmpty()) {
            return refuse("笔记内容不能为空");
        }
        if (question(req.param("item_id")) == null) {
            return refuse("题目不存在");
        }
        List<Map<String, Object>> notes = s.store.table("tiku_notes");
        int noteId = req.intParam("note_id", 0);
        if (noteId > 0) {
            for (Map<String, Object> n : notes) {
                if (num(n.get("id")) == noteId && text(n.get("student_id")).equals(student)) {
                    n.put("content", content);
                    return ok(new LinkedHashMap<>());
                }
            }
            return refuse("笔记不存在");
        }
        int id = 1;
        for (Map<String, Object> n : notes) {
            id = Math.max(id, num(n.get("id")) + 1);
        }
        notes.add(Store.map("id", id, "student_id", student, "item_id", req.intParam("item_id", 0), "content", content,
                "nickname", AccountApi.userOf(req).get("nickname")));
        return ok(new LinkedHashMap<>());
    }

    private String correct(StubServer.Req req, String student) {
        if (question(req.param("question_id")) == null) {
            return refuse("题目不存在");
        }
        s.store.table("tiku_corrections").add(Store.map("student_id", student, "item_id", req.intParam("question_id", 0),
                "error_type", req.intParam("error_type", 0), "text", text(req.param("error_string"))));
        return ok(new LinkedHashMap<>());
    }

    // ---- VIP papers ----

    private String vipPapers(StubServer.Req req, String student) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> rows = s.store.find("tiku_papers", Store.eq("subject_id", req.param("subject_id"))
                .and(Store.eq("etype", VIP)));
        for (Map<String, Object> p : Store.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            out.add(Store.map("id", p.get("paper_id"), "title", p.get("title"), "price", p.get("price"),
                    "img", s.url() + p.get("img"), "is_buy", bought(student, p) ? 1 : 0));
        }
        return ok(Store.map("papers", out));
    }

    private String vipPaperDetail(StubServer.Req req, String student) {
        Map<String, Object> p = paper(req.param("paper_id"));
        if (p == null || num(p.get("etype")) != VIP) {
            return refuse("试卷不存在");
        }
        return ok(Store.map("title_name", p.get("group"), "paper_number", p.get("group_size"), "paper_name", p.get("title"),
                "img_url", s.url() + p.get("img")));
    }

    // ---- ability and exam points ----

    private String ability(StubServer.Req req, String student) {
        int all = 0;
        int right = 0;
        Map<String, Integer> wrongBy = new LinkedHashMap<>();
        for (Map<String, Object> row : s.store.find("tiku_practice", Store.eq("student_id", student))) {
            Map<String, Object> q = question(row.get("item_id"));
            all++;
            if (isRight(q, text(row.get("answer")))) {
                right++;
            } else {
                wrongBy.merge(text(q.get("knowledge")), 1, Integer::sum);
            }
        }
        List<Map<String, Object>> top = new ArrayList<>();
        int wrong = all - right;
        wrongBy.forEach((k, n) -> top.add(Store.map("title", k, "rate", n * 100 / wrong)));
        return ok(Store.map("score", all == 0 ? 0 : right * 100 / all, "accuracy", all == 0 ? 0 : right * 100 / all,
                "item_total", all, "study_suggest", wrong == 0 ? "继续保持" : "多练习错得多的知识点",
                "assess_suggest", all < 10 ? "做题数量还少，评估仅供参考" : "评估已较可靠",
                "wrong_knowledge_point", Store.map("other_rate", 0, "top5", top)));
    }

    private Map<String, Object> point(Map<?, ?> row, String student, boolean section) {
        Map<String, Object> m = Store.map("id", row.get("id"), "name", row.get("name"), "summary", row.get("summary"),
                "student_know", has("tiku_known", student, row.get("id")) ? 1 : 0);
        if (!section) {
            List<Map<String, Object>> children = new ArrayList<>();
            int known = 0;
            for (Object sec : (List<?>) row.get("sections")) {
                Map<String, Object> child = point((Map<?, ?>) sec, student, true);
                known += num(child.get("student_know"));
                children.add(child);
            }
            m.put("children", children);
            m.put("known", known);
            m.put("all", children.size());
        }
        return m;
    }

    private String pointBooks(StubServer.Req req, String student) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : s.store.find("tiku_points", Store.eq("subject_id", req.param("subject_id")))) {
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (Object c : (List<?>) b.get("chapters")) {
                chapters.add(point((Map<?, ?>) c, student, false));
            }
            out.add(Store.map("id", b.get("book_id"), "name", b.get("name"), "children", chapters));
        }
        return ok(Store.map("chapters", out));
    }

    private String pointChapters(StubServer.Req req, String student) {
        List<Map<String, Object>> books = s.store.find("tiku_points", Store.eq("book_id", req.param("book_id")));
        if (books.isEmpty()) {
            return refuse("考点不存在");
        }
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (Object c : (List<?>) books.get(0).get("chapters")) {
            chapters.add(point((Map<?, ?>) c, student, false));
        }
        List<Map<String, Object>> last = s.store.find("tiku_progress", Store.eq("student_id", student)
                .and(Store.eq("book_id", req.param("book_id"))));
        return ok(Store.map("chapters", chapters, "chapter_id", last.isEmpty() ? 0 : last.get(0).get("item_id")));
    }

    private String knowIt(StubServer.Req req, String student) {
        put("tiku_known", student, req.param("chapter_id"), "1".equals(req.param("know_it")));
        return ok(new LinkedHashMap<>());
    }

    private synchronized String pointProgress(StubServer.Req req, String student) {
        s.store.table("tiku_progress").removeIf(r -> text(r.get("student_id")).equals(student)
                && text(r.get("book_id")).equals(req.param("book_id")));
        s.store.table("tiku_progress").add(Store.map("student_id", student, "book_id", req.param("book_id"),
                "item_id", req.intParam("chapter_id", 0)));
        return ok(new LinkedHashMap<>());
    }
}
