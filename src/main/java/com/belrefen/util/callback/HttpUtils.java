package com.belrefen.util.callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Blocking requests over Apache HttpClient: a form POST of parameters, or a GET carrying cookies.
 */
public final class HttpUtils {

    public static String requestString(String url, Map<String, String> params) throws IOException {
        return new String(requestBytes(url, params), "UTF-8");
    }

    public static String requestStringWithCookies(String url, ArrayList<Cookie> cookies) throws IOException {
        return new String(requestBytesWithCookies(url, cookies), "UTF-8");
    }

    public static byte[] requestBytes(String url, Map<String, String> params) throws IOException {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return execute(createClient(), post);
    }

    public static byte[] requestBytesWithCookies(String url, ArrayList<Cookie> cookies) throws IOException {
        DefaultHttpClient client = createClient();
        if (cookies != null) {
            BasicCookieStore store = new BasicCookieStore();
            for (Cookie c : cookies) {
                store.addCookie(c);
            }
            client.setCookieStore(store);
        }
        return execute(client, new HttpGet(url));
    }

    public static DefaultHttpClient createClient() {
        return new DefaultHttpClient();
    }

    public static boolean isSuccess(HttpResponse response) {
        int code = response.getStatusLine().getStatusCode();
        return code >= 200 && code < 300;
    }

    /**
     * Size the server gives for url, or -1 when it gives none or cannot be reached.
     */
    public static long getContentLength(String url) {
        DefaultHttpClient client = createClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            return isSuccess(response) && response.getEntity() != null ? response.getEntity().getContentLength() : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            get.abort();
            client.getConnectionManager().shutdown();
        }
    }

    private static byte[] execute(DefaultHttpClient client, HttpUriRequest request) throws IOException {
        try {
            HttpResponse response = client.execute(request);
            if (!isSuccess(response)) {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
            return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
