// Stand-in for AgentWeb (com.just.agentweb): shows the web page's loading states and errors to the user; this one logs them.
package com.just.agentweb;

import android.util.Log;
import android.webkit.WebView;

public abstract class AbsAgentWebUIController {

    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        Log.w("AgentWeb", "main frame error " + errorCode + " (" + description + ") for " + failingUrl);
    }
}
