/*
 * Gives web pages a JavaScript-callable RXToXiaoYuMeet command, which joins a meeting through
 * CallManager with parameters read from the command. The two constructors accept a plain WebView
 * or an X5WebView and hand it, with the handler, to RXJSPlugin.
 */
package com.miveren.ruixin.js;

import android.webkit.WebView;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.yilian.CallManager;

import org.json.JSONException;

public class ELinkPlugin extends RXJSPlugin {

    private final static String TAG = "ELinkPlugin";


    public ELinkPlugin(WebView webView, RXJSHandler handler) {
        super(webView, handler);
    }

    @PluginAnnotation
    public void RXToXiaoYuMeet(RXJSCommand command) throws JSONException {
        String conferenceId = command.getParam().optString("meetId", null);
        // sipId and displayName fall back to the logged-in user's loginid. meetId has no fallback
        // and reaches joinMeeting as null when it is missing. A missing password becomes an empty
        // string.
        String sipId = command.getParam().optString("sipId", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getLoginid());
        String displayName = command.getParam().optString("displayName", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getLoginid());
        String password = command.getParam().optString("password");
        CallManager.getInstance().joinMeeting(conferenceId, password, displayName, sipId);
        // Success is reported, with no result, as soon as joinMeeting returns.
        sendSuccessResoult(command, null);
    }
    public ELinkPlugin(X5WebView x5WebView, RXJSHandler handler) {
        super(x5WebView, handler);
    }
}
