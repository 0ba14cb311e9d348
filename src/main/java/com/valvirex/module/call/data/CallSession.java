/*
 * Holds one engine call, with a fixed identity set once by the constructor and other fields that
 * setters change one by one as the engine reports more. Nothing here checks the values or keeps
 * them in step with each other.
 */
package com.valvirex.module.call.data;

/**
 * One call of the call engine: its index, remote URI, direction (1 = incoming), call mode and the
 * state the engine last reported.
 */
public class CallSession {

    /**
     * callIndex, remoteUri and direction never change after construction. callMode is the only
     * constructor value that a setter can replace later.
     */
    public final int callIndex;
    public final String remoteUri;
    public final int direction;

    private int callMode;
    /**
     * state, reason and meetingId stay null, and the three flags stay false, until their setters
     * are called.
     */
    private String state;
    private String reason;
    private String meetingId;
    private boolean answered;
    private boolean audioMuted;
    private boolean videoMuted;

    public CallSession(int callIndex, String remoteUri, int direction, int callMode) {
        this.callIndex = callIndex;
        this.remoteUri = remoteUri;
        this.direction = direction;
        this.callMode = callMode;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * reason, meetingId, answered and both muted flags have no getter, so within this class only
     * toString reads them.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    @Override
    public String toString() {
        return "CallSession{callIndex=" + callIndex + ", remoteUri=" + remoteUri + ", direction=" + direction
                + ", callMode=" + callMode + ", state=" + state + ", reason=" + reason + ", meetingId=" + meetingId
                + ", answered=" + answered + ", audioMuted=" + audioMuted + ", videoMuted=" + videoMuted + '}';
    }
}
