/*
 * Turns system connectivity broadcasts into a shared stream of CONNECTED or DISCONNECTED values.
 * register installs a receiver that asks ConnectivityManager for the active network and pushes the
 * result into one PublishSubject. observe hands out Observables that subscribe straight to that
 * subject.
 */
package com.miveren.qixin.utils.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

public class RxNetwork {
  private static RxNetwork instance;

  public enum NetworkConnection {
    DISCONNECTED,
    CONNECTED
  }

  /**
   * A PublishSubject replays nothing, so a subscriber only sees states published after it
   * subscribes.
   */
  private PublishSubject<NetworkConnection> subject = PublishSubject.create();

  private RxNetwork() {

  }

  private void publishState(NetworkInfo info) {
    // No active network is reported as DISCONNECTED, the same as an active network that is not
    // connected.
    if (null == info) {
      subject.onNext(NetworkConnection.DISCONNECTED);
    } else {
      subject.onNext(info.isConnected() ? NetworkConnection.CONNECTED
          : NetworkConnection.DISCONNECTED);
    }
  }

  public static RxNetwork getInstance() {
    if (null == instance) {
      instance = new RxNetwork();
    }
    return instance;
  }

  public Observable<NetworkConnection> observe() {
    return new Observable<NetworkConnection>() {
      @Override
      protected void subscribeActual(Observer<? super NetworkConnection> observer) {
        subject.subscribe(observer);
      }
    };
  }

  /**
   * Each call adds another receiver and none is unregistered here, so calling it twice publishes
   * every change twice.
   */
  public void register(Context context) {
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Log.d("gelandesprung", "receiver:" + intent);
        final ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
          NetworkInfo info = cm.getActiveNetworkInfo();
          publishState(info);
        }
      }
    }, new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

}
