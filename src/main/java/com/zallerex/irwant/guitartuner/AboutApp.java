/*
 * Shows a local HTML page from the app's assets in a WebView with JavaScript on, the horizontal
 * scroll bar off and a fixed user agent string, clearing the cache each time the activity is
 * created.
 */
package com.zallerex.irwant.guitartuner;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AboutApp extends Activity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        webView = (WebView) findViewById(R.id.wb_webview);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.clearCache(true);
        webView.getSettings().setUserAgentString("AndroidWebView");
        webView.loadUrl("file:///android_asset/aboutapp.html");
    }
}
