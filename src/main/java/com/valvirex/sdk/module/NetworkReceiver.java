/*
 * Turns Android connectivity changes into NetworkState events on the RxBus, skipping repeats. On
 * construction the receiver registers itself for CONNECTIVITY_ACTION, refreshes once, and also
 * refreshes whenever bus event 4163 arrives. Each refresh reads the active NetworkInfo, converts
 * it and passes it to a single-thread RxJava pipeline. That pipeline compares the state with the
 * last one forwarded and calls postSticky with code 1000 only when the state differs.
 */
package com.valvirex.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.NetworkState;

import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * network manager to listen to network event and notify the client
 */
public class NetworkReceiver extends BroadcastReceiver {

    private boolean registered;

    private Context context;

    private final RxBus eventBus;



    @Inject
    public NetworkReceiver(final Context context, RxBus eventBus) {
        this.eventBus = eventBus;
        register(context);
        this.context = context;
        // This must run after context is assigned, because refreshNetworkState returns early while
        // context is null and the initial state would be skipped.
        refreshNetworkState();
        // 4163: request to refresh the network state
        eventBus.observe(4163)
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {

                        L.i("NetworkManager", "handleNetworkState: " + busEvent.toString());

                        NetworkReceiver.this.refreshNetworkState();
                    }
                });
    }

    /**
     * Holds the last state forwarded. It is null until the first refresh, so the first state
     * always passes stateChanged, and it is only touched inside the Schedulers.single() stage.
     */
    private NetworkState _lastAnswer;

    private void forwardState(NetworkState answer) throws Exception {
        sendNetworkState(answer);
    }

    private boolean stateChanged(NetworkState answer) throws Exception {
        // Relies on NetworkState.equals: two broadcasts reporting the same state forward one
        // event, while a later different state is stored and forwarded.
        boolean duplicated = (_lastAnswer != null && _lastAnswer.equals(answer));

        if (!duplicated) _lastAnswer = answer;

        return !duplicated;
    }

    public void refreshNetworkState() {
        if (context == null) {
            L.e("NetworkManager", "Context is null.");
            return;
        }

        try {
            // A null service, or any exception thrown while reading the active network, is caught
            // below, so a failed refresh does not propagate to the caller.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            dispatchNetworkInfo(cm.getActiveNetworkInfo());
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e("NetworkManager", "handleNetworkState exception, " + ex.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("NetworkManager", "onReceive called, context=" + context + ", intent=" + intent);
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            refreshNetworkState();
        }
    }

    private void dispatchNetworkInfo(NetworkInfo netInfo) {
        // NetworkState.from runs on the calling thread, and observeOn moves the comparison and
        // posting onto RxJava's single shared thread. That serializes _lastAnswer across the
        // broadcast, the bus subscription and the constructor, and errors in either stage go to
        // logError.
        Observable.just(NetworkState.from(netInfo))
             .observeOn(Schedulers.single())
                .filter(state -> stateChanged(state))
                .subscribe(state -> forwardState(state), e -> logError(e));
    }

    private static void logError(Throwable e) throws Exception {
        L.i("NetworkManager", "error: " + e.getMessage());
    }

    public void register(Context appContext) {
        registered = true;
        appContext.registerReceiver(
                this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        );
    }

    /**
     * Send connectivity events
     *
     */
    public void sendNetworkState(NetworkState answer) {
        L.i("NetworkManager", "sendNetworkState called, state=" + answer);

        eventBus.postSticky(BusEvent.create(1000, answer));
    }

}
