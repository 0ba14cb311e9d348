/*
 * Coordinates a video room session as a process-wide singleton. init stores the application
 * context, builds the signal transfer manager and poller, the event broadcaster and session
 * storage, makes sure a UUID is stored, and registers the app-event and connectivity receivers.
 * Signaling callbacks arrive through signalListener. It feeds SDP and ICE data into the per-user
 * clients of the current ConnectionManager and posts user, role, device and whiteboard notices to
 * the engine and host event handlers through uiDispatcher. Local SDP and ICE output from
 * connectionListener goes the other way, out through the signal manager. createConnection picks
 * the QUIC or legacy manager from CallConfig.connectionMode, and after releaseConnection clears it
 * the SDP and ICE callbacks skip their connection work.
 */
package com.taldato.bailingvideo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.core.common.util.MainThreadDispatcher;
import com.taldato.bailingvideo.core.common.util.RemoteUserState;
import com.taldato.bailingvideo.util.SessionManager;
import com.taldato.bailingvideo.core.control.receiver.NetworkChangeReceiver;
import com.taldato.bailingvideo.core.event.EventBroadcaster;
import com.taldato.bailingvideo.engine.connection.BlinkConnectionClient;
import com.taldato.bailingvideo.engine.connection.ConnectionEventListener;
import com.taldato.bailingvideo.engine.connection.ConnectionManager;
import com.taldato.bailingvideo.engine.connection.LegacyConnectionManager;
import com.taldato.bailingvideo.engine.connection.QuicConnectionManager;
import com.taldato.bailingvideo.engine.signal.SignalListener;
import com.taldato.bailingvideo.engine.signal.SignalPoller;
import com.taldato.bailingvideo.engine.signal.SignalTransferManager;
import com.taldato.bailingvideo.engine.view.VideoViewManager;
import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.blink.StatsReport;

import java.util.UUID;

/**
 * Holds one eagerly built instance reached through getInstance. The signal manager and poller are
 * static fields, so every caller shares them, and init replaces both each time it runs. The
 * instance getters for them read those static fields.
 */
public class RoomManager {

    public static final String CONFIG_PROFILE_KEY = "blink_config_profile";
    public static final String CONFIG_VERSION_KEY = "blink_config_version";
    /**
     * The preference key under which initUuid stores the generated device UUID in SessionManager.
     */
    public static final String UUID_KEY = "blink_uuid";
    /**
     * Set by init and read by createConnection and registerNetworkReceiver, so init must run
     * before either of them.
     */
    public static Context appContext;
    private static final RoomManager INSTANCE = new RoomManager();
    private static Handler handler = new Handler();
    private static SignalTransferManager signalManager;
    private static SignalPoller dispatcher;

    private EventBroadcaster broadcaster;
    /**
     * The current media connection, or null before createConnection and after releaseConnection.
     * The listener callbacks check for null and skip their connection work in that case.
     */
    ConnectionManager mediaConnection;
    private BroadcastReceiver eventReceiver;
    private NetworkChangeReceiver connectivityReceiver;
    /**
     * Every callback that notifies an engine or host handler posts its work through this
     * dispatcher instead of calling the handler on the signaling thread.
     */
    private MainThreadDispatcher uiDispatcher = new MainThreadDispatcher();

    public static class PeerInfo {
        public String first;
        public String second;
    }

    /**
     * Static call settings shared by the whole process. Any change affects every later reader.
     * Within this class, connectionMode picks the connection manager and decides whether offers
     * are answered, hostUserId gates the observer upgrade in onChannelAnswer, userType goes into
     * video-created notices, and whiteBoardOpened is set when a whiteboard notice arrives.
     */
    public static class CallConfig {
        public static final String MODE_NONE = "0";
        public static final String MODE_DEFAULT = "1";

        public static final String CODEC_VP8 = "VP8";
        public static final String CODEC_VP9 = "VP9";
        public static final String CODEC_H264 = "H264";

        public static final int STATE_IDLE = 0;
        public static final int STATE_ACTIVE = 1;

        public static int POLL_INTERVAL_MS = 350;
        public static int RETRY_INTERVAL_MS = 1000;

        public static boolean cameraEnabled;
        public static boolean microphoneEnabled;
        public static boolean screenSharingEnabled;

        public static String hostUserId;

