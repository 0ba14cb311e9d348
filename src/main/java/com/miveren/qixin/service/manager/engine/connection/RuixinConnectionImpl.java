/*
 * Drives one IM engine through init, login, status tracking, disconnect and logout, and reports
 * each outcome to a ConnectionCallback. init stores the Context and queues the engine's init on
 * the Android main thread, registering this object as both connect callback and status listener,
 * so engine events come back into onError and onStatusChanged, which update the status field and
 * notify the listener. login, disconnect and logout run their engine work as jobs on one static
 * single-thread executor, so these jobs run one at a time in submission order across all
 * instances. The status field is written by those jobs and by the engine callbacks, and it decides
 * whether a new login may start. setListener must be called before any event arrives, because the
 * listener is called without a null check.
 */
package com.miveren.qixin.service.manager.engine.connection;

import android.content.Context;

import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.manager.SessionManager;
import com.miveren.qixin.utils.NetworkState;
import com.miveren.qixin.utils.NetworkStateMonitor;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RuixinConnectionImpl implements RuixinConnection {
    private final static String CONNECTION_LOG_TAG = "rongSDKInit";
    /**
     * Static, so every instance shares this one worker thread; a login queued behind a disconnect
     * waits until the disconnect job has finished.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ConnectionCallback listener;
    private boolean initialized = false;
    private IRuixinImEngine imClient = null;
    /**
     * Starts closed so the first login passes both status checks; only cancelConnecting sets
     * cancelled.
     */
    private RuixinConnectionStatus status = RuixinConnectionStatus.closed;
    private final static long RETRY_DELAY_SECONDS = 10;
    private static RuixinConnectionImpl instance;
    private Context context = null;

    public RuixinConnectionImpl(IRuixinImEngine imClient) {
        this.imClient = imClient;
    }

    @Override
    public void setListener(ConnectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public RuixinConnectionStatus getStatus() {
        return status;
    }

    /**
     * Returns before the engine's init has run, because the init is only posted to the main thread
     * here.
     */
    private IRuixinImEngine initIm() {
        LogUtils.debug(CONNECTION_LOG_TAG, "init IM on Thread" + Thread.currentThread().getId());
        AndroidSchedulers.mainThread().createWorker().schedule(() -> imClient.init(context, this, this));
        return imClient;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Engine init failure: the status becomes closed and initError is reported with no
        // exception.
        LogUtils.info(CONNECTION_LOG_TAG, "IM初始化异常:" + errorMsg);
        status = RuixinConnectionStatus.closed;
        listener.connectionClosedOnError(RuixinConnectionResult.initError, null);
    }

    @Override
    public void onConnected() {
        LogUtils.info(CONNECTION_LOG_TAG, "IM登录错误");
        status = RuixinConnectionStatus.closed;
        listener.connectionClosedOnError(RuixinConnectionResult.imAuthError, null);
    }

    @Override
    public void onDisconnected() {
        listener.connectionCreated();
    }

    @Override
    public void onStatusChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case NETWORK_UNAVAILABLE:
                status = RuixinConnectionStatus.closed;
                listener.connectionClosedOnError(RuixinConnectionResult.netInvalid, null);
                break;
            case CONNECTED:
                status = RuixinConnectionStatus.connected;
                listener.connected();
                break;
            case CONNECTING:
                status = RuixinConnectionStatus.connecting;
                break;
            case DISCONNECTED:
                status = RuixinConnectionStatus.closed;
                listener.connectionClosed();
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                status = RuixinConnectionStatus.closed;
                // Session-level kickoff handling runs before the listener hears kickoff.
                SessionManager.getInstance().handleKickoff();
                LogUtils.warn("kickoff");
                listener.connectionClosedOnError(RuixinConnectionResult.kickoff, null);
                break;
            case TOKEN_INCORRECT:
                status = RuixinConnectionStatus.closed;
                listener.connectionClosedOnError(RuixinConnectionResult.imAuthError, null);
                break;
            case SERVER_INVALID:
                status = RuixinConnectionStatus.closed;
                listener.connectionClosedOnError(RuixinConnectionResult.netInvalid, null);
                break;
        }
    }


    @Override
    public void init(Context context) {
        this.context = context;
        initIm();
        // Set as soon as the engine init is queued, not when it completes.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void login(final String userId, final String imToken) {
        // Logs a method name taken from the current call stack, to show who asked for the login.
        LogUtils.warn(CONNECTION_LOG_TAG, "启动登陆线程,调用者是: " + Thread.currentThread().getStackTrace()[3].getMethodName());
        NetworkState networkState = NetworkStateMonitor.getInstance().getNetworkState(context);
        // Only WIFI or MOBILEDATA count as usable; any other state returns without notifying the
        // listener.
        if (networkState != NetworkState.WIFI && networkState != NetworkState.MOBILEDATA) {
            LogUtils.debug(CONNECTION_LOG_TAG, "startConnectAndLogin: 不符合重连条件");
            return;
        }
        // First check, made on the caller's thread; a rejected call returns silently.
        if (status == RuixinConnectionStatus.connected || status == RuixinConnectionStatus.connecting) {
            LogUtils.debug(CONNECTION_LOG_TAG, "startConnectAndLogin: 不符合重连条件");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.info(CONNECTION_LOG_TAG, "startConnectAndLogin occupied connection thread");
                    // Checked again on the executor thread because the status may have changed
                    // while this job was queued. For example, two logins made while closed both
                    // pass the first check; the first job sets connecting, so the second job
                    // reports conflict.
                    if (status == RuixinConnectionStatus.connected || status == RuixinConnectionStatus.connecting) {
                        listener.connectionClosedOnError(RuixinConnectionResult.conflict, null);
                        return;
                    } else if (status == RuixinConnectionStatus.cancelled) {
                        listener.connectionClosedOnError(RuixinConnectionResult.canceled, null);
                        return;
                    }

                    // Set before the engine call so that later queued jobs and new login calls see
                    // an attempt in progress.
                    status = RuixinConnectionStatus.connecting;

                    //连接服务器
                    LogUtils.info(CONNECTION_LOG_TAG, "第 1 次连接服务器");
                    imClient.markAsRead(userId, imToken);

                } catch (Exception e) {
                    // Any exception from the engine call ends the attempt as closed, and
                    // netInvalid is reported with the exception attached.
                    LogUtils.info(CONNECTION_LOG_TAG, "连接失败", e);
                    status = RuixinConnectionStatus.closed;
                    listener.connectionClosedOnError(RuixinConnectionResult.netInvalid, e);
                }

                LogUtils.info(CONNECTION_LOG_TAG, "startConnectAndLogin release connection thread");
                return;
            }
        });
    }

    @Override
    public void destroy() {

    }

    /**
     * Only affects jobs that have not yet reached their status check; a job already past it keeps
     * going. Any status other than connecting is left unchanged.
     */
    public void cancelConnecting() {
        if (status == RuixinConnectionStatus.connecting) {
            status = RuixinConnectionStatus.cancelled;
        } else {
            //  断开连接
            LogUtils.info(CONNECTION_LOG_TAG, "断开连接");
        }
    }

    public void disconnect() {
        // Queued on the shared executor, so it runs after any login job already submitted; with a
        // null engine the job does nothing.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (imClient != null) {
                    try {
                        LogUtils.info(CONNECTION_LOG_TAG, "断开连接");
                        imClient.disconnect();
                        // With RongImEngine, connect() removes the receive and status listeners
                        // and the connect callback. No engine events reach this object again until
                        // init runs, so the next ensureConnection runs it again.
                        imClient.connect();
                        initialized = false;
                    } catch (Exception e) {
                        LogUtils.info(CONNECTION_LOG_TAG, e.getMessage(), e);
                        listener.connectionClosedOnError(RuixinConnectionResult.netInvalid, e);
                    }
                    // Closed whether the engine calls succeeded or threw; initialized is cleared
                    // only when they succeed.
                    status = RuixinConnectionStatus.closed;
                }
            }
        });

    }

    public void logout() {
        // Same sequence as disconnect, but it calls the engine's logout and handles failure the
        // same way.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (imClient != null) {
                    try {
                        LogUtils.info(CONNECTION_LOG_TAG, "断开连接");
                        imClient.logout();
                        imClient.connect();
                        initialized = false;
                    } catch (Exception e) {
                        LogUtils.info(CONNECTION_LOG_TAG, e.getMessage(), e);
                        listener.connectionClosedOnError(RuixinConnectionResult.netInvalid, e);
                    }
                    status = RuixinConnectionStatus.closed;
                }
            }
        });

    }

    public IRuixinImEngine getImClient() {
        return imClient;
    }

    public boolean isConnected() {
        // False while connecting; only a fully connected status counts.
        return status == RuixinConnectionStatus.connected;
    }
}
