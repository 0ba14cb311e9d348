/*
 * Connects the app's RxBus to the call engine. The constructor creates two ThreadedHandlers,
 * builds the CallModuleProcessor and its JNI listener, and subscribes handleMessage to a fixed set
 * of event codes on a scheduler bound to the CALL_THREAD looper. handleMessage turns each code
 * into an engine call or a follow-up sticky bus post, and the public methods give direct access to
 * engine operations. callIndex and currentCall are shared state: outgoing calls and accepted
 * answers set callIndex, incoming calls set currentCall, and later drop, mode, recording and mute
 * requests reuse them.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.log.L;
import android.util.Log;
import android.util.SparseArray;
import android.util.ThreadedHandler;

import androidx.annotation.NonNull;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.navigation.ConferenceNavigator;
import com.valvirex.sdk.module.config.AppConfig;
import com.valvirex.sdk.module.lock.LockHolder;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import vulture.module.call.CallModuleProcessor;
import vulture.module.call.Invalidatable;
import vulture.module.call.sdk.CallSdkJniListener;

public class CallModuleController implements CallModuleProcessor.Callback2 {

    private static final String TAG = "CallModule";


    /**
     * Index of the call that most later requests target. It is set by startCall in case 3000 and
     * by an accepted answer, and is 0 until then.
     */
    private int callIndex;

    /**
     * Info of the latest incoming call, stored by handleIncomingCall and later passed to
     * acceptCall.
     */
    private CallInfo currentCall;

    private RxBus messageBus;

    private Context context;

    private CallModuleProcessor callEngine;

    protected CallSdkJniListener jniListener;

    private CallSessionListener sessionListener;

    private final AppConfig settings;

    /**
     * Its looper backs the bus scheduler, so handleMessage runs on CALL_THREAD.
     */
    private ThreadedHandler callHandler;

    /**
     * CallModuleThread: the JNI listener, incoming-call registration and the isOffCallThread check
     * all use its looper.
     */
    private ThreadedHandler callModuleHandler;

    private final Scheduler scheduler;

    private LockHolder stateHelper;

    /**
     * Read in the constructor to decide whether the engine gets isOffCallThread as its
     * Invalidatable.
     */
    private boolean threadCheckEnabled;

    /**
     * Field-injected and possibly null, which showConferenceActivity checks; setNavigator can
     * replace it.
     */
    @Inject
    ConferenceNavigator navigator;

    @Inject
    public CallModuleController(Context context, RxBus rxBus, AppConfig settings) {
        this.context = context;
        this.settings = settings;
        messageBus = rxBus;
        callModuleHandler = ThreadedHandler.create("CallModuleThread", 0);
        // Stays null unless thread checking is on, in which case the engine receives
        // isOffCallThread.
        Invalidatable invalidatable = null;
        callHandler = ThreadedHandler.create("CALL_THREAD", 0);
        if (threadCheckEnabled) {
            invalidatable = this::isOffCallThread;
        }
        // The engine gets this controller as its Callback2 and shares the same bus and settings.
        callEngine = new CallModuleProcessor(context, rxBus, invalidatable, settings, this);
        jniListener = new CallSdkJniListener(callModuleHandler, callEngine, rxBus);
        stateHelper = new LockHolder();
        scheduler = AndroidSchedulers.from(callHandler.getLooper());
        // The engine and JNI listener must exist before this subscription, because handleMessage
        // dispatches straight to callEngine.
        rxBus.subscribe(getMessageTypes(), this::handleMessage, scheduler);
        callEngine.setLayoutConfig();
        callEngine.enableAudioFeature();
    }

    /**
     * Event codes subscribed in the constructor; handleMessage has a case for each of them, and
     * 3081 is accepted but does nothing.
     */
    @NonNull
    public static Integer[] getMessageTypes() {
        return new Integer[]{1000, 2000, 2005, 3000, 3003, 3059, 3067, 3078, 3080, 3110, 3111, 3081, 3082, 3083, 3085,
                3091, 3095, 3096, 3100, 4000, 4005, 4036, 4006, 4125, 4161, 5000, 3044};
    }

    /**
     * Runs on CALL_THREAD. The bus object is cast to the type each code carries, so a payload of
     * the wrong type throws ClassCastException.
     */
    public void handleMessage(BusEvent busEvent) {
        L.i(TAG, "[handleMessage start]: " + busEvent.getType());
        switch (busEvent.getType()) {
            case 1000:
                callEngine.setNetworkState((android.util.NetworkState) busEvent.getObj());
                break;
            case 2000:
                L.i(TAG, "PUSH_STATE_CHANGED: " + busEvent.getArg1() + ", obj: " + busEvent.getObj());
                // arg1 is read as a boolean push state, and a null object is passed as null
                // instead of being cast.
                callEngine.onPushStateChanged(Booleans.i2b(busEvent.getArg1()), busEvent.getObj() != null ? (InetAddress) busEvent.getObj() : null);
                break;
            case 2005:
                L.i(TAG, "WS_SIGNALING");
                // A String payload goes to notifyCallMsg and a byte array to sendCallMsg; any
                // other payload is ignored.
                if (busEvent.getObj() instanceof String) {
                    callEngine.notifyCallMsg(busEvent.getObj().toString());
                } else if (busEvent.getObj() instanceof byte[]) {
                    callEngine.sendCallMsg((byte[]) busEvent.getObj());
                }
                break;
            case 3000:
                // Changes the caller's map: adds caller_number and removes password and
                // callee_uri, which go as separate arguments while the rest becomes JSON. For
                // example, {callee_uri:u, password:p, x:1} becomes startCall(u, p, JSON with x and
                // caller_number).
                HashMap<String, String> params = (HashMap<String, String>) busEvent.getObj();
                params.put("caller_number", settings.getDeviceNumber());
                String remoteUri = params.get("callee_uri");
                String password = params.get("password");
                params.remove("password");
                params.remove("callee_uri");
                // The returned index becomes the target of later drop, mode, recording and mute
                // requests.
                callIndex = callEngine.startCall(remoteUri, password, JsonUtil.toJson(params));
                break;

            case 3003:
            case 3059:
                handleIncomingCall(busEvent);
                break;
            case 3113:
                callEngine.sendDtmf(callIndex, (String) busEvent.getObj(), (String) busEvent.getObj());
            case 3044:
                callEngine.farEndHardwareControl(busEvent.getArg1(), (FECCCommand) busEvent.getObj(), busEvent.getArg2());
                break;

            case 3067:
                handleContentState(busEvent);
                break;

            case 3078:
                callEngine.setContentSupport(Booleans.i2b(busEvent.getArg1()));
                break;

            case 3080:
                // Session changes are moved to the RxJava io scheduler, so the listener callback
                // does not run on CALL_THREAD.
                Observable.just((SparseArray) busEvent.getObj()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(this::onCallSessionChanged);
                break;
            // Subscribed but does nothing.
            case 3081:
                break;

            case 3082:
                callEngine.dropCall(callIndex, (String) busEvent.getObj());
                break;

            case 3083:
                showConferenceActivity(busEvent.getArg1());
                break;

            case 3085:
                callEngine.dropAllCalls((String) busEvent.getObj());
                break;

            case 3091:
                callEngine.changeCallMode(callIndex, Booleans.i2b(busEvent.getArg1()));
                break;

            case 3095:
                // obj must be a non-null Boolean; arg1 is the answered call index and arg2 the
                // invited call index.
                boolean accept = (Boolean) busEvent.getObj();
                handleIncomingCallAnswer(busEvent.getArg1(), busEvent.getArg2(), accept);
                break;

            case 3096:
                callEngine.setAudioFcConfig(busEvent.getArg1());
                break;

            case 3100:
                callEngine.switchSpeakerOnMode(Booleans.i2b(busEvent.getArg1()));
                break;

            case 3110:
                L.i(TAG, "user drop callModule index == " + callIndex + "remoteUri==" + (String) busEvent.getObj());
                callEngine.startRecording(callIndex, (String) busEvent.getObj());
                L.i(TAG, "user drop callModule index == " + callIndex + "remoteUri==" + (String) busEvent.getObj());
                break;

            case 3111:
                callEngine.stopRecording(callIndex, (String) busEvent.getObj());
                break;
            // Codes 4000, 4006 and 4036 all rebuild the provision from the current settings and
            // apply it again; 4005 resets it instead.
            case 4000:
                updateProvision();
                break;
            case 4005:
                callEngine.resetProvision();
                break;
            case 4006:
                updateProvision();
                break;
            case 4036:
                updateProvision();
                break;
            case 4125:
                callEngine.setLayoutForceTarget(busEvent.getArg1());
                break;
            case 4161:
                applyBandwidthLimit(Booleans.i2b(busEvent.getArg1()));
                break;
            case 5000:
                callEngine.requestMediaMute(callIndex, Booleans.i2b(busEvent.getArg1()), Booleans.i2b(busEvent.getArg2()), (String) busEvent.getObj());
                break;
            default:
                L.d(TAG, "unHandle msg = " + busEvent.getType());
                break;
        }
        L.i(TAG, "[handleMessage end]: " + busEvent.getType());
    }

    /**
     * Sends a two-key JSON config with equal up-link and down-link limits: 512000 each when b is
     * true, 10240000 each otherwise.
     */
    private void applyBandwidthLimit(boolean b) {
        L.i(TAG, "save net=" + b);
        Map<String, Object> dict = new HashMap<>(2);
        if (b) {
            dict.put("KEY_DBA_UP_LINK_LIMIT", 512000l);
            dict.put("KEY_DBA_DOWN_LINK_LIMIT", 512000l);
        } else {
            dict.put("KEY_DBA_UP_LINK_LIMIT", 10240000l);
            dict.put("KEY_DBA_DOWN_LINK_LIMIT", 10240000l);
        }
        callEngine.setNetConfig(JsonUtil.toJson(dict));
    }

    /**
     * Builds a Provision from the current settings and applies it to the engine. The name setting
     * picks the media profile: "640_360" uses the settings' tx and rx rates and resolutions, two
     * encoder groups and the user config's media config if there is one. Any other value, null
     * included, uses three encoder groups and the fixed JSON media config built below.
     */
    private void updateProvision() {
        L.i(TAG, "updateProvision");
        String number = settings.getDeviceUri();
        String name = settings.getDeviceDisplayName();
        long groupId = settings.getAdminId();
        long id = settings.getDeviceId();
        Provision provision = new Provision(number, name, groupId, id);
        provision.setDeviceType(settings.getMode2());
        provision.setEnableIce(settings.isIceEnabled());
        provision.setEnableOpus(settings.isOpusEnabled());
        provision.setEnableMulti720P(settings.isMulti720pEnabled());
        provision.setToggleCustomLayout(settings.isCustomLayoutEnabled());
        L.i(TAG, "updateProvision, userConfig:" + settings.getUserConfig());
        // Only whether a security key exists is logged, as "***", not the key value.
        L.i(TAG, "updateProvision, getSecurityKey:" + (settings.getSecurity() == null ? "null" : "***"));
        L.i(TAG, "updateProvision, getMatrixApplicationServer:" +
                (settings.getServerConfig() == null ? "" : settings.getServerConfig().getMatrixApplicationServer()));
        provision.setMatrixApplicationServer(settings.getServerConfig() == null ? "" : settings.getServerConfig().getMatrixApplicationServer());
        UserConfig config = settings.getUserConfig();
        // The value compared against "640_360" comes from settings.getName().
        String maxResolutionTx = settings.getName();
        L.i(TAG, "wang video config MaxResolutionTx is: " + maxResolutionTx);
        // Calling equals on the literal handles a null name, which goes to the else branch.
        if ("640_360".equals(maxResolutionTx)) {
            provision.setMaxFrameRateTx(settings.getTxFrameRate());
            provision.setMaxResolutionTx(settings.getTxResolution());
            provision.setMaxFrameRateRx(settings.getRxFrameRate());
            provision.setMaxResolutionRx(settings.getRxResolution());
            ArrayList<String> encoderGroups = new ArrayList<>(Arrays.asList("640_360", "320_180"));
            provision.setEncoderGroups(encoderGroups);
            if (config != null) {
                provision.setMediaConfig( config.getMediaConfig());
            }
        } else {
            // In this branch only the receive frame rate is copied from settings.
            provision.setMaxFrameRateRx(settings.getRxFrameRate());
            ArrayList<String> encoderGroups = new ArrayList<>(Arrays.asList("1280_720", "640_360", "320_180"));
            provision.setEncoderGroups(encoderGroups);
            // The map mixes numbers, strings and lists, and Gson writes each as its own JSON type;
            // for example, pvrxFrameRate265 becomes the number 15 while pvrxFrameRate becomes the
            // string "15".
            Gson gson = new GsonBuilder().create();
            Map<String, Object> param = new HashMap<>();
            ArrayList<String> encoderList = new ArrayList<>(Arrays.asList("1280_720", "640_360", "320_180"));
            param.put("cvtxEncoderGroups", new ArrayList<>(Collections.singletonList("1280_720")));
            param.put("pvrxFrameRate265", 15);
            param.put("pvtxFrameRate265", "");
            param.put("pvtxResolution", "1280_720");
            param.put("pvtxEncoderGroups265", encoderList);
            param.put("pvrxFrameRate", "15");
            param.put("cvrxResolution", "");
            param.put("enableArbitraryResolutionNew", "true");
            param.put("pvrxResolution265", "320_180");
            param.put("enableLowBandwidthContentPrefer", "false");
            param.put("pvtxEncoderGroups265V2", encoderList);
            param.put("pvtxResolution265V2", "1280_720");
            param.put("pvrxResolution265V2", "1280_720");
            param.put("pvtxFrameRate", 30);
            param.put("pvtxResolution265", "");
            param.put("enableArbitraryResolution", "false");
            param.put("cvtxResolution", "");
            param.put("pvrxFrameRate265V2", 30);
            param.put("cvrxFrameRate", "");
            param.put("pvtxFrameRate265V2", 30);
            param.put("pvrxResolution", "1280_720");
            ArrayList<String> defaultGroup = new ArrayList<>(Arrays.asList("1280_720", "640_360", "320_180"));
            param.put("pvtxEncoderGroups", defaultGroup);
            param.put("cvtxFrameRate", "");
            String dynamicConfig = gson.toJson(param);
            provision.setMediaConfig(dynamicConfig);
        }
        // Face detection and the remote SDK config come from the user config in both branches, and
        // stay unset when it is null.
        if (config != null) {
            provision.setEnableFaceDetect(config.getEnableFaceDetect());
            provision.setRemoteSDKConfig(config.getRemoteSDKConfig());
        }
        // The security key is set last, and then the finished provision goes to the engine in one
        // call.
        provision.setSecurityKey(settings.getSecurity());
        callEngine.applyProvision(provision);
    }

    public void setSessionListener(CallSessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public Map<String, Object> getCallStatusMap() {
        return callEngine.getStatistics();
    }

    public boolean isCallConnected() {
        return callEngine.isCallConnected();
    }

    /**
     * True on any thread other than CallModuleThread; the engine gets it as its Invalidatable when
     * thread checks are on.
     */
    public boolean isOffCallThread() {
        return Thread.currentThread() != callModuleHandler.getLooper().getThread();
    }

    /**
     * Each lifecycle wrapper below passes one media call to callEngine; of these, only startEngine
     * and destroyEngine check for a null engine.
     */
    public void startEngine() {
        L.i(TAG, "state:: " + "CALL_THREAD" + callHandler.getLooper().getThread().getState());
        if (callEngine != null) {
            callEngine.releaseMedia();
        }
    }

    public void stopEngine() {
        callEngine.resetMedia();
    }

    public void destroyEngine() {
        if (callEngine != null) {
            callEngine.startMedia();
        }
    }

    public String getSessionId() {
       return callEngine.getStreamId();
    }

    /**
     * Copies the engine's signaling version into settings, and does nothing when there is no
     * engine.
     */
    public void reportSignalingVersion() {
        if (callEngine != null) {
            String sigVersion = callEngine.getSigVersion();
            L.i(TAG, "sig version: " + sigVersion);
            settings.setSigVersion(sigVersion);
        }
    }

    public void releaseEngine() {
        callEngine.pauseMedia();
    }

    /**
     * Called on an io thread from case 3080; if no listener is registered, the change is dropped.
     */
    public void onCallSessionChanged(SparseArray<CallSession> sessionArray) {
        if (sessionListener != null) {
            sessionListener.handleCallSessionChanged(sessionArray);
        }
    }


    /**
     * Stores the call as currentCall and queues its registration with the engine. If sessions
     * already exist, it posts 3201, but only when the caller number is not null. Otherwise
     * handleIncomingCallRequest posts 3104.
     */
    private void handleIncomingCall(BusEvent busEvent) {
        if(busEvent == null){
            return;
        }
        // This local callIndex hides the field, so an incoming call does not change the current
        // target until it is accepted.
        int callIndex = busEvent.getArg1();
        boolean isConferenceInvite = Booleans.i2b(busEvent.getArg2());
        CallInfo callInfo = (CallInfo) busEvent.getObj();
        currentCall =callInfo;
        // Registration is queued to CallModuleThread, so it runs asynchronously and may happen
        // after the session check below.
        Observable.just(busEvent).observeOn(AndroidSchedulers.from(callModuleHandler.getLooper())).subscribe(event -> handleCallInfo(event));
        L.i(TAG, "handleIncomingCall, callInfo=" + callInfo);
        if (callEngine.hasSessions()) {
            if(callInfo.getCallerNumber()!=null){
                messageBus.postSticky(BusEvent.create(3201, callIndex, callInfo));
            }
            L.i(TAG, "handleIncomingCall, drop call because is inCall.");
        } else {
            handleIncomingCallRequest(callIndex, callInfo, isConferenceInvite);
        }
    }

    public NewStatisticsInfo getStatistics() {
        return callEngine.getStatisticsInfo();
    }


    /**
     * Runs on CallModuleThread for handleIncomingCall and passes the event's index and CallInfo to
     * addIncomingCall.
     */
    private void handleCallInfo(BusEvent v) throws Exception {
        int index = v.getArg1();
        CallInfo info = (CallInfo) v.getObj();
        callEngine.addIncomingCall(index, info);
    }

    private void showConferenceActivity(int index) {
        L.i(TAG, "showConferenceActivity for " + index);
        if (navigator != null) {
            navigator.showConference(index);
        }
    }

    public void setMuted(boolean muted) {
        callEngine.setAudioPeakMeter(muted);
    }


    public void setSpeakerMute2(boolean mute) {
        callEngine.setSpeakerMute(mute);
    }

    /**
     * CONTENT_STATE_IDLE posts 3098, CONTENT_STATE_RECEIVING posts 3097, and any other state, null
     * included, is only logged.
     */
    private void handleContentState(BusEvent busEvent) {
        ContentStateInfo contentStateInfo = (ContentStateInfo) busEvent.getObj();
        if ("CONTENT_STATE_IDLE".equals(contentStateInfo.getState())) {
            L.i(TAG, "on content share stop");
            messageBus.postSticky(BusEvent.create(3098));
        } else if ("CONTENT_STATE_RECEIVING".equals(contentStateInfo.getState())) {
            L.i(TAG, "on receiving content");
            messageBus.postSticky(BusEvent.create(3097));
        } else {
            L.i(TAG, "ignore other content state, state is " + contentStateInfo.getState());
        }
    }

    private void handleIncomingCallRequest(int index, CallInfo info, boolean isConferenceInvite) {
        Log.i(TAG, "handleIncomingCallRequest call request is =" + index + "==callInfo==" + info + "==isConferenceInvite==" + isConferenceInvite);
        // arg1 carries the invite flag as 0 or 1, arg2 the call index, and the CallInfo is the
        // payload.
        messageBus.postSticky(BusEvent.create(3104, Booleans.b2i(isConferenceInvite), index, info));
    }

    /**
     * Accepting makes this index the current callIndex and passes currentCall from the latest
     * incoming event, flagged when the answered index equals the invited one. Rejecting drops the
     * call with reason "busy" and leaves callIndex unchanged.
     */
    private void handleIncomingCallAnswer(int callIndex, int inviteCallIndex, boolean accept) {
        L.i(TAG, "handleIncomingCallAnswer callIndex:  " + callIndex + " inviteCallIndex: " + inviteCallIndex + " accept: " + accept);
        if (accept) {
            this.callIndex = callIndex;
            callEngine.acceptCall(callIndex, currentCall, callIndex == inviteCallIndex);
        } else {
            callEngine.dropCall(callIndex, "busy");
        }
    }

    /**
     * Targets the current callIndex with a fixed media type string.
     */
    public void setMediaEnabled(boolean transmitEnabled, boolean lockTransmintToPreview) {
        callEngine.requestMediaMute(callIndex, transmitEnabled, lockTransmintToPreview, "MeidaType_Audio");
    }

    public void startRecord(int id, String code) {
        L.i(TAG, "startRecord for " + id + "startRecord" + code);
        callEngine.startRecording(id, code);
    }


    public void stopRecord(int id, String code) {
        L.i(TAG, "stopRecord for " + id + "stopRecord" + code);
        callEngine.stopRecording(id, code);
    }


    public void setServerAddresses(List<String> servers) {
        callEngine.subscribeRoster(servers);
    }

    /**
     * Each of these setters passes its arguments to the single engine call it wraps, and does
     * nothing when there is no engine.
     */
    public void setActiveVideoIndex(int videoIndex) {
        if (callEngine != null) {
            callEngine.stopWhiteboard(videoIndex);
        }
    }

    public void setCallMode(int videoCallMode) {
        if (callEngine != null) {
            callEngine.startWhiteboard(videoCallMode);
        }
    }

    public void setLayoutConfig(int index, int count, int layoutType) {
        if (callEngine != null) {
            callEngine.startDualStream(index, count, layoutType);
        }
    }

    public void setLocalVideoMute(boolean videoTypeChanged2) {
        if (callEngine != null) {
            callEngine.setAudioOnly(videoTypeChanged2);
        }
    }

    public void setRemoteVideoIndex(int id) {
        if (callEngine != null) {
            callEngine.setMediaMode(id);
        }
    }

    public void setRemoteVideoSize(int w, int h, int id) {
        if (callEngine != null) {
            callEngine.stopDualStream(w, h, id);
        }
    }

    public void setNavigator(ConferenceNavigator mConferenceNavigator) {
        this.navigator = mConferenceNavigator;
    }

    public void setMicEnabled(boolean talkerEnable) {
        callEngine.setAudioMute(talkerEnable);
    }

    /**
     * Logs the state of both threads and then forwards the layout on the caller's own thread,
     * without posting to either handler.
     */
    public void setCustomLayout(CustomLayout customLayout) {
        L.i(TAG, "setCustomLayout state:: " + "CALL_THREAD, " + callHandler.getLooper().getThread().getState());
        L.i(TAG, "setCustomLayout state:: " + "CallModuleThread, " + callModuleHandler.getLooper().getThread().getState());
        L.i(TAG, "set custom layout : " + customLayout);
        callEngine.setCustomLayout(customLayout);
    }

    public void controlFarEndHardware(int index, FECCCommand fecc, int stepparam) {
        L.i(TAG, "user CallModule farEndHardwareControl " + index + "command==" + fecc + "angle==" + stepparam);
        callEngine.farEndHardwareControl(index, fecc, stepparam);
    }

    /**
     * Sends to the given index, not the stored callIndex.
     */
    public void sendSignaling(int callIndex, String signaling, String value) {
        callEngine.sendDtmf(callIndex, signaling, value);
    }

    public void stopEngineThread() {
        callEngine.stopStreaming();
    }

    public void setThreadCheckEnabled(boolean threadCheckEnabled) {
        this.threadCheckEnabled = threadCheckEnabled;
    }
}
