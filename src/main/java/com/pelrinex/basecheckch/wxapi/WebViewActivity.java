/*
 * Shows either a URL or an HTML string in a WebView that fills the activity. show and showFeedback
 * start it with a "url" or a "body" extra. onCreate loads the URL when one is present and
 * otherwise renders the body as UTF-8 HTML, with JavaScript enabled in both cases.
 */
package com.pelrinex.basecheckch.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page, or the feedback body that JS hands over, in a WebView.
 */
public class WebViewActivity extends Activity {

    public static void show(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void showFeedback(Activity activity, String body) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("body", body);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // With no "url" extra, the "body" extra is rendered as HTML with no base URL.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("body"), "text/html", "utf-8", null);
        }
    }
}
