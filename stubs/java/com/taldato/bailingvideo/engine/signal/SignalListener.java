// Stand-in for the video SDK's signalling callbacks (not here): the room's signals, as RoomManager handles them and the brokers report them.
package com.taldato.bailingvideo.engine.signal;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.taldato.bailingvideo.BlinkEngine;

public interface SignalListener {
    void onUserDelay(String userId, long delay);

    void onApplyResult(long action, int result);

    void onSignalMessage(String message);

    void onControlAudioVideoDevice(int requestId);

    void onNotifyControlAudioVideoDevice(String userId, long talkType, long screenStatus);

    void onManageActionReceived(String notifiedUserId, String fromUserId, long action, long deviceType);

    void onMemberJoined(String userId, String userName, long userType, long talkType, int screenStatus) throws Exception;

    void onRemoteIceCandidatesRemoved(String userId, IceCandidate[] candidates) throws Exception;

    void onTurnTalkTypeResult(int result);

    void onRoleChangeResult(long action, int result);

    void onNotifySharingScreen(String userId, long screenStatus);

    void onOfferReceived(String userId, SessionDescription sdp) throws Exception;

    void onNotifyCreateWhiteBoard(String url);

    void onConnectionStateChanged(int event);

    void onManageAction(long requestId, String userId, long action, int result);

    void onRemoteDescription(String userId, SessionDescription sdp) throws Exception;

    void onUserLeft(String userId, long userType) throws Exception;

    void onNotifyUserVideoCreated(String userId, String userName, BlinkEngine.UserType userType, long talkType, int screenStatus);

    void onInviteUrl(int result, String url);

    void onChannelAnswer(String fromUserId, String notifiedUserId, long action, long deviceType, long result);

    void onApplyReceived(String userId, long action);

    void onRemoteIceCandidate(String userId, IceCandidate candidate) throws Exception;

    void onRoleChanged(String userId, String managedUserId, long action);

    void onClosed() throws Exception;
}
