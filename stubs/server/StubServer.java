/*
 * Stand-in for the app's own back end (the hosts named in ApiUrls), which can't be had here.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), its data in memory, seeded
 * from the plain data files in stubs/server/data. Each area's endpoints live in one class
 * server.<Area>Api (see AREAS) that registers its handlers here; answers are computed from the
 * request and the stored data. The app is pointed at it by the system property "zqcy.server".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The setting that points every server base URL of the app at this server. */
    public static final String PROPERTY = "zqcy.server";
    /** Each area's endpoints: class server.<name>Api, registered when present. */
    private static final String[] AREAS = {"Start", "Common", "Account", "Home", "Tiku", "Goods",
            "Course", "Learn", "Live", "Option"};

    public interface Handler {
        String handle(Req req) throws Exception;
    }

    /** One area's endpoints. */
    public interface Api {
        void register(StubServer server);
    }

    private static StubServer shared;

    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    public final Store store = new Store();

    /** Registers a handler for a path under the server ("apidea/Other") and, when act is not
     * null, only for requests whose "act" (or gateway "uri") parameter equals it. */
    public void on(String path, String act, Handler handler) {
        routes.put(key(path, act), handler);
    }

    /** The handler registered for path and act, or null. */
    public Handler handler(String path, String act) {
        return routes.get(key(path, act));
    }

    private static String key(String path, String act) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return act == null ? p : p + "#" + act;
    }

    /** A plain page (what a web view shows) of the title and text; served as text/html. */
    public static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public StubServer start(int port) throws IOException {
        for (String area : AREAS) {
            try {
                ((Api) Class.forName("server." + area + "Api").getDeclaredConstructor().newInstance())
                        .register(this);
            } catch (ClassNotFoundException e) {
                // area not served yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts one server for this process on a free port and points the app at it. */
    public static synchronized StubServer startShared() throws IOException {
        if (shared == null) {
            shared = new StubServer().start(0);
            System.setProperty(PROPERTY, shared.url());
        }
        return shared;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        Handler h = null;
        String act = req.param("act");
        if (act == null) {
            act = req.param("uri");
        }
        if (act != null) {
            h = routes.get(key(req.path, act));
        }
        if (h == null) {
            h = routes.get(key(req.path, null));
        }
        byte[] out;
        int status = 200;
        if (h == null) {
            System.err.println("stub server: no handler for " + req.method + " " + req.path + " act=" + act);
            status = 404;
            out = "{\"code\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                String body = h.handle(req);
                out = req.file != null ? req.file : (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        boolean page = new String(out, 0, Math.min(out.length, 5), StandardCharsets.UTF_8).equals("<html");
        ex.getResponseHeaders().add("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request: path without the leading slash, query and form parameters, body text. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;
        /** Bytes a handler answers instead of its text (a binary file). */
        public byte[] file;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parse(ex.getRequestURI().getRawQuery());
            body = read(ex.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.url());
    }
}
