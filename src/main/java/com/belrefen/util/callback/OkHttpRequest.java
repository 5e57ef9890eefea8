/*
 * Sends one HTTP request through a shared OkHttp client and reports its task code to a
 * TaskCallback on the main thread. execute builds parameters and enqueues either a GET with a
 * query string or a form POST. OkHttp calls onResponse or onFailure on its own thread, where the
 * subclass parses the text. postBack then runs this object on the main looper to notify the
 * listener, with bit 0x4000 set on failure. A delivered result or a cancel clears the listener and
 * the call.
 */
package com.belrefen.util.callback;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.util.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public abstract class OkHttpRequest implements Runnable, Callback {

    // 1 for GET, anything else for a form POST
    private int requestType;

    private OkHttpClient httpClient;
    /**
     * Shared by all instances and created lazily in postBack.
     */
    private static Handler mainHandler;
    private TaskCallback listener;
    protected short taskCode;
    protected String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private String charset = "UTF-8";

    private Call call;
    private boolean cancelled;

    public OkHttpRequest(TaskCallback listener) {
        this.listener = listener;
        taskCode = 1;
        // New requests default to a form POST.
        requestType = 2;
    }

    public OkHttpRequest(TaskCallback listener, short taskCode) {
        this.listener = listener;
        this.taskCode = taskCode;
        requestType = 2;
    }

    protected abstract Map<String, String> buildParams();

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    protected void onError(Exception e) {
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    protected void onResponseText(String text) throws JSONException {
    }

    public void execute() {
        // url and any headers must be set before this call.
        httpClient = HttpClientFactory.getClient();

        params = buildParams();
        if (requestType != 1) {
            enqueueForm();
        } else {
            enqueueGet();
        }
    }

    private void enqueueForm() {
        cancelled = false;
        if (params == null) {
            // With no parameters, an empty form is still posted.
            params = new ArrayMap<>();
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (CommonUtils.isBlank(entry.getValue())) {
                // Blank values are written back into the map from buildParams as empty strings.
                entry.setValue("");
            }
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        FormBody body = formBuilder.build();
        Request request = newRequestBuilder().url(url).post(body).build();
        call = httpClient.newCall(request);
        call.enqueue(this);
    }

    private void enqueueGet() {
        cancelled = false;
        Request request = newRequestBuilder().url(buildUrl(url, params)).build();
        call = httpClient.newCall(request);
        call.enqueue(this);
    }

    private Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        if (headers == null || headers.isEmpty()) {
            return builder;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (CommonUtils.isBlank(entry.getValue())) {
                entry.setValue("");
            }
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * True from execute until the result is delivered or the request is cancelled.
     */
    public boolean isRunning() {
        return call != null && !cancelled;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
        // Sets the failure bit; for example, task 3 is reported as 0x4003 (16387).
        taskCode |= 0x4000;
        postBack();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Responses with any HTTP status arrive here. Errors while reading the body or parsing
            // it are handled like a failure.
            String responseText = response.body().string();
            onResponseText(responseText);
        } catch (Exception e) {
            onError(e);
            taskCode |= 0x4000;
        }
        postBack();
    }

    private void postBack() {
        synchronized (OkHttpRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // run executes on the main looper, so the listener is called on the main thread.
        mainHandler.post(this);
    }

    private String buildUrl(String url, Map<String, String> params) {
        StringBuffer sb = new StringBuffer(url);
        String args = encodeParams(params);
        if (!TextUtils.isEmpty(url)) {
            sb.append(url.contains("?") ? "&" : "?");
        }
        sb.append(args);
        return sb.toString();
    }

    private String encodeParams(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        if (params == null) {
            return "";
        }
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Empty keys are skipped. Values are trimmed and URL-encoded; keys are appended as
            // they are.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = params.get(key);
            try {
                if (value == null) {
                    value = "";
                } else {
                    value = URLEncoder.encode(value.trim(), charset);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
        String args = sb.toString();
        if (args.endsWith("&")) {
            // Drops the trailing separator left by the last pair.
            args = args.substring(0, args.length() - 1);
        }
        return args;
    }

    @Override
    public void run() {
        // A cancel before this point suppresses the callback. Setting cancelled afterwards keeps a
        // second post from reporting again.
        if (!cancelled) {
            if (listener != null) {
                listener.onTaskBack(taskCode);
            }
            cancelled = true;
            cleanup();
        }
    }

    public final void cancel() {
        cancelled = true;
        if (call != null) {
            // OkHttp reports a cancelled call through onFailure, but the posted run then finds
            // cancelled set and reports nothing.
            call.cancel();
        }
        cleanup();
    }

    public final void releaseListener() {
        this.listener = null;
    }

    protected void cleanup() {
        releaseListener();
        call = null;
    }

}
