// Stand-in for the video SDK's signal sender (not here): the engine's signalling isn't here, so SDP and ICE are not sent and there is no peer.
package com.taldato.bailingvideo.engine.signal;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.taldato.bailingvideo.core.common.util.MainThreadDispatcher;

public class SignalTransferManager {
    public static boolean needRenegotiate;

    public SignalTransferManager(SignalListener listener, MainThreadDispatcher dispatcher) {
    }

    public void sendSessionDescription(String userId, SessionDescription sdp) {
    }

    public void sendIceCandidate(String userId, IceCandidate candidate) {
    }

    public void sendIceCandidatesRemoved(String userId, IceCandidate[] candidates) {
    }

    public String getPeerId() {
        return null;
    }

    public void release() {
    }
}