        /**
         * The three defaults come from the same 480P profile, so width, height and frame rate
         * agree until someone changes them separately.
         */
        public static int videoWidth = BlinkEngine.BlinkVideoProfile.BLINK_VIDEO_PROFILE_480P_15f_1.getVideoWidth(); // video width
        public static int videoHeight = BlinkEngine.BlinkVideoProfile.BLINK_VIDEO_PROFILE_480P_15f_1.getVideoHeight(); // video height
        public static int videoFps = BlinkEngine.BlinkVideoProfile.BLINK_VIDEO_PROFILE_480P_15f_1.getVideoFps(); // video frame rate

        public static double scaleFactor = 0.8;

        public static BlinkEngine.UserType userType = BlinkEngine.UserType.Blink_User_Normal;

        public static String codec = CODEC_H264; // 编码方式:VP8,VP9,H264
        /**
         * With the default "1", createConnection builds a QuicConnectionManager and
         * onOfferReceived does not create an answer. With MODE_NONE ("0"), the legacy manager is
         * built and each received offer is answered.
         */
        public static String connectionMode = MODE_DEFAULT;

        public static boolean autoReconnect = false;

        public static boolean speakerEnabled = false;

        public static boolean whiteBoardOpened = false;

        public static boolean recordingEnabled = false;

        public static BlinkEngine.BlinkConnectionMode connectionProtocol = BlinkEngine.BlinkConnectionMode.QUIC;
        public static String sessionId = "";
        public static boolean joinedRoom = false;

        public static int retryCount = 0;
        public static int lastErrorCode = -1;

        public static int minVideoWidth;
        public static int maxVideoWidth;
        public static int minBitrate;
        public static int maxBitrate;
        public static boolean muteTalk;
        public static boolean ewbUrlReady;
        public static boolean sendUserName;
        public static String localUserId;
        public static boolean dropSentStats;
        public static boolean notifyNetworkLost;

    }

