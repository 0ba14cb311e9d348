// Stand-in for the Rong call SDK (io.rong.calllib): keeps the media server settings and the current or last call. There is
// no media engine here: a started call is recorded and ends at once.
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();
    private static String mediaServer;
    private static String mediaStreamServer;

    private volatile RongCallSession callSession;
    private volatile boolean inCall;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setEngineServerInfo(String mediaHost, String mediaStreamHost) {
        mediaServer = mediaHost;
        mediaStreamServer = mediaStreamHost;
    }

    public static String getMediaServer() {
        return mediaServer;
    }

    public static String getMediaStreamServer() {
        return mediaStreamServer;
    }

    /** The call in progress, else the last one, else null. */
    public RongCallSession getCallSession() {
        return callSession;
    }

    public boolean isInCall() {
        return inCall;
    }

    /** Records a new call; without a media engine it is over as soon as it is recorded. */
    public RongCallSession startCall(String callId, String targetId, String callerUserId, RongCallCommon.CallMediaType mediaType) {
        callSession = new RongCallSession(callId, targetId, callerUserId, mediaType);
        inCall = false;
        return callSession;
    }
}
