// Stand-in for the video SDK's peer-connection client (not here): the WebRTC engine isn't here, so no offer, answer or ICE exchange happens.
package com.taldato.bailingvideo.engine.connection;

import com.blink.IceCandidate;
import com.blink.SessionDescription;

public class BlinkConnectionClient {
    public long delay;

    public void createOffer(boolean iceRestart, long delay) {
    }

    public void createAnswer() {
    }

    public void setRemoteDescription(SessionDescription sdp) {
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
    }
}
