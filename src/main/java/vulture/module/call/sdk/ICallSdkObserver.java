package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

/**
 * Events of the call engine: call state, incoming and conference calls, media streams, layout,
 * roster, content, recording, dual stream, AI results and speaker control.
 */
public interface ICallSdkObserver {

    void onAiCaptionInfo(AICaptionInfo aiCaptionInfo);

    void onAiFaceRecv(String aiResult);

    void onAudioStreamReceived(String remoteURI, int streamId);

    void onAudioStreamReleased(String remoteURI, int streamId);

    void onAudioStreamRemoved(String remoteURI, int streamId);

    void onAudioStreamRequested(String remoteURI, int streamId);

    void onCallEventReport(int callIndex, String reportId, String reportInfo);

    void onCallException(int callIndex, String[] phoneNumbers, String exceptionType);

    void onCallReplace(CallReplaceEvent event);

    void onCallStateChanged(int callIndex, String state, String reason, String callId, String remoteURI, String vcNumber);

    void onConfCall(int callIndex, CallInfo callInfo);

    void onConfMgmtStateChanged(int callIndex, String opeartion, boolean chairman, boolean muteDisable,
                                boolean feccDisable, boolean contentDisable);

    void onConfereeStateChanged(String s, boolean b, String s1);

    void onContentStateChanged(ContentStateInfo contentStateInfo);

    void onDualStreamStateChanged(int callIndex, int state, int mode, String reason, int dualStreamType);

    void onEventReport(String eventInfo);

    void onIMNotification(int callIndex, String cmd, String param);

    void onIncommingCall(int callIndex, CallInfo callInfo);

    void onLayoutChanged(boolean fecced, boolean showSelfIndicator, boolean showRemoteVideoIndicator, int layoutMode,
                         ArrayList<SDKLayoutInfo> sdkLayoutInfoList);

    void onLocalFaceDetected(String faceInfo);

    void onNetworkIndicatorLevel(int indicatorLevel);

    void onRecordStatusNotification(int recorderStatus, boolean hideRecord, String recorderUrl);

    void onRecordingStateChanged(String reason, RecordingState recordingState, String strRemoteURI);

    void onRosterChanged(CallSdkJniListener.PostRosterInfo postRosterInfo);

    void onVideoStatusChange(int status);

    void onVideoStreamRequested(String label, int maxHeight, int maxWidth, float maxFramerate);

    void onVideoStreamReleased(String remoteURI);

    void onWhiteboardStateChanged(String mode);

    void setSpeakerMute(boolean isMute);

    void switchSpeakerOnMode(boolean flag);
}
