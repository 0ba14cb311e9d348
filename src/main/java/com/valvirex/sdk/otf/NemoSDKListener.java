package com.valvirex.sdk.otf;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

import java.util.List;

/**
 * Callbacks of the video SDK to the app: call state, roster, video sources, AI results, invites,
 * notifications and recording/dual-stream/conference-management state.
 */
public interface NemoSDKListener {

    /** State of a call as reported to the app. */
    enum CallState {
    }

    void onCallStateChange(CallState callState, String data);

    void onRosterChange(RosterWrapper rosterWrapper);

    void onVideoStatusChange(int status);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos, boolean localLarge);

    void onNetworkIndicatorLevel(int level);

    void onAiCaption(AICaptionInfo captionInfo);

    void onAiFace(AIParam aiParam, boolean bFaceDetected);

    void onCallInvite(CallState callState, int callRate, String callDisplay, String callUri);

    void onCallReceive(String callSession, String callUri, int callRate);

    void onCaptionNotification(String uuid, String sender, String from, String message);

    void onIMNotification(int type, String conversationId, String message);

    void onKickOut(int typeId, int reason);

    void onRecordStatusNotification(int typeId, boolean isRecorded, String callSession);

    void onDualStreamStateChange(NemoDualState nemoDualState, String aiMeetingRequestSessionID, int code);

    void onConfMgmtStateChanged(int typeId, String reason, boolean isModerator);
}
