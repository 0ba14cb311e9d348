/*
 * Hands out one shared object per HTTP API contract, each built on first request around a single
 * shared HttpCore, and lets callers cancel in-flight requests by tag. getInstance creates the
 * registry with double-checked locking. Each lazy getter passes getHttpClient() to the object it
 * builds, so all of them share one client and its dispatcher, which is what cancel walks.
 * getSystemApi builds nothing and returns AsyncRequestDispatcher's own singleton. init and release
 * have empty bodies.
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.AnnouncementApi;
import com.miveren.qixin.service.network.httpapi.contract.CompanySettingApi;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpapi.contract.DataApi;
import com.miveren.qixin.service.network.httpapi.contract.DeviceApi;
import com.miveren.qixin.service.network.httpapi.contract.MapRequestApi;
import com.miveren.qixin.service.network.httpapi.contract.PubSubApi;
import com.miveren.qixin.service.network.httpapi.contract.ResponseCallbackApi;
import com.miveren.qixin.service.network.httpapi.contract.SimpleRequestApi;
import com.miveren.qixin.service.network.httpapi.contract.StatisticReportApi;
import com.miveren.qixin.service.network.httpapi.contract.TextCallbackApi;
import com.miveren.qixin.subapps.TODO.service.IMissionApi;
import com.miveren.qixin.subapps.TODO.service.MissionApi;

public final class ApiRegistry {

    /**
     * Volatile so that a thread passing the unlocked first check in getInstance sees a fully
     * constructed registry.
     */
    private static volatile ApiRegistry instance;
    private StatisticReportApi chatApi;
    private DeviceApi notifyApi;
    /**
     * Written fully qualified because the simple name AuthApi, which is not imported, resolves to
     * the same-package implementation that getAuthApi instantiates.
     */
    private com.miveren.qixin.service.network.httpapi.contract.AuthApi authApi;
    private CompanySettingApi settingsApi;
    private ContactApi fileApi;
    private SimpleRequestApi cardApi;
    private MapRequestApi voiceApi;
    private TextCallbackApi robotApi;
    private ResponseCallbackApi interactiveApi;
    private IRuixinGroupApi groupApi;
    private IMissionApi missionApi;
    private BacklogApi orgApi;
    private PubSubApi pubSubApi;
    private AnnouncementApi contactApi;
    private DataApi sessionApi;

    /**
     * Created on first use by getHttpClient. Every API object built by the getters below receives
     * this same instance.
     */
    private HttpCore httpClient;

    /**
     * Package-private, so code outside this package reaches the registry only through getInstance.
     */
    ApiRegistry() {
    }

    public static ApiRegistry getInstance() {
        if (instance == null) {
            synchronized (ApiRegistry.class) {
                // Rechecked under the lock so that two threads that both saw null at the first
                // check do not both construct a registry.
                if (instance == null) instance = new ApiRegistry();
            }
        }
        return instance;
    }

    private HttpCore getHttpClient() {
        // Reused after the first call, so cancel inspects the same dispatcher that every API
        // object's requests go through.
        if (httpClient == null) httpClient = new HttpCore();
        return httpClient;
    }

    /**
     * Cancels the queued and running requests that were built with this tag.
     */
    public void cancel(String tag) {
        // Both the queued and the running lists are scanned, because a call moves from one to the
        // other. A tag is matched with equals against the request's tag, so a null tag cancels
        // nothing. For example, cancel("default") stops a list request made by
        // PubSubApiImpl.fetchSubscriptions, which tags its request "default".
        okhttp3.Dispatcher dispatcher = getHttpClient().getClient().dispatcher();
        for (okhttp3.Call call : dispatcher.queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (okhttp3.Call call : dispatcher.runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void init(String config) {

    }

    public void release() {

    }

    public com.miveren.qixin.service.network.httpapi.contract.AuthApi getAuthApi() {
        if (authApi == null) {
            authApi = new AuthApi(getHttpClient());
        }
        return authApi;
    }

    public StatisticReportApi getChatApi() {
        if (chatApi == null) {
            chatApi = new NotifyApiImpl(getHttpClient());
        }
        return chatApi;
    }

    public CompanySettingApi getSettingsApi() {
        if (settingsApi == null) {
            settingsApi = new CompanySettingApiImpl(getHttpClient());
        }
        return settingsApi;
    }

    public ContactApi getFileApi() {
        if (fileApi == null) {
            fileApi = new ContactHttpApi(getHttpClient());
        }
        return fileApi;
    }

    public SimpleRequestApi getCardApi() {
        if (cardApi == null) {
            cardApi = new AuthApiImpl(getHttpClient());
        }
        return cardApi;
    }

    public MapRequestApi getVoiceApi() {
        if (voiceApi == null) {
            voiceApi = new FeedbackApi(getHttpClient());
        }
        return voiceApi;
    }

    public TextCallbackApi getRobotApi() {
        if (robotApi == null) {
            robotApi = new FootprintApi(getHttpClient());
        }
        return robotApi;
    }

    public ResponseCallbackApi getInteractiveApi() {
        if (interactiveApi == null) {
            interactiveApi = new StubWorkbenchApi(getHttpClient());
        }
        return interactiveApi;
    }

    public IRuixinGroupApi getGroupApi() {
        if (groupApi == null) {
            groupApi = new RuixinGroupApiImpl(getHttpClient());
        }

        return groupApi;
    }

    public IMissionApi getMissionApi() {
        if (missionApi == null) {
            missionApi = new MissionApi(getHttpClient());
        }

        return missionApi;
    }

    public BacklogApi getOrgApi() {
        if (orgApi == null) {
            orgApi = new BacklogApi(this.getHttpClient());
        }
        return orgApi;
    }

    public PubSubApi getPubSubApi() {
        if (pubSubApi == null) {
            pubSubApi = new PubSubApiImpl(this.getHttpClient());
        }
        return pubSubApi;
    }

    /**
     * Returns AsyncRequestDispatcher's singleton on each call. Nothing is cached here and the
     * shared client is not passed in.
     */
    public AsyncRequestDispatcher getSystemApi() {
        return AsyncRequestDispatcher.getInstance();
    }

    public AnnouncementApi getContactApi() {
        if (contactApi == null) this.contactApi = new SubAppApiImpl(getHttpClient());
        return contactApi;
    }

    public DataApi getSessionApi() {
        if (sessionApi == null) this.sessionApi = new TelephoneApiImpl(getHttpClient());
        return sessionApi;
    }

    public DeviceApi getNotifyApi() {
        // The implementation is named in full because the imported contract type DeviceApi takes
        // the simple name within this file.
        if (notifyApi == null) notifyApi = new com.miveren.qixin.service.network.httpapi.DeviceApi(getHttpClient());
        return notifyApi;
    }
}
