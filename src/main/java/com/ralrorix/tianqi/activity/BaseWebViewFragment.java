/*
 * Hosts a WebView inside a fragment and loads the page given in the fragment arguments.
 * initComponents reads the url, title and html arguments and configures the WebView: it appends a
 * suffix and the app version to the user agent, turns JavaScript on, and turns zoom controls and
 * scroll bars off. It then attaches the two clients and loads the URL, the HTML, or both. Before
 * each URL load, cookies from the shared RPC cookie store are copied into the WebView cookie
 * manager. The WebViewClient shows the progress bar and holds back images while a page loads,
 * sends every link through an overridable hook and keeps it in this view, and on an error swaps
 * the WebView for a tappable error layout that retries the failed URL.
 */
package com.ralrorix.tianqi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.DefaultRemoteServiceCall;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * basic fragment(web view)
 *
 */
public class BaseWebViewFragment extends BaseFragment {

	public static final String URL_INTENT_KEY = "url";

	public static final String TITLE_INTENT_KEY = "title";
	
	public static final String HTML_KEY = "html";
	
	private static final String TAG = BaseWebViewFragment.class.getSimpleName();

	protected ProgressBar webviewProgress;

	protected WebView webView;

	protected String title;
	
	protected String html;

	protected String url;

	protected LinearLayout loadErrorLayout;

	/**
	 * Written by onReceivedError and read by the retry click listener; it stays null until a load
	 * fails.
	 */
	private String failingUrl;

	/**
	 * In initComponents this is appended, with the app version, to the WebView's own user agent.
	 */
	private static final String UA = " Weixiaodian_android_";

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The value 100 is never written to the bar, because onPageFinished hides the bar when
			// loading ends.
			if (newProgress != 100) {
				webviewProgress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	private WebViewClient webClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onWebPageFinished(view, url);
			webviewProgress.setVisibility(View.GONE);
			LogUtils.d("onPageFinished", url);
			// Undoes the image block set in onPageStarted, so the page's images are fetched only
			// once the page has finished loading.
			webView.getSettings().setLoadsImagesAutomatically(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webviewProgress.setVisibility(View.VISIBLE);
			LogUtils.d("onPageStarted", url);
			webView.getSettings().setLoadsImagesAutomatically(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(TAG, "shouldOverrideUrlLoading : url = " + url);
			// The hook returns nothing and cannot veto the navigation. The URL is always loaded in
			// this same WebView and true is returned, so the WebView's default handling of the
			// link is replaced.
			BaseWebViewFragment.this.shouldOverrideUrlLoading(view, url);
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Blank content replaces the platform error page before the WebView is hidden, so it
			// does not reappear when the view is shown again; the failed URL is kept for the retry.
			BaseWebViewFragment.this.failingUrl = failingUrl;
			loadWebByDataWithBaseURL("<html></html>");
			loadErrorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the error layout swaps the views back and loads the failed page again.
			loadErrorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			loadWeb(failingUrl);
		}
	};

	@Override
	protected int getContentViewId() {
		return R.layout.base_web_view;
	}

	@Override
	protected void initComponents(View contentView) {
		if (getArguments() != null) {
			// Missing arguments or keys leave these fields null, and the isNotEmpty checks below
			// then skip the matching load.
			url = getArguments().getString(URL_INTENT_KEY);
			title = getArguments().getString(TITLE_INTENT_KEY);
			html = getArguments().getString(HTML_KEY);
		}

		webviewProgress = (ProgressBar) contentView
				.findViewById(R.id.webview_progress);
		webView = (WebView) contentView.findViewById(R.id.web_view);
		String ua = webView.getSettings().getUserAgentString();
		// An empty default user agent is replaced outright instead of extended. Either way the
		// result ends with UA followed by the version from helper.
		if (StringUtils.isNotEmpty(ua)) {
			ua += UA + helper.getAppVersion();
		} else {
			ua = UA + helper.getAppVersion();
		}
		webView.getSettings().setUserAgentString(ua);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webClient);

		loadErrorLayout = (LinearLayout) contentView
				.findViewById(R.id.load_error_layout);
		loadErrorLayout.setOnClickListener(onClickListener);
		// When both a URL and HTML are given, the HTML load is issued second, after the URL load.
		if (StringUtils.isNotEmpty(url)){
			loadWeb(url);
		}
		if (StringUtils.isNotEmpty(html)) {
			loadWebByDataWithBaseURL(html);
		}
		

	}

