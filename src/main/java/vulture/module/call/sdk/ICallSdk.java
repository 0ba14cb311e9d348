package vulture.module.call.sdk;

import android.util.NetworkState;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import java.util.List;
import java.util.Map;

/**
 * Commands to the call engine: calls, recording, content and dual streams, whiteboard, layout,
 * audio settings, configuration (JSON text) and statistics.
 */
public interface ICallSdk {

    int generateCallIndex();

    void startCall(int callIndex, String remoteUri, String password, int callType, String testTx, String testRx,
                   String source);

    void acceptCall(int callIndex, String remoteUri, int callMode, boolean audioOnly);

    void endCall(int callIndex, String reason);

    void changeCallMode(int callIndex, int mode);

    void mute(int callIndex, String mediaType, boolean mute);

    void sendDtmf(int callIndex, String tones, String method);

    void farEndHardwareControl(int callIndex, FECCCommand command, int position);

    void startRecording(int callIndex, String remoteUri, boolean flag);

    void stopRecording(int callIndex, String remoteUri);

    void dualStreamStart(int callIndex, int mode, int dualStreamType);

    void dualStreamStop(int callIndex, int mode, int dualStreamType);

    void whiteboardStart(int boardId);

    void whiteboardStop(int boardId);

    void setContentSupport(boolean hasContentChannel);

    void setLayoutConfig(String layoutMode);

    void setLayoutForceTarget(int participantId);

    void customLayout(CustomLayout customLayout);

    void subscribeRoster(List<String> remoteUris);

    void setConfig(String config);

    void setAudioConfig(String key, int value);

    void setAudioFeature(int feature, int param1, int param2);

    void setAudioEvent(String event);

    void setAudioPeakMeterEnabled(boolean enabled);

    void notifyNetworkChanged(NetworkState state);

    void notifyCallMsgReceived(String message);

    void notifyCallMsgReceived(byte[] message);

    void notifyCDRResult(boolean success, int code);

    String getSigVersion();

    Map<String, Object> getStatistics();

    NewStatisticsInfo getStatisticsInfo();
}
