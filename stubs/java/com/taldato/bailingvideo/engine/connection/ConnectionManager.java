// Stand-in for the video SDK's media connection manager (not here): it keeps the room's remote users and one client per user; no media connection is made.
package com.taldato.bailingvideo.engine.connection;

import android.content.Context;

import com.taldato.bailingvideo.core.common.util.MainThreadDispatcher;
import com.taldato.bailingvideo.core.common.util.RemoteUserState;

import java.util.HashMap;

public class ConnectionManager {
    public final HashMap<String, RemoteUserState> remoteUsers = new HashMap<>();
    private final HashMap<String, BlinkConnectionClient> clients = new HashMap<>();
    private boolean observer;

    public ConnectionManager(Context context, MainThreadDispatcher dispatcher, ConnectionEventListener listener) {
    }

    public BlinkConnectionClient getClient(String userId) {
        return clients.computeIfAbsent(userId, id -> new BlinkConnectionClient());
    }

    public void addUser(String userId, String userName, long talkType, int screenStatus) {
        remoteUsers.put(userId, new RemoteUserState(userId, userName, talkType, screenStatus));
    }

    public void removeUser(String userId) {
        remoteUsers.remove(userId);
    }

    public void connectUser(String userId) {
    }

    public void disconnectUser(String userId) {
    }

    public void degradeUser(String userId) {
    }

    public void renegotiate(boolean iceRestart) {
    }

    public boolean isConnected() {
        return false;
    }

    public void setObserver(boolean observer) {
        this.observer = observer;
    }
}