	/**
	 * load webview
	 * 
	 * @param url
	 */
	protected void loadWeb(String url) {
		// Does nothing before initComponents has assigned webView, or for a null or empty URL,
		// which covers a retry while failingUrl is still null.
		if (webView != null && !TextUtils.isEmpty(url)) {
			synCookies(getActivity(), url);
			webView.loadUrl(url);
		}
	}

	/**
	 * load webview by data
	 * 
	 * @param data
	 */
	protected void loadWebByDataWithBaseURL(String data) {
		if (webView != null && !TextUtils.isEmpty(data)) {
			// Passes no base URL and no history URL; the string is declared as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}

	/**
	 * load webView is completed
	 * 
	 * @param view
	 * @param url
	 */
	protected void onWebPageFinished(View view, String url) {

	}

	/**
	 * 设置页面的缩放倍数，百分比
	 * 
	 * @param scale
	 */
	protected void setWebInitialScale(int scale) {
		// The setting helpers below all do nothing until initComponents has assigned webView, so
		// subclasses must call them afterwards.
		if (webView != null) {
			webView.setInitialScale(scale);
		}
	}

	/**
	 * 是否使用 WebView 布局
	 * 
	 * @param use
	 */
	protected void setWebUseWideViewPort(boolean use) {
		if (webView != null) {
			webView.getSettings().setUseWideViewPort(use);
		}
	}

	/**
	 * 是否使概览模式加载页面
	 * 
	 * @param overview
	 */
	protected void setWebLoadWithOverviewMode(boolean overview) {
		if (webView != null) {
			webView.getSettings().setLoadWithOverviewMode(overview);
		}
	}

	/**
	 * 是否支持缩放
	 * 
	 * @param enabled
	 */
	protected void setWebBuiltInZoomControls(boolean enabled) {
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(enabled);
		}
	}

	/**
	 * 设置 WebView 布局方式
	 * 
	 * @param layout
	 */
	protected void setWebLayoutAlgorithm(WebSettings.LayoutAlgorithm layout) {
		if (webView != null) {
			webView.getSettings().setLayoutAlgorithm(layout);
		}
	}

	/**
	 * 是否显示缩放（+/-）按钮.（API 11以上）
	 * 
	 * @param enabled
	 */
	@SuppressLint("NewApi")
	protected void setWebDisplayZoomControls(boolean enabled) {
		// setDisplayZoomControls exists only from API level 11, so older devices skip the call.
		if (webView != null && Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setDisplayZoomControls(enabled);
		}

	}

	/**
	 * 同步Cookies
	 * 
	 * @param context
	 * @param url
	 */
	protected void synCookies(Context context, String url) {
		// The CookieSyncManager instance is created before getInstance is used in the loop below,
		// and cookies are accepted before any are set.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Nothing is copied when the shared store or its cookie list is null.
		if (DefaultRemoteServiceCall.cookieStore != null && DefaultRemoteServiceCall.cookieStore.getCookies() != null) {
			List<Cookie> cookies = DefaultRemoteServiceCall.cookieStore.getCookies();
			for (Cookie cookie : cookies) {
				// Only name, value and domain are copied: a cookie named sid with value abc and
				// domain d becomes "sid=abc; domain=d". Each cookie is set against the URL about
				// to be loaded and synced one at a time.
				String cookieString = cookie.getName() + "=" + cookie.getValue()
						+ "; domain=" + cookie.getDomain();
				LogUtils.d(TAG, cookie.getName() + "; domain=" + cookie.getDomain());
				cookieManager.setCookie(url, cookieString);
				CookieSyncManager.getInstance().sync();
			}
		}

	}

	/**
	 * 设置是否缓存
	 * 
	 * @param cacheModel
	 *            WebSettings.LOAD_DEFAULT;//默认使用缓存,本地没有则从网络获取.,
	 *            WebSettings.LOAD_CACHE_NORMAL,//默认使用缓存,本地没有则从网络获取正常缓存广模式，
	 *            WebSettings.LOAD_CACHE_ONLY//只使用缓存,
	 *            WebSettings.LOAD_NO_CACHE;//不使用缓存,只从网络获取.,
	 */
	protected void setWebCacheModel(int cacheModel) {
		if (webView != null) {
			WebSettings ws = webView.getSettings();
			ws.setCacheMode(cacheModel); // 设置cache
		}
	}

	/**
	 * 跳转到其他页面
	 * 
	 * @param view
	 * @param url
	 */
	protected void shouldOverrideUrlLoading(WebView view, String url) {
	}

	@Override
	public void onDestroyView() {
		LogUtils.d(TAG, "webview destory!");
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
		}
		super.onDestroyView();
	}

}
