// Stand-in for AgentWeb (com.just.agentweb): applies settings to the WebView AgentWeb creates; subclasses add their own in toSetting.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings {

    private WebSettings webSettings;

    @SuppressLint("SetJavaScriptEnabled")
    public AbsAgentWebSettings toSetting(WebView webView) {
        // Applies only these settings; the library's version also sets the cache mode and a user
        // agent.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
