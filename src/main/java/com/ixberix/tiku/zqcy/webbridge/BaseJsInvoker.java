/*
 * Builds JavaScript call strings and runs them in a Tencent X5 WebView. callJs assembles
 * "javascript:name(args)", using formatArgs to quote non-literal arguments, then passes the string
 * to executeJs. On KitKat and later executeJs uses evaluateJavascript, and the result reaches the
 * caller's callback. On older releases it uses loadUrl, and the callback is never invoked.
 * Subclasses may override executeJs to control which thread runs the script.
 */
package com.ixberix.tiku.zqcy.webbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;

import com.belrefen.common.util.StringUtils;
import com.tencent.smtt.sdk.WebView;

/**
 *           | android           | H5
 * --------  | ----------------- | -------------------
 *             java            | js
 *   Object  | int/long/float/ |   number
 *           | byte/short/double |
 *           |                 |
 *           |  boolean        |   boolean
 *           |  Object         |   object
 *           |  String         |   string
 *           |  T[]            |   array
 *           |  Map<A,B>       |
 *           |  T              |   undefined
 *           |  null           |   null
 *
 */
public abstract class BaseJsInvoker {

    private WebView webView;

    BaseJsInvoker(WebView webView) {
        this.webView = webView;
    }

    /**
     * Arguments for which StringUtils.isJsLiteral returns false are wrapped in double quotes, and
     * all arguments are joined with " , ". For ("1", "abc"), if only "1" counts as a literal, the
     * result is 1 , "abc".
     */
    private String formatArgs(String... args) {
        StringBuilder sb = new StringBuilder();
        String s;
        for (int i = 0; i < args.length; i++) {
            s = args[i];
            // 非字面量参数加引号
            if (!StringUtils.isJsLiteral(s)) {
                sb.append("\"");
                sb.append(s);
                // Reassigning s lets the shared append below write the closing quote.
                s = "\"";
            }
            sb.append(s);
            if (i != args.length - 1) {
                sb.append(" , ");
            }
        }
        return sb.toString();

    }

    private void loadJs(String js) {
        webView.loadUrl(js);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void evaluateJs(String js, final ValueCallback<String> callback) {
        // The platform ValueCallback is adapted to the X5 callback type; a null callback simply
        // drops the returned value.
        webView.evaluateJavascript(js, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null)
                    callback.onReceiveValue(value);
            }
        });
    }

    public void executeJs(String js, ValueCallback<String> callback) {

        Log.i("Info", "js:" + js);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJs(js, callback);
        } else {
            loadJs(js);
        }
    }

    public void callJs(String function, ValueCallback<String> callback, String... args) {
        StringBuilder sb = new StringBuilder();
        // With no args, or a null array, callJs("f") yields javascript:f().
        sb.append("javascript:" + function);
        if (args != null && args.length != 0) {
            sb.append("(");
            sb.append(formatArgs(args));
            sb.append(")");
        } else {
            sb.append("()");
        }
        executeJs(sb.toString(), callback);
    }

    public void callJs(String function, String... args) {
        callJs(function, null, args);
    }

}
