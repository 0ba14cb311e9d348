// Stand-in for the video SDK's native call engine (vulture.module.call.sdk, shipped with its native library, absent
// here): takes every command and logs it, places no call and reports no events; call indexes count up from 1.
package vulture.module.call.sdk;

import android.util.Log;
import android.util.NetworkState;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each ICallSdk command passes its name, mostly with the call index, board id or key, to ignored,
 * which logs one warning under TAG. The queries return an empty string, an empty map and a new
 * NewStatisticsInfo, so callers get no signalling version and no statistics.
 */
public class CallSdkImpl implements ICallSdk {

    private static final String TAG = "CallSdkImpl";

    private final AtomicInteger nextCallIndex = new AtomicInteger(1);

    private static void ignored(String command) {
        Log.w(TAG, command + ": no call engine in this build");
    }

    @Override
    public int generateCallIndex() {
        return nextCallIndex.getAndIncrement();
    }

    @Override
    public void startCall(int callIndex, String remoteUri, String password, int callType, String testTx,
                          String testRx, String source) {
        ignored("startCall " + callIndex);
    }

    @Override
    public void acceptCall(int callIndex, String remoteUri, int callMode, boolean audioOnly) {
        ignored("acceptCall " + callIndex);
    }

    @Override
    public void endCall(int callIndex, String reason) {
        ignored("endCall " + callIndex);
    }

    @Override
    public void changeCallMode(int callIndex, int mode) {
        ignored("changeCallMode " + callIndex);
    }

    @Override
    public void mute(int callIndex, String mediaType, boolean mute) {
        ignored("mute " + callIndex);
    }

    @Override
    public void sendDtmf(int callIndex, String tones, String method) {
        ignored("sendDtmf " + callIndex);
    }

    @Override
    public void farEndHardwareControl(int callIndex, FECCCommand command, int position) {
        ignored("farEndHardwareControl " + callIndex);
    }

    @Override
    public void startRecording(int callIndex, String remoteUri, boolean flag) {
        ignored("startRecording " + callIndex);
    }

    @Override
    public void stopRecording(int callIndex, String remoteUri) {
        ignored("stopRecording " + callIndex);
    }

    @Override
    public void dualStreamStart(int callIndex, int mode, int dualStreamType) {
        ignored("dualStreamStart " + callIndex);
    }

    @Override
    public void dualStreamStop(int callIndex, int mode, int dualStreamType) {
        ignored("dualStreamStop " + callIndex);
    }

    @Override
    public void whiteboardStart(int boardId) {
        ignored("whiteboardStart " + boardId);
    }

    @Override
    public void whiteboardStop(int boardId) {
        ignored("whiteboardStop " + boardId);
    }

    @Override
    public void setContentSupport(boolean hasContentChannel) {
        ignored("setContentSupport");
    }

    @Override
    public void setLayoutConfig(String layoutMode) {
        ignored("setLayoutConfig");
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        ignored("setLayoutForceTarget");
    }

    @Override
    public void customLayout(CustomLayout customLayout) {
        ignored("customLayout");
    }

    @Override
    public void subscribeRoster(List<String> remoteUris) {
        ignored("subscribeRoster");
    }

    @Override
    public void setConfig(String config) {
        ignored("setConfig");
    }

    @Override
    public void setAudioConfig(String key, int value) {
        ignored("setAudioConfig " + key);
    }

    @Override
    public void setAudioFeature(int feature, int param1, int param2) {
        ignored("setAudioFeature " + feature);
    }

    @Override
    public void setAudioEvent(String event) {
        ignored("setAudioEvent " + event);
    }

    @Override
    public void setAudioPeakMeterEnabled(boolean enabled) {
        ignored("setAudioPeakMeterEnabled");
    }

    @Override
    public void notifyNetworkChanged(NetworkState state) {
        ignored("notifyNetworkChanged " + state);
    }

    @Override
    public void notifyCallMsgReceived(String message) {
        ignored("notifyCallMsgReceived");
    }

    @Override
    public void notifyCallMsgReceived(byte[] message) {
        ignored("notifyCallMsgReceived");
    }

    @Override
    public void notifyCDRResult(boolean success, int code) {
        ignored("notifyCDRResult");
    }

    @Override
    public String getSigVersion() {
        return "";
    }

    @Override
    public Map<String, Object> getStatistics() {
        return Collections.emptyMap();
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        return new NewStatisticsInfo();
    }
}
