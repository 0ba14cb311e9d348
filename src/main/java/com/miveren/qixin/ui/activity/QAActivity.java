/*
 * A single WebView is the whole screen and lives from onCreate until onDestroy releases it.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.global.ServerUrls;

/**
 * 常见问题：在页内打开 ServerUrls.getFaqUrl() 的页面，返回键先在页面中后退。
 */
public class QAActivity extends BaseFingerprintActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Turned on for the page's scripts; the lint warning about it is suppressed above.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load in this view instead of being handed to a browser
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ServerUrls.getFaqUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Freed before the base teardown; the field is not used after this.
        webView.destroy();
        super.onDestroy();
    }
}
