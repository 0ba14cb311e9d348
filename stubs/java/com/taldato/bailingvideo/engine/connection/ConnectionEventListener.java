// Stand-in for the video SDK's peer-connection events (not here): the callbacks RoomManager takes from a media connection.
package com.taldato.bailingvideo.engine.connection;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.blink.StatsReport;

public interface ConnectionEventListener {
    void onIceConnected(String userId);

    void onLocalDescription(String userId, SessionDescription sdp);

    void onIceDisconnected(String userId);

    void onIceCandidatesRemoved(String userId, IceCandidate[] candidates);

    void onIceCandidate(String userId, IceCandidate candidate);

    void onPeerConnectionStatsReady(String userId, StatsReport[] reports);

    void onIceStateChanged(String userId, String iceState);

    void onPeerConnectionClosed(String userId);
}
