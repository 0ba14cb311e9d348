/*
 * Polls the bound step service for the current count. Once the connection is up, an RxJava timer
 * sends a client-request message every 3 seconds, carrying the caller's reply Messenger. The
 * service answers to that Messenger with the steps. conn is the ServiceConnection to bind with,
 * and the caller's reply handler receives the answers.
 */
package com.miveren.qixin.ui.widget.stepcounter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class StepCountUtils {

    private Messenger messenger;
    private Messenger mGetReplyMessenger;
    private Disposable polling;

    /**
     * The reply Messenger is attached to every request. A null one gets no answer, since the
     * service replies only when replyTo is set.
     */
    public StepCountUtils(Messenger getReplyMessenger) {
        this.mGetReplyMessenger = getReplyMessenger;
    }

    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            //连接上服务端后，获得了IBinder，使用其构造Messenger对象，这样就和服务端关联上了
            polling = Observable.interval(3, TimeUnit.SECONDS).subscribe(tick -> {
                // The Messenger is rebuilt from the same binder on every tick, the first after 3
                // seconds. A send error goes to the error consumer, which logs it, and the
                // subscription ends.
                messenger = new Messenger(service);
                //新建消息对象，并且给消息对象设置replyTo为刚才新建的getReplyMessenger！！！作用传递你的接收方。
                Message msg = Message.obtain(null, Constant.MSG_FROM_CLIENT);
                msg.replyTo = mGetReplyMessenger;
                //将消息发送到服务端
                messenger.send(msg);
            }, LogUtils::logThrowable);


        }

        // The polling stops here and starts again on the next connection; messenger keeps the old
        // binder reference until then.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // polling is assigned only in onServiceConnected, so this relies on a connect having
            // happened first.
            polling.dispose();
        }
    };
}
