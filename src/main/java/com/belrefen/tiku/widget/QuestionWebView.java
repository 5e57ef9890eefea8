package com.belrefen.tiku.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义做题webview
 */
public class QuestionWebView extends InnerWebView {

    private DisplayMetrics displayMetrics;

    private String templateHtml;
    /**
     * 题目描述以及解析
     */
    private String answer;
    /**
     * 选项描述
     */
    private String options = "";
    /**
     * Set by the page's option callback; getUserAnswer returns "" while it is null or empty.
     */
    private String userAnswer;
    /**
     * 是否可编辑
     */
    private boolean editable;

    private int questionType;

    public static final String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};
    public static final String[] judgeTexts = {"对", "错"};

    protected boolean loaded = false;

    public interface OnWebClickListener {
        void onOptionSelected2(QuestionWebView webView, String option);

        void onImageClick(QuestionWebView webView, String imageUrl);
    }

    private OnWebClickListener clickListener;

    public QuestionWebView(Context paramContext) {
        super(paramContext);
        initWebView(paramContext);
    }

    public QuestionWebView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initWebView(paramContext);
    }

    public QuestionWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initWebView(paramContext);
    }

    private Map<String, String> parseQuery(String url) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Without a '?' indexOf gives -1, so the whole string is treated as the query.
        url = url.substring(url.indexOf("?") + 1);
        final String[] pairs = url.split("&");
        for (String pair : pairs) {
            // A pair with no '=' gives -1 here and substring throws, which onLoadResource's catch
            // absorbs.
            final int idx = pair.indexOf("=");
            final String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
            final String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
            result.put(key, value);
        }
        return result;
    }

    public QuestionWebView setAnswer(String answer) {
        this.answer = answer;
        return this;
    }

    protected void initWebView(Context context) {
        setWebViewClient(new PageViewClient());
        setWebChromeClient(new ConsoleChromeClient());
        displayMetrics = getResources().getDisplayMetrics();
        WebSettings setting = getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Exposes JsBridge to the page as the global object "android".
        addJavascriptInterface(new JsBridge(), "android");
        InputStream is = null;
        try {
            is = context.getAssets().open("template/template.html");
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = r.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            templateHtml = stringBuffer.toString();
        } catch (IOException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getUserAnswer() {
        if (TextUtils.isEmpty(userAnswer)) {
            return "";
        }
        return userAnswer;
    }

    public void renderQuestion() {
        // Posted so it runs on the UI thread after the setters called before it.
        post(new Runnable() {
            @Override
            public void run() {
                String content = templateHtml;
                // For question types 4, 5 and 6 every "<hr />" is taken out of the template before
                // filling it.
                if((QuestionWebView.this.questionType == 5
                        || QuestionWebView.this.questionType == 4
                        || QuestionWebView.this.questionType == 6)
                    && QuestionWebView.this.templateHtml.contains("<hr />")
                        ){
                    content = QuestionWebView.this.templateHtml.replace("<hr />", "");
                }
                // The template is a format string: answer fills the first specifier and options
                // the second, so any literal percent sign in it must be written as %%.
                String html = String.format(content, answer, options);
                loadHtml(html);
            }
        });
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // The 300 ms delay gives a page that is loading time to define its setEditable function;
        // onPageFinished sends the flag again, so it still holds after a later load.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript: setEditable(" + (QuestionWebView.this.editable ? 1 : 0) + ");");
            }
        }, 300);
    }

    public void setJsEnable(boolean isEnable) {
        WebSettings setting = getSettings();
        setting.setJavaScriptEnabled(isEnable);
    }

    public void setOnWebClickListener(OnWebClickListener listener) {
        this.clickListener = listener;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /**
     * 页面javascript调用，用于提交选择的答案
     */
    private class JsBridge {

        /**
         * 点击图片触发
         */
        @JavascriptInterface
        public void onImgClick(String imgUrl) {
            if (clickListener != null && !TextUtils.isEmpty(imgUrl)) {
                if (!imgUrl.startsWith("http")) {
                    if (imgUrl.startsWith("//")) {
                        imgUrl = "http:" + imgUrl;
                    } else {
                        if (imgUrl.startsWith("/")) {
                            imgUrl = baseUrl + imgUrl;
                        } else {
                            imgUrl = baseUrl + "/" + imgUrl;
                        }
                    }
                }
                final String imageUrl = imgUrl;
                // Bridge methods are called off the UI thread, so the listener call is posted to
                // the view's thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        clickListener.onImageClick(QuestionWebView.this, imageUrl);
                    }
                });
            }
        }

        /**
         * 点击选项触发
         */
        @JavascriptInterface
        public void onOptionSelected(String option) {
            // The field is stored before posting, and the runnable reads it when it runs, so a
            // newer selection made in between is the one passed on.
            QuestionWebView.this.userAnswer = option;
            if (clickListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        clickListener.onOptionSelected2(QuestionWebView.this, userAnswer);
                    }
                });
            }
        }
    }

    private class PageViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (url.startsWith("cpa://")) {
                try {
                    Map<String, String> query = parseQuery(url);
                    // Adds 12 times DisplayUtil.density to the reported height, then scales by the
                    // screen density: height 100 at density 2 gives (int)(100 + 24) = 124, then
                    // 248 px.
                    int height = (int) (Integer.valueOf(query.get("height")) + DisplayUtil.density * 12.0F);
                    // The width is always the full screen width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
                            (int) (height * displayMetrics.density));
                    view.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the view on the rendered question when a link is followed.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 获取页面高度
            loadUrl("javascript:getDocumentHeightToApp();");
            Logger.debug("view height==" + view.getHeight());
            loadUrl("javascript: setEditable(" + (editable ? 1 : 0) + ");");

        }
    }

    private class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks every console message as handled, so none is logged from here.
            return true;
        }
    }

}
