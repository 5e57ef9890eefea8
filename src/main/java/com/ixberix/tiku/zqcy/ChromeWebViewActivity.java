/*
 * Shows a web page inside the app. open or openWithTitle put a url and an optional title in the
 * intent. onCreate checks the network, configures the WebView and loads the url, and two nested
 * clients keep the title bar and progress bar in step with the page. The back button walks the
 * WebView history and closes the screen once none is left, and onDestroy empties and destroys the
 * WebView.
 */
package com.ixberix.tiku.zqcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.util.AppSettings;

public final class ChromeWebViewActivity extends Activity implements View.OnClickListener{
	/**
	 * 在应用内打开页面url,标题是页面的标题
	 * @param url 网页地址, String
	 * @param context 上下文, Activity
	 */
	public final static void open( String url, Activity context ) {
		// A null title lets the page's own title fill the header.
		openWithTitle( url, null, context);
	}

	/**
	 * 在应用内打开页面url,标题是自定义的标题
	 * @param url 网页地址, String
	 * @param title 标题,String
	 * @param context 上下文, Activity
	 */
	public final static void openWithTitle( String url, String title, Activity context ) {
		Intent intent = new Intent();
		intent.putExtra( "url", url );
		intent.putExtra( "title", title );
		intent.setClass( context, ChromeWebViewActivity.class);
		context.startActivity(intent);
	}

	/** 网页标题*/
	private TextView titleView;
	/** 要显示的页面*/
	private WebView webView;
	/** 网页标题*/
	private String title;
	/**进度条*/
	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected final void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if it is called
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chrome_webview);
		StatusBarUtil.setup(this, true);
		// With no network the screen closes before webView is assigned, which is why onDestroy
		// checks it for null.
		if( !CommonUtils.isNetworkAvailable( this ) ) {
			new ToastHelper( this ).show( R.string.gen_network_error);
			finish();
			return;
		}

		View view = findViewById(R.id.web_view);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");
		title = intent.getStringExtra( "title" );

		titleView = (TextView) findViewById(R.id.web_title);
		View backIcon = findViewById(R.id.gen_btn_topleft);
		backIcon.setOnClickListener(this);

		View backCloseIcon = findViewById(R.id.gen_btn_topleft_close);
		backCloseIcon.setOnClickListener(this);


		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar)findViewById(R.id.web_progress_bar);

		WebSettings setting = webView.getSettings();

		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		String userAgent = setting.getUserAgentString();
		// Each "Android" in the default user agent is replaced with the tagged form, so loaded
		// pages receive the tagged agent.
		setting.setUserAgentString(userAgent.replace("Android", "TKOfZQCY_Android"));

        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		} else {
			if (!url.startsWith("http")) {
				url = "https://" + url;
			}
		}
		if( !TextUtils.isEmpty( title ) ) {
			titleView.setText(title);
		}
		webView.loadUrl(url);
		AppSettings.getInstance().enabled = false;
		Logger.log(url);
	}

	@Override
	protected final void onDestroy() {
		if (webView != null) {
			// The shown page is replaced with an empty document before the WebView is stopped,
			// cleared, detached from its parent and destroyed. The field is then nulled so a
			// second call skips this block.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			webView.removeAllViewsInLayout();
			webView.removeAllViews();
			ViewParent parent = webView.getParent();
			if (parent != null){
				((ViewGroup) parent).removeView(webView);
			}
			webView.onPause();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
            // Runs the page's window.webInfo function each time a page finishes loading.
            view.loadUrl("javascript:window.webInfo()");
	        // The page title replaces the header only when no title was passed in.
	        if( TextUtils.isEmpty( ChromeWebViewActivity.this.title ) ) {
	        	titleView.setText(view.getTitle());
	        }
	     }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means any page with a certificate error is not loaded.
            handler.cancel();
		}
	}


	/**
	 * 自定义页面导航栏
	 *
	 */
	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle( WebView view, String title ) {
			super.onReceivedTitle(view, title);
	        // Unlike onPageFinished, this does not check for a passed-in title, so any non-blank
	        // page title replaces it.
	        if( !CommonUtils.isBlank( title ) ) {
	        	titleView.setText( title );
	        }
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it with that progress, so a new
			// navigation makes it reappear.
			if (newProgress == 100) {
				progressBar.setVisibility( View.GONE );
			} else {
				progressBar.setVisibility( View.VISIBLE );
				progressBar.setProgress( newProgress );
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gen_btn_topleft:
				// With no history to go back to, control falls through to the close case and the
				// screen finishes.
				if((webView != null) && webView.canGoBack()){
					webView.goBack();
					break;
				}
				// 无法后退时关闭页面
			case R.id.gen_btn_topleft_close:
				finish();
				break;
		}

	}
}
