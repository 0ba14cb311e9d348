package com.miveren.qixin.subapps.itcommunity.http;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.ServerUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the community (forum) web service of the current user.
 */
public class ITCommunityEngine {

    private static final ITCommunityEngine INSTANCE = new ITCommunityEngine();
    private static final String DISCUZ_SYSTEM = "discuz/system/";

    private String userName;

    private ITCommunityEngine() {
    }

    public static ITCommunityEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The address of the community web service.
     */
    public String getPetroSnsUrlForBBS() {
        return ServerUrls.getSecureServerBaseUrl() + ServerUrls.rxbbsWebservicePath;
    }

    /**
     * The login name of the current user in the community.
     */
    public synchronized String getUserName() {
        if (userName == null) {
            userName = RuixinApp.getInstance().getAccountName();
        }
        return userName;
    }

    /**
     * Forgets the logged-out user.
     */
    public synchronized void onUserLogout(String accountId) {
        userName = null;
    }

    /**
     * Calls act of module mode with args, as the current user.
     */
    public <T> void sendRequestForBBS(String mode, String act, Map<String, String> args, ITCommunityCallback<T> callback) {
        Map<String, Object> params = new HashMap<>();
        if (args != null) {
            params.putAll(args);
        }
        params.put("app", "api");
        params.put("mod", mode);
        params.put("act", DISCUZ_SYSTEM + act);
        params.put("access_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        ITCommunityInterface.getInstance().postRequest(getPetroSnsUrlForBBS(), params, callback);
    }
}
