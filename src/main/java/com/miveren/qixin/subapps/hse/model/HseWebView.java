/*
 * Bundles what HseWebviewUtils needs to show one attachment page. That is the WebView that loads
 * it, the FrameLayout used as the full-screen video container, the attachment info passed to the
 * page script, and the attachment type. Type "0" selects the image page and "1" the video page.
 */
package com.miveren.qixin.subapps.hse.model;

import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Desc 图片和视频展示的webView实体类
 */
public class HseWebView {
    private FrameLayout frameLayout;

    private String topicAttachInfo;
    private String topicAttachType;
    private WebView webView;

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public String getTopicAttachInfo() {
        return topicAttachInfo;
    }

    public String getTopicAttachType() {
        return topicAttachType;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public void setTopicAttachInfo(String topicAttachInfo) {
        this.topicAttachInfo = topicAttachInfo;
    }

    public void setTopicAttachType(String topicAttachType) {
        this.topicAttachType = topicAttachType;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
