/*
 * Reports connectivity as a NetworkState, either on demand from the active network or as an RxJava
 * stream. The stream is driven by a connectivity broadcast receiver that is registered for each
 * subscription and unregistered when that subscription is disposed.
 */
package com.miveren.qixin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Cancellable;

/**
 * Singleton; the last state that any subscriber's receiver saw is kept in one shared field, and
 * each subscription compares against the state it last saw itself.
 */
public class NetworkStateMonitor {

    private static NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    private NetworkState networkState = NetworkState.UNKNOWN;

    private NetworkStateMonitor() {
    }

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * @param context 上下文环境
     * @return 网络状态
     */
    public NetworkState getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network gives OFFLINE, and so does any active type other than Wi-Fi or mobile.
        if (networkInfo == null) {
            return NetworkState.OFFLINE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkState.WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkState.MOBILEDATA;
        } else {
            return NetworkState.OFFLINE;
        }

    }

    /**
     * 订阅网络变化
     *
     * @param context 用于注册广播的上下文
     * @return 网络状态变化的数据流
     */
    public Observable<NetworkState> observeNetworkState(Context context) {
        // The filter is built once per call and shared by every subscription to the returned
        // Observable.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return Observable.create(new ObservableOnSubscribe<NetworkState>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<NetworkState> emitter) throws Exception {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    // Seeded from the shared field at subscribe time. A state an earlier
                    // subscriber has already seen is therefore not emitted to this one until it
                    // changes, while the first subscriber starts from UNKNOWN.
                    private NetworkState lastState = networkState;

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        NetworkState state = getNetworkState(context);
                        // Only changes against this subscription's last state are emitted, so
                        // every subscriber learns of each change.
                        if (state != lastState) {
                            lastState = networkState = state;
                            emitter.onNext(state);
                        }
                    }
                };
                // This uses the context passed to observeNetworkState, which onReceive's own
                // parameter shadows only inside the receiver.
                context.registerReceiver(receiver, filter);
                // Disposing the subscription unregisters its receiver; without this the receiver
                // would stay registered after disposal.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        context.unregisterReceiver(receiver);
                    }
                });
            }
        }).defaultIfEmpty(NetworkState.OFFLINE);
    }
}
