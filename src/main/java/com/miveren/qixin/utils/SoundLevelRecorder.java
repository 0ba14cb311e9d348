/*
 * Records microphone audio to a file in the current account's cache directory and reports a
 * smoothed input level. Either start method creates the single MediaRecorder, but only when none
 * exists. pauseRecording stops it, resumeRecording calls start on it again, and stopAndRelease
 * tears it down and nulls it so a later start builds a new one. The recording flag tracks whether
 * stop may be called.
 */
package com.miveren.qixin.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import com.miveren.qixin.RuixinApp;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;

public class SoundLevelRecorder {
    private static final String TAG = "SoundMeter";
    /**
     * Weight of the newest reading in smoothAmplitude; the older value keeps the remaining 0.4.
     */
    private static final double AMPLITUDE_SMOOTHING = 0.6;

    private boolean recording = false;
    private MediaRecorder recorder = null;

    private double smoothedAmplitude = 0;

    private String outputPath;

    /**
     * Returns the recorder's max amplitude divided by 2700, or 0 without a recorder.
     *
     * @return Scaled max amplitude.
     */
    public double getMaxAmplitude() {
        // MediaRecorder.getMaxAmplitude reports the peak since its previous call, so every poll
        // here also resets that peak.
        if (recorder != null) {
            double amplitudeRatio = recorder.getMaxAmplitude() / 2700.0;
            return amplitudeRatio;
        } else {
            return 0;
        }

    }

    /**
     * Exponential moving average: new = 0.4 × old + 0.6 × reading. Starting from 0 with readings
     * of 10, the value goes to 6, then 0.4 × 6 + 6 = 8.4.
     */
    public double smoothAmplitude() {
        smoothedAmplitude = (1 - AMPLITUDE_SMOOTHING) * smoothedAmplitude
                + AMPLITUDE_SMOOTHING * getMaxAmplitude();
        return smoothedAmplitude;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Stops only while recording and clears the flag, so stopAndRelease will not call stop a
     * second time.
     */
    public void pauseRecording() {
        if (recorder == null) {
            return;
        } else {
            if (recording == true) {
                recorder.stop();
            }
            recording = false;
        }

    }

    /**
     * Unlike stopAndRelease, leaves the field and the recording flag as they were.
     */
    public void release() {
        if (recorder == null) {
            return;
        } else {
            recorder.release();
        }

    }

    public void resumeRecording() {
        if (recorder == null) {
            return;
        } else {
            recorder.start();
        }
    }

    /**
     * The directory comes from RuixinApp's current account name, and imType is appended directly
     * to form the file path.
     */
    public void startRecording3gp(String imType, String accountName) {
        String accountDir = AccountCacheUtils.getCacheDir(
                RuixinApp.getInstance().getAccountName(),
                4,
                1792);

        // outputPath is set even when storage is not mounted and nothing records, so getOutputPath
        // can name a file that is never written.
        outputPath = accountDir + imType;
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A start call while a recorder exists keeps the current one and only replaces outputPath.
        if (recorder == null) {

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(1);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);

            // A prepare failure is only logged. start is still attempted and its exception caught,
            // leaving recording false.
            try {
                recorder.prepare();
                smoothedAmplitude = 0;
            } catch (IllegalStateException e) {
                LogUtils.printTag("ERROR ", "IllegalStateException");
            } catch (IOException e) {
                LogUtils.printTag("ERROR ", "IOException");
            }
            try {
                recorder.start();
                recording = true;
            } catch (Exception e) {
                LogUtils.logTag("SoundMeter", e);
            }

        }
    }

    /**
     * Same flow as startRecording3gp, but with the AMR_WB encoder, 8000 Hz sampling, a bit rate of
     * 16 and output format constant 4.
     */
    public void startRecordingM4a(String imType) {

        String accountDir = AccountCacheUtils.getCacheDir(
                RuixinApp.getInstance().getAccountName(),
                4,
                1792);

        outputPath = accountDir + imType;
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (recorder == null) {

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioChannels(1);
            recorder.setOutputFormat(4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.setOutputFile(outputPath);

            try {
                recorder.prepare();
                smoothedAmplitude = 0;
            } catch (IllegalStateException e) {
                LogUtils.printTag("ERROR ", "IllegalStateException");
            } catch (IOException e) {
                LogUtils.printTag("ERROR ", "IOException");
            }
            try {
                recorder.start();
                recording = true;
            } catch (Exception e) {
                LogUtils.logTag("SoundMeter", e);
            }

        }
    }

    /**
     * MediaRecorder.stop throws when no audio was captured. That is logged, release still runs,
     * and the fields are reset for the next start.
     */
    public void stopAndRelease() {
        if (recorder == null) {
            return;
        } else {
            if (recording == true) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    LogUtils.logTag("SoundMeter", "" + e.getStackTrace());
                }
            }
            recorder.release();
            recorder = null;
            recording = false;
        }

    }
}
