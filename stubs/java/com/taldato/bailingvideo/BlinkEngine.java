// Stand-in for the video SDK's engine (BlinkEngine, not here): its option enums and handler types; no app code registers a handler, so the getters return null.
package com.taldato.bailingvideo;

import java.util.HashMap;

/**
 * One shared instance with no handler ever set, and enums whose getValue is simply the declaration
 * position, so reordering constants changes every value.
 */
public class BlinkEngine {
    private static final BlinkEngine INSTANCE = new BlinkEngine();

    public static BlinkEngine getInstance() {
        return INSTANCE;
    }

    public EngineEventHandler getEngineEventHandler() {
        return null;
    }

    public EngineEventHandler getEventHandler() {
        return null;
    }

    public HostEventHandler getHostEventHandler() {
        return null;
    }

    /** Height and frame rate as the name gives them (480P_15f: 480, 15); the name gives no width, so it is 0. */
    public enum BlinkVideoProfile {
        BLINK_VIDEO_PROFILE_144P_15f, BLINK_VIDEO_PROFILE_144P_24f, BLINK_VIDEO_PROFILE_144P_30f,
        BLINK_VIDEO_PROFILE_240P_15f, BLINK_VIDEO_PROFILE_240P_24f, BLINK_VIDEO_PROFILE_240P_30f,
        BLINK_VIDEO_PROFILE_360P_15f_1, BLINK_VIDEO_PROFILE_360P_24f_1, BLINK_VIDEO_PROFILE_360P_30f_1,
        BLINK_VIDEO_PROFILE_360P_15f_2, BLINK_VIDEO_PROFILE_360P_24f_2, BLINK_VIDEO_PROFILE_360P_30f_2,
        BLINK_VIDEO_PROFILE_480P_15f_1, BLINK_VIDEO_PROFILE_480P_24f_1, BLINK_VIDEO_PROFILE_480P_30f_1,
        BLINK_VIDEO_PROFILE_480P_15f_2, BLINK_VIDEO_PROFILE_480P_24f_2, BLINK_VIDEO_PROFILE_480P_30f_2,
        BLINK_VIDEO_PROFILE_720P_15f, BLINK_VIDEO_PROFILE_720P_24f, BLINK_VIDEO_PROFILE_720P_30f,
        BLINK_VIDEO_PROFILE_1080P_15f, BLINK_VIDEO_PROFILE_1080P_24f, BLINK_VIDEO_PROFILE_1080P_30f;

        public int getVideoWidth() {
            return 0;
        }

        /**
         * The _1 and _2 variants report the same height and fps, since only parts 3 and 4 of the
         * split are read: 360P_15f_1 gives 360 and 15.
         */
        public int getVideoHeight() {
            return Integer.parseInt(name().split("_")[3].replace("P", ""));
        }

        public int getVideoFps() {
            return Integer.parseInt(name().split("_")[4].replace("f", ""));
        }
    }

    public enum BlinkConnectionMode { QUIC, TCP }

    /** getValue is the ordinal: normal 1 and observer 2, as the join request sends them. */
    public enum UserType {
        Blink_User_Host, Blink_User_Normal, Blink_User_Observer;

        public int getValue() {
            return ordinal();
        }
    }

    /** getValue is the ordinal: camera 1, microphone 2, both 3, as RoomManager reads a screen status. */
    public enum BlinkDeviceType {
        None, Camera, Microphone, CameraAndMicrophone;

        public int getValue() {
            return ordinal();
        }
    }

    /**
     * Values run from 0 (Accept) to 7 (RemoveUser); the same names map differently in
     * BlinkAnswerType, e.g. UpgradeToNormal is 5 here and 0 there.
     */
    public enum BlinkActionType {
        Accept, RequestUpgradeToNormal, GetHostAuthority, GetInviteUrl, InviteToOpen, UpgradeToNormal, DegradeToObserver,
        RemoveUser;

        public int getValue() {
            return ordinal();
        }
    }

    public enum BlinkAnswerType {
        UpgradeToNormal, DegradeToObserver, RequestUpgradeToNormal, InviteToOpen, InviteToClose;

        public int getValue() {
            return ordinal();
        }
    }

    public interface EngineEventHandler {
        void onControlAudioVideoDevice(int requestId);

        void onNotifyControlAudioVideoDevice(String userId, BlinkDeviceType deviceType, boolean open);

        void onUserJoined(String userId, String userName, UserType userType, long talkType, int screenStatus);

        void onStartCaptureResult(int result);

        void onNotifySharingScreen(String userId, boolean sharing);

        void onNotifyCreateWhiteBoard(String url);

        void onConnectionStateChanged(int state);

        void onUserLeft(String userId);

        void onNotifyUserVideoCreated(String userId, String userName, UserType userType, long talkType, int screenStatus);

        void onLeaveComplete(boolean success);

        void onWhiteBoardURL(String url);

        void onNetworkSentLost(int lossPercent);

        void onNetworkReceiveLost(int lossPercent);

        void onAudioReceivedLevel(HashMap<String, String> levels);

        void onAudioInputLevel(String level);
    }

    public interface HostEventHandler {
        void onObserverRequestBecomeNormalUser(int result);

        void onNormalUserRequestHostAuthority(int result);

        void onNotifyHostControlUserDevice(String fromUserId, String userId, BlinkDeviceType deviceType, boolean open);

        void onUpgradeObserverToNormalUser(int result);

        void onDegradeNormalUserToObserver(int result);

        void onRemoveUser(int result);

        void onHostControlUserDevice(String userId, BlinkDeviceType deviceType, int result);

        void onGetInviteURL(String url, int result);

        void onNotifyAnswerUpgradeObserverToNormalUser(String userId, boolean accepted);

        void onNotifyAnswerObserverRequestBecomeNormalUser(String userId, long result);

        void onNotifyAnswerHostControlUserDevice(String userId, boolean open, BlinkDeviceType deviceType, boolean accepted);

        void onNotifyAnswerDegradeNormalUserToObserver(String userId, boolean accepted);

        void onNotifyObserverRequestBecomeNormalUser(String userId);

        void onNotifyNormalUserRequestHostAuthority(String userId);

        void onNotifyDegradeNormalUserToObserver(String hostId, String userId);

        void onNotifyUpgradeObserverToNormalUser(String hostId, String userId);

        void onNotifyRemoveUser(String userId);
    }
}
