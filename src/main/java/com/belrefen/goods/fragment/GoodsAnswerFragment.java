/*
 * Shows a course's answer page in an embedded WebView and lets that page open further screens
 * through a JavaScript bridge. initViews builds the page address from GoodsState and the signed-in
 * User, loads it and wires the clients, while onPageStarted records each started page so the
 * bridge can check its host. The bridge routes to a separate web screen; after an answer question
 * it sets pendingReload, and the next onResume rebuilds and reloads the page with current values.
 * The url field is shared by the page load and both bridge methods, so each overwrites it.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.course.R;
import com.belrefen.goods.adapter.GoodsState;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAnswerFragment extends BaseFragment {


    /**
     * Holds the last address built or received, whether it was loaded here or handed to another
     * screen.
     */
    private String url = "";
    /**
     * Stays empty when the fragment has no arguments, and is then joined into every address as an
     * empty string.
     */
    private String catalogId = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set by addAnswerQuestion when another screen opens; cleared in onResume after one reload.
     */
    private boolean pendingReload;
    /**
     * Last page URL reported by onPageStarted; volatile because the JavaScript bridge reads it and
     * may run on a thread other than the one that writes it.
     */
    private volatile String pageUrl;

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_answer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the WebView to clearWebView; the field is still null if onInit never ran.
        clearWebView(webView);
    }

    @Override
    public void onInit() {
        // Arguments are read first because the address built in initViews contains catalogId.
        readArguments();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once per return from a screen opened by addAnswerQuestion; other resumes
        // leave the page alone.
        if (pendingReload) {
            reloadUrl();
            pendingReload = false;
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            catalogId = getArguments().getString("course_catalog_id", "");
        }
    }

    private void initViews() {
        progressBar = root.findViewById(R.id.web_progress_bar);
        webView = root.findViewById(R.id.course_wv_answer);
        // catalogId follows GoodsState.answerUrl with no separator, and each later value gets its
        // own '&name=' pair; the values are read once, here.
        url = String.format("%s%s&student_id=%s&total_time=%s&subject_id=%s&resource_id=%s&student_id_number=%s&playload_cs_item_id=%s", GoodsState.answerUrl, catalogId, User.me().getSheQunStudentId(), GoodsState.totalTime, User.me().getSubjectId(), GoodsState.resourceId, User.me().getStudentId(), GoodsState.sectionId);
        setWebView(webView);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new AnswerJsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The page stays hidden behind the progress bar until it reports 100, and it is
                // hidden again whenever progress drops below that.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    GoodsAnswerFragment.this.webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    GoodsAnswerFragment.this.webView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds the address from current GoodsState and User values, so changes made while another
     * screen was open are picked up; the same parameters appear in a different order. It does
     * nothing before initViews has set webView.
     */
    public void reloadUrl() {
        if (webView != null) {
            url = String.format("%s%s&student_id=%s&resource_id=%s&total_time=%s&subject_id=%s&student_id_number=%s&playload_cs_item_id=%s", GoodsState.answerUrl, catalogId, User.me().getSheQunStudentId(),
                    GoodsState.resourceId, GoodsState.totalTime, User.me().getSubjectId(), User.me().getStudentId(), GoodsState.sectionId);
            webView.loadUrl(url);
        }
    }

    /**
     * Compares only hosts, ignoring letter case: a page on the same host as GoodsState.answerUrl
     * passes whatever its path, and no page has passed yet, or answerUrl is null, gives false.
     */
    private boolean isAnswerPage() {
        String current = pageUrl;
        if (current == null || GoodsState.answerUrl == null) return false;
        String host = Uri.parse(GoodsState.answerUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private class AnswerJsBridge {

        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void addAnswerQuestion(String data) {
            if (!isAnswerPage()) return;
            try {
                mUIListener.update((short) 2);
                JSONObject object = new JSONObject(data);
                url = object.getString("h5url");
                ARouter.getInstance().build("/webview/webview_activity").withString("url", url).navigation();
                pendingReload = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openFaqDetial(String data) {
            if (!isAnswerPage()) return;
            try {
                mUIListener.update((short) 2);
                JSONObject object = new JSONObject(data);
                String askId = object.getString("ask_id");
                url = String.format("%s%s&ask_id=%s&student_id=%s", GoodsState.faqUrl, catalogId, askId, User.me().getSheQunStudentId());
                ARouter.getInstance().build("/webview/webview_activity").withString("url", url).navigation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