    /**
     * Receives signaling events. Connection work (SDP, ICE, adding and removing users) runs at
     * once on the calling thread. Notices for the application are posted to uiDispatcher, and each
     * handler method checks first that the needed engine or host handler is registered.
     */
    private SignalListener signalListener = new SignalListener() {
        @Override
        public void onUserDelay(String userID, long delay) {
            // Both getClient calls use the same userID. The stored delay is set on the client
            // before createOffer runs with the same value.
            if (mediaConnection != null) {
                BlinkConnectionClient client = mediaConnection.getClient(userID);
                client.delay = delay;
                BlinkConnectionClient client1 = mediaConnection.getClient(userID);
                client1.createOffer(false, delay);
            }
        }

        @Override
        public void onApplyResult(long action, int requestID) {
            // An action that matches neither RequestUpgradeToNormal nor GetHostAuthority is posted
            // but raises no callback.
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (action == BlinkEngine.BlinkActionType.RequestUpgradeToNormal.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onObserverRequestBecomeNormalUser(requestID);
                    } else if (action == BlinkEngine.BlinkActionType.GetHostAuthority.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNormalUserRequestHostAuthority(requestID);
                    }
                }
            });

        }

        @Override
        public void onSignalMessage(String s) {

        }

        @Override
        public void onControlAudioVideoDevice(final int requestId) {
            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.getInstance().getEngineEventHandler().onControlAudioVideoDevice(requestId);
                }
            });

        }

        @Override
        public void onNotifyControlAudioVideoDevice(final String userID, final long talkType, final long screenStatus) {

            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            // The stored talk type is updated right away, before the notice is posted. Handler
            // code that runs later therefore sees the new state. The update is skipped when no
            // engine handler is registered, because of the return above.
            updateTalkType(userID, talkType, screenStatus);
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.BlinkDeviceType deviceType = BlinkEngine.BlinkDeviceType.None;
                    if (screenStatus == 1) {
                        // 摄像头
                        deviceType = BlinkEngine.BlinkDeviceType.Camera;

                    } else if (screenStatus == 2) {
                        // 麦克风
                        deviceType = BlinkEngine.BlinkDeviceType.Microphone;
                    } else if (screenStatus == 3) {
                        // 摄像头麦克风
                        deviceType = BlinkEngine.BlinkDeviceType.CameraAndMicrophone;
                    }
                    // Only talkType 1 is reported as true. Any other value is reported as false.
                    BlinkEngine.getInstance().getEngineEventHandler().onNotifyControlAudioVideoDevice(userID, deviceType, talkType == 1);
                }
            });
        }

        @Override
        public void onManageActionReceived(final String notifiedUserID, final String fromUserId, final long action, final long deviceType) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // Maps the raw device code by comparing it with each enum value. A code that
                    // matches none of them is reported as None. The open flag is true only for
                    // InviteToOpen.
                    BlinkEngine.BlinkDeviceType deviceTypeEnum = BlinkEngine.BlinkDeviceType.None;
                    if (deviceType == BlinkEngine.BlinkDeviceType.Camera.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.Camera;
                    } else if (deviceType == BlinkEngine.BlinkDeviceType.Microphone.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.Microphone;
                    } else if (deviceType == BlinkEngine.BlinkDeviceType.CameraAndMicrophone.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.CameraAndMicrophone;
                    }
                    BlinkEngine.getInstance().getHostEventHandler().onNotifyHostControlUserDevice(fromUserId, notifiedUserID, deviceTypeEnum, action == BlinkEngine.BlinkActionType.InviteToOpen.getValue());
                }
            });
        }

        @Override
        public void onMemberJoined(final String userID, final String userName, final long userType, final long talkType, final int screenStatus) throws Exception {
            if (mediaConnection != null) {
                if (mediaConnection.remoteUsers.containsKey(userID)) {
                    BlinkLog.logInfoTagged("onUserJoined", "already exits in room for user :" + userID);
                    return;
                }
                mediaConnection.addUser(userID, userName, talkType, screenStatus);
                if (userType != BlinkEngine.UserType.Blink_User_Observer.getValue()) {
                    mediaConnection.connectUser(userID);
                }
            }
            uiDispatcher.post(new Runnable() {

                @Override
                public void run() {

                    BlinkLog.info("#  userID=" + userID + ",name" + userName + "#  加入房间");
                    // Starts as Normal, so a userType code that matches no known type is reported
                    // as a normal user.
                    BlinkEngine.UserType userType1 = BlinkEngine.UserType.Blink_User_Normal;
                    if (userType == BlinkEngine.UserType.Blink_User_Normal.getValue()) {
                        userType1 = BlinkEngine.UserType.Blink_User_Normal;
                    } else if (userType == BlinkEngine.UserType.Blink_User_Observer.getValue()) {
                        userType1 = BlinkEngine.UserType.Blink_User_Observer;
                    } else if (userType == BlinkEngine.UserType.Blink_User_Host.getValue()) {
                        userType1 = BlinkEngine.UserType.Blink_User_Host;
                    }
                    BlinkEngine.getInstance().getEngineEventHandler().onUserJoined(userID, userName, userType1, talkType, screenStatus);
                }

            });

        }

        @Override
        public void onRemoteIceCandidatesRemoved(String userID, IceCandidate[] candidates) throws Exception {
            BlinkLog.infoTagged("ContentValues", "onRemoteIceCandidatesRemoved");
            if (mediaConnection == null) return;
            // Looks up the client by userID and passes the removed candidates straight to it.
            // Nothing else here depends on the call.
            BlinkConnectionClient client = mediaConnection.getClient(userID);
            client.removeRemoteIceCandidates(candidates);
        }

        @Override
        public void onTurnTalkTypeResult(final int result) {
            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // The talk-type switch result is reported to the handler as the capture-start
                    // result, with the code unchanged.
                    BlinkEngine.getInstance().getEngineEventHandler().onStartCaptureResult(result);
                }
            });

        }

        @Override
        public void onRoleChangeResult(long action, final int userID) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // Only the three listed actions raise a host callback. Any other action code
                    // is posted but does nothing.
                    if (action == BlinkEngine.BlinkActionType.UpgradeToNormal.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onUpgradeObserverToNormalUser(userID);
                    } else if (action == BlinkEngine.BlinkActionType.DegradeToObserver.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onDegradeNormalUserToObserver(userID);
                    } else if (action == BlinkEngine.BlinkActionType.RemoveUser.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onRemoveUser(userID);
                    }
                }
            });

        }

        @Override
        public void onNotifySharingScreen(final String userID, final long screenStatus) {
            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // Sharing is reported as on only for screenStatus 1. Every other value is
                    // reported as off.
                    BlinkEngine.getInstance().getEngineEventHandler().onNotifySharingScreen(userID, screenStatus == 1);
                }
            });

        }

        @Override
        public void onOfferReceived(String userID, SessionDescription sdp) throws Exception {
            // 收到对端的offer

            if (mediaConnection == null) {
                return;
            }
            BlinkLog.infoTagged("ContentValues", "onOfferReceived");
            // The remote description is always set first. An answer is created only in MODE_NONE.
            // In the default mode the offer is applied here without any reply.
            BlinkConnectionClient client = mediaConnection.getClient(userID);
            client.setRemoteDescription(sdp);
            if (CallConfig.connectionMode.equals(CallConfig.MODE_NONE)) {

                client.createAnswer();
            }
        }

        @Override
        public void onNotifyCreateWhiteBoard(String url) {

            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            // The flag is set before the notice is posted, and only when an engine handler exists.
            // With no handler, the method returns first and the flag stays as it was.
            CallConfig.whiteBoardOpened = true;
            final String boardId = url;

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.getInstance().getEngineEventHandler().onNotifyCreateWhiteBoard(boardId);
                }
            });

        }

        @Override
        public void onConnectionStateChanged(final int event) {
            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.getInstance().getEngineEventHandler().onConnectionStateChanged(event);
                }
            });

        }

        @Override
        public void onManageAction(long requestID, final String userID, long action, int isAllow) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }
            // The action value is compared with the device-type enum values, not the action-type
            // values. Unmatched codes become None, and isAllow is passed on unchanged.
            final long actionType = action;
            final int isAllowNum = isAllow;
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.BlinkDeviceType deviceTypeEnum = BlinkEngine.BlinkDeviceType.None;
                    if (actionType == BlinkEngine.BlinkDeviceType.Camera.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.Camera;
                    } else if (actionType == BlinkEngine.BlinkDeviceType.Microphone.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.Microphone;
                    } else if (actionType == BlinkEngine.BlinkDeviceType.CameraAndMicrophone.getValue()) {
                        deviceTypeEnum = BlinkEngine.BlinkDeviceType.CameraAndMicrophone;
                    }
                    BlinkEngine.getInstance().getHostEventHandler().onHostControlUserDevice(userID, deviceTypeEnum, isAllowNum);
                }
            });
        }

        @Override
        public void onRemoteDescription(String userID, SessionDescription sdp) throws Exception {
            // 接收到的对端SDP
            if (null != mediaConnection) {
                // Applies the remote SDP only while a media connection exists. The log line below
                // runs in both cases and records whether a connection was present.
                mediaConnection.getClient(userID).setRemoteDescription(sdp);
            }

            BlinkLog.infoTagged("ContentValues", "onRemoteDescription audioVideoClient != null=" + (mediaConnection != null));
        }

        @Override
        public void onUserLeft(String userID, long userType) throws Exception {
            // Only non-observers are disconnected, matching onMemberJoined, which connects only
            // non-observers. The user is then removed from the manager in every case.
            if (mediaConnection != null) {
                if (userType != BlinkEngine.UserType.Blink_User_Observer.getValue()) {
                    mediaConnection.disconnectUser(userID);
                }
                mediaConnection.removeUser(userID);

            }
            final String userName = userID;
            if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                uiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        BlinkEngine.getInstance().getEngineEventHandler().onUserLeft(userName);
                    }
                });
            }

            // The user's view is removed even when no engine handler is registered, so view
            // cleanup does not depend on the notice being sent.
            if (null != VideoViewManager.getInstance()) {
                VideoViewManager.getInstance().removeUserView(userName);
            }

        }

        @Override
        public void onNotifyUserVideoCreated(String userID, String userName, BlinkEngine.UserType type, long talkType, int mic) {
            if (null == BlinkEngine.getInstance().getEngineEventHandler()) {
                return;
            }

            final String user = userID;
            final long audioTalkType = talkType;
            final int userMic = mic;
            final String userNameTmp = userName;
            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // The notice sends CallConfig.userType. The type parameter of this method is
                    // not used.
                    BlinkEngine.getInstance().getEngineEventHandler().onNotifyUserVideoCreated(user, userNameTmp, CallConfig.userType, audioTalkType, userMic);
                }
            });

        }

        @Override
        public void onInviteUrl(int code, String url) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {

                    // The handler takes the URL first and the code second, the reverse of this
                    // callback's parameters.
                    BlinkEngine.getInstance().getHostEventHandler().onGetInviteURL(url, code);

                }
            });

        }

        @Override
        public void onChannelAnswer(final String fromUserID, final String notifiedUserID, final long action, final long deviceType, final long isAllow) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }

            // Logs every answer at error level before dispatch, whatever its outcome.
            BlinkLog.error("onNotifyChannelAnswer fromUid=" + fromUserID + ",notifiedUid=" + notifiedUserID + ",action=" + action + ",type=" + deviceType + ",status=" + isAllow);

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    BlinkEngine.BlinkDeviceType deviceTypeEnum = BlinkEngine.BlinkDeviceType.None;

                    if (action == BlinkEngine.BlinkAnswerType.UpgradeToNormal.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyAnswerUpgradeObserverToNormalUser(fromUserID, isAllow == BlinkEngine.BlinkActionType.Accept.getValue() ? true : false);
                    } else if (action == BlinkEngine.BlinkAnswerType.RequestUpgradeToNormal.getValue()) {

                        // Clears the observer flag on the media connection only when the request
                        // was accepted and the notified user equals CallConfig.hostUserId. The
                        // answer is forwarded to the handler either way, with isAllow passed
                        // through unchanged.
                        if(isAllow == BlinkEngine.BlinkActionType.Accept.getValue()){
                            // 升级
                            if(notifiedUserID.equals(CallConfig.hostUserId)){
                                getMediaConnection().setObserver(false);
                            }
                        }

                        BlinkEngine.getInstance().getHostEventHandler().onNotifyAnswerObserverRequestBecomeNormalUser(notifiedUserID, isAllow);
                    } else if (action == BlinkEngine.BlinkAnswerType.InviteToOpen.getValue() ||
                            action == BlinkEngine.BlinkAnswerType.InviteToClose.getValue()) {
                        if (deviceType == BlinkEngine.BlinkDeviceType.Camera.getValue()) {
                            deviceTypeEnum = BlinkEngine.BlinkDeviceType.Camera;
                        } else if (deviceType == BlinkEngine.BlinkDeviceType.Microphone.getValue()) {
                            deviceTypeEnum = BlinkEngine.BlinkDeviceType.Microphone;
                        } else if (deviceType == BlinkEngine.BlinkDeviceType.CameraAndMicrophone.getValue()) {
                            deviceTypeEnum = BlinkEngine.BlinkDeviceType.CameraAndMicrophone;
                        }
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyAnswerHostControlUserDevice(fromUserID, action == BlinkEngine.BlinkAnswerType.InviteToOpen.getValue(), deviceTypeEnum, isAllow == BlinkEngine.BlinkActionType.Accept.getValue() ? true : false);
                    }
                    else if (action == BlinkEngine.BlinkAnswerType.DegradeToObserver.getValue()) {


                          // The user is degraded on the media connection before the handler hears
                          // the answer. This step runs whatever isAllow holds. Only the boolean
                          // passed to the handler reflects acceptance.
                          getMediaConnection().degradeUser(fromUserID);

                        BlinkEngine.getInstance().getHostEventHandler().onNotifyAnswerDegradeNormalUserToObserver(fromUserID, isAllow == BlinkEngine.BlinkActionType.Accept.getValue() ? true : false);

                    } 

                }
            });
        }

        @Override
        public void onApplyReceived(final String userID, final long action) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {

                    // Matches the same two action codes as onApplyResult, but reports an incoming
                    // request from userID instead of a request ID.
                    if (action == BlinkEngine.BlinkActionType.RequestUpgradeToNormal.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyObserverRequestBecomeNormalUser(userID);
                    } else if (action == BlinkEngine.BlinkActionType.GetHostAuthority.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyNormalUserRequestHostAuthority(userID);
                    }
                }
            });

        }

        @Override
        public void onRemoteIceCandidate(String userID, IceCandidate ice) throws Exception {
            // 对方ICE
            if (mediaConnection == null) return;
            BlinkConnectionClient client = mediaConnection.getClient(userID);
            client.addRemoteIceCandidate(ice);
        }

        @Override
        public void onRoleChanged(final String uid, final String sid, final long code) {
            if (null == BlinkEngine.getInstance().getHostEventHandler()) {
                return;
            }

            uiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // For RemoveUser only sid is passed to the handler. The uid is used only by
                    // the two role-change cases.
                    if (code == BlinkEngine.BlinkActionType.DegradeToObserver.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyDegradeNormalUserToObserver(uid, sid);
                    } else if (code == BlinkEngine.BlinkActionType.UpgradeToNormal.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyUpgradeObserverToNormalUser(uid, sid);
                    } else if (code == BlinkEngine.BlinkActionType.RemoveUser.getValue()) {
                        BlinkEngine.getInstance().getHostEventHandler().onNotifyRemoveUser(sid);
                    }
                }
            });
        }

        @Override
        public void onClosed() throws Exception {

        }
    };

    /**
     * Receives events from the per-user connection clients. Local SDP and ICE data are sent to
     * peers through the signal manager, or dropped when there is none. An ICE connection becomes a
     * video-created notice through signalListener.
     */
    private ConnectionEventListener connectionListener = new ConnectionEventListener() {
        @Override
        public void onIceConnected(String uid) {

            if (null == BlinkEngine.getInstance().getEngineEventHandler()) return;

            // These defaults (talk type 1, status 0, empty name) are used when uid is not in
            // remoteUsers or there is no media connection.
            long audioTalkType = 1;

            int userMic = 0;

            BlinkEngine.UserType type = BlinkEngine.UserType.Blink_User_Normal;

            String userNameTmp = "";
            if (mediaConnection != null && mediaConnection.remoteUsers.get(uid) != null) {
                RemoteUserState remoteUserState = mediaConnection.remoteUsers.get(uid);
                audioTalkType = remoteUserState.getTalkType();
                userMic = remoteUserState.getScreenSharingStatus();
                userNameTmp = remoteUserState.getUserName();

            }

            // Derives the reported user type by comparing the stored talk type with the UserType
            // codes. With the default talk type 1, the result is whatever type has code 1, or
            // Normal when no code matches.
            if (audioTalkType == BlinkEngine.UserType.Blink_User_Normal.getValue()) {
                type = BlinkEngine.UserType.Blink_User_Normal;
            } else if (audioTalkType == BlinkEngine.UserType.Blink_User_Observer.getValue()) {
                type = BlinkEngine.UserType.Blink_User_Observer;
            } else if (audioTalkType == BlinkEngine.UserType.Blink_User_Host.getValue()) {
                type = BlinkEngine.UserType.Blink_User_Host;
            }

            BlinkLog.infoTagged("ContentValues", "receive media stream : onIceConnected:--->user:" + uid + "  talkType:" + audioTalkType + "   screenSharingStatus:" + userMic + ",userName=" + userNameTmp);

            if (null != signalListener) {
                // Goes through signalListener so the same handler check and uiDispatcher posting
                // apply as for a signaled notice.
                signalListener.onNotifyUserVideoCreated(uid, userNameTmp, type, audioTalkType, userMic);
            }

        }

        @Override
        public void onLocalDescription(String uid, SessionDescription transformed) {
            if (null != RoomManager.this.getSignalManager()) {
                RoomManager.this.getSignalManager().sendSessionDescription(uid, transformed);
            }
        }

        @Override
        public void onIceDisconnected(String uid) {
        }

        @Override
        public void onIceCandidatesRemoved(String uid, IceCandidate[] removed) {
            if (null != RoomManager.this.getSignalManager()) {
                RoomManager.this.getSignalManager().sendIceCandidatesRemoved(uid, removed);
            }
        }

        @Override
        public void onIceCandidate(String uid, IceCandidate candidate) {
            if (null != RoomManager.this.getSignalManager()) {
                RoomManager.this.getSignalManager().sendIceCandidate(uid, candidate);
            }
        }

        @Override
        public void onPeerConnectionStatsReady(String uid, StatsReport[] reports) {
        }

        @Override
        public void onIceStateChanged(String uid, String iceState) {
        }

        @Override
        public void onPeerConnectionClosed(String uid) {

        }

    };


    private RoomManager() {

    }

    private void initUuid() {

        // A new UUID is stored only when the stored value is empty. TextUtils.isEmpty is true for
        // both null and "". An existing value stays the same from one launch to the next.
        if (TextUtils.isEmpty(SessionManager.getInstance().getString(UUID_KEY))) {
            String value = UUID.randomUUID().toString();
            value.replaceAll("-", "0");
            SessionManager.getInstance().putString(UUID_KEY, value);
        }
    }

    /**
     * Must run after broadcaster is assigned in init, because the receiver is both created and
     * registered through it. Each event is matched by name, then by its numeric code.
     */
    private void registerEventReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("event_join_channel");
        filter.addAction("event_leave_channel");
        filter.addAction("event_connection_failed");

        filter.addAction("event_get_ewb");

        eventReceiver = broadcaster.createReceiver(new EventBroadcaster.EventCallback() {
            @Override
            public void onEvent(String event, int errCode, Bundle data) {

                if ("event_join_channel".equals(event)) {
                    // Code 1048579 is reported to the handler as state 5005. When the connection
                    // is up and SignalTransferManager.needRenegotiate is set, a new offer is also
                    // created for the signal manager's peer. Code 1048580 is reported as 5006.
                    // Other codes do nothing. All of this needs a registered engine handler.
                    if (1048579 == errCode) {
                        if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                            BlinkEngine.getInstance().getEngineEventHandler().onConnectionStateChanged(5005);
                            if (mediaConnection != null && getSignalManager() != null && mediaConnection.isConnected() && SignalTransferManager.needRenegotiate) {
                                BlinkLog.errorTagged("ContentValues", "cretate offer...，join 重新协商SDP！");
                                BlinkConnectionClient client = mediaConnection.getClient(getSignalManager().getPeerId());
                                client.createOffer(true, 1);
                                BlinkLog.infoTagged("ContentValues", "重新协商SDP");
                            }

                        }



                    } else if (1048580 == errCode) {
                        if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                            BlinkEngine.getInstance().getEngineEventHandler().onConnectionStateChanged(5006);
                        }
                    }

                } else if ("event_leave_channel".equals(event)) {
                    if (1048579 == errCode) {
                        if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                            BlinkEngine.getInstance().getEngineEventHandler().onLeaveComplete(true);
                        }
                    } else if (1048580 == errCode) {
                        if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                            BlinkEngine.getInstance().getEngineEventHandler().onLeaveComplete(false);
                        }
                    }

                    // The signal manager is released on every leave event, whatever its code and
                    // whether or not a handler exists.
                    if (RoomManager.this.getSignalManager() != null) {
                        RoomManager.this.getSignalManager().release();
                    }

                } else if ("event_get_ewb".equals(event)) {
                    // Both code 1048579 and a registered handler are needed to pass the URL on.
                    // Any other code reports an empty URL to a registered handler.
                    if (1048579 == errCode && null != BlinkEngine.getInstance().getEngineEventHandler()) {
                        String url = data.getString("key");
                        BlinkEngine.getInstance().getEngineEventHandler().onWhiteBoardURL(url);
                    } else if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                        BlinkEngine.getInstance().getEngineEventHandler().onWhiteBoardURL("");
                    }
                } else if ("event_connection_failed".equals(event)) {
                    if (null != BlinkEngine.getInstance().getEngineEventHandler()) {
                        try {
                            // Unboxing the "key" value to int throws a NullPointerException when
                            // it is missing, or a ClassCastException when it is not an Integer.
                            // The catch prints the trace and skips the handler call.
                            int errorCode = (int) data.get("key");
                            BlinkEngine.getInstance().getEngineEventHandler().onConnectionStateChanged(errorCode);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }

                }
            }

        });
        broadcaster.registerReceiver(eventReceiver, filter);
    }

    /**
     * Registers on appContext, so init must set the context first. The receiver is kept in
     * connectivityReceiver.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new NetworkChangeReceiver();
        appContext.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Recomputes the stored talk type of a known remote user after a device open/close notice;
     * unknown users, and every user while there is no media connection, are left untouched.
     * talkType 1 is handled as open and any other value as close. screenStatus 1 and 2 change the
     * value, and any other status keeps it.
     */
    private void updateTalkType(String userID, long talkType, long screenStatus) {

        // A missing connection or an unknown user leaves remoteUsers unchanged.
        if (mediaConnection != null && mediaConnection.remoteUsers.containsKey(userID)) {
            RemoteUserState remoteUserState = mediaConnection.remoteUsers.get(userID);
            final long audioTalkType = remoteUserState.getTalkType();
            final String userName = remoteUserState.getUserName();

            long userTalkType = audioTalkType;
            // This default is kept in one case only: an open (talkType 1) with screenStatus 1 on a
            // stored value of 3. Every other path assigns newTalkType.
            long newTalkType = 2;

            // 根据操作类型和设备类型，由原有talkType计算用户新的talkType
            if (talkType != 1) {
                // Close traces: with status 1, a stored 1 becomes 0 and a stored 2 becomes 3, and
                // 0 and 3 stay. With status 2, a stored 1 becomes 2 and a stored 0 becomes 3, and
                // 2 and 3 stay.
                if (screenStatus == 1) {
                    if (userTalkType == 1) {
                        userTalkType = 0;
                    }
                    if (userTalkType != 2) {
                        newTalkType = userTalkType;
                    } else {
                        newTalkType = 3;
                    }
                } else if (screenStatus != 2) {
                    newTalkType = userTalkType;
                } else {
                    if (userTalkType == 1) {
                        userTalkType = 2;
                    }
                    if (userTalkType != 0) {
                        newTalkType = userTalkType;
                    } else {
                        newTalkType = 3;
                    }
                }
            } else if (screenStatus == 1) {
                // Open traces: with status 1, a stored 0 becomes 1, 1 and 2 stay, and 3 becomes 2
                // through the default. With status 2, a stored 2 becomes 1, 3 becomes 0, and 0 and
                // 1 stay.
                if (userTalkType == 0) {
                    userTalkType = 1;
                }
                if (userTalkType != 3) {
                    newTalkType = userTalkType;
                }
            } else if (screenStatus == 2) {
                if (userTalkType == 2) {
                    userTalkType = 1;
                }
                if (userTalkType == 3) {
                    newTalkType = 0;
                } else {
                    newTalkType = userTalkType;
                }
            } else {
                newTalkType = userTalkType;
            }

            // The entry is replaced with a new state whose last field is 0, so any earlier
            // screen-sharing status for the user is not carried over.
            RemoteUserState userState = new RemoteUserState(userID, userName, newTalkType, 0);
            mediaConnection.remoteUsers.put(userID, userState);

            BlinkLog.logInfo("update talkType for user:" + userID + "  to type:" + newTalkType + ",userName=" + userName);
        }

    }

    public ConnectionManager getMediaConnection() {
        return mediaConnection;
    }

    public EventBroadcaster getBroadcaster() {
        return broadcaster;
    }

    public SignalListener getSignalListener() {
        return signalListener;
    }

    public SignalTransferManager getSignalManager() {
        return signalManager;
    }

    public SignalPoller getDispatcher() {
        return dispatcher;
    }

    /**
     * Shared static task. It builds a poller only when none exists yet and polls on every run. It
     * uses the same dispatcher field that init assigns.
     */
    public static Runnable signalPollTask = new Runnable() {

        @Override
        public void run() {
            if (dispatcher == null) {
                dispatcher = new SignalPoller();
            }
            dispatcher.poll();
        }
    };

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The order matters. The signal manager needs the listener and dispatcher already built in
     * fields, SessionManager must be set up before initUuid reads it, and broadcaster must exist
     * before registerEventReceiver. Calling init again builds new managers and registers the
     * receivers again.
     */
    public void init(Context context) {
        appContext = context;
        signalManager = new SignalTransferManager(signalListener, uiDispatcher);
        dispatcher = new SignalPoller();

        broadcaster = new EventBroadcaster(context);
        SessionManager.init(context);
        initUuid();
        registerEventReceiver();
        registerNetworkReceiver();
    }


    public ConnectionManager createConnection() {

        // Any mode string that starts with "1", including MODE_DEFAULT, selects QUIC. Everything
        // else, including MODE_NONE, selects the legacy manager. Each call replaces the current
        // mediaConnection.
        if (CallConfig.connectionMode.startsWith("1")) {
            mediaConnection =  new QuicConnectionManager(appContext, uiDispatcher,connectionListener);
        } else {
            mediaConnection = new LegacyConnectionManager(appContext, uiDispatcher, connectionListener);
        }
        return mediaConnection;
    }

    public void releaseConnection() {
        // Only the reference is cleared. Listener callbacks that arrive later see null and skip
        // their connection work.
        mediaConnection = null;
    }

}
