/*
 * Adapter for NemoSDKListener whose overrides shown here all have empty bodies, so a subclass
 * overrides only the callbacks it cares about and ignores the rest. The events span call state,
 * roster, video sources, network level, AI captions and faces, invitations, notifications,
 * kick-out, recording, dual stream and conference management. Because nothing happens in these
 * bodies, a subclass gains no behaviour by calling super.
 */
package com.valvirex.sdk.otf;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

import java.util.List;

public class SimpleNemoSDkListener implements NemoSDKListener {

    @Override
    public void onCallStateChange(NemoSDKListener.CallState callState, String data) {

    }

    @Override
    public void onRosterChange(RosterWrapper rosterWrapper) {

    }

    @Override
    public void onVideoStatusChange(int status) {

    }

    @Override
    public void onVideoDataSourceChange(final List<VideoInfo> videoInfos, final boolean localLarge) {

    }

    @Override
    public void onNetworkIndicatorLevel(int level) {

    }

    @Override
    public void onAiCaption(final AICaptionInfo captionInfo) {

    }

    @Override
    public void onAiFace(final AIParam aiParam,final boolean bFaceDetected) {

    }

    @Override
    public void onCallInvite(CallState callState, int callRate, String callDisplay,String callUri) {

    }

    @Override
    public void onCallReceive(String callSession, String callUri, int callRate) {

    }

    @Override
    public void onCaptionNotification(String uuid, String sender, String from, String message) {

    }

    @Override
    public void onIMNotification(int type, String conversationId, String message) {

    }

    @Override
    public void onKickOut(int typeId, int reason) {

    }

    @Override
    public void onRecordStatusNotification(int typeId, boolean isRecorded, String callSession) {

    }

    @Override
    public void onDualStreamStateChange(NemoDualState nemoDualState, String aiMeetingRequestSessionID, int code) {

    }

    @Override
    public void onConfMgmtStateChanged(int typeId, String reason, boolean isModerator) {

    }

}
