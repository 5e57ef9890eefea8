package com.belrefen.util.callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP client over HttpURLConnection: GET/POST of the set parameters (or of a raw body),
 * and file download with progress. Call from a worker thread.
 */
public class HttpHelper {

    public interface HttpCallback {
        void onStart();

        void onProgress(long current, long total);

        void onSuccess();

        void onCancel();

        void onError(Exception e);
    }

    /**
     * A raw request body sent instead of the form parameters.
     */
    public static class HttpBody {
        public final String contentType;
        public final byte[] content;

        public HttpBody(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }
    }

    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    private Map<String, String> params;
    private HttpBody body;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public HttpHelper setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpHelper setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setBody(HttpBody body) {
        this.body = body;
    }

    public String getString(String url) throws IOException {
        return new String(getBytes(url), "UTF-8");
    }

    public String postString(String url) throws IOException {
        return new String(postBytes(url), "UTF-8");
    }

    public byte[] getBytes(String url) throws IOException {
        String query = encode(params);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = open(url);
        return read(conn);
    }

    public byte[] postBytes(String url) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] content;
        if (body != null) {
            conn.setRequestProperty("Content-Type", body.contentType);
            content = body.content;
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            content = encode(params).getBytes("UTF-8");
        }
        OutputStream out = conn.getOutputStream();
        try {
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
        return read(conn);
    }

    public boolean download(String url, File file) {
        return download(url, file, null);
    }

    /**
     * Saves url into file; the callback (may be null) is called on this thread. A cancel or a
     * failure deletes the partial file.
     */
    public boolean download(String url, File file, HttpCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        try {
            HttpURLConnection conn = open(url);
            check(conn);
            long total = conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                conn.disconnect();
                in.close();
                throw e;
            }
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            try {
                while (!cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    if (callback != null) {
                        callback.onProgress(current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (cancelled) {
                file.delete();
                if (callback != null) {
                    callback.onCancel();
                }
                return false;
            }
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            if (callback != null) {
                if (cancelled) {
                    callback.onCancel();
                } else {
                    callback.onError(e);
                }
            }
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        connection = conn;
        return conn;
    }

    private static void check(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        check(conn);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        }
        return sb.toString();
    }
}
