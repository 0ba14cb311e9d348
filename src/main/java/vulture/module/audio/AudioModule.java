package vulture.module.audio;

import android.content.Context;
import android.log.L;
import android.media.AudioManager;

/**
 * Audio side of a call: microphone mute, speaker mute and speakerphone through AudioManager, and
 * the communication audio mode while a call is connected. Capturing and playing the call's audio
 * streams is the call engine's work, which this build does not hold, so those requests are only
 * logged.
 */
public class AudioModule {

    private static final String TAG = "AudioModule";

    private final AudioManager audioManager;

    public AudioModule(Context context, HeadsetControl settings) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isMicMuted() {
        return audioManager.isMicrophoneMute();
    }

    public void setMicMuted(boolean muted) {
        audioManager.setMicrophoneMute(muted);
    }

    public void setSpeakerMute(boolean mute) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public void setSpeakerOnMode(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    /** Communication mode while a call is connected, normal mode once it is disconnected. */
    public void onCallStateChanged(String state) {
        if ("CALL_STATE_CONNECTED".equals(state)) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else if ("CALL_STATE_DISCONNECTED".equals(state)) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void startCapture() {
        L.i(TAG, "startCapture: no call engine in this build");
    }

    public void stopCapture() {
        L.i(TAG, "stopCapture: no call engine in this build");
    }

    public void startContentAudio() {
        L.i(TAG, "startContentAudio: no call engine in this build");
    }

    public void onAudioStreamReceived(String remoteURI, int streamId) {
        L.i(TAG, "onAudioStreamReceived " + remoteURI + " #" + streamId);
    }

    public void onAudioStreamReleased(String remoteURI, int streamId) {
        L.i(TAG, "onAudioStreamReleased " + remoteURI + " #" + streamId);
    }

    public void onAudioStreamRemoved(String remoteURI, int streamId) {
        L.i(TAG, "onAudioStreamRemoved " + remoteURI + " #" + streamId);
    }

    public void onAudioStreamRequested(String remoteURI, int streamId) {
        L.i(TAG, "onAudioStreamRequested " + remoteURI + " #" + streamId);
    }
}
