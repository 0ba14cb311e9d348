// Stand-in for the Rong call SDK (io.rong.calllib): one audio or video call.
package io.rong.calllib;

public class RongCallSession {

    private final String callId;
    private final String targetId;
    private final String callerUserId;
    private final RongCallCommon.CallMediaType mediaType;

    public RongCallSession(String callId, String targetId, String callerUserId, RongCallCommon.CallMediaType mediaType) {
        this.callId = callId;
        this.targetId = targetId;
        this.callerUserId = callerUserId;
        this.mediaType = mediaType;
    }

    public String getCallId() {
        return callId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }
}
