/*
 * Shows the notes page for a catalog in a web view and lets the page start adding a note. The page
 * URL combines GoodsState's notes URL, the catalog id, the current user's student id and
 * GoodsState.resourceId. The web view stays hidden behind a progress bar until loading reaches
 * 100. When page script calls addNote, the fragment notifies its UI listener, opens the add-note
 * page in the in-app web activity and marks itself for reload. The next onResume then rebuilds the
 * URL from the GoodsState values current at that time.
 */
package com.belrefen.goods.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

/**
 * 笔记
 */
public class NotesFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Stays empty when the arguments carry no course_catalog_id, and the URL is still built with
     * it.
     */
    private String catalogId = "";
    private String url = "";
    private boolean needReload;

    @Override
    protected int getBody() {
        return R.layout.course_fm_study_notes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWebView(webView);
    }

    @Override
    public void onInit() {

        readArguments();

        initWebView();
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        if(null != bundle){
            catalogId = bundle.getString("course_catalog_id","");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needReload){
            reloadUrl();
            needReload = false;
        }
    }

    private void initWebView() {
        url = String.format("%s%s&student_id=%s&resource_id=%s",GoodsState.NOTES_URL,catalogId,User.me().getSheQunStudentId(),GoodsState.resourceId);
        progressBar = (ProgressBar) root.findViewById(R.id.web_progress_bar);
        webView = (WebView) root.findViewById(R.id.course_wv_notes);

        setWebView(webView);

        webView.addJavascriptInterface(new NoteJsBridge(), "android");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, loads inside this same web view.
                view.loadUrl(url);

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {// 当进度走到100的时候做自己的操作
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Rebuilds the URL rather than reusing the url field, because addNote overwrites that field
     * with the add-note address.
     */
    public void reloadUrl(){
        if(null != webView){
            url = String.format("%s%s&student_id=%s&resource_id=%s",GoodsState.NOTES_URL,catalogId,User.me().getSheQunStudentId(),GoodsState.resourceId);
            webView.loadUrl(url);
        }
    }

    private class NoteJsBridge {
        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void addNote(String error_info) {
            mUIListener.update((short) 12,false);
            // live_seconds uses %d, so GoodsState.playPosition must be an integral type or
            // String.format throws.
            url = String.format("%s%s&course_id=%s&live_seconds=%d&resource_id=%s&resource_type=video&course_syllabus_item_id=%s", GoodsState.NOTE_ADD_URL, User.me().getSheQunStudentId(), catalogId, GoodsState.playPosition,GoodsState.resourceId, GoodsState.sectionId);
         ARouter.getInstance().build("/webview/webview_activity").withString("url", url).navigation();
            // Makes the next onResume reload the list, so a note added in the opened page shows up
            // on return.
            needReload = true;

        }
    }


}
