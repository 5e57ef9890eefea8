/*
 * Data of the stand-in server (see StubServer): tables of rows read from the JSON files in
 * stubs/server/data (server/data/<table>.json on the class path, each an array of objects),
 * kept in memory and changed by the requests. Envelope helpers for the app's answer shapes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public static final Gson GSON = new Gson();
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();

    /** The rows of a table, loaded from server/data/<name>.json on first use (empty if none). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            InputStream in = Store.class.getResourceAsStream("/server/data/" + n + ".json");
            if (in == null) {
                return new ArrayList<>();
            }
            List<Map<String, Object>> rows = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            return new ArrayList<>(rows);
        });
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> where) {
        return table(table).stream().filter(where).collect(Collectors.toList());
    }

    /** Matches a row whose field, as text, equals value (numbers read from JSON compare as integers). */
    public static Predicate<Map<String, Object>> eq(String field, Object value) {
        return row -> text(row.get(field)).equals(text(value));
    }

    public static String text(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    /** Rows page (1-based) of the given size. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** {"code":code,"message":message,"data":data} as CodedJsonRequest and Retrofit's ApiResponse read it. */
    public static String coded(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return GSON.toJson(m);
    }

    /** {"status":status,"ret":ret,"data":data} as StatusJsonRequest reads it. */
    public static String status(int status, String ret, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("ret", ret);
        m.put("data", data);
        return GSON.toJson(m);
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
