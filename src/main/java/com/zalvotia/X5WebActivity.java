/*
 * Shows one web page given by the starting intent, with the given title and an up arrow that
 * closes the screen. onCreate builds part of the layout in code: a thin horizontal progress bar is
 * added first, then the web view is inflated after it. Two clients drive the bar: the chrome
 * client sets its progress, and the page client shows it when a page starts and hides it when the
 * page finishes. The web view is destroyed in onDestroy, before the activity itself is torn down.
 */
package com.zalvotia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows one web page: a title bar with the title and back, a progress bar while the page loads,
 * and the page.
 */
public class X5WebActivity extends Activity {

    public static final String URL_INTENT_KEY = "url";

    public static final String TITLE_INTENT_KEY = "title";

    private WebView webView;

    private ProgressBar progressBar;

    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra(URL_INTENT_KEY, url);
        intent.putExtra(TITLE_INTENT_KEY, title);
        // A context that is not an Activity has no task of its own, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_x5web);
        String title = getIntent().getStringExtra(TITLE_INTENT_KEY);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar; in that case the title is
        // still set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_chevron_left_black_18dp);
        }
        // A missing title extra becomes an empty title.
        setTitle(title == null ? "" : title);

        LinearLayout layout = (LinearLayout) findViewById(R.id.x5web_layout);
        // Its height below is 3 dp converted to pixels, for example 6 px at density 2.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal));
        // Progress runs from 0 to 100, the range WebChromeClient reports.
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        // Inflated after the bar is added, so the web view comes after the bar in the layout.
        getLayoutInflater().inflate(R.layout.default_x5webview, layout, true);
        webView = (WebView) findViewById(R.id.default_x5webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        String url = getIntent().getStringExtra(URL_INTENT_KEY);
        // A null or empty url loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate sends android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // webView is still null if onCreate stopped before assigning it; destroy releases the
        // page's resources.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
