/*
 * Records a video of up to 15 seconds from the device camera into a temporary file in the current
 * account's cache directory, then lets the user discard it and record again or keep it. onCreate
 * fixes the temporary path and registers for surface events. surfaceCreated opens the camera
 * preview and only then prepares the MediaRecorder, because prepare() relies on mCamera and
 * mProfile being set. The record button toggles between starting and stopping, with a one-second
 * ticker updating the elapsed-time label, while drop and save reuse or hand over the temporary
 * file. surfaceDestroyed stops the ticker and releases both recorder and camera.
 */
package com.miveren.qixin.ui.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources.AnimRes2;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoCaptureActivity extends BaseFingerprintActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private CamcorderProfile mProfile;
    private ImageView mControler;
    private Context mContext;
    private String mDistFile;
    private TextView mElapsedTime;
    /**
     * Seconds shown in mElapsedTime; the ticker's map step increments it and resetElapsedTime
     * zeroes it.
     */
    int elapse = 0;
    /**
     * The ready layout is shown while idle or recording, and the done layout after a stop,
     * offering drop and save.
     */
    LinearLayout ready;
    LinearLayout done;
    private boolean mRecording = false;
    /**
     * Set only after MediaRecorder.prepare() succeeds; it guards start() so an unprepared or
     * released recorder is never started from the button.
     */
    private boolean mRecorderReady = false;
    private SurfaceView mPreview;
    private Disposable mElapsedTimeDisposable;

    @Override
    public void onBackPressed() {
        // back press is ignored on this screen
    }

    /**
     * Final destination, formed by plain string concatenation of the account cache directory and a
     * name from MediaUtil, with no separator added here.
     */
    private String getOutputFile() {
        String dir = getVideoDirectory();
        return dir + MediaUtil.getInstance().getVideoName();
    }

    private String getVideoDirectory() {
        String accoutName = RuixinApp.getInstance().getAccountName();
        return AccountCacheUtils.getCacheDir(accoutName, 4, 4864);
    }

    /**
     * A recorder is created only when the field is null, which is the case after
     * releaseMediaRecorder; the camera must be unlocked before setCamera so the recorder can take
     * it over.
     */
    private void prepare() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
        }
        // Sources are set before setProfile, as MediaRecorder requires; any configuration error is
        // only logged and prepare() is still attempted below.
        try {
            // Step 2: Set sources
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            // Mutates the shared profile: 3 * 1024 * 1024 = 3,145,728 bits per second.
            mProfile.videoBitRate = 3 * 1024 * 1024;
            mMediaRecorder.setProfile(mProfile);
            // 15000 ms, matching the 15 ticks of the elapsed-time counter.
            mMediaRecorder.setMaxDuration(15000);
            mMediaRecorder.setVideoFrameRate(30);

            // Step 4: Set output file
            mMediaRecorder.setOutputFile(mDistFile);

        } catch (Exception e) {
            LogUtils.e(e);
        }


        try {
            mMediaRecorder.prepare();
            mRecorderReady = true;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            finish();
        }
    }

    /**
     * Must run after the surface exists, since setPreviewDisplay uses mHolder. The preview size
     * matches the 480p profile frame so the preview and the recording agree.
     */
    private void preview() {
        // Open the camera and configure its preview for the recording profile
        mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mCamera = Camera.open();
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setPreviewSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is the default; if any supported mode contains "continuous-video", that mode
        // replaces it.
        if (focusModes != null) {
            for (String mode : focusModes) {
                if (mode.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                }
            }
        }
        // Rotates the preview 90 degrees for portrait display; this does not rotate the recorded
        // file.
        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(parameters);

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            LogUtils.d("Recorder", "release Camera");
        }
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // Reset before release clears the configuration; nulling the field makes the next
            // prepare() build a fresh recorder.
            mMediaRecorder.reset(); // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            LogUtils.d("Recorder", "release Recorder");
        }
    }

    private MediaRecorder.OnErrorListener errorInfo = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
        }
    };

    private void resetElapsedTime() {
        elapse = 0;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes2.record) {
            // Stopping may throw a RuntimeException, for example when a stop follows a start too
            // quickly; it is logged and the UI still moves to the done state.
            if (mRecording) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    LogUtils.e(e);
                }
                ready.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(mContext, AnimRes2.alpha_in);
                done.startAnimation(anim);
                mRecording = false;
                // Non-null here because mRecording becomes true only in the same branch that
                // creates the subscription.
                if (!mElapsedTimeDisposable.isDisposed()) {
                    mElapsedTimeDisposable.dispose();
                }
            } else {

                ready.setVisibility(View.VISIBLE);
                done.setVisibility(View.GONE);
                // Without a prepared recorder, only the layouts change and nothing starts.
                if (mRecorderReady) {
                    mMediaRecorder.start();
                    mRecording = true;

                    // interval emits once per second and take(15) caps it at 15 ticks, so the
                    // label reads 1, 2 and so on up to 15 and then stops. Each tick briefly sets
                    // "1" before map increments elapse and subscribe shows the new value.
                    mElapsedTimeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .take(15)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Long>() {
                                @Override
                                public void accept(@NonNull Long aLong) throws Exception {
                                    mElapsedTime.setText("1");
                                }
                            })
                            .map(new Function<Long, String>() {
                                @Override
                                public String apply(@NonNull Long aLong) throws Exception {
                                    return String.valueOf(++elapse);
                                }
                            })
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(@NonNull String s) throws Exception {
                                    mElapsedTime.setText(s);
                                }
                            });
                }
            }
        } else if (id == IdRes2.drop) {
            // Drop deletes the take, discards the recorder, clears the counter and label, and
            // prepares a new recorder on the still-open camera for another take.
            File file = new File(mDistFile);
            if (file.exists()) {
                file.delete();
            }
            releaseMediaRecorder();
            this.resetElapsedTime();
            ready.setVisibility(View.VISIBLE);
            done.setVisibility(View.GONE);
            mElapsedTime.setText("");
            prepare();

        } else if (id == IdRes2.save) {
            // Save moves the temporary file to a newly generated name; the result of renameTo is
            // not checked, and the returned Intent carries no path.
            File file = new File(mDistFile);
            if (file.exists()) {
                // move the temporary recording to its final location
                file.renameTo(new File(getOutputFile()));
            }
            releaseMediaRecorder();
            releaseCamera();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

    }

    /**
     * The profile is fetched here so the surface can be fixed to its frame size before the camera
     * opens; preview() fetches it again.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes2.activity_video_capture);
        mContext = this;
        mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        String dir = getVideoDirectory();
        // Every recording goes first to tmp.mp4 in the account directory, and drop and save act on
        // this path.
        String fileName = dir + "tmp.mp4";
        FileUtils3.prepareFile(fileName);
        mDistFile = fileName;
        mControler = findViewById(IdRes2.record);
        mPreview = findViewById(IdRes2.preview);
        mElapsedTime = findViewById(IdRes2.time_stamp);
        ImageButton drop = findViewById(IdRes2.drop);
        ImageButton save = findViewById(IdRes2.save);
        ready = findViewById(IdRes2.ready_capture);
        done = findViewById(IdRes2.after_capture);
        mControler.setOnClickListener(this);
        drop.setOnClickListener(this);
        save.setOnClickListener(this);
        mElapsedTime.setText(String.valueOf(elapse));
        mHolder = mPreview.getHolder();
        mHolder.setFixedSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        preview();
        prepare();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Clears both flags so a later button press cannot use the released recorder; surfaceCreated
     * rebuilds the camera and the recorder when the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mElapsedTimeDisposable != null && !mElapsedTimeDisposable.isDisposed()) {
            mElapsedTimeDisposable.dispose();
        }
        mRecording = false;
        mRecorderReady = false;
        releaseMediaRecorder();
        releaseCamera();
    }

}
