package com.miveren.qixin.service.manager.messaging;

import android.content.Context;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.im.AbstractImEngine;
import com.miveren.qixin.service.im.ImConfig;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.impl.RongMessageConverter;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.qixin.service.im.engine.interfaces.ImConnectCallback;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageConverter;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.utils.cache.RetryWithDelay;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.rong.imkit.RongCallService;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;

/**
 * 融云IM引擎定义
 */
public class RongImEngine extends AbstractImEngine<RuixinMessage> {
    private static RongImEngine instance;
    private static final String LOG_TAG = "IM_Log";

    private ImConfig config;
    private static Object instanceLock = new Object();
    private static Object listenerLock = new Object();
    private ImConnectCallback connectionCallback;
    private RongMessageConverter messageConverter;

    public RongImEngine() {
        config = new ImConfig();
    }

    /**
     * Maps the engine's numeric status values. Any value not listed becomes NETWORK_UNAVAILABLE,
     * which RuixinConnectionImpl reports as netInvalid.
     */
    private IRuixinConnectionStatusListener.ConnectionStatus convertStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        switch (status.getValue()) {
            case 1:
                return IRuixinConnectionStatusListener.ConnectionStatus.CONNECTING;
            case 0:
                return IRuixinConnectionStatusListener.ConnectionStatus.CONNECTED;
            case 2:
                return IRuixinConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            case -1:
                return IRuixinConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
            case 5:
                return IRuixinConnectionStatusListener.ConnectionStatus.SERVER_INVALID;
            case 3:
                return IRuixinConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
            case 4:
                return IRuixinConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            default:
                return IRuixinConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;
        }
    }

    @Override
    public void sendContent(RuixinMessage content, String notificationMsg, String extra, RuixinMessage.RuixinConversationType messageType, ResultCallback<RuixinMessage> callback) {
        // The content is converted again on every attempt. Failures go through RetryWithDelay(1,
        // 2000) before they reach the error branch.
        Observable.<Message>create(emitter -> RongIMClient.getInstance().sendMessage(getMessageConverter().convert(content, messageType), notificationMsg, extra, new RongSendMessageCallback(this, emitter)))
                .retryWhen(new RetryWithDelay(1, 2000))
                .subscribe(message -> {
                    // With a null callback, both the sent message and any failure are dropped
                    // silently.
                    if (callback != null) {
                        callback.onResult(getMessageConverter().toRuixinMessage(message));
                    }
                }, throwable -> {
                    if (callback != null) {
                        LogUtils.warn(LOG_TAG, "send message " + content.getBody() + "\n fail: " + throwable.getMessage());
                        // The engine's error code is not passed on. Callers always get -1 plus the
                        // message text.
                        callback.onError(-1, throwable.getMessage());
                    }
                });
    }

    @Override
    public boolean isConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * Same check as isConnected; there is no separate authenticated state.
     */
    @Override
    public boolean isAuthenticated() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Override
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * This only removes both client listeners and forgets the connect callback. After it, login
     * results and status events are not forwarded until init runs again.
     */
    @Override
    public void connect() {
        RongIMClient.setOnReceiveMessageListener(null);
        RongIMClient.setConnectionStatusListener(null);
        connectionCallback = null;
    }

    @Override
    public void init(Context context, ImConnectCallback connectionCallback, IRuixinConnectionStatusListener connectionListener) {
        LogUtils.info(LOG_TAG, "开始初始化融云IM");
        // Custom server addresses are set only outside debug builds, so debug keeps the client
        // defaults. The log line below prints them either way.
        if (!GlobalConfig.isDebug) {
            RongIMClient.setServerInfo(config.getSpKey(), config.getPrefKey());
        }
        LogUtils.info(LOG_TAG, "NaviServerAddr:" + config.getSpKey() + " FileServerAddr:" + config.getPrefKey());
        // 先注册厂商信息再init SDK
        int screenWidth = GlobalConfig.currentBuildType;
        String xiaomiId = "YOUR_MIPUSH_APP_ID";
        String xiaomiKey = "YOUR_MIPUSH_APP_KEY";
        // Widths 107 to 110 keep the initial id and key. Any width not listed takes the push id
        // and key from GlobalConfig.
        if (screenWidth == 105) {
            xiaomiId = "YOUR_MIPUSH_APP_ID_105";
            xiaomiKey = "YOUR_MIPUSH_APP_KEY_105";

        } else if (screenWidth == 106) {
            xiaomiId = "YOUR_MIPUSH_APP_ID_106";
            xiaomiKey = "YOUR_MIPUSH_APP_KEY_106";

        } else if (screenWidth == 107 || screenWidth==108 || screenWidth==109 || screenWidth==110) {
            // 使用默认的推送配置
        } else if (screenWidth == 111) {
            xiaomiId = "YOUR_MIPUSH_APP_ID_111";
            xiaomiKey = "YOUR_MIPUSH_APP_KEY_111";
        } else {
            xiaomiId = GlobalConfig.pushAppId;
            xiaomiKey = GlobalConfig.pushAppKey;
        }

        // MiPush registers with the application context, while Huawei push uses the context passed
        // in.
        RongPushClient.registerMiPush(RuixinApp.getInstance().getApplicationContext(), xiaomiId, xiaomiKey);

        RongPushClient.registerHWPush(context);
        // Both branches init with the same appId. Only non-debug sets the statistics domain.
        if (GlobalConfig.isDebug) {
            RongIMClient.init(context, AppEnvConfig.appId);
        } else {
            RongIMClient.init(context, AppEnvConfig.appId);
            RongIMClient.setStatisticDomain(AppEnvConfig.apiUrl);
        }
        try {
            RongIMClient.registerMessageType(RongMessageBody.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }

        RongIMClient.setOnReceiveMessageListener((message, i) -> {
            LogUtils.info(LOG_TAG, "注册消息监听", message.getContent().toString(), i + "");
            RuixinMessage msgObj = getMessageConverter().toRuixinMessage(message);
            // Only messages whose body has a domain and an event are dispatched and reported as
            // handled. All others return false.
            if (msgObj.getBody() != null && msgObj.getBody().getDomain() != null && msgObj.getBody().getEvent() != null) {
                msgObj.setMessageType(i);
                dispatcher.dispatch(msgObj);
                return true;
            }
            return false;
        });
        RongIMClient.setConnectionStatusListener(status -> {
            LogUtils.info(LOG_TAG, "Connection: " + status.getMessage());
            // connectionListener must not be null; every status change uses it without a check.
            connectionListener.onStatusChanged(convertStatus(status));
        });
        // Stored after the listeners are set. Before this, and after connect(), login results are
        // dropped by the null checks in markAsRead.
        this.connectionCallback = connectionCallback;
        RongCallService.onInit(context);
        RongCallService.setEngineServerInfo();
    }

    @Override
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    @Override
    public void queryUnreadCount(ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e.getValue(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Integer integer) {
                if (callback != null) {
                    callback.onResult(integer);
                }
            }
        });
    }

    @Override
    public IRuixinGroupApi getGroupApi() {
        return ApiRegistry.getInstance().getGroupApi();
    }

    /**
     * Performs the token login; userId is only logged. onError maps to onError, token-incorrect to
     * onConnected, and success to onDisconnected.
     */
    @Override
    public void markAsRead(String userId, String imToken) {
        LogUtils.info(LOG_TAG, "start login: userId " + userId);
        RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtils.warn(LOG_TAG, "login: onError " + e.getMessage());
                if (connectionCallback != null)
                    connectionCallback.onError(e.getValue(), e.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.warn(LOG_TAG, "login: onTokenIncorrect");
                if (connectionCallback != null)
                    connectionCallback.onConnected();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.info(LOG_TAG, "login: success " + s);
                if (connectionCallback != null)
                    connectionCallback.onDisconnected();
            }
        });
    }

    public MessageConverter<Message> getMessageConverter() {
        // Created on first use. The second check under the lock keeps two threads from each
        // building a converter on the first call.
        if (messageConverter == null) {
            synchronized (instanceLock) {
                if (messageConverter == null) {
                    messageConverter = new RongMessageConverter();
                }
            }
        }
        return messageConverter;
    }
}
