package com.miveren.qixin.ui.widget;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;

/**
 * Shared WebView settings of the app's AgentWeb pages. With the cache flag on (the default) pages
 * use the normal HTTP cache; with it off they are always loaded from the network.
 */
public class AgentWebSettingsManager extends AbsAgentWebSettings {

    private static AgentWebSettingsManager instance;

    private boolean cacheFlag = true;

    private AgentWebSettingsManager() {
    }

    public static synchronized AgentWebSettingsManager getInstance() {
        if (instance == null) {
            instance = new AgentWebSettingsManager();
        }
        return instance;
    }

    public void setCacheFlag(boolean cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    @Override
    public AbsAgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        getWebSettings().setCacheMode(cacheFlag ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        return this;
    }
}
