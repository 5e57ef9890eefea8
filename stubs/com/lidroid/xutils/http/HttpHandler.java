// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler): one file download run by HttpUtils
// over OkHttp. It resumes a partial file with a Range request when asked, can take the server's
// file name, reports to its RequestCallBack on the main thread and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State s : values()) if (s.value == value) return s;
            return null;
        }
    }

    private static final long RATE_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.client = client;
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        if (state == State.SUCCESS || state == State.FAILURE) return;
        state = State.CANCELLED;
        Call c = call;
        if (c != null) c.cancel();
        if (callback != null) MAIN.post(callback::onCancelled);
    }

    private void post(Runnable r) {
        if (callback != null) MAIN.post(() -> {
            if (!cancelled) r.run();
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (cancelled) return;
        state = State.STARTED;
        post(() -> callback.onStart());
        File file = new File(target);
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            long current = autoResume && file.isFile() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (current > 0) request.header("Range", "bytes=" + current + "-");
            call = client.newCall(request.build());
            if (cancelled) return;
            try (Response response = call.execute()) {
                int code = response.code();
                if (code == 416 && current > 0) {
                    finish(code, file); // the file was already complete
                    return;
                }
                if (code >= 300) throw new HttpException(code, response.message());
                if (code != 206) current = 0;
                ResponseBody body = response.body();
                long length = body.contentLength();
                final long total = length < 0 ? -1 : length + current;
                state = State.LOADING;
                long last = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, current > 0)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= RATE_MS) {
                            last = now;
                            final long done = current;
                            post(() -> callback.onLoading(total, done, false));
                        }
                    }
                }
                final long done = current;
                post(() -> callback.onLoading(total == -1 ? done : total, done, false));
                if (autoRename) file = rename(file, response.header("Content-Disposition"));
                finish(code, file);
            }
        } catch (IOException | HttpException e) {
            if (cancelled) return;
            state = State.FAILURE;
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(() -> callback.onFailure(error, e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(int code, File file) {
        if (cancelled) return;
        state = State.SUCCESS;
        final ResponseInfo<T> info = new ResponseInfo<>(code, (T) file);
        post(() -> callback.onSuccess(info));
    }

    /** Renames the file to the name the server gave (Content-Disposition), never over another file. */
    private static File rename(File file, String disposition) {
        if (disposition == null) return file;
        int i = disposition.indexOf("filename=");
        if (i < 0) return file;
        String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
        name = new File(name).getName();
        if (name.isEmpty()) return file;
        File renamed = new File(file.getParentFile(), name);
        while (renamed.exists()) renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
        return file.renameTo(renamed) ? renamed : file;
    }
}
