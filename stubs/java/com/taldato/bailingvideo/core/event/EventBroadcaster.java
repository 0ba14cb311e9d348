// Stand-in for the video SDK's room event broadcaster (not here): plain; events are not delivered and it makes no receiver.
package com.taldato.bailingvideo.core.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

public class EventBroadcaster {

    public interface EventCallback {
        void onEvent(String event, int errCode, Bundle data);
    }

    public EventBroadcaster(Context context) {
    }

    public void broadcast(String event, int code) {
    }

    public void broadcastWithCode(String event, int code, int value) {
    }

    public void broadcastWithBundle(String event, int code, Bundle data) {
    }

    public BroadcastReceiver createReceiver(EventCallback callback) {
        return null;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    }
}
