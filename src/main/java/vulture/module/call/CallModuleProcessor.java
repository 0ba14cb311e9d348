/*
 * Bridges a native call SDK to the rest of the app. It implements the SDK observer callbacks,
 * keeps a SparseArray of CallSession objects keyed by call index, and republishes SDK events on
 * the RxBus, mostly as sticky events carrying a model object or an android Message whose Bundle
 * holds named values. Requests from the app (start, accept, drop, mute, record, layout, network)
 * are forwarded to the ICallSdk, while camera and audio side effects go through the CameraHelper
 * and AudioModule created in the constructor. Session bookkeeping drives the camera: creating a
 * session starts capture, and emptying the session map closes and destroys the camera helper.
 * Methods that call checkProcessThread must run on the thread the optional Invalidatable accepts.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Message;
import android.util.Log;
import android.util.NetworkState;
import android.util.SparseArray;
import android.utils.Strings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvirex.module.call.camera.CameraHelper;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.PostLayoutInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.valvirex.util.Optionals;

import io.reactivex.Observable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vulture.module.audio.AudioModule;
import vulture.module.audio.HeadsetControl;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ICallSdk;
import vulture.module.call.sdk.ICallSdkObserver;

/**
 * 处理会议过程中的事件
 *
 */
public class CallModuleProcessor
        implements ICallSdkObserver {

    private static final String TAG = "CallModuleProcessor";

    /**
     * Bus used both to receive requests (the three subscriptions made in the constructor) and to
     * publish SDK events; sticky posts let a late subscriber still receive the last value of that
     * event id.
     */
    private RxBus messageBus;

    /**
     * Always a CallSdkImpl created in the constructor; call control, network state, config and
     * layout settings are all delegated to it.
     */
    private ICallSdk sdk;

    /**
     * Camera helper: capture starts when a session is created or a call is accepted, and it is
     * closed and destroyed by onSessionRemoved once the session map is empty.
     */
    private CameraHelper streamController;

    // 媒体参数控制类
    private AudioModule mediaManager;

    /**
     * Calls keyed by SDK call index. Entries are added by startCall (direction 0) and
     * addIncomingCall (direction 1), and removed on drop, disconnect or replace. The array is
     * posted as event 3080 after changes.
     */
    private final SparseArray<CallSession> sessions = new SparseArray<>();

    /**
     * Optional thread guard: when it is null checkProcessThread never throws; otherwise
     * invalidate() returning true marks the current thread as the wrong one.
     */
    private Invalidatable handler;

    private Context context;
    private HeadsetControl settings;
    /**
     * Last state given to setNetworkState, possibly rebuilt with the push socket's local address;
     * it is only forwarded to the SDK while pushConnected is true.
     */
    private NetworkState networkState;
    /**
     * Whether the push connection is up; while false, notifyNetworkChanged reports
     * NetworkState.DEFAULT instead of networkState.
     */
    private boolean pushConnected;
    /**
     * Set by setAudioOnly. While true, changeCallMode and requestMediaMute keep the camera muted
     * even when video is requested, and acceptCall does not start capture.
     */
    private boolean audioOnly;
    /**
     * Label of the last video stream requested by the SDK, returned by getStreamId.
     */
    private String streamId;
    /**
     * Layout list from the previous onLayoutChanged, used to detect a change from an all-observing
     * layout to a normal one; it starts as null.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = null;
    private Callback2 callback;


    /**
     * Builds the SDK, audio and camera helpers before subscribing to the bus, because the
     * subscribed handlers use streamController and the SDK. The Disposables returned by subscribe
     * are not kept. The face detection model is loaded from the app assets through the JNI layer
     * each time a processor is constructed.
     */
    public CallModuleProcessor(Context context, RxBus messageBus, @Nullable Invalidatable handler,
                               HeadsetControl settings, Callback2 callback) {
        this.sdk = new CallSdkImpl();
        this.context = context;
        this.messageBus = messageBus;
        this.handler = handler;
        this.settings = settings;
        mediaManager = new AudioModule(context, settings);
        streamController = new CameraHelper(context);
        this.callback = callback;
        // Event 3078 carries an int flag that becomes a boolean for setContentSupport; 4120
        // carries a success flag plus a code for the CDR result; 4160 carries an int passed
        // straight to switchCamera.
        messageBus.observe(3078).subscribe(busEvent -> handleContentSupport(busEvent));
        messageBus.observe(4120).subscribe(busEvent -> handleCdrResult(busEvent));
        messageBus.observe(4160).subscribe(busEvent -> handleSwitchCamera(busEvent));
        CallSdkJni.initFaceDetectModel(this.context.getAssets());

    }

    private void handleSwitchCamera(BusEvent busEvent) throws Exception {
        L.e(TAG, "try to switch camera");
        streamController.switchCamera(busEvent.getIntValue());
    }

    private void handleCdrResult(BusEvent busEvent) throws Exception {
        // Booleans.i2b turns the int value into the success flag, and the event's second value is
        // passed on as the result code.
        notifyCdrResult(Booleans.i2b(busEvent.getIntValue()),busEvent.getSecondValue());
    }


    private void handleContentSupport(BusEvent busEvent) throws Exception {
        setContentSupport(Booleans.i2b(busEvent.getIntValue()));
    }

    private void postSessionList() {
        // Sticky, so a subscriber that registers later still receives the most recently posted
        // session array.
        messageBus.postSticky(BusEvent.create(3080, sessions));
    }


    /**
     * Guards methods that touch the session map or SDK state. It throws IllegalArgumentException
     * only when a handler is set and reports the current thread as invalid.
     */
    private void checkProcessThread() {
        if (handler != null && handler.invalidate()) {
            throw new IllegalArgumentException("Method must be called in process handler thread");
        }
    }

    public Map<String, Object> getStatistics() {
        return sdk.getStatistics();
    }


    public boolean isAudioMuted() {
        return mediaManager.isMicMuted();
    }


    public void resetProvision() {
        // The Provision is built from two nulls and two -1 values, then applyProvision serialises
        // it to JSON and hands it to sdk.setConfig.
        applyProvision(new Provision(null, null, -1L, -1L));
    }

    /**
     * Example: after setNetworkState with pushConnected false, the SDK still receives
     * NetworkState.DEFAULT. Once onPushStateChanged(true, ...) runs, the stored networkState is
     * forwarded, and that value is null if setNetworkState was never called.
     */
    public void notifyNetworkChanged() {
        NetworkState state;
        if (pushConnected) {
            state = networkState;
        } else {
            state = NetworkState.DEFAULT;
        }
        sdk.notifyNetworkChanged(state);
    }


    public boolean hasSessions() {
        return sessions.size() != 0;
    }

    public boolean isCallConnected() {
        // Returns true at the first session whose state string equals CALL_STATE_CONNECTED; an
        // empty map gives false.
        for (int i = 0; i < sessions.size(); i++) {
            if ("CALL_STATE_CONNECTED".equals(sessions.valueAt(i).getState())) {
                return true;
            }
        }
        return false;
    }

    public void stopStreaming() {
        streamController.pause();
    }

    public void releaseMedia() {
        if (streamController != null) {
            streamController.resume();
        }
    }

    public String getStreamId() {
        return streamId;
    }

    public void resetMedia() {
        mediaManager.startCapture();
    }

    public void startMedia() {
        mediaManager.stopCapture();
    }

    public String getSigVersion() {
        return sdk.getSigVersion();
    }

    public void pauseMedia() {
        mediaManager.stopCapture();
    }

    @Override
    public void onAiCaptionInfo(AICaptionInfo aiCaptionInfo) {
        // Hands posting to an RxJava io thread so the SDK callback returns at once; postAiCaption
        // then posts the original object as sticky event 3119.
        Observable.just(aiCaptionInfo).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(aiCaptionInfo2 ->
                postAiCaption(aiCaptionInfo, aiCaptionInfo2));
    }


    @Override
    public void onAiFaceRecv(String aiResult) {
        L.i(TAG, "onAiFaceRecv:" + aiResult);
        // The AI result travels in the Message bundle under key aiParam, wrapped in non-sticky
        // event 3116.
        Message msg = Message.obtain();
        msg.what = 3116;
        msg.getData().putString("aiParam", aiResult);
        L.i(TAG, "onAiFaceRecv, " + (msg.getData() == null));
        messageBus.post(BusEvent.create(3116, msg));
    }

    @Override
    public void onAudioStreamReceived(String remoteURI, int streamId) {
        // The stream id and remote URI are posted as sticky event 3105 before AudioModule is told
        // about the stream.
        messageBus.postSticky(BusEvent.create(3105, streamId, remoteURI));
        mediaManager.onAudioStreamReceived(remoteURI, streamId);
    }

    @Override
    public void onAudioStreamReleased(String remoteURI, int streamId) {
        mediaManager.onAudioStreamReleased(remoteURI, streamId);
    }

    @Override
    public void onAudioStreamRemoved(String remoteURI, int streamId) {
        mediaManager.onAudioStreamRemoved(remoteURI, streamId);
    }


    @Override
    public void onAudioStreamRequested(String remoteURI, int streamId) {
        mediaManager.onAudioStreamRequested(remoteURI, streamId);
    }

    @Override
    public void onCallEventReport(int callIndex, String reportId, String reportInfo) {

    }

    @Override
    public void onCallException(int callIndex, String[] phoneNumbers, String exceptionType) {
        // Every exception type except NO_MEDIA_EXCEPTION, which is matched case-insensitively and
        // only logged, ends up as sticky event 3024 carrying the type string. The named branches
        // differ only in their log lines.
        checkProcessThread();
        CallSession session = sessions.get(callIndex);
        if ("NO_MEDIA_EXCEPTION".equalsIgnoreCase(exceptionType)) {
            L.i(TAG, "CMP, handleCallException, NO_MEDIA_EXCEPTION");
        } else if ("EXCEPTION_CONFIG_ERROR".equals(exceptionType)) {
            L.i(TAG, "onCallException, EXCEPTION_CONFIG_ERROR");
            messageBus.postSticky(BusEvent.create(3024, exceptionType));
        } else if ("SIGNAL_TIMEOUT".equals(exceptionType)) {
            L.i(TAG, "onCallException, EXCEPTION_SIGNAL_TIMEOUT");
            messageBus.postSticky(BusEvent.create(3024, exceptionType));
        } else if ("MEDIA_TIMEOUT".equals(exceptionType)) {
            L.i(TAG, "onCallException, EXCEPTION_MEDIA_TIMEOUT");
            messageBus.postSticky(BusEvent.create(3024, exceptionType));
        } else {
            messageBus.postSticky(BusEvent.create(3024, exceptionType));
            L.i(TAG, "onCallException, callIndex=" + callIndex);
        }

    }


    @Override
    public void onCallReplace(CallReplaceEvent event) {
        // The old session is removed straight from the map rather than through onSessionRemoved,
        // so the camera helper is not closed here even if the map becomes empty. The new call
        // index is then posted as sticky event 3076, and resetMedia starts audio capture.
        int oldCallIndex = event.oldCallIndex;
        sessions.remove(oldCallIndex);
        messageBus.postSticky(BusEvent.create(3076, event.callIndex));
        resetMedia();
    }

    @Override
    public void onCallStateChanged(int callIndex, String state, String reason, String callId, String remoteURI, String vcNumber) {
        // Two paths follow. A known session is updated and republished. An unknown index is only
        // forwarded to AudioModule and, if it is disconnected, reported through a placeholder
        // session.
        checkProcessThread();
        L.i(TAG, "CSLonCallStateChanged: callIndex: " + callIndex + ", state:" + state + ", reason:" + reason + ", , meetingId:" + callId + ", remoteURI:" + remoteURI + ", vcnumber:" + vcNumber);
        CallSession session = sessions.get(callIndex);
        if (session != null) {
            L.i(TAG, "onCallStateChanged call session: " + session.toString());
            int direction = session.direction;
            L.i(TAG, "direction:: " + direction);
            // AudioModule is told about every state except a disconnect of an incoming call
            // (direction 1).
            if (!"CALL_STATE_DISCONNECTED".equals(state) || direction != 1) {
                mediaManager.onCallStateChanged(state);
            }

            session.getState();
            // For incoming calls, reaching OFFERING or CONNECTED marks the session as answered.
            if (direction == 1 && ("CALL_STATE_OFFERING".equals(state) || "CALL_STATE_CONNECTED".equals(state))) {
                session.setAnswered(true);
            }
            session.setMeetingId(callId);
            session.setState(state);
            // On disconnect the reason is stored and the session is posted as 3004 before
            // onCallDisconnect removes it, so subscribers receive its final state. The camera
            // helper is torn down if this was the last session.
            if ("CALL_STATE_DISCONNECTED".equals(state)) {
                L.i(TAG, "still in call comes call: " + sessions.size());
                session.setReason(reason);
                messageBus.postSticky(BusEvent.create(3004, session));
                onCallDisconnect(callIndex, reason, session);
                L.i(TAG, "onCallStateChanged: session size " + sessions.size());
            } else {
                L.i(TAG, "not disconnected state" + session.toString());
                messageBus.postSticky(BusEvent.create(3004, session));
            }

            // Runs after any removal, so the posted array already excludes a disconnected call.
            postSessionList();

        } else {
            mediaManager.onCallStateChanged(state);
            if ("CALL_STATE_DISCONNECTED".equals(state)) {
                // Placeholder with an empty URI, direction 0 and mode 0, so subscribers to event
                // 3004 still learn of the disconnect and its reason.
                CallSession disconnectedSession = new CallSession(callIndex, "", 0, 0);
                disconnectedSession.setReason(reason);
                disconnectedSession.setState(state);
                messageBus.postSticky(BusEvent.create(3004, disconnectedSession));
            } else {
                L.e(TAG, "onCallStateChanged: ignore since session is null and not disconnected state");
            }
        }
    }

    @Override
    public void onConfCall(int callIndex, CallInfo callInfo) {

    }

    @Override
    public void onConfMgmtStateChanged(int callIndex, String opeartion, boolean chairman,
                                       boolean muteDisable, boolean feccDisable, boolean contentDisable) {
        // The current mic mute state from AudioModule is sent with the conference management flags
        // as sticky event 3103; a null operation becomes an empty string.
        boolean muteInput = mediaManager.isMicMuted();
        Message msg = Message.obtain();
        msg.what = 3103;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("opeartion", Strings.nullToDefault((Object) opeartion, ""));
        msg.getData().putBoolean("muteDisable", muteDisable);
        msg.getData().putBoolean("feccDisable", feccDisable);
        msg.getData().putBoolean("contentDisable", contentDisable);
        msg.getData().putBoolean("chairmanMode", chairman);
        msg.getData().putBoolean("muteInput", muteInput);
        L.i(TAG, "isMuteDisable:" + muteDisable);
        messageBus.postSticky(BusEvent.create(3103, msg));


    }

    @Override
    public void onConfereeStateChanged(String s, boolean b, String s1) {

    }

    @Override
    public void onContentStateChanged(ContentStateInfo contentStateInfo) {
        L.e(TAG, "content info = " + contentStateInfo.toString());
        messageBus.post(BusEvent.create(3067, contentStateInfo));
    }

    @Override
    public void onDualStreamStateChanged(int callIndex, int state, int mode, String reason, int dualStreamType) {
        L.i("onDualStreamStateChange: callIndex " + callIndex + " state " + state + " mode " + mode + " reason " + reason);
        Message msg = Message.obtain();
        msg.what = 3115;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putInt("dualStreamState", state);
        msg.getData().putInt("dualStreamMode", mode);
        msg.getData().putString("dualStreamReason", reason);
        msg.getData().putInt("dualStreamType", dualStreamType);
        messageBus.postSticky(BusEvent.create(3115, msg));
    }

    @Override
    public void onEventReport(String eventInfo) {
        messageBus.post(BusEvent.create(3029, eventInfo));
    }

    @Override
    public void onIMNotification(int callIndex, String cmd, String param) {
        Message msg = Message.obtain();
        msg.what = 3112;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("nofitication_type", cmd);
        msg.getData().putString("nofitication_values", param);
        messageBus.postSticky(BusEvent.create(3112, msg));

    }

    @Override
    public void onIncommingCall(int callIndex, CallInfo callInfo) {
    }


    @Override
    public void onLayoutChanged(boolean fecced, boolean showSelfIndicator,
                                boolean showRemoteVideoIndicator, int layoutMode,
                                ArrayList<SDKLayoutInfo> sdkLayoutInfoList) {
        // The mode reset is checked only when the new list is non-empty. Example: a previous list
        // that is all kLayoutStateObserving and a new list with one entry in another state give
        // oldObserving true and newObserving false. The first connected session in call mode 3 is
        // then set to mode 0, the session array is reposted and that index is posted as event
        // 3083. The break limits this to one session.
        if (!Optionals.isEmtpy(sdkLayoutInfoList)) {
            boolean oldObserving = false;
            if (!Optionals.isEmtpy(layoutInfos)) {
                oldObserving = isLayoutObserving(layoutInfos);
            }
            boolean newObserving = isLayoutObserving(sdkLayoutInfoList);
            if (oldObserving && !newObserving) {
                // 上一次是观察模式，这次变成了布局模式
                for (int i = 0; i < sessions.size(); i++) {
                    CallSession session = sessions.valueAt(i);
                    if ("CALL_STATE_CONNECTED".equals(session.getState()) && 3 == session.getCallMode()) {
                        session.setCallMode(0);
                        postSessionList();
                        messageBus.post(BusEvent.create(3083, session.callIndex));
                        break;
                    }
                }
            }
        }
        // Stored even when null or empty, so the next call compares against it; a null list ends
        // processing here and nothing is posted.
        layoutInfos = sdkLayoutInfoList;
        L.i(TAG, "layout info is " + sdkLayoutInfoList);
        if (sdkLayoutInfoList == null) {
            return;
        }
        // Posting runs on an io thread; the list is wrapped with the flags into a PostLayoutInfo
        // and sent as sticky event 3025.
        Observable.just(layoutInfos).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(sdkLayoutInfoList2 ->
                postLayoutInfo(fecced, showSelfIndicator,
                        showRemoteVideoIndicator, layoutMode,
                        sdkLayoutInfoList, sdkLayoutInfoList2));
    }

    @Override
    public void onLocalFaceDetected(String faceInfo) {
        L.i(TAG, "onLocalFaceDetected:" + faceInfo);
        Message msg = Message.obtain();
        msg.what = 3117;
        msg.getData().putString("localAiParam", faceInfo);
        L.i(TAG, "onLocalFaceDetected, " + (msg.getData() == null));
        messageBus.post(BusEvent.create(3117, msg));
    }

    @Override
    public void onNetworkIndicatorLevel(int indicatorLevel) {
        L.e(TAG, "onNetworkIndicatorLevel level=" + indicatorLevel);
        messageBus.post(BusEvent.create(3106, indicatorLevel));
    }

    @Override
    public void onRecordStatusNotification(int recorderStatus, boolean hideRecord, String recorderUrl) {
        Message msg = Message.obtain();
        msg.what = 3005;
        msg.getData().putInt("callIndex", recorderStatus);
        msg.getData().putBoolean("isStart", hideRecord);
        msg.getData().putString("displayname", recorderUrl);
        messageBus.postSticky(BusEvent.create(3005, msg));

    }

    @Override
    public void onRecordingStateChanged(String reason, RecordingState recordingState, String strRemoteURI) {
        Message msg = Message.obtain();
        msg.what = 3108;
        // A null reason or URI becomes an empty string; the recording state object goes into the
        // bundle as a Parcelable.
        msg.getData().putString("recordreason", Strings.nullToDefault((Object) reason, ""));
        msg.getData().putParcelable("record_state", recordingState);
        msg.getData().putString("record_mode", Strings.nullToDefault((Object) strRemoteURI, ""));
        messageBus.postSticky(BusEvent.create(3108, msg));
    }

    @Override
    public void onRosterChanged(CallSdkJniListener.PostRosterInfo postRosterInfo) {
        // Same io-thread handoff as for captions; postRosterInfo posts the roster object as sticky
        // event 3026.
        Observable.just(postRosterInfo).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(rosterList ->
                postRosterInfo(postRosterInfo, rosterList));
    }


    @Override
    public void onVideoStatusChange(int status) {
        L.e(TAG, "onVideoStatusChange videoStatus=" + status);
        messageBus.post(BusEvent.create(3107, status));
    }

    @Override
    public void onVideoStreamRequested(String label, int maxHeight, int maxWidth, float maxFramerate) {
        // The label is remembered whichever size limits the camera ends up using.
        this.streamId = label;
        String resolution = settings.getName();
        L.i(TAG, "onVideoStreamRequested videoMaxResolutionTx: " + resolution);
        // When the configured resolution name is 1280_720, the SDK limits are ignored and the
        // camera gets 1280, 720 and 30 fps. Otherwise the SDK's maxHeight, maxWidth and
        // maxFramerate are passed through in that order.
        if ("1280_720".equals(resolution)) {
            streamController.requestVideoStream(label, 1280, 720, 30f);
        } else {
            streamController.requestVideoStream(label, maxHeight, maxWidth, maxFramerate);
        }
    }

    @Override
    public void onVideoStreamReleased(String remoteURI) {
    }

    @Override
    public void onWhiteboardStateChanged(String mode) {
        Message msg = Message.obtain();
        msg.what = 3093;
        msg.getData().putString("whiteboardData", mode);
        messageBus.postSticky(BusEvent.create(3093, msg));
    }

    @Override
    public void setSpeakerMute(boolean isMute) {
        Log.i(TAG, "print setSpeakerMute-->mute =" + isMute);
        mediaManager.setSpeakerMute(isMute);
    }

    @Override
    public void switchSpeakerOnMode(boolean flag) {
        L.e(TAG, "switchSpeakerOnMode flag = " + flag);
        mediaManager.setSpeakerOnMode(flag);
    }

    private void onSessionRemoved(int callIndex) {
        // Removing an index that is not present leaves the map unchanged, but the empty check
        // still runs. The camera helper is therefore closed and destroyed whenever the map is
        // empty afterwards, including on repeated drops.
        L.i(TAG, "onSessionRemove called, callIndex=" + callIndex);
        sessions.remove(callIndex);
        if (sessions.size() == 0) {
            streamController.close();
            streamController.destroy();
        }
    }


    public void enableAudioFeature() {
        sdk.setAudioFeature(1, 478, 100);
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return sdk.getStatisticsInfo();
    }

    public void setAudioOnly(boolean audioOnly) {
        // Does nothing, not even record the flag, when the camera helper is null. Audio-only mutes
        // and pauses the camera; leaving audio-only unmutes and resumes it.
        if (null == streamController) {
            return;
        }
        this.audioOnly = audioOnly;
        if (audioOnly) {
            streamController.mute();
            streamController.pause();
        } else {
            streamController.unmute();
            streamController.resume();
        }
    }


    public void setMediaMode(int mode) {

        // Only modes 0, 2 and 3 reach the camera helper; any other value is ignored.
        switch (mode) {
            case 0:
                streamController.setCaptureMode(0);
                break;
            case 2:
                streamController.setCaptureMode(2);
                break;
            case 3:
                streamController.setCaptureMode(3);
                break;
        }
    }

    public void setLayoutConfig() {
        // Requires the process thread and always sends the same fixed layout mode string to the
        // SDK.
        checkProcessThread();
        sdk.setLayoutConfig("kLayoutModeNemoApp");
    }

    public void setContentSupport(boolean hasContentChannel) {
        sdk.setContentSupport(hasContentChannel);
    }

    public void stopRecording(int callIndex, String remoteUri) {
        checkProcessThread();
        sdk.stopRecording(callIndex, remoteUri);
    }

    public void setAudioFcConfig(int enable) {
        sdk.setAudioConfig("enableNewFc", enable);
    }

    public int startCall(String callRemoteURI, String testTx, String testRx) {
        // The SDK hands out a new index. An outgoing session (direction 0, mode 0) is stored and
        // camera capture started before the SDK dials, and then the session array is reposted. The
        // index is returned so the caller can address this call later.
        checkProcessThread();
        int callIndex = sdk.generateCallIndex();
        int callMode = 0;
        int callDirection = 0;
        onSessionCreated(callIndex, callDirection, callMode, callRemoteURI);
        sdk.startCall(callIndex, callRemoteURI, null, 0, testTx, testRx, "app_contact");
        postSessionList();
        return callIndex;
    }

    public void startRecording(int callIndex, String remoteUri) {
        L.i(TAG, "user drop callModuleProcessor index == " + callIndex + "remoteUri==" + remoteUri);
        checkProcessThread();
        sdk.startRecording(callIndex, remoteUri, false);
    }

    public void setNetConfig(String config) {
        L.i(TAG, "set net config call, config: " + config);
        sdk.setConfig(config);
    }

    public void setAudioPeakMeter(boolean show) {
        sdk.setAudioPeakMeterEnabled(show);
    }

    public void notifyCallMsg(String message) {
        sdk.notifyCallMsgReceived(message);
    }

    public void startWhiteboard(int boardId) {
        sdk.whiteboardStart(boardId);
    }

    public void stopWhiteboard(int boardId) {
        sdk.whiteboardStop(boardId);
    }

    public void stopDualStream(int callIndex, int dualstreamMode, int dualStreamType) {
        sdk.dualStreamStop(callIndex, dualstreamMode, dualStreamType);
    }

    public void dropCall(int callIndex, String reason) {
        L.i(TAG, "user drop call index == " + callIndex);
        // Ends the call in the SDK first, then removes the session locally; unlike a disconnect
        // callback, this path posts no 3004 session event.
        sdk.endCall(callIndex, reason);
        onSessionRemoved(callIndex);
    }

    public void changeCallMode(int callIndex, boolean isAudioOnly) {
        // In this method call mode 1 means audio and 0 means video. The callIndex must be in the
        // map, because getCallMode is called on the lookup result. A request matching the current
        // mode returns early without reaching the SDK. Example: a session in mode 0 asked for
        // audio-only gets mode 1, its camera muted, the SDK told, and then the session updated.
        CallSession session = sessions.get(callIndex);
        int oldMode = session.getCallMode();
        int mode;
        int audioMode = 1;
        int videoMode = 0;
        if (isAudioOnly) {
            if (audioMode == oldMode) {
                L.e(TAG, "ignore this request because is already in audioMode and callMode is " + oldMode);
                return;
            }
            mode = audioMode;
            streamController.mute();
        } else {
            if (oldMode == videoMode) {
                L.e(TAG, "ignore this request because is already in videoMode and callMode is " + oldMode);
                return;
            }
            mode = videoMode;
            // Returning to video still keeps the camera muted if setAudioOnly(true) was applied.
            if (audioOnly) {
                streamController.mute();
            } else {
                streamController.unmute();
            }
        }
        sdk.changeCallMode(callIndex, mode);
        session.setCallMode(mode);
    }

    public void dropAllCalls(String reason) {
        int size = sessions.size();
        if (sessions.size() > 0) {
            L.i(TAG, "sessions size == " + size);
            // removing sessions shifts the indexes, so take the keys first
            int[] callIndexes = new int[size];
            for (int i = 0; i < size; i++) {
                callIndexes[i] = sessions.keyAt(i);
            }
            // Each call is ended in the SDK and then removed; the camera helper is torn down once
            // the last key is gone.
            for (int callIndex : callIndexes) {
                sdk.endCall(callIndex, reason);
                onSessionRemoved(callIndex);
                L.e(TAG, "drop call at index:" + callIndex);
            }
        }
    }

    public void acceptCall(int callIndex, CallInfo callInfo, boolean audioOnly) {
        // Capture starts only when setAudioOnly(true) has not been applied. The audioOnly argument
        // is passed to the SDK along with the remote URI and call mode from callInfo.
        if (!this.audioOnly) {
            streamController.capture();
        }
        sdk.acceptCall(callIndex, callInfo.getRemoteURI(), callInfo.getCallMode(), audioOnly);
    }

    public void addIncomingCall(int callIndex, CallInfo callInfo) {
        // Only records the session as incoming (direction 1). The SDK is not contacted and no
        // session array is posted here. An index already in the map throws IllegalStateException.
        checkProcessThread();
        L.i(TAG, "add incoming call session");
        CallSession session = sessions.get(callIndex);
        if (session != null) {
            throw new IllegalStateException("call index is duplicated: " + callIndex);
        }
        int callMode = callInfo.getCallMode();
        String callRemoteURI = callInfo.getRemoteURI();
        sessions.put(callIndex, new CallSession(callIndex, callRemoteURI, 1/*callDirection*/, callMode));
    }

    public void farEndHardwareControl(int callIndex, FECCCommand command, int position) {
        L.i(TAG, " farEndHardwareControl user drop callModuleProcessor index == " + callIndex + "command==" + command + "angle==" + position);
        sdk.farEndHardwareControl(callIndex, command, position);
    }

    public void sendDtmf(int callIndex, String tones, String method) {
        sdk.sendDtmf(callIndex, tones, method);
    }

    public void setAudioMute(boolean isMuted) {
        mediaManager.setMicMuted(isMuted);
    }

    public void setNetworkState(NetworkState networkState) {
        // Stores the state and then notifies; the SDK sees it only while the push connection is
        // up.
        checkProcessThread();
        this.networkState = networkState;
        notifyNetworkChanged();
    }

    public void setLayoutForceTarget(int participantID) {
        L.i(TAG, "setLayoutForceTarget called, participantID=" + participantID);
        sdk.setLayoutForceTarget(participantID);
    }

    public void onPushStateChanged(boolean connected, InetAddress localAddress) {
        // Example: if networkState holds address A and the push socket reports address B while
        // connected, a new NetworkState keeps the type and bytes but uses B. If either address is
        // null, the stored state is kept. The SDK is notified in every case.
        checkProcessThread();
        //如果localAddress不为空，且和mNwState.address不同，则更新mNwState
        this.pushConnected = connected;
        L.i(TAG, "onPushStateChanged mNetworkState: " + this.networkState);
        if (pushConnected && localAddress != null && networkState != null && networkState.address != null) {
            if (!localAddress.getHostAddress().equalsIgnoreCase(networkState.address.getHostAddress())) {
                L.i(TAG, "onPushStateChanged: reset localAddress according to websocket callback. original is " + networkState.address.getHostAddress() + ", current is " + localAddress.getHostAddress());
                networkState = new NetworkState(networkState.type, localAddress, networkState.bytes);
            }
        }
        notifyNetworkChanged();
    }

    public void notifyCdrResult(boolean success, int code) {
        sdk.notifyCDRResult(success, code);
    }

    /**
     * Iterates over a copy of the list. Returns true only if every entry's video state is
     * kLayoutStateObserving, so an empty list also yields true; onLayoutChanged checks for
     * emptiness before calling it.
     */
    public static boolean isLayoutObserving(@NonNull ArrayList<SDKLayoutInfo> layoutInfos) {
        ArrayList<SDKLayoutInfo> layoutInfoModels = new ArrayList<>(layoutInfos);
        for (SDKLayoutInfo layoutInfoModel : layoutInfoModels) {
            if (!"kLayoutStateObserving".equals(layoutInfoModel.getLayoutVideoState())) {
                return false;
            }
        }
        return true;
    }

    private void onCallDisconnect(int callIndex, String reason, CallSession session) {
        L.i(TAG, "onCallDisconnect called, callIndex=" + callIndex);
        this.onSessionRemoved(callIndex);

    }

    private void onSessionCreated(int callIndex, int callDirection, int callMode, String callInfo) {
        // put replaces any existing entry under the same index; camera capture starts for every
        // created session.
        sessions.put(callIndex, new CallSession(callIndex, callInfo, callDirection, callMode));
        streamController.capture();
        L.i(TAG, "onSessionCreated: session size " + callMode);
        L.i(TAG, "onSessionCreated: session size " + sessions.size());
    }

    private void postLayoutInfo(boolean fecced, boolean showSelfIndicator,
                                boolean showRemoteVideoIndicator, int layoutMode,
                                ArrayList<SDKLayoutInfo> sdkLayoutInfoList, ArrayList rosterList) throws Exception {
        // Wraps the flags and layout list into a PostLayoutInfo and posts it sticky as event 3025.
        PostLayoutInfo postLayoutInfo = new PostLayoutInfo(fecced, showSelfIndicator,
                showRemoteVideoIndicator, layoutMode, sdkLayoutInfoList);
        messageBus.postSticky(BusEvent.create(3025
                , postLayoutInfo));
    }

    private void postRosterInfo(CallSdkJniListener.PostRosterInfo postRosterInfo, CallSdkJniListener.PostRosterInfo rosterList) throws Exception {

        messageBus.postSticky(BusEvent.create(3026, postRosterInfo));
    }

    private void postAiCaption(AICaptionInfo aiCaptionInfo, AICaptionInfo aiCaptionInfoList) throws Exception {
        messageBus.postSticky(BusEvent.create(3119, aiCaptionInfo));
    }

    /**
     * Marker interface with no methods; the constructor stores the given instance in callback.
     */
    public interface Callback2 {
    }

    public void sendCallMsg(byte[] bytes) {
        sdk.notifyCallMsgReceived(bytes);
    }

    public void applyProvision(Provision provision) {
        // The provision is serialised to JSON once for the log and once for sdk.setConfig, the
        // same sink that setNetConfig uses.
        L.i(TAG, "onProvisionChanged:" + JsonUtil.toJson(provision));
        String config = JsonUtil.toJson(provision);
        sdk.setConfig(config);
    }

    public void setCustomLayout(CustomLayout customLayout) {
        sdk.customLayout(customLayout);
    }

    public void requestMediaMute(int callIndex, boolean mute, boolean needNotifySdk, String mediaType) {
        // When the session is missing, only the log records it. The mute is still applied to the
        // camera or mic, the SDK and the bus, and only the per-session flags are skipped.
        CallSession session = sessions.get(callIndex);
        L.i(TAG, "requestMediaMute: " + session + "   mediaType:"+mediaType);
        if (session == null) {
            L.e(TAG, "ignore requestMediaMute: session is null, callIndex: " + callIndex);
        }
        // Media type strings are matched exactly as spelled here; any other value is only logged.
        switch (mediaType){
            case "MeidaType_PeopleVideo":
                L.i(TAG, "request video mute call, mute == " + mute);
                // With audioOnly set, the camera stays muted even on an unmute request, while the
                // SDK and event 3084 still carry the requested value.
                if (!audioOnly) {
                    if (mute) {
                        streamController.mute();
                    } else {
                        streamController.unmute();
                    }
                } else {
                    streamController.mute();
                }
                if (session != null) {
                    session.setVideoMuted(mute);
                }
                sdk.mute(callIndex,mediaType, mute);
                messageBus.post(BusEvent.create(3084,Booleans.b2i(mute),mediaType));
                break;
            case "MeidaType_Audio":
                if (session != null) {
                    session.setAudioMuted(mute);
                }
                mediaManager.setMicMuted(mute);
                L.i(TAG, "request audio mute call, mute == " + mute);
                String event = mute ? "microphone mute" : "microphone unmute";
                sdk.setAudioEvent(event);
                // Audio mute always reaches AudioModule and the SDK audio event, but sdk.mute is
                // called only when needNotifySdk is true; the video branch always calls it.
                if (needNotifySdk) {
                    sdk.mute(callIndex, mediaType, mute);
                }
                messageBus.post(BusEvent.create(3084,Booleans.b2i(mute),mediaType));
                break;
            default:
                L.i(TAG, "requestMediaMute: unknown media type: "+mediaType);


        }

    }

    public void startDualStream(int callIndex, int mode, int dualStreamType) {
        sdk.dualStreamStart(callIndex, mode, dualStreamType);
    }
    public void subscribeRoster(List<String> remoteUris){
         // The URI list is passed to the SDK unchanged.
         sdk.subscribeRoster(remoteUris);
    }
}
