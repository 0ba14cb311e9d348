package com.miveren.qixin.subapps.rxmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView that shows a mail's HTML body.
 */
public class WebViewUtils extends WebView {

    public WebViewUtils(Context context) {
        super(context);
    }

    public WebViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Settings for mail: no scripts, content:// images (inline pictures) allowed, zoomable, laid
     * out to the screen's width.
     */
    public void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Shows html (a mail body).
     */
    public void setText(String html) {
        loadDataWithBaseURL("about:blank", html == null ? "" : html, "text/html", "utf-8", null);
    }
}
