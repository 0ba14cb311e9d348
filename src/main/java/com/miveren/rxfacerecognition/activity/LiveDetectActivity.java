/*
 * Runs a camera-based liveness check. After a guide phase it prompts the user through a
 * configured, possibly shuffled and shortened list of action codes, feeds each preview frame to
 * LiveDetectHelper, buffers frames per action, and reports the outcome to the caller in an Intent
 * extra named "result". LiveDetectHelper callbacks and ActionController voice callbacks flip
 * shared boolean fields such as detecting, needRetry, hasPassed and finishRequested.
 * onPreviewFrame, checkRetry and the progress thread read those flags to move between guide,
 * action, success and failure. On success or failure a result picture is assembled from buffered
 * frames in a per-run folder under dcimDir and its bytes are kept in resultPicBuffer. A 60 second
 * countdown and a per-action progress thread limit how long each phase may take.
 */
package com.miveren.rxfacerecognition.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.FaceSDK.FaceCollector;
import com.dravelin.FaceSDK.FaceFrame;
import com.dravelin.FaceSDK.FrameBuffer;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.matching.UvcInputAPI;
import com.livedetect.utils.CameraUtils;
import com.livedetect.utils.ComprehensiveConfig;
import com.livedetect.utils.ConfigUtils;
import com.livedetect.utils.DensityUtils;
import com.livedetect.utils.FileScanner;
import com.livedetect.utils.FileUtils2;
import com.livedetect.utils.ImageWriter;
import com.livedetect.utils.LiveDetector;
import com.livedetect.utils.LogFile;
import com.livedetect.utils.LogUtils2;
import com.livedetect.utils.NameUtils;
import com.livedetect.utils.StorageUtils2;
import com.livedetect.view.ActionController;
import com.livedetect.view.RoundProgressBar;
import com.miveren.rxfacerecognition.R;

import app.config.Config;
import app.config.ConfigParser;
import app.animation.Rotate3dAnimation;
import app.liveness.LiveDetectHelper;
import liveness.sdk.core.face.DetectorBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 活检界面
 */
public class LiveDetectActivity extends Activity implements
        SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback,
        Handler.Callback, View.OnClickListener {

    /**
     * Static, so every instance shares one value. onCreate points it at the "dravelin" cache
     * folder unless needDcimDir is set. selectBestFrame and trySaveFailPic append a random
     * subfolder for one run and reset it to the base before they return.
     */
    private static String dcimDir = FileUtils2.getSdcardPath() + "/DCIM/";
    private static final String pic1Path = FileUtils2.getSdcardPath() + "/DCIM/pic/pic1.jpg";
    private static final String pic2Path = FileUtils2.getSdcardPath() + "/DCIM/pic/pic2.jpg";
    private static final String pic3Path = FileUtils2.getSdcardPath() + "/DCIM/pic/pic3.jpg";
    private static final String bestPicName = "bestPic.jpg";
    private static final String bestPic1Name = "bestPic1.jpg";
    private static final String bestPic2Name = "bestPic2.jpg";
    private static final String shakePicName = "shakePic.jpg";
    private static final String nodPicName = "nodPic.jpg";
    private static final String gazePicName = "gazePic.jpg";
    private static final String blinkPicName = "blinkPic.jpg";
    private static final String failPicName = "failPic.jpg";
    private static final String openMouthPicName = "openMouthPic.jpg";
    /**
     * Bytes of the picture placed in the result bundle as pic_result. loadAndCheckPic,
     * compressAndSave and the frame loops overwrite it, so it holds whichever picture was read
     * last, whether or not it was accepted.
     */
    private byte[] resultPicBuffer;
    /**
     * Action code that onPreviewFrame uses to choose a frame buffer. It is set from positions when
     * an action starts, and to 6 between actions and during the guide phase.
     */
    private int currentAction;// 当前动作码
    private SurfaceHolder mSurfaceHolder;
    private Handler handler;
    private Toast toast;
    private ImageView guideImage;
    private ImageView shakeImage;
    private ImageView nodImage;
    private ImageView succeedImage;
    private LogFile logFile;// 日志文件
    private ImageView leftImage;
    private String logDirName;
    private ImageView rightImage;
    private ImageView blinkImage;
    private ImageView openMouthImage;
    private String tipName;
    private ImageView faceRectImage;
    private ImageView guiderImage;
    private ImageView startImage;
    private LinearLayout rightLayout;
    private ImageView returnImage;
    private long startTime;
    private TextView gazeText;
    /**
     * Set by releaseForCommon. Frame handling, changeAction, the voice callbacks and the countdown
     * task check it and do nothing once it is true.
     */
    private boolean released;// 是否释放相关资源
    /**
     * Set by showActionGuide. It switches onPreviewFrame from the guide branch to the action
     * branch, and most detection callbacks ignore events until it is true.
     */
    private boolean detecting;// 动作开始检测
    private TextView messageText;
    private LinearLayout nodLayout;
    /**
     * Set by onStart once every action in positions has passed and the face collector holds
     * frames. selectBestFrame builds the pass picture only while this is true.
     */
    private boolean hasPassed;// 回调函数返回活体检测结果
    private boolean actionDone;
    private boolean readyForPic;
    private TextView tipTextView;
    private LinearLayout blinkLayout;
    /**
     * Raised by failing callbacks or by an out-of-memory frame. checkRetry turns it into
     * finishDetection(false) on the next detecting frame and clears it. onStart clears it when an
     * action passes.
     */
    private boolean needRetry;// 回调函数进行重试标志
    private AnimationDrawable leftAnim;
    private AnimationDrawable rightAnim;
    private boolean progressRunning;
    private AnimationDrawable nodAnim;
    private boolean started;
    private AnimationDrawable blinkAnim;
    /**
     * Marks that a result has been requested or the run is ending. releaseForCommon and onClick
     * skip their own ending while it is set, and changeAction stops updating the prompt text.
     */
    private boolean finishRequested;// 代表停止检测标志
    private AnimationDrawable openMouthAnim;
    private boolean detectPassed;
    private SurfaceView mPreview;
    private boolean pendingGuideEnd;
    private LinearLayout startLayout;
    private LinearLayout openMouthLayout;
    private ActionController mActionController;
    private boolean cameraError;
    private RoundProgressBar progressBar;
    /**
     * True only after initDetection returns in onCreate. Camera failures in surfaceCreated finish
     * the activity only while it is true, and they clear it so that this happens once.
     */
    private boolean initialized;
    private FaceDetect.Detector fd;// 人脸检测
    private boolean actionPassed;
    private Thread thread;
    private int successCount;
    private FileScanner mediaScanner;
    private int progressDelay;
    private LinearLayout shakeLayout;
    private RelativeLayout tipLayout;
    private int progressValue;
    private int screenWidth;
    private LinearLayout gazeLayout;
    private Animation rotateAnim;
    private int screenHeight;
    private LinearLayout leftLayout;
    private AnimationDrawable shakeAnim;
    /**
     * Action codes to run, in order, filled by loadActionOrder. changeAction, playActionExit and
     * stopActionAnim index it with actionIndex and handle codes 0, 1, 2, 3, 4, 7 and 9.
     */
    private int[] positions;// 动作序列
    private boolean guideFinished = false;// 代表是否处于引导动画结束状态
    /**
     * Cleared by callbacks that have already decided the current action, so the progress thread no
     * longer reports a timeout when it reaches its end. startProgressBar sets it again for each
     * new action.
     */
    private boolean checkingTimeout = true;// 检测是否超时
    /**
     * Lets finishDetection run once per run. The detection callbacks also stop acting once it is
     * false.
     */
    private boolean detectActive = true;
    /**
     * Lets notifyDetectFail act once per run. The progress thread sets it back to true just before
     * it reports a timeout.
     */
    private boolean callbackAllowed = true;
    /**
     * When false, onPreviewFrame returns early during detection. Failures and surfaceChanged clear
     * it, and the delayed step in changeAction sets it again.
     */
    private boolean frameProcessing = true;
    /**
     * Index into positions of the action being shown. startActions resets it to 0 and the
     * controller's step callback increments it.
     */
    private int actionIndex = 0;// 动作序号
    private String moveName = "";
    /**
     * Error code placed in the failure bundle as "mRezion". It starts at "-1011". onNoFace and
     * onMultiFace act only while it still holds that starting value, so the first of those two
     * errors is the one reported.
     */
    private String resultCode = "-1011";
    private final String logTag = LiveDetectActivity.class.getSimpleName();
    /**
     * Face frames keyed by FaceFrame, with the capacity taken from Config.getSampleCount(). The
     * gaze action and the logging guide branch add to it, and the picture builders iterate its
     * entries looking for a valid JPEG.
     */
    private FaceCollector faceCollector = new FaceCollector(Config.getSampleCount());// 人脸帧集合
    private FrameBuffer shakeFrames = new FrameBuffer(3);// 摇头帧集合
    private FrameBuffer nodFrames = new FrameBuffer(1);// 点头帧集合
    private FrameBuffer blinkFrames = new FrameBuffer(1);// 眨眼帧集合
    private FrameBuffer openMouthFrames = new FrameBuffer(1);// 张嘴帧集合
    private FrameBuffer gazeFrames = new FrameBuffer(1);// 凝视帧集合
    /**
     * Receives every frame collected during detection, whatever the action. trySaveFailPic uses
     * its newest entry for the failure picture.
     */
    private FrameBuffer allFrames = new FrameBuffer(1);// 所有帧，供失败时使用
    /**
     * Chooses between the DCIM folder and the cache folder as the base of dcimDir, and decides
     * whether initDetection requires external storage.
     */
    private boolean needDcimDir = false;// 是否在/DCIM/文件夹下创建文件夹
    private boolean guideShown = false;
    /**
     * Assigned from guideImage's background only in the delayed task posted by onResume.
     * onOutOfRect and onGoodFrame call methods on it, so they depend on that task having run.
     */
    AnimationDrawable guideAnim = null;
    AnimationDrawable succeedAnim = null;
    // 代表引导结束，开启人脸检测
    private boolean warmingUp = true;
    // 代表引导过程运行中
    private boolean guideRun = false;
    /**
     * Makes startDetectAfterGuide act once.
     */
    private boolean initFlag = true;
    /**
     * Set by the low-quality callback. It is cleared when a good frame arrives or the tip is
     * hidden. While it is true, guideTimeoutTask keeps reposting itself.
     */
    private boolean lowLight = false;
    String deviceModel = "";
    String preModel = "";
    String compactModel = "";
    String deviceNameX98plus = "";
    String isX98plus = "";
    /**
     * Set in onCreate from the device model. Together with mirrorPreview it decides whether
     * onPreviewFrame flips each frame after mirroring it.
     */
    private boolean need98plus = false;
    /**
     * When true, onPreviewFrame flips every frame after mirroring it. onCreate sets it from the
     * camera and device checks, and onOutOfRect inverts it.
     */
    private boolean mirrorPreview = false;

    /**
     * Posted 2 s after the camera opens. It starts the voice guide once, and does nothing if
     * detection has already begun or resources are released. While lowLight is true it reposts
     * itself with no delay, so it keeps retrying on the handler until the light tip is cleared.
     */
    private Runnable guideTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (detecting || released) {
                return;
            }

            // guideRun stays true until the controller's guide-end callback, so a second posting
            // does not restart the guide.
            if (guideRun) {
                return;
            }

            if (!lowLight) {
                // From now on guideShown lets onOutOfRect restart the guide animation.
                // guideFinished stays false until onGuideEnd, which keeps onMaxAttempts from
                // starting detection early.
                guideShown = true;
                guideRun = true;
                guideFinished = false;

                //语音开始
                mActionController.updateState(10, 2);
            } else {
                handler.post(guideTimeoutTask);
            }
        }

    };

    /**
     * Ends the exit flip of the gaze prompt: it hides its views and shows the next action. The
     * step callback has already incremented actionIndex, so changeAction receives the index of the
     * next action.
     */
    private Animation.AnimationListener gazeEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            gazeLayout.setVisibility(View.GONE);
            gazeText.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the nod prompt: it hides the nod layout and shows the
     * action at the already advanced actionIndex.
     */
    private Animation.AnimationListener nodEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            nodLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the shake prompt.
     */
    private Animation.AnimationListener shakeEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            shakeLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the turn-left prompt.
     */
    private Animation.AnimationListener leftEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            leftLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the turn-right prompt.
     */
    private Animation.AnimationListener rightEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            rightLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the blink prompt.
     */
    private Animation.AnimationListener blinkEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            blinkLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * Same role as gazeEndListener, for the open-mouth prompt.
     */
    private Animation.AnimationListener openMouthEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            openMouthLayout.setVisibility(View.GONE);
            changeAction(actionIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    /**
     * 60 s total with 1 s ticks. It is started in onCreate and cancelled by the first detecting
     * frame, so it limits only the time before action detection begins. When it runs out it
     * reports code "-1001".
     */
    private CountdownTimer countDownTimer = new CountdownTimer(60000, 1000); //活检接口总倒计时

    /**
     * 保存点头图像
     */
    private String saveNodFrame(FileInputStream srcFis, InputStream dstFis) throws IOException {
        // Two-step write. srcFis and the one-byte flag go to nodPicName, then that file's bytes
        // are read back and passed with dstFis to produce bestPic1Name. Both streams are closed
        // here, so callers must not reuse them. The flag 0x02 equals the nod action code in
        // changeAction.
        ImageWriter.writeWithFlag(srcFis, new byte[]{(byte) 0x02}, dcimDir + nodPicName);
        srcFis.close();

        byte[] fileBytes = FileUtils2.readBytes(dcimDir + nodPicName);
        ImageWriter.writeWithFlag(dstFis, fileBytes, dcimDir + bestPic1Name);
        dstFis.close();

        return dcimDir + bestPic1Name;
    }

    private boolean loadAndCheckPic(String path, boolean reset) {
        // Loads the file into resultPicBuffer and lets compressAndSave replace it with a
        // recompressed copy. The size test then applies to the final buffer, so a large source can
        // still pass once it is compressed.
        resultPicBuffer = FileUtils2.readBytes(path);
        if (resultPicBuffer != null && resultPicBuffer.length > 0) {
            compressAndSave(resultPicBuffer, path);
        }

        if (resultPicBuffer != null && resultPicBuffer.length > 0) {
            // Sizes are whole KiB, and pictures must be under 100. For example, 150000 bytes gives
            // 150000 / 1024 = 146 and is rejected, while 80000 bytes gives 78 and is accepted. A
            // missing or empty file returns false but leaves resultPicBuffer as read.
            int size = resultPicBuffer.length / 1024;
            return size < 100; // size < 100K
        }
        return false;
    }

    /**
     * 保存摇头图像
     */
    private String saveShakeFrame(FileInputStream srcFis, InputStream dstFis) throws IOException {
        // Same two-step write as saveNodFrame, with the shake picture and flag 0x01, the code
        // changeAction uses for shaking.
        ImageWriter.writeWithFlag(srcFis, new byte[]{(byte) 0x01}, dcimDir + shakePicName);
        srcFis.close();

        byte[] fileBytes = FileUtils2.readBytes(dcimDir + shakePicName);
        ImageWriter.writeWithFlag(dstFis, fileBytes, dcimDir + bestPic1Name);
        dstFis.close();

        return dcimDir + bestPic1Name;
    }

    private String savePicFrame(FileInputStream srcFis, InputStream dstFis, byte flag, String picName) throws IOException {
        // General form of saveNodFrame and saveShakeFrame: the caller chooses the flag byte and
        // the intermediate file name. Both streams are closed here. The returned path is
        // bestPic1Name in the current dcimDir, which buildCombinedPic reopens as its base.
        ImageWriter.writeWithFlag(srcFis, new byte[]{flag}, dcimDir + picName);
        srcFis.close();

        byte[] fileBytes = FileUtils2.readBytes(dcimDir + picName);
        ImageWriter.writeWithFlag(dstFis, fileBytes, dcimDir + bestPic1Name);
        dstFis.close();

        return dcimDir + bestPic1Name;
    }

    private synchronized void compressAndSave(byte[] picBytes, String path) {
        // Does nothing unless face checking is enabled, in which case resultPicBuffer keeps the
        // bytes just read.
        if (Config.isFaceCheckEnabled()) {
            ByteArrayInputStream bais = new ByteArrayInputStream(picBytes);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Recompresses picBytes as JPEG through ImageWriter into an in-memory stream. The new
            // bytes replace resultPicBuffer, which loadAndCheckPic then measures.
            ImageWriter.compressJpeg(bais, baos, picBytes.length, "JPG");
            resultPicBuffer = baos.toByteArray();
            // Only when shuffling is enabled is the recompressed copy written back over the source
            // path and handed to the media scanner. Otherwise the file on disk keeps its original
            // bytes.
            if (Config.isShuffled()) {
                FileUtils2.writeBytes(resultPicBuffer, path);

                mediaScanner.scanFile(path, "image/*");
            }
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void shuffleActions() {
        // Fisher–Yates shuffle in place. Walking i down from the last index, each slot swaps with
        // a random index in 0..i. For [a, b, c], i = 2 might swap with 0 and give [c, b, a]; i = 1
        // then swaps with 0 or 1; and i = 0 swaps with itself.
        Random rg = new Random();
        for (int i = positions.length - 1; i >= 0; i--) {
            swapActions(rg.nextInt(i + 1), i);
        }
    }

    private static boolean hasCameraFacing(final int facing) {
        // Camera.getNumberOfCameras and CameraInfo need API level 9, so older systems report no
        // camera for any facing.
        if (getSdkVersion() < 9) {
            return false;
        }

        final int cameraCount = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    private void dispatchResult() {
        // Called at the end of releaseForCommon. A pending failure raised by
        // notifyDetectFail(false) returns the failure bundle, and a passed detection returns the
        // pass bundle. The two checks are independent, so each flag that is set triggers its own
        // return.
        if (pendingGuideEnd) {// 按钮点击
            returnResult();
        }
        if (detectPassed) {
            Toast.makeText(getApplicationContext(), "dealResult", Toast.LENGTH_LONG).show();
            returnPassResult();
        }
    }

    private FileInputStream reopenStream(FileInputStream fis, String path) throws IOException {
        // A null stream stays null, because selectBestFrame's combination tests read null as
        // meaning that action has no usable frame.
        if (fis == null) {
            return null;
        }
        // Closes the old stream and opens a new one on the same path, so reading starts from the
        // beginning of the file.
        fis.close();
        return new FileInputStream(path);
    }

    private void swapActions(int i1, int i2) {
        int tmp = positions[i1];
        positions[i1] = positions[i2];
        positions[i2] = tmp;
    }

    private void abortDetection() {
        // Sends the failure bundle and finishes. It then marks the run finished and clears
        // pendingGuideEnd, so dispatchResult does not send the failure a second time.
        returnResult();

        finishRequested = true;
        pendingGuideEnd = false;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private int getTimeout() {
        // Per-step sleep in milliseconds for the progress thread. With the value 8 that onCreate
        // sets by default, the 1001 steps take about 8 s per action.
        return Config.getActionDetectTime();
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void initRotateAnim() {
        // Builds the one rotation shared by every exit flip in playActionExit: 0 to 180 degrees
        // about the centre of a 140 dp square, over 300 ms, accelerating, and not kept after it
        // ends.
        int wight = DensityUtils.dipToPx(this, 140);
        int height = DensityUtils.dipToPx(this, 140);

        float centerX = wight / 2.0f;
        float centerY = height / 2;

        // Because this single Animation object is reused, setAnimationListener in playActionExit
        // replaces the previous listener, and only the latest prompt's end handler runs.
        rotateAnim = new Rotate3dAnimation(0, 180, centerX, centerY, 0f, false);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(false);
        rotateAnim.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * 注册语音动作控制回调
     */
    private void registerActionListeners() {
        // Wires the voice controller's events into the flow. onActionEnd shows the success
        // animation after a passed action's voice ends, and onGuideEnd closes the guide phase.
        // onIdle aborts with the failure bundle, onActionStep advances to the next action, and
        // onActionFinish returns the pass bundle. UI work is posted to handler.
        mActionController.setActionEndListener(new ActionController.ActionEndListener() {
            @Override
            public void onActionEnd() {
                // actionPassed is set by onStart and cleared between actions, so the success
                // animation appears only after a pass whose animation has not already been shown.
                if (!released && actionPassed) {
                    mActionController.updateState(11, 3);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSucceedAnim();
                            LogUtils2.debug("cccc", "hasActionSuccess--------------动作声音结束,  nextone声音结束");
                        }
                    });
                }
            }
        });
        mActionController.setGuideEndListener(new ActionController.GuideEndListener() {
            @Override
            public void onGuideEnd() {
                if (!released) {
                    guideRun = false;
                    // actionDone is read by onPreviewFrame, which converts it into readyForPic
                    // once the controller reports state 6. guideFinished lets onMaxAttempts start
                    // the action phase.
                    guideFinished = true;
                    actionDone = true;
                }
            }
        });
        mActionController.setIdleListener(new ActionController.IdleListener() {
            @Override
            public void onIdle() {
                if (!released && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the handler so that the result and finish happen through
                            // the handler rather than inside the controller callback.
                            abortDetection();
                        }
                    });
                }
            }
        });
        mActionController.setActionStepListener(new ActionController.ActionStepListener() {
            @Override
            public void onActionStep() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideSucceed();
                    }
                });
                if (!released) {
                    // actionIndex is incremented before the exit animation is posted. The
                    // animation therefore targets actionIndex - 1, and its end listener shows the
                    // new index. For example, after the first action actionIndex becomes 1:
                    // positions[0]'s prompt flips out, then positions[1] is shown.
                    actionIndex++;
                    // Only step values 1 to 7 advance the prompt, so at most eight actions are
                    // chained this way. The progress bar is stopped so the finished action cannot
                    // time out during the flip.
                    if (1 == actionIndex || 2 == actionIndex || 3 == actionIndex || 4 == actionIndex
                            || 5 == actionIndex || 6 == actionIndex || 7 == actionIndex) {
                        // 停止检测
                        actionPassed = false;
                        stopProgress();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playActionExit(actionIndex - 1);
                            }
                        });
                        LogUtils2.info(logTag, "+++++++ 1281 ++++++++");
                    }
                }
            }
        });
        mActionController.setActionFinishListener(new ActionController.ActionFinishListener() {
            @Override
            public void onActionFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideSucceed();
                    }
                });
                // Guarded by released, so the pass bundle is not returned after releaseForCommon
                // has begun.
                if (!released) {
                    // 返回结果
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            returnPassResult();
                        }
                    });
                    // finishRequested keeps releaseForCommon from ending the run again.
                    // detectPassed is cleared so dispatchResult does not return the pass bundle a
                    // second time.
                    finishRequested = true;
                    detectPassed = false;
                }
            }
        });
    }

    /**
     * 开始执行动作指令之前的准备工作
     */
    private void initDetection() {
        // loadActionOrder must run first, because LiveDetectHelper.initDetection receives
        // positions and currentAction is taken from their first entry.
        loadActionOrder();
        int result = LiveDetectHelper.initDetection(this, positions);
        currentAction = positions[0];
        // The bundle is built before the branch but is used only by the two failure paths, which
        // return no picture.
        Bundle bundle = new Bundle();
        long endTime = new Date(System.currentTimeMillis()).getTime(); // 结束时间
        long timeConsuming = endTime - startTime;
        bundle.putLong("timeConsuming", timeConsuming);
        bundle.putByteArray("pic_result", null);
        bundle.putBoolean("check_pass", false);
        bundle.putString("mMove", moveName);
        // A result of -10 ends with code "-1013", any other non-zero result with "-1012", and 0
        // continues. finish() does not leave this method, so onCreate carries on afterwards.
        if (result == -10) {
            bundle.putString("mRezion", "-1013");
            Intent data = new Intent();
            data.putExtra("result", bundle);
            setResult(RESULT_OK, data);
            finish();
        } else if (result != 0) {
            bundle.putString("mRezion", "-1012");
            Intent data = new Intent();
            data.putExtra("result", bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Views, including progressBar, are created only on this path, so they stay null when
            // initialization fails.
            initViews();
            // The camera stays not ready until enableDetectDelayed sets it for the gaze action.
            LiveDetectHelper.setCameraReady(false);

            // finish() here does not return from the method, so the storage check and the
            // controller setup below still run.
            if (!CameraUtils.hasCamera(this)) {
                CameraUtils.setCameraError(true);
                if (!cameraError) {
                    cameraError = true;
                    showToast(getResources().getString(
                            FileUtils2.getResId("string", "htjc_camera_not_start")));
                }
                finish();
            }

            // 判断外置内存卡是否可用
            if (!StorageUtils2.isExternalAvailable() && needDcimDir) {
                Toast.makeText(this, "sdcard无法打开", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // mActionController is created only here. Most of the class calls it, so this
                // branch must be reached before guide or detection callbacks fire.
                mediaScanner = new FileScanner(getApplicationContext());
                mActionController = new ActionController(this, null);
                registerActionListeners();
            }
        }
    }

    /**
     * 注册检测结果回调
     */
    private void registerDetectCallbacks() {
        // Registers every detection outcome handler. Most failure handlers follow one pattern:
        // only while detecting, detectActive and callbackAllowed all hold do they raise needRetry,
        // stop the progress bar and set resultCode. checkRetry then ends the run on the next
        // frame.
        LiveDetectHelper helper = new LiveDetectHelper();

        helper.setBad3DCallback(new LiveDetectHelper.Bad3DCallback() {

            @Override
            public void onBad3DStructure() {
                if (detecting && detectActive && callbackAllowed) {
                    needRetry = true;
                    resetProgress(false);
                    // With audio enabled the specific code "-1008" is stored. Otherwise resultCode
                    // goes back to its starting value "-1011".
                    if (Config.isAudioEnabled()) {
                        resultCode = "-1008";
                    } else {
                        resultCode = "-1011";
                    }
                    LogUtils2.info(logTag, "243 mRezion = " + resultCode);
                }
            }
        });

        helper.setBadColorCallback(new LiveDetectHelper.BadColorCallback() {

            @Override
            public void onBadColor() {
                if (detecting && detectActive && callbackAllowed) {
                    needRetry = true;
                    resetProgress(false);
                    // Same choice as the 3D-structure handler, between "-1009" and the starting
                    // value "-1011".
                    if (Config.isAudioEnabled()) {
                        resultCode = "-1009";
                    } else {
                        resultCode = "-1011";
                    }
                    LogUtils2.info(logTag, "onBadColorResult(), mRezion = " + resultCode);
                }
            }
        });

        helper.setBadContinuityCallback(new LiveDetectHelper.BadContinuityCallback() {

            @Override
            public void onBadContinuity() {
                // Acts during detection, or in the guide phase after warm-up. While the guide is
                // running and not finished, it only discards collected face frames and the
                // good-frame count. During detection it fails the run like the other handlers,
                // with "-1010" when audio is enabled.
                if (detecting || !warmingUp) {
                    if (!detecting && guideRun && !guideFinished) {
                        resetFaceCollector();
                    } else if (detectActive && callbackAllowed && detecting) {
                        needRetry = true;
                        resetProgress(false);
                        if (Config.isAudioEnabled()) {
                            resultCode = "-1010";
                        } else {
                            resultCode = "-1011";
                        }
                        LogUtils2.info(logTag, "onBadContinuityResult(), mRezion = " + resultCode);
                    }
                }
            }
        });

        helper.setDetectErrorCallback(new LiveDetectHelper.DetectErrorCallback() {

            @Override
            public void onDetectError() {
                if (detecting && detectActive && callbackAllowed) {
                    needRetry = true;
                    resetProgress(false);
                    // The code does not depend on the audio setting.
                    resultCode = "-1005";
                    LogUtils2.info(logTag, "onBadMovementTypeResult(), mRezion = " + resultCode);
                }
            }
        });

        helper.setNoFaceCallback(new LiveDetectHelper.NoFaceCallback() {

            @Override
            public void onNoFace() {
                // Acts only while no other code has been stored. Unlike the shared pattern, it
                // reports the failure at once through notifyDetectFail and also stops frame
                // handling and the timeout check.
                if (detecting && ConfigUtils.isSame(resultCode, "-1011")) {
                    frameProcessing = false;
                    resetProgress(false);
                    needRetry = true;
                    resultCode = "-1002";
                    notifyDetectFail(false);
                    checkingTimeout = false;
                }
            }
        });

        helper.setProgressCallback(new LiveDetectHelper.ProgressCallback() {

            @Override
            public void onProgress() {
                if (detecting && detectActive && callbackAllowed) {
                    needRetry = true;
                    resetProgress(false);
                    resultCode = "-1004";
                    LogUtils2.info(logTag, "onNotLiveCallback(), mRezion = " + resultCode);
                }
            }
        });

        helper.setMultiFaceCallback(new LiveDetectHelper.MultiFaceCallback() {

            @Override
            public void onMultiFace() {
                // 检测多张人脸
                if (detecting && ConfigUtils.isSame(resultCode, "-1011")) {
                    frameProcessing = false;
                    resetProgress(false);
                    needRetry = true;
                    // Same immediate failure as onNoFace, with code "-1003".
                    resultCode = "-1003";
                    notifyDetectFail(false);
                    checkingTimeout = false;
                }
            }
        });

        helper.setStartCallback(new LiveDetectHelper.StartCallback() {

            @Override
            public void onStart() {
                // Called when the current action passes. successCount counts passed actions. With
                // two actions, the first call leaves successCount at 1 and takes the
                // between-actions branch; the second reaches 2 and ends the run.
                if (detectActive && callbackAllowed) {
                    actionPassed = true;
                    needRetry = false;
                    successCount++;
                    checkingTimeout = false;
                    LogUtils2.info(logTag, "onLiveDetectPass(), nSuccessCnt = "
                            + positions.length + "----"
                            + successCount);

                    // The run passes only if the face collector holds frames, because the result
                    // picture is built from them. Otherwise it fails with "-1007" through
                    // checkRetry.
                    if (positions.length <= successCount) {
                        actionPassed = false;
                        if (faceCollector.getFrames().size() > 0) { //增加人脸图像为空判断
                            hasPassed = true;
                            LogUtils2.info("cccc", "活检通过" + hasPassed);
                        } else {
                            resultCode = "-1007";
                            finishRequested = true;
                            needRetry = true;
                        }

                    } else {// 多动作时，全部完成之前
                        // resetProgress(true) sets the step delay to zero, so the progress thread
                        // runs out without reporting a timeout.
                        resetProgress(true);
                        // If the controller is already in state 6, the success animation is shown
                        // now and actionPassed is cleared. Otherwise onActionEnd shows it when the
                        // voice ends.
                        if (mActionController.getState() == 6) {
                            actionPassed = false;
                            mActionController.updateState(11, 1);
                            showSucceedAnim();
                            LogUtils2.info("cccc", "startSucceedAnim,活检动作结束后，闲置动作之前，nextone 语音之后");
                        } else {
                            LogUtils2.info("cccc", "nextone 语音未结束");
                        }
                        // Between actions the helper and the frame router are switched to code 6,
                        // until changeAction dispatches the next code after the exit flip.
                        LiveDetectHelper.dispatchMethod(new int[]{6});
                        currentAction = 6;
                    }
                }
            }
        });

        helper.setLowQualityCallback(new LiveDetectHelper.LowQualityCallback() {
            @Override
            public void onLowQuality() {
                // lowLight also holds back guideTimeoutTask until a good frame or hideTip clears
                // it.
                lowLight = true;
                showDarkTip();
            }
        });

        helper.setOverExposureCallback(new LiveDetectHelper.OverExposureCallback() {

            @Override
            public void onOverExposure() {
                // 光线过曝
                showBrightTip();
            }
        });

        helper.setOutOfRectCallback(new LiveDetectHelper.OutOfRectCallback() {

            @Override
            public void onOutOfRect() {
                // 请保持脸部对准框内
                if (guideShown) {
                    // guideShown is set only when the voice guide starts, and guideAnim must
                    // already have been assigned by onResume's delayed task.
                    guideAnim.start();
                }

                LogUtils2.info("noface", "wurenlian");
                // Each call inverts mirrorPreview, which onPreviewFrame reads when deciding on the
                // extra flip.
                mirrorPreview = !mirrorPreview;
                hideTip();
            }
        });

        helper.setMaxAttemptsCallback(new LiveDetectHelper.MaxAttemptsCallback() {

            @Override
            public void onMaxAttempts() {
                // Starts the action phase only outside detection, when no result is requested, and
                // once the guide has finished or never ran. startDetectAfterGuide itself acts
                // once.
                if (!detecting && !finishRequested && (!guideRun || guideFinished)) {
                    LogUtils2.info(logTag, "引导过程结束，开始动作检测");
                    startDetectAfterGuide();
                }
            }
        });

        helper.setGoodFrameCallback(new LiveDetectHelper.GoodFrameCallback() {
            @Override
            public void onGoodFrame() {
                // guideAnim must have been assigned by onResume's delayed task before this fires.
                guideAnim.stop();
                if (tipLayout != null) {
                    lowLight = false;
                    tipLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 获取动作序列，并进行初始化
     */
    private void loadActionOrder() {
        // Shuffling happens before truncation, so when both are enabled a random subset of the
        // configured codes is kept.
        positions = ConfigUtils.parseIntArray(Config.getActionSequence());

        if (Config.isRandomable()) {
            //活体检测是否需要随机打乱动作顺序
            shuffleActions(); // 打乱动作顺序
        }
        String times = Config.getSelectedActions();//表示选择几个动作进行活体检测  默认-1 表示全部动作进行活体检测
        // "-1" keeps every code. Otherwise the first N are kept: with five codes and "2",
        // positions becomes the first two. With "7" the list is left whole and a toast is shown. A
        // non-numeric value makes Integer.parseInt throw.
        if (!times.equals("-1")) {   //设置一共几个动作顺序（如果大于总的动作顺序，则不生效）
            int selectnum = Integer.parseInt(times);
            int actions2[] = new int[selectnum];

            if (selectnum <= positions.length) {
                for (int i = 0; i < selectnum; i++) {
                    actions2[i] = positions[i];
                }
                this.positions = actions2;
            } else {
                Toast.makeText(getApplicationContext(), "selectActionsNum不应大于actions,使用默认值-1", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initViews() {
        // Screen size drives the preview layout below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.htjc_activity_livedetect);

        mPreview = findViewById(FileUtils2.getResId("id", "sfv_preview"));
        ViewGroup.LayoutParams param = mPreview.getLayoutParams();
        param.width = screenWidth;
        // Sizes the preview for a 640x480 frame shown in portrait. A width of 1080 gives a height
        // of 1080 * 640 / 480 = 1440.
        param.height = screenWidth * (640) / (480);
        if (param.height > screenWidth) {
            param.width = screenWidth;
        }
        mPreview.setLayoutParams(param);

        mSurfaceHolder = mPreview.getHolder();
        // Registering this activity as the surface callback is what triggers surfaceCreated, where
        // the camera is opened.
        mSurfaceHolder.addCallback(this);
        // Face detector passed to LiveDetectHelper.checkFacePosition in onPreviewFrame.
        fd = new DetectorBuilder(this)
                .build();

        faceRectImage = findViewById(FileUtils2.getResId("id", "iv_facerect"));//脸型圈图片
        guiderImage = findViewById(FileUtils2.getResId("id", "iv_guider"));
        progressBar = findViewById(FileUtils2.getResId("id", "roundProgressBar"));//进度条
        startLayout = findViewById(FileUtils2.getResId("id", "ll_start"));
        startImage = findViewById(FileUtils2.getResId("id", "iv_start"));
        returnImage = findViewById(FileUtils2.getResId("id", "iv_return"));
        // The return button gets a listener but is hidden straight away, so onClick cannot be
        // reached from it unless another part of the layout shows it.
        returnImage.setOnClickListener(this);

        returnImage.setVisibility(View.GONE);
        messageText = findViewById(FileUtils2.getResId("id", "txt_message"));
        gazeText = findViewById(FileUtils2.getResId("id", "tv_gaze"));

        tipLayout = findViewById(FileUtils2.getResId("id", "rl_tip"));
        tipTextView = findViewById(FileUtils2.getResId("id", "tv_tip"));

        shakeImage = findViewById(FileUtils2.getResId("id", "img_shake"));
        nodImage = findViewById(FileUtils2.getResId("id", "img_nod"));
        leftImage = findViewById(FileUtils2.getResId("id", "img_left"));
        rightImage = findViewById(FileUtils2.getResId("id", "img_right"));
        blinkImage = findViewById(FileUtils2.getResId("id", "img_blink"));
        openMouthImage = findViewById(FileUtils2.getResId("id", "img_openmouth"));

        shakeLayout = findViewById(FileUtils2.getResId("id", "ll_shake"));
        nodLayout = findViewById(FileUtils2.getResId("id", "ll_nod"));
        blinkLayout = findViewById(FileUtils2.getResId("id", "ll_blink"));
        openMouthLayout = findViewById(FileUtils2.getResId("id", "ll_openmouth"));
        gazeLayout = findViewById(FileUtils2.getResId("id", "ll_gaze3"));
        leftLayout = findViewById(FileUtils2.getResId("id", "ll_left"));//向左转头
        rightLayout = findViewById(FileUtils2.getResId("id", "ll_right"));
        guideImage = findViewById(FileUtils2.getResId("id", "iv_guider"));
        succeedImage = findViewById(FileUtils2.getResId("id", "iv_succeed"));//动画图片

        // Each action image's background must be an AnimationDrawable, otherwise these casts
        // throw. The resulting drawables are started by changeAction and stopped by
        // stopActionAnim.
        shakeAnim = (AnimationDrawable) shakeImage.getBackground();
        nodAnim = (AnimationDrawable) nodImage.getBackground();
        leftAnim = (AnimationDrawable) leftImage.getBackground();
        rightAnim = (AnimationDrawable) rightImage.getBackground();
        blinkAnim = (AnimationDrawable) blinkImage.getBackground();
        openMouthAnim = (AnimationDrawable) openMouthImage.getBackground();
        initRotateAnim();
    }

    private void showActionGuide() {
        // Setting detecting here moves onPreviewFrame into the action branch, so later frames do
        // not call this again.
        detecting = true;
        faceRectImage.setVisibility(View.VISIBLE);

        guiderImage.setVisibility(View.GONE); //框体
        startLayout.setVisibility(View.GONE);

        // 显示第一个动作对应的布局
        if (positions[0] == 0) {
            gazeLayout.setVisibility(View.VISIBLE);
        } else if (1 == positions[0]) {
            shakeLayout.setVisibility(View.VISIBLE);
        } else if (2 == positions[0]) {
            nodLayout.setVisibility(View.VISIBLE);
        } else if (3 == positions[0]) {
            leftLayout.setVisibility(View.VISIBLE);
        } else if (4 == positions[0]) {
            rightLayout.setVisibility(View.VISIBLE);
        } else if (7 == positions[0]) {
            openMouthLayout.setVisibility(View.VISIBLE);
        } else if (9 == positions[0]) {
            blinkLayout.setVisibility(View.VISIBLE);
        }

        // startActions is posted instead of called directly, so it runs after the current frame
        // callback returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActions();
            }
        }, 1);
    }

    private void initLogger() {
        // Opens log.txt in a freshly named folder under the log root, creating the folder first if
        // it does not exist.
        logFile = LogFile.getInstance();
        if (logFile != null) {
            logDirName = NameUtils.generateName(2);
            File dir = new File(FileUtils2.getLogRoot() + logDirName + "/");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            logFile.open(dir.getAbsolutePath() + "/log.txt");
        }
    }

    private void enableDetectDelayed() {
        // Only the gaze action, code 0, marks the camera ready, 3 s after its code is dispatched.
        // Other actions leave the ready flag as it is.
        if (currentAction == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveDetectHelper.setCameraReady(true);
                }
            }, 3000);
        }
    }

    private void startActions() {
        // Ignored after release. It resets the pass count and index, then shows positions[0].
        // started lets checkRetry and the progress thread report results.
        if (!released) {
            successCount = 0;
            actionIndex = 0;
            changeAction(0); // 显示第一个表情
            started = true;
        }
    }

    private void checkRetry() {
        // Runs on every detecting frame. A retry request or a full pass stops the run. Both paths
        // call finishDetection(false), which acts once because it clears detectActive. When
        // Config.isTestPassed() is true, a pass does not finish through this path.
        if (needRetry || hasPassed) {
            finishRequested = true;
            if (needRetry) {
                needRetry = false;
                if (started) {
                    finishDetection(false);
                }
            }
            if (hasPassed && !Config.isTestPassed() && started) {
                finishDetection(false);
            }
        }
    }

    private boolean selectBestFrame(boolean reset) {
        // Builds the pass picture. First, for each action buffer, it takes the newest frame whose
        // face crop succeeds and opens a stream on it. Then, only if hasPassed, it looks through
        // the collected face frames for the first valid JPEG, writes it as bestPic, combines up to
        // two action frames with it, and accepts the result if it is small enough.
        Iterator iterator = faceCollector.getFrames().entrySet().iterator();
        // listString is emptied before each temp write and its first entry is then used as the
        // written file's path. The write helpers must therefore leave the new path there before
        // get(0) is read.
        List<String> listString = FileUtils2.createPathList();

        // 裁剪摇头帧
        FileInputStream fisShake = null;
        String shakePath = null, nodPath = null, blinkPath = null, openMouthPath = null, gazePath = null;
        // Searches from newest to oldest and stops at the first frame whose crop succeeds. If none
        // succeeds the stream stays null and shaking counts as absent.
        for (int i = shakeFrames.getFrames().size() - 1; i >= 0; i--) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(shakeFrames.getFrames().get(i));
            byte[] byte1 = FileUtils2.readBytes(listString.get(0));
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            if (!LiveDetectHelper.saveFaceCrop(bitmap, listString.get(0))) {
                continue;
            }
            try {
                fisShake = new FileInputStream(listString.get(0));
                shakePath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
        }

        // 裁剪点头帧
        FileInputStream fisNod = null;
        // Same newest-first crop search, for nod frames.
        for (int i = nodFrames.getFrames().size() - 1; i >= 0; i--) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(nodFrames.getFrames().get(i));
            byte[] byte1 = FileUtils2.readBytes(listString.get(0));
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            if (!LiveDetectHelper.saveFaceCrop(bitmap, listString.get(0))) {
                continue;
            }
            try {
                fisNod = new FileInputStream(listString.get(0));
                nodPath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
        }

        //眨眼
        FileInputStream fisBlink = null;
        // Same newest-first crop search, for blink frames.
        for (int i = blinkFrames.getFrames().size() - 1; i >= 0; i--) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(blinkFrames.getFrames().get(i));
            byte[] byte1 = FileUtils2.readBytes(listString.get(0));
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            if (!LiveDetectHelper.saveFaceCrop(bitmap, listString.get(0))) {
                continue;
            }
            try {
                fisBlink = new FileInputStream(listString.get(0));
                blinkPath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
        }

        //张嘴
        FileInputStream fisOpenMouth = null;
        // Same newest-first crop search, for open-mouth frames.
        for (int i = openMouthFrames.getFrames().size() - 1; i >= 0; i--) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(openMouthFrames.getFrames().get(i));
            byte[] byte1 = FileUtils2.readBytes(listString.get(0));
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            if (!LiveDetectHelper.saveFaceCrop(bitmap, listString.get(0))) {
                continue;
            }
            try {
                fisOpenMouth = new FileInputStream(listString.get(0));
                openMouthPath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
        }

        //凝视
        FileInputStream fisGaze = null;
        // Same newest-first crop search, for gaze frames.
        for (int i = gazeFrames.getFrames().size() - 1; i >= 0; i--) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(gazeFrames.getFrames().get(i));
            byte[] byte1 = FileUtils2.readBytes(listString.get(0));
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            if (!LiveDetectHelper.saveFaceCrop(bitmap, listString.get(0))) {
                continue;
            }
            try {
                fisGaze = new FileInputStream(listString.get(0));
                gazePath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
        }

        if (hasPassed) {
            // A fresh subfolder is appended to dcimDir for this run. Every return path below
            // resets dcimDir to its base; otherwise later calls would nest one subfolder inside
            // another.
            dcimDir = dcimDir + NameUtils.generateName(2) + "/";
            File b = new File(dcimDir);
            if (!b.exists()) {
                b.mkdirs();// 如果目录不存在则创建
            }

            while (iterator.hasNext()) {
                byte[] value = (byte[]) ((Map.Entry) iterator.next()).getValue();
                if (hasPassed && value.length > 0) {
                    listString.removeAll(listString);
                    FileUtils2.saveToTemp(value, null);
                    resultPicBuffer = FileUtils2.readBytes(listString.get(0));

                    Bitmap loadBitmap = FileUtils2.loadBitmap(listString.get(0));
                    if (loadBitmap != null) {
                        // Each loaded face frame is passed to detectLiveness and then recycled,
                        // before its bytes are checked.
                        LiveDetectHelper.detectLiveness(loadBitmap);
                        loadBitmap.recycle();
                    }
                    byte[] pic = resultPicBuffer;
                    // 校验 JPEG 文件头尾
                    if (pic != null && pic.length > 0 && (pic[0] & 0xFF) == 0xFF && (pic[1] & 0xFF) == 0xD8
                            && (pic[pic.length - 2] & 0xFF) == 0xFF
                            && (pic[pic.length - 1] & 0xFF) == 0xD9) {
                        // Frames that do not begin with FF D8 and end with FF D9, the JPEG start
                        // and end markers, are skipped, and the loop moves on to the next
                        // collected frame.
                        FileUtils2.writeBytes(pic, dcimDir + bestPicName);

                        // In test mode with a label and action codes configured, the label is
                        // drawn onto bestPic before any merging.
                        if (Config.isTestMode() && ConfigUtils.isNotEmpty(Config.getSdkLabel())
                                && ConfigUtils.isNotEmpty(Config.getActionCodes())) {
                            int[] actions4 = ConfigUtils.parseIntArray(Config.getActionCodes());
                            FileUtils2.drawLabel(dcimDir + bestPicName, null, Config.getSdkLabel(), actions4);
                        }

                        String mPath;
                        try {
                            // Every action stream found earlier is reopened, so merging starts
                            // from the beginning of its file.
                            fisShake = reopenStream(fisShake, shakePath);
                            fisNod = reopenStream(fisNod, nodPath);
                            fisBlink = reopenStream(fisBlink, blinkPath);
                            fisOpenMouth = reopenStream(fisOpenMouth, openMouthPath);
                            fisGaze = reopenStream(fisGaze, gazePath);
                            FileInputStream fisD = new FileInputStream(dcimDir + bestPicName);
                            // Chooses by which action streams exist. Two actions are merged by
                            // buildCombinedPic into bestPic2Name, and a single action is written
                            // by savePicFrame into bestPic1Name. When three or more are present a
                            // fixed pair is used; for example, all five together use shake and
                            // nod.
                            if (fisGaze != null && fisShake != null && fisNod != null && fisOpenMouth != null && fisBlink == null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze == null && fisShake != null && fisNod != null && fisOpenMouth != null && fisBlink != null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisShake == null && fisNod != null && fisOpenMouth != null && fisBlink != null) {
                                mPath = buildCombinedPic(fisNod, fisD, (byte) 0x02, nodPicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisGaze != null && fisShake != null && fisNod == null && fisOpenMouth != null && fisBlink != null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisGaze != null && fisShake != null && fisNod != null && fisOpenMouth == null && fisBlink != null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisShake != null && fisNod != null && fisOpenMouth != null && fisBlink != null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisShake != null && fisNod == null && fisOpenMouth == null && fisBlink == null) {
                                // Gaze always takes part as a one-element zero array, equal to its
                                // action code 0.
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisGaze, new byte[1], gazePicName);
                            } else if (fisGaze != null && fisShake == null && fisNod != null && fisOpenMouth == null && fisBlink == null) {
                                mPath = buildCombinedPic(fisNod, fisD, (byte) 0x02, nodPicName, fisGaze, new byte[1], gazePicName);
                            } else if (fisGaze != null && fisShake == null && fisNod == null && fisOpenMouth != null && fisBlink == null) {
                                mPath = buildCombinedPic(fisOpenMouth, fisD, (byte) 0x07, openMouthPicName, fisGaze, new byte[1], gazePicName);
                            } else if (fisGaze != null && fisShake == null && fisNod == null && fisOpenMouth == null && fisBlink != null) {
                                mPath = buildCombinedPic(fisBlink, fisD, (byte) 0x09, blinkPicName, fisGaze, new byte[1], gazePicName);
                            } else if (fisGaze == null && fisShake != null && fisNod != null && fisOpenMouth == null && fisBlink == null) {
                                //摇头  点头
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze == null && fisShake != null && fisNod == null && fisOpenMouth != null && fisBlink == null) {
                                mPath = buildCombinedPic(fisOpenMouth, fisD, (byte) 0x07, openMouthPicName, fisShake, new byte[]{(byte) 0x01}, shakePicName);
                            } else if (fisGaze == null && fisShake != null && fisNod == null && fisOpenMouth == null && fisBlink != null) {
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisGaze == null && fisShake == null && fisNod != null && fisOpenMouth != null && fisBlink == null) {
                                //点头  张嘴
                                mPath = buildCombinedPic(fisOpenMouth, fisD, (byte) 0x07, openMouthPicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze == null && fisShake == null && fisNod != null && fisOpenMouth == null && fisBlink != null) {
                                //点头  眨眼
                                mPath = buildCombinedPic(fisBlink, fisD, (byte) 0x09, blinkPicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze == null && fisShake == null && fisNod == null && fisOpenMouth != null && fisBlink != null) {
                                //张嘴 眨眼
                                mPath = buildCombinedPic(fisOpenMouth, fisD, (byte) 0x07, openMouthPicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisNod != null && fisGaze == null && fisOpenMouth == null && fisShake == null && fisBlink == null) {
                                mPath = savePicFrame(fisNod, fisD, (byte) 0x02, nodPicName);
                            } else if (fisNod == null && fisGaze != null && fisOpenMouth == null && fisShake == null && fisBlink == null) {
                                mPath = savePicFrame(fisGaze, fisD, (byte) 0x00, gazePicName);
                            } else if (fisNod == null && fisGaze == null && fisOpenMouth != null && fisShake == null && fisBlink == null) {
                                mPath = savePicFrame(fisOpenMouth, fisD, (byte) 0x07, openMouthPicName);
                            } else if (fisNod == null && fisGaze == null && fisOpenMouth == null && fisShake != null && fisBlink == null) {
                                mPath = savePicFrame(fisShake, fisD, (byte) 0x01, shakePicName);
                            } else if (fisNod == null && fisGaze == null && fisOpenMouth == null && fisShake == null && fisBlink != null) {
                                mPath = savePicFrame(fisBlink, fisD, (byte) 0x09, blinkPicName);
                            } else if (fisGaze != null && fisNod != null && fisShake != null && fisBlink == null && fisOpenMouth == null) {
                                //凝视 摇头  点头
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisNod != null && fisOpenMouth != null && fisShake == null && fisBlink == null) {
                                //凝视 点头 张嘴
                                mPath = buildCombinedPic(fisGaze, fisD, (byte) 0x00, gazePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisNod != null && fisBlink != null && fisShake == null && fisOpenMouth == null) {
                                //凝视 点头 眨眼
                                mPath = buildCombinedPic(fisBlink, fisD, (byte) 0x09, blinkPicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisGaze != null && fisShake != null && fisOpenMouth != null && fisNod == null && fisBlink == null) {
                                //凝视 摇头 张嘴
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisGaze, new byte[1], gazePicName);
                            } else if (fisGaze != null && fisShake != null && fisBlink != null && fisNod == null && fisOpenMouth == null) {
                                //凝视 摇头 眨眼
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisGaze != null && fisOpenMouth != null && fisBlink != null && fisNod == null && fisShake == null) {
                                //凝视  张嘴  眨眼
                                mPath = buildCombinedPic(fisGaze, fisD, (byte) 0x00, gazePicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName);
                            } else if (fisNod != null && fisShake != null && fisOpenMouth != null && fisBlink == null && fisGaze == null) {
                                //摇头  点头  张嘴
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisNod != null && fisShake != null && fisBlink != null && fisGaze == null && fisOpenMouth == null) {
                                //摇头  点头  眨眼
                                mPath = buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else if (fisNod != null && fisOpenMouth != null && fisBlink != null && fisGaze == null && fisShake == null) {
                                //点头  张嘴  眨眼
                                mPath = buildCombinedPic(fisBlink, fisD, (byte) 0x09, blinkPicName, fisNod, new byte[]{(byte) 0x02}, nodPicName);
                            } else {
                                // The final branch covers shake with open mouth and blink, which
                                // merges shake and blink, and the case with no action frames,
                                // which uses bestPic unchanged. Any other combination leaves mPath
                                // null.
                                mPath = fisShake != null && fisOpenMouth != null && fisBlink != null && fisNod == null && fisGaze == null
                                        ? buildCombinedPic(fisShake, fisD, (byte) 0x01, shakePicName, fisBlink, new byte[]{(byte) 0x09}, blinkPicName)
                                        : fisGaze == null && fisShake == null && fisNod == null && fisOpenMouth == null && fisBlink == null
                                        ? dcimDir + bestPicName : null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // Any failure while merging leaves mPath null, so no picture is
                            // accepted from this face frame.
                            mPath = null;
                        }

                        // On acceptance the run is marked passed and the method returns true,
                        // which stops finishDetection from reporting a failure.
                        if (loadAndCheckPic(mPath, reset)) {
                            detectPassed = true;
                            resetProgress(true); // 重新活检时进度条保持停止，不然会有重叠
                            clearTip();
                            mActionController.updateState(3, 4);
                            // saveResultPicture must run before dcimDir is reset, so the picture
                            // is written into this run's subfolder.
                            saveResultPicture();

                            if (needDcimDir) {
                                dcimDir = FileUtils2.getSdcardPath() + "/DCIM/";
                            } else {
                                dcimDir = getCacheDir().getPath() + "/dravelin/";
                            }

                            try {
                                if (fisGaze != null) {
                                    fisGaze.close();
                                }
                                if (fisShake != null) {
                                    fisShake.close();
                                }
                                if (fisNod != null) {
                                    fisNod.close();
                                }
                                if (fisOpenMouth != null) {
                                    fisOpenMouth.close();
                                }
                                if (fisBlink != null) {
                                    fisBlink.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Waits 500 ms on the calling thread before reporting success.
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            return true;
                        }
                    }
                }
            }
        }

        // No face frame gave an accepted picture, or the run had not passed. dcimDir goes back to
        // its base and the caller treats the result as a failure.
        if (needDcimDir) {
            dcimDir = FileUtils2.getSdcardPath() + "/DCIM/";
        } else {
            dcimDir = getCacheDir().getPath() + "/dravelin/";
        }
        return false;
    }

    // 在所有动作回调完成之后,选择最佳帧
    private boolean tryBuildBestPicture(boolean needReset) {
        // Alternative pass path: LiveDetector builds the picture from the face, shake and nod
        // buffers. If it returns bytes, the run is marked passed and the controller is moved on,
        // as selectBestFrame does.
        if (hasPassed) {
            resultPicBuffer = LiveDetector.getInstance().buildBestPicture(faceCollector, shakeFrames, nodFrames, mediaScanner);
            if (resultPicBuffer != null && resultPicBuffer.length > 0) {
                detectPassed = true;
                resetProgress(true);
                clearTip();
                mActionController.updateState(3, 5);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    private boolean trySaveFailPic(boolean reset) {
        // Builds a picture for the failure bundle from the newest frame in allFrames and the first
        // valid JPEG among the face frames, using flag 0x0a and failPicName. Without an allFrames
        // frame, bestPic is used unchanged. It is called by returnResult, onBackPressed and the
        // countdown, and it returns true once an accepted picture is saved.
        Iterator iterator = faceCollector.getFrames().entrySet().iterator();
        List<String> listString = FileUtils2.createPathList();
        FileInputStream fisAll = null;
        String allPath = null;

        // 取最后一帧
        int last = allFrames.getFrames().size() - 1;
        // With an empty buffer last is -1, so fisAll stays null and the plain bestPic is used
        // later.
        if (last >= 0) {
            listString.removeAll(listString);
            FileUtils2.writeTempFile(allFrames.getFrames().get(last));
            try {
                fisAll = new FileInputStream(listString.get(0));
                allPath = listString.get(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Same per-run subfolder as in selectBestFrame. Both exits below reset dcimDir to its
        // base.
        dcimDir = dcimDir + NameUtils.generateName(2) + "/";
        File b = new File(dcimDir);
        if (!b.exists()) {
            b.mkdirs();// 如果目录不存在则创建
        }

        while (iterator.hasNext()) {
            byte[] value = (byte[]) ((Map.Entry) iterator.next()).getValue();
            if (value.length > 0) {
                listString.removeAll(listString);
                FileUtils2.saveToTemp(value, null);
                resultPicBuffer = FileUtils2.readBytes(listString.get(0));
                Bitmap loadBitmap = FileUtils2.loadBitmap(listString.get(0));
                if (loadBitmap != null) {
                    LiveDetectHelper.detectLiveness(loadBitmap);
                    loadBitmap.recycle();
                }
                byte[] pic = resultPicBuffer;
                if (pic != null && pic.length > 0 && (pic[0] & 0xFF) == 0xFF && (pic[1] & 0xFF) == 0xD8
                        && (pic[pic.length - 2] & 0xFF) == 0xFF
                        && (pic[pic.length - 1] & 0xFF) == 0xD9) {
                    // Only a frame with valid JPEG start and end markers is written. Invalid
                    // frames are skipped and the loop tries the next one.
                    FileUtils2.writeBytes(pic, dcimDir + bestPicName);

                    if (Config.isTestMode() && ConfigUtils.isNotEmpty(Config.getSdkLabel())
                            && ConfigUtils.isNotEmpty(Config.getActionCodes())) {
                        int[] actions5 = ConfigUtils.parseIntArray(Config.getActionCodes());
                        FileUtils2.drawLabel(dcimDir + bestPicName, null, Config.getSdkLabel(), actions5);
                    }

                    String mPath;
                    try {
                        fisAll = reopenStream(fisAll, allPath);
                        FileInputStream fisD = new FileInputStream(dcimDir + bestPicName);
                        // The failure frame is combined with bestPic through savePicFrame; if
                        // there is no failure frame, bestPic itself is checked.
                        mPath = fisAll != null ? savePicFrame(fisAll, fisD, (byte) 0x0a, failPicName) : dcimDir + bestPicName;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mPath = null;
                    }
                    // resultPicBuffer has already been filled by loadAndCheckPic, so the caller
                    // gets bytes even when this check fails.
                    if (loadAndCheckPic(mPath, reset)) {
                        resetProgress(true); // 重新活检时进度条保持停止，不然会有重叠
                        clearTip();
                        saveResultPicture();

                        if (needDcimDir) {
                            dcimDir = FileUtils2.getSdcardPath() + "/DCIM/";
                        } else {
                            dcimDir = getCacheDir().getPath() + "/dravelin/";
                        }

                        if (fisAll != null) {
                            try {
                                fisAll.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        }
        // Reached when no face frame gives an accepted picture. resultPicBuffer may still hold the
        // last bytes read.
        if (needDcimDir) {
            dcimDir = FileUtils2.getSdcardPath() + "/DCIM/";
        } else {
            dcimDir = getCacheDir().getPath() + "/dravelin/";
        }
        return false;
    }

    /**
     * 释放资源
     */
    private void releaseForCommon() {
        // Called from onPause. After a camera error with initialization complete, it only
        // finishes. Otherwise it marks the activity released, stops the progress thread, clears
        // temp and cache files, and stops the helper and the controller. If no result has been
        // requested yet, it ends detection as a reset failure or simply finishes.
        if (cameraError && initialized) {
            finish();
        } else {
            LogUtils2.info(logTag, " +++++ 706 releaseForCommon ++++ notSkipBack = " + started + " hasFinishStart = " + finishRequested);
            // Set first, so frame and voice callbacks that arrive during the cleanup below do
            // nothing.
            released = true;
            stopProgress();
            FileUtils2.cleanDir(FileUtils2.getTempDir(), null);
            FileUtils2.cleanDir(getCacheDir().getPath() + "/dravelin/", null);
            FileUtils2.setFrameMode(0);
            FileUtils2.setPreviewMode(0);
            // 结束活体检测
            LiveDetectHelper.setDetectRunning(false);
            if (mActionController != null) {
                mActionController.release();
            }

            if (!finishRequested) {// 按钮返回
                if (started) {
                    started = false;
                    LogUtils2.info(logTag, "+++++ 1033 LIVE_CALLBACK_12 ++++");
                    // finishDetection(true) leads, when no pass picture is built, to
                    // notifyDetectFail(true), which stores "-1011" and returns the failure bundle.
                    finishDetection(true);
                } else {
                    finish();
                }
            }
            System.gc();
            // Runs even after the branch above, so a pending failure or a pass set earlier is
            // still delivered.
            dispatchResult();
        }
    }

    private void stopProgress() {
        // Stopping is cooperative. Clearing progressRunning ends the loop at its next check, and
        // clearing thread makes the loop skip its sleep.
        if (thread != null) {
            progressRunning = false;
            thread = null;
        }
    }

    /**
     * 上一步检测未通过，进入下一步检测之前，将缓存帧清空
     */
    private void resetFaceCollector() {
        // Also resets the helper's good-frame count, so counting starts again together with the
        // cleared frames.
        faceCollector.clear();
        LiveDetectHelper.resetGoodFrameCount();
    }

    /**
     * 保存拍照图像
     */
    private void saveResultPicture() {
        // Writes resultPicBuffer as bestPic in the current dcimDir, which the callers have pointed
        // at the run's subfolder.
        File dir = new File(dcimDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileUtils2.writeBytes(resultPicBuffer, dcimDir + bestPicName);
    }

    /**
     * 通知检测失败
     *
     * @param reset 是否进行模组重置
     */
    private void notifyDetectFail(boolean reset) {
        // callbackAllowed makes this act once per run. With reset, the failure is returned at once
        // with code "-1011". Without it, resultCode stays as set, pendingGuideEnd is raised and
        // the controller is moved on. The bundle is then sent later, by dispatchResult or by the
        // controller's idle callback through abortDetection.
        if (callbackAllowed) {
            callbackAllowed = false;
            resetProgress(false); // 重新活检时进度条保持停止，不然会有重叠
            if (reset) {
                LogUtils2.info(logTag, " +++++ 752 LIVE_CALLBACK_12 ++++");
                resultCode = "-1011";
                abortDetection();
            } else {
                pendingGuideEnd = true;
                LogUtils2.info(logTag, " +++++ 760 LIVE_CALLBACK_12 ++++");
                mActionController.updateState(4, 6);
            }
        }
    }

    /**
     * 活检结束
     *
     * @param reset 是否进行模组重置
     */
    private void finishDetection(boolean reset) {
        // Guarded by detectActive, so repeated calls from checkRetry after the first do nothing.
        // Frame processing stops before the picture is built, so the buffers do not change during
        // selectBestFrame.
        if (detectActive) {
            detectActive = false;
            frameProcessing = false;
            if (!isFinishing()) {
                // The current action's animation is stopped only while the activity is not already
                // finishing.
                stopActionAnim(actionIndex);
            }

            // A built pass picture ends the method here. The pass result is returned later, by
            // onActionFinish or by dispatchResult.
            if (selectBestFrame(reset)) {
                return;
            }

            // A run that passed every action but yields no accepted picture is reported as
            // "-1007".
            if (hasPassed) {
                resultCode = "-1007";
            }
            notifyDetectFail(reset);
        }
    }

    /**
     * 开启进度条线程，进行计时
     */
    private void startProgressBar() {
        // Starts a fresh counter thread for the current action. It counts progressValue from 0 to
        // 1001, sleeping progressDelay ms per step and updating a bar whose maximum is 1000.
        // Reaching 1001 reports timeout "-1006", unless the delay was set to zero or
        // checkingTimeout was cleared. For example, a delay of 8 ms gives about 8 s per action.
        checkingTimeout = true;
        progressValue = 0;
        progressDelay = getTimeout();
        progressBar.setMax(1000); //设置进度条的总时长
        progressBar.setProgress(0);
        // thread holds the current counter. stopProgress clears it, and the loop checks it before
        // each sleep.
        Thread progressThread = thread = new Thread() {
            @Override
            public void run() {
                while (progressRunning) {
                    if (progressValue > 1000) {
                        continue;
                    }
                    progressValue++;
                    if (progressBar != null) {
                        progressBar.setProgress(progressValue);
                    }
                    if (thread != null) {
                        try {
                            Thread.sleep(progressDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressValue != 1000 + 1) {
                        continue;
                    }
                    // A zero delay means resetProgress has already settled the action, and a
                    // cleared checkingTimeout means a callback decided it. In either case no
                    // timeout is reported.
                    if (progressDelay != 0 && checkingTimeout) {
                        // 超时错误
                        frameProcessing = false;
                        resultCode = "-1006";
                        LogUtils2.info(logTag, "showProgressbar(), mRezion = " + resultCode);
                        finishRequested = true;
                        // The failure is reported only after startActions has run. callbackAllowed
                        // is reopened so that an earlier notifyDetectFail call does not block this
                        // one.
                        if (started) {
                            callbackAllowed = true;
                            notifyDetectFail(false);
                        }
                    }
                    // After 1001 steps the thread ends whether or not a timeout was reported.
                    stopProgress();
                    break;
                }
            }
        };
        progressRunning = true;
        progressThread.start();
    }

    /**
     * Change the now shown action.
     *
     * @param index 动作序号
     */
    private void changeAction(int index) {
        // Ignored after release. It shows the prompt for positions[index], starts its frame
        // animation, cues the controller and records moveName for the result bundle. Codes other
        // than 0, 1, 2, 3, 4, 7 and 9 show no layout and leave tipName null.
        if (!released) {
            tipName = null;
            switch (positions[index]) {
                case 0: // 凝视
                    gazeLayout.setVisibility(View.VISIBLE);
                    tipName = "请注视屏幕";
                    mActionController.updateState(2, 7);
                    moveName = "凝视";
                    break;
                case 1: // 摇头
                    shakeLayout.setVisibility(View.VISIBLE);
                    shakeAnim.start();
                    tipName = "请缓慢摇头";
                    mActionController.updateState(0, 8);
                    moveName = "摇头";
                    break;
                case 2: // 点头
                    nodLayout.setVisibility(View.VISIBLE);
                    nodAnim.start();
                    tipName = "请缓慢点头";
                    mActionController.updateState(1, 9);
                    moveName = "点头";
                    break;
                case 3: // 向左
                    leftLayout.setVisibility(View.VISIBLE);
                    leftAnim.start();
                    tipName = "请左转头摆正";
                    mActionController.updateState(6, 10);
                    moveName = "l";
                    break;
                case 4: // 向右
                    rightLayout.setVisibility(View.VISIBLE);
                    rightAnim.start();
                    tipName = "请右转头摆正";
                    mActionController.updateState(12, 11);
                    moveName = "r";
                    break;
                case 7:  //张嘴
                    openMouthLayout.setVisibility(View.VISIBLE);
                    openMouthAnim.start();
                    tipName = "请张下嘴";
                    mActionController.updateState(7, 13);
                    moveName = "张嘴";
                    break;
                case 9:  //眨眼
                    blinkLayout.setVisibility(View.VISIBLE);
                    blinkAnim.start();
                    tipName = "请眨下眼";
                    mActionController.updateState(9, 12);
                    moveName = "眨眼";
                    break;
            }

            // The prompt text is not updated once a failure is pending or the run is ending.
            if (!pendingGuideEnd && !finishRequested) {
                messageText.setText(tipName);
                messageText.invalidate();
            }
            // The progress thread starts at once, while detection of the new code begins 1 s
            // later.
            startProgressBar();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null wrapper, which onPause sets, skips the dispatch, so a step posted
                    // before the pause does nothing.
                    if (LiveDetectHelper.getLiveDetectWrapper() != null) {
                        // Reads actionIndex when it runs rather than the index argument. It also
                        // reopens frameProcessing, which failures and surfaceChanged clear.
                        LiveDetectHelper.dispatchMethod(new int[]{positions[actionIndex]});
                        currentAction = positions[actionIndex];
                        enableDetectDelayed();
                        frameProcessing = true;
                    }
                }
            }, 1000);
        }
    }

    private void playActionExit(int param) {
        // Flips out the prompt of the action at param with the shared rotation. The matching end
        // listener hides that layout and calls changeAction for the current actionIndex. For codes
        // without a case no flip runs, so no next prompt follows.
        LogUtils2.info(logTag, " 535 positions[index] = " + positions[param]);
        switch (positions[param]) {
            case 0: // 凝视
                rotateAnim.setAnimationListener(gazeEndListener);
                gazeLayout.startAnimation(rotateAnim);
                break;
            case 1: // 摇头
                rotateAnim.setAnimationListener(shakeEndListener);
                shakeLayout.startAnimation(rotateAnim);
                break;
            case 2: // 点头
                rotateAnim.setAnimationListener(nodEndListener);
                nodLayout.startAnimation(rotateAnim);
                break;
            case 3: // 向左
                rotateAnim.setAnimationListener(leftEndListener);
                leftLayout.startAnimation(rotateAnim);
                break;
            case 4: // 向右
                rotateAnim.setAnimationListener(rightEndListener);
                rightLayout.startAnimation(rotateAnim);
                break;
            case 7: // 张嘴
                rotateAnim.setAnimationListener(openMouthEndListener);
                openMouthLayout.startAnimation(rotateAnim);
                break;
            case 9: // 眨眼
                rotateAnim.setAnimationListener(blinkEndListener);
                blinkLayout.startAnimation(rotateAnim);
                break;
        }
    }

    private void showToast(CharSequence text) {
        // One Toast is reused, so a new message replaces the text of the previous one instead of
        // stacking. It is placed 200 px above the bottom, centred.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private void startDetectAfterGuide() {
        // initFlag makes this run once. It clears the tips, allows frame processing and marks the
        // run started before the first action is shown.
        if (initFlag) {
            initFlag = false;
            hideTipAndIcon();
            frameProcessing = true;
            started = true;
            showActionGuide();
        }
    }

    private void showSucceedAnim() {
        // The background is fetched again on each call before it is started. hideSucceed only
        // hides the view.
        succeedImage.setVisibility(View.VISIBLE);
        succeedAnim = (AnimationDrawable) succeedImage.getBackground();
        succeedAnim.start();
    }

    /**
     * 停止该动作的动画
     *
     * @param index 动作序号
     */
    private void stopActionAnim(int index) {
        // Gaze, code 0, has no frame animation, so it has no case here.
        switch (positions[index]) {
            case 1:
                shakeAnim.stop();
                break;
            case 2:
                nodAnim.stop();
                break;
            case 3:
                leftAnim.stop();
                break;
            case 4:
                rightAnim.stop();
                break;
            case 7:
                openMouthAnim.stop();
                break;
            case 9:
                blinkAnim.stop();
                break;
        }
    }

    private void resetProgress(boolean resetDelay) {
        // With true, the thread keeps running but with zero delay: it counts to 1001 without
        // sleeping and exits without a timeout. With false, the thread is stopped first. In both
        // cases the timeout check sees progressDelay 0.
        if (resetDelay) {
            progressDelay = 0; // 代表正在进行检测
        } else {
            stopProgress(); // 屏蔽进度条
            progressDelay = 0;
        }
    }

    /**
     * 返回检测结果
     */
    private void returnResult() {
        // Builds a fallback picture first, so resultPicBuffer may hold bytes even if no picture
        // was accepted.
        trySaveFailPic(false);

        // The bundle sent under extra "result" holds pic_result when present, timeConsuming in ms
        // since onCreate, check_pass false, the last moveName, and resultCode as mRezion.
        Bundle bundle = new Bundle();
        if (resultPicBuffer != null) {
            bundle.putByteArray("pic_result", resultPicBuffer);
        }
        long endTime = new Date(System.currentTimeMillis()).getTime(); // 结束时间
        long timeConsuming = endTime - startTime;
        bundle.putLong("timeConsuming", timeConsuming);
        bundle.putBoolean("check_pass", false);
        bundle.putString("mMove", moveName);
        bundle.putString("mRezion", resultCode);
        Intent data = new Intent();
        data.putExtra("result", bundle);
        setResult(RESULT_OK, data);

        // 清除文件
        FileUtils2.cleanDir(dcimDir, null);
        finish();
    }

    private void returnPassResult() {
        // check_pass is true exactly when resultPicBuffer is non-null. This bundle carries no
        // mRezion or mMove.
        Bundle bundle = new Bundle();
        bundle.putByteArray("pic_result", resultPicBuffer);
        if (resultPicBuffer != null) {
            bundle.putBoolean("check_pass", true);
        } else {
            bundle.putBoolean("check_pass", false);
        }
        long endTime = new Date(System.currentTimeMillis()).getTime(); // 结束时间
        long timeConsuming = endTime - startTime;
        bundle.putLong("timeConsuming", timeConsuming);

        Intent data = new Intent();
        data.putExtra("result", bundle);
        setResult(RESULT_OK, data);
        // 清除文件
        FileUtils2.cleanDir(dcimDir, null);
        finish();
    }

    private void clearTip() {
        // Null-checked because clearTip can run before initViews or after releaseResources.
        if (messageText != null) {
            messageText.setText("");
        }
    }

    private void showBrightTip() {
        // Shows the overexposure message in the shared tip layout. showDarkTip uses the same views
        // with the low-light message.
        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        if (tipTextView != null) {
            tipTextView.setText(getResources().getString(FileUtils2.getResId("string", "htjc_guide_remind_bright")));
        }
    }

    private void hideTip() {
        // Hiding the tip also clears lowLight, which releases guideTimeoutTask from its reposting.
        if (tipLayout != null) {
            lowLight = false;
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏提示并重置开始图标
     */
    private void hideTipAndIcon() {
        // Unlike hideTip, this leaves lowLight as it is, and it resets the start icon to the
        // drawable "htjc_normal".
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }

        if (startImage != null) {
            startImage.setBackgroundResource(FileUtils2.getResId("drawable", "htjc_normal"));
        }
    }

    private void showDarkTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        if (tipTextView != null) {
            tipTextView.setText(getResources().getString(FileUtils2.getResId("string", "htjc_guide_remind_dark")));
        }
    }

    void releaseResources() {
        // Called from onDestroy after onPause has already cleared the buffers. It deletes temp and
        // cache files and drops references to buffers, views, animations, the controller and the
        // helpers. Any callback that runs after this finds those fields null.
        FileUtils2.cleanDir(FileUtils2.getTempDir(), null);
        FileUtils2.cleanDir(getCacheDir().getPath() + "/dravelin/", null);
        if (faceCollector != null) {
            faceCollector = null;
        }
        if (shakeFrames != null) {
            shakeFrames = null;
        }
        if (nodFrames != null) {
            nodFrames = null;
        }
        if (blinkFrames != null) {
            blinkFrames = null;
        }
        if (allFrames != null) {
            allFrames = null;
        }
        if (openMouthFrames != null) {
            openMouthFrames = null;
        }
        if (gazeFrames != null) {
            gazeFrames = null;
        }
        if (shakeImage != null) {
            shakeImage = null;
        }
        if (nodImage != null) {
            nodImage = null;
        }
        if (leftImage != null) {
            leftImage = null;
        }
        if (rightImage != null) {
            rightImage = null;
        }
        if (blinkImage != null) {
            blinkImage = null;
        }
        if (openMouthImage != null) {
            openMouthImage = null;
        }
        if (faceRectImage != null) {
            faceRectImage = null;
        }
        if (guiderImage != null) {
            guiderImage = null;
        }
        if (startImage != null) {
            startImage = null;
        }
        if (returnImage != null) {
            returnImage = null;
        }
        if (gazeText != null) {
            gazeText = null;
        }
        if (messageText != null) {
            messageText = null;
        }
        if (tipTextView != null) {
            tipTextView = null;
        }
        if (startLayout != null) {
            startLayout = null;
        }
        if (shakeLayout != null) {
            shakeLayout = null;
        }
        if (gazeLayout != null) {
            gazeLayout = null;
        }
        if (leftLayout != null) {
            leftLayout = null;
        }
        if (rightLayout != null) {
            rightLayout = null;
        }
        if (nodLayout != null) {
            nodLayout = null;
        }
        if (blinkLayout != null) {
            blinkLayout = null;
        }
        if (openMouthLayout != null) {
            openMouthLayout = null;
        }
        if (tipLayout != null) {
            tipLayout = null;
        }
        if (rotateAnim != null) {
            rotateAnim = null;
        }
        if (shakeAnim != null) {
            shakeAnim = null;
        }
        if (leftAnim != null) {
            leftAnim = null;
        }
        if (rightAnim != null) {
            rightAnim = null;
        }
        if (nodAnim != null) {
            nodAnim = null;
        }
        if (blinkAnim != null) {
            blinkAnim = null;
        }
        if (openMouthAnim != null) {
            openMouthAnim = null;
        }
        if (mPreview != null) {
            mPreview = null;
        }
        if (mActionController != null) {
            mActionController = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }
        if (fd != null) {
            fd = null;
        }
        if (thread != null) {
            thread = null;
        }
        if (mediaScanner != null) {
            mediaScanner = null;
        }
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
    }

    public String buildCombinedPic(FileInputStream srcFis, InputStream dstFis, byte flag, String picName,
                                   InputStream mergeFis, byte[] flag2, String mergePicName) throws IOException {
        // Merges two action frames with the best picture. savePicFrame first produces bestPic1Name
        // from srcFis and dstFis. mergeFis with flag2 is then written to mergePicName, and its
        // bytes are combined with a new stream on bestPic1Name into bestPic2Name, whose path is
        // returned. All three streams passed in are closed here.
        String path = savePicFrame(srcFis, dstFis, flag, picName);

        ImageWriter.writeWithFlag(mergeFis, flag2, dcimDir + mergePicName);
        mergeFis.close();

        byte[] fileBytes = FileUtils2.readBytes(dcimDir + mergePicName);

        FileInputStream fis2 = new FileInputStream(path);
        ImageWriter.writeWithFlag(fis2, fileBytes, dcimDir + bestPic2Name);
        fis2.close();

        return dcimDir + bestPic2Name;
    }

    @Override
    public void onBackPressed() {
        // Back returns a failure bundle without mRezion, after trying to attach a fallback
        // picture. It does not go through dispatchResult.
        trySaveFailPic(false);
        Bundle bundle = new Bundle();
        long endTime = new Date(System.currentTimeMillis()).getTime(); // 结束时间
        bundle.putLong("timeConsuming", endTime - startTime);
        bundle.putByteArray("pic_result", null);
        bundle.putBoolean("check_pass", false);
        bundle.putString("mMove", moveName);
        if (resultPicBuffer != null) {
            bundle.putByteArray("pic_result", resultPicBuffer);
        }
        Intent data = new Intent();
        data.putExtra("result", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Acts once: finishRequested stops releaseForCommon from starting another ending while the
        // activity finishes.
        if (v.getId() == FileUtils2.getResId("id", "iv_return") && !finishRequested) {
            finishRequested = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Lollipop and later the status bar gets the fixed colour #1386A8.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.parseColor("#1386A8"));
        }
        // Start time for every timeConsuming value in the result bundles.
        startTime = new Date(System.currentTimeMillis()).getTime(); // 开始时间
        Config.setRecording(true);
        // The cache folder is emptied before anything is written, so no files from an earlier run
        // remain.
        FileUtils2.cleanDir(getCacheDir().getPath(), null);

        // With needDcimDir false, dcimDir points at the "dravelin" cache folder, the same base the
        // picture builders restore.
        if (!needDcimDir) {
            dcimDir = getCacheDir().getPath() + "/dravelin/";
        }

        // Created before initDetection and the callbacks, which post work to it.
        handler = new Handler(this);

        FileUtils2.init(this);
        initialized = false;

        ConfigParser.getInstance().load(this, null);
        Bundle data = getIntent().getBundleExtra("comprehensive_set");

        if (data != null) {
            // A caller-supplied "comprehensive_set" bundle configures the run, with "3" as the
            // selectActionsNum default.
            ComprehensiveConfig.getInstance().apply(data, Integer.parseInt(data.getString("selectActionsNum", "3")));
        } else {
            // Without a bundle, defaults are applied: random order, sequence "01279", two selected
            // actions, step delay 8, test mode off and sound on.
            Config config = new Config();
            config.setRandomable(true);
            config.setActionSequence("01279");
            Config.setSelectedActions("2");
            Config.setActionDetectTime(8);
            config.setTestMode(false);
            Config.setSoundEnabled(true);
        }

        // initDetection may call finish(), but the rest of onCreate still runs.
        initDetection(); // initialize detectors
        initialized = true;

        // Detection callbacks are registered only after initDetection, so they find positions and
        // the controller already set.
        registerDetectCallbacks();

        // Spaces are removed from the model name for the comparisons below.
        deviceModel = Build.MODEL.replaceAll(" ", "");
        compactModel = Build.MODEL.replaceAll(" ", "");
        deviceNameX98plus = Build.MODEL.replaceAll(" ", "");
        // preModel holds the first three characters of the model name, taken only for Huawei
        // models longer than three characters.
        if (Build.MODEL.length() > 3 && Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            preModel = Build.MODEL.substring(0, 3);
        }

        // 需要翻转预览帧的机型
        mirrorPreview = !hasFrontCamera() || deviceModel.equalsIgnoreCase("Nexus6P") || deviceModel.equalsIgnoreCase("Nexus6") || deviceModel.equalsIgnoreCase("Nexus6p") ||
                Build.MODEL.equals("ATH-TL00") || Build.MODEL.equals("ATH-UL00") || Build.MODEL.equals("ATH-AL00") || Build.MODEL.equals("ATH AL00")
                || Build.MODEL.equals("N1T") || preModel.equals("ATH") || Build.MODEL.equals("20151129Q") || compactModel.equalsIgnoreCase("OPPON3") ||
                compactModel.equalsIgnoreCase("OPPON5117") || compactModel.equalsIgnoreCase("OPPON5209") || compactModel.equalsIgnoreCase("OPPON5207") || compactModel.equalsIgnoreCase("oppon1");

        // The name must have at least eight characters, and its first seven are compared with
        // "x98plus", so a name of exactly seven characters does not match.
        if (deviceNameX98plus.length() >= 8) {
            need98plus = deviceNameX98plus.substring(0, 7).equalsIgnoreCase("x98plus");
        }

        // A wide screen without customisation forces the flip on, whatever the device checks gave.
        if (!ComprehensiveConfig.isCustomized() && ComprehensiveConfig.isWideScreen()) {
            mirrorPreview = true;
        }

        // The countdown bounds the time until detection starts; onPreviewFrame cancels it at the
        // first detecting frame.
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            countDownTimer = new CountdownTimer(60000, 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before the references are dropped, so a late tick cannot use
        // cleared fields.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        releaseResources();

        System.gc();
    }

    @Override
    protected void onPause() {
        // progressBar is set only by initViews, so this call needs initialization to have
        // succeeded.
        super.onPause();

        progressBar.setProgressRunnable(false);
        // releaseForCommon runs before the camera is released, and it may already deliver the
        // result and finish.
        releaseForCommon();
        try {
            CameraUtils.releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "摄像头关闭失败！", Toast.LENGTH_LONG).show();
        }

        LiveDetectHelper.setCameraReady(false);
        progressValue = 0;
        // Clearing the wrapper makes a pending delayed step in changeAction skip its dispatch.
        LiveDetectHelper.setLiveDetectWrapper(null);
        // The buffers are cleared after released is set, so onPreviewFrame no longer adds to them.
        faceCollector.clear();
        shakeFrames.clear();
        nodFrames.clear();
        blinkFrames.clear();
        openMouthFrames.clear();
        gazeFrames.clear();
        allFrames.clear();
        if (logFile != null) {
            logFile.close();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        FileUtils2.setListener(null);
        System.gc();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Every frame is treated as 640x480 data. It is mirrored in place, and also flipped when
        // need98plus or mirrorPreview is set, before any detection sees it.
        if (!released) {
            UvcInputAPI.UVCYuvSPMirror(640, 480, data, 90, 1);

            if (need98plus || mirrorPreview) {
                UvcInputAPI.UVCYuvFlip(640, 480, data);
            }
            try {
                if (detecting) { // 动作开始检测

                    // The first detecting frame cancels the 60 s countdown, so that countdown
                    // limits only the guide phase.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    if (!frameProcessing) {
                        return;
                    }

                    // One-time latch: once a voice step has set actionDone and the controller is
                    // in state 6, collection is enabled for the rest of the run.
                    if (actionDone && mActionController.getState() == 6) {
                        actionDone = false;
                        readyForPic = true;
                    }

                    if (!hasPassed && readyForPic && !needRetry) {
                        // The helper's step counter is saved before processFrame and written back
                        // afterwards. The even-step test for gaze face checks therefore uses the
                        // value from before this frame.
                        int initialFrameCnt = LiveDetectHelper.getLiveStep();
                        LiveDetectHelper.processFrame(data, null);
                        // For gaze, only frames at even step values get a face position check, and
                        // only frames in which a face is found enter the face collector.
                        if (currentAction == 0 && initialFrameCnt % 2 == 0) {
                            FaceDetect.FaceInfo fi = LiveDetectHelper.checkFacePosition(fd, data, false);
                            if (fi != null) {
                                faceCollector.addFrame(new FaceFrame(fi), data);
                            }
                        }
                        if (currentAction == 1) {
                            shakeFrames.addFrame(data);
                        }
                        if (currentAction == 2) {
                            nodFrames.addFrame(data);
                        }
                        if (currentAction == 9) {
                            blinkFrames.addFrame(data);
                        }
                        if (currentAction == 7) {
                            openMouthFrames.addFrame(data);
                        }
                        if (currentAction == 0) {
                            gazeFrames.addFrame(data);
                        }
                        // Every collected frame also goes to allFrames, which trySaveFailPic draws
                        // on.
                        allFrames.addFrame(data);
                        LiveDetectHelper.setLiveStep(initialFrameCnt);
                    }

                    // Runs even when no frame was collected, so a retry or a pass ends the run on
                    // the next frame.
                    checkRetry();
                } else if (Config.isLogEnabled()) {
                    LiveDetectHelper.dispatchMethod(new int[]{6});
                    currentAction = 6;
                    LiveDetectHelper.processFrame(data, null);
                    if (!warmingUp) {
                        FaceDetect.FaceInfo fi = LiveDetectHelper.checkFacePosition(fd, data, true);
                        if (fi != null) {
                            faceCollector.addFrame(new FaceFrame(fi), data);
                        }
                    }
                } else if (!released) {
                    showActionGuide();
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory while processing becomes a retry, which checkRetry ends on
                // the next frame.
                Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                needRetry = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 50 ms after resuming, the progress bar is shown and guideAnim is fetched and stopped.
        // The detection callbacks call guideAnim from then on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                guideAnim = (AnimationDrawable) guideImage.getBackground();
                guideAnim.stop();
            }
        }, 50);
    }

    protected void hideSucceed() {
        succeedImage.setVisibility(View.GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Frame processing stays off until changeAction's delayed step turns it back on, and the
        // frame and preview modes are reset before the preview restarts.
        frameProcessing = false;
        FileUtils2.setFrameMode(0);
        FileUtils2.setPreviewMode(0);
        try {
            // If the preview cannot start, the camera error is flagged, the camera toast is shown
            // once, and the activity finishes.
            CameraUtils.startPreview(this, this, handler);
        } catch (Exception e) {
            e.printStackTrace();
            CameraUtils.setCameraError(true);
            if (!cameraError) {
                cameraError = true;
                showToast(getResources().getString(
                        FileUtils2.getResId("string", "htjc_camera_not_start")));
            }
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            LogUtils2.info(logTag, "openCameranew before");

            // After a successful open, the screen is kept on, collection is allowed once the
            // controller reaches state 6, warm-up ends after 1 s, and the guide is scheduled after
            // 2 s.
            if (CameraUtils.openCamera(this, mSurfaceHolder)) {
                mSurfaceHolder.setKeepScreenOn(true);
                CameraUtils.setCameraError(false);
                cameraError = false;
                actionDone = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        warmingUp = false;
                    }
                }, 1000);

                handler.postDelayed(guideTimeoutTask, 2000);
                LogUtils2.info(logTag, "openCameranew after");
            } else if (initialized) {
                initialized = false;
                CameraUtils.setCameraError(true);
                if (!cameraError) {
                    cameraError = true;
                    showToast(getResources().getString(
                            FileUtils2.getResId("string", "htjc_camera_not_start")));
                }
                finishRequested = true;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while opening is handled like a failed open, except that
            // finishRequested is not set.
            if (initialized) {
                initialized = false;
                CameraUtils.setCameraError(true);
                if (!cameraError) {
                    cameraError = true;
                    showToast(getResources().getString(
                            FileUtils2.getResId("string", "htjc_camera_not_start")));
                }
                finish();
            }
        }
    }

    // Surface状态销毁
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check matters because releaseResources may have cleared mSurfaceHolder first.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(false);
            mSurfaceHolder.removeCallback(this);
        }
        try {
            // If the camera fails to release, the activity is finished with the camera error
            // flagged.
            CameraUtils.releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "摄像头关闭失败！", Toast.LENGTH_LONG).show();
            CameraUtils.setCameraError(true);
            if (!cameraError) {
                cameraError = true;
                showToast(getResources().getString(
                        FileUtils2.getResId("string", "htjc_camera_not_start")));
            }
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run. All work in this class is
        // posted as Runnables rather than messages.
        return false;
    }

    @Override
    public void onAutoFocus(boolean isFocus, Camera camera) {
    }

    /**
     * Counts whole seconds down on a java.util.Timer. On reaching zero it reports failure "-1001"
     * on the handler, tries to open com.livedetect.FailActivity by class name and falls back to
     * setResult, then finishes.
     */
    class CountdownTimer {
        private int totalMillis = 10000; //总的倒计时
        private int intervalMillis = 1000; // 倒计时间隔
        public int remainingSeconds = 0; //剩余倒计时
        private Timer timer = null;
        private TimerTask timerTask = null;

        public CountdownTimer(int totalMillis, int intervalMillis) {
            this.totalMillis = totalMillis;
            this.intervalMillis = intervalMillis;
            // 60000 ms gives 60 s. totalMillis / 1000 is integer division, so 1500 ms would give
            // 1.
            this.remainingSeconds = (int) Math.floor(totalMillis / 1000);
        }

        public void pause() {
            cancel();
        }

        public void start() {
            schedule();
        }

        public void schedule() {
            // Cancelling first means that calling start twice does not leave two timers running. A
            // cancelled java.util.Timer cannot schedule again, so a new one is created.
            cancel();

            if (timer == null) {
                timer = new Timer();
            }

            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // After release the task stops its own timer and reports nothing.
                        if (released) {
                            CountdownTimer.this.cancel();
                        } else if (remainingSeconds > 0) {
                            // Each tick subtracts the interval in whole seconds: 1000 ms subtracts
                            // 1, so 60 ticks reach 0. An interval under 1000 ms would subtract 0.
                            remainingSeconds -= (int) Math.floor(intervalMillis / 1000);
                            LogUtils2.info("info", "倒计时---" + remainingSeconds);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked on the handler for the tick that reached zero. The
                                    // next tick finds 0 and cancels the timer.
                                    if (remainingSeconds == 0) {
                                        trySaveFailPic(false);
                                        Bundle bundle = new Bundle();
                                        long endTime = new Date(System.currentTimeMillis()).getTime(); // 结束时间
                                        long timeConsuming = endTime - startTime;
                                        bundle.putLong("timeConsuming", timeConsuming);
                                        if (resultPicBuffer != null) {
                                            bundle.putByteArray("pic_result", resultPicBuffer);
                                        }
                                        bundle.putBoolean("check_pass", false);
                                        bundle.putString("mMove", moveName);
                                        bundle.putString("mRezion", "-1001");
                                        ClassLoader cl = LiveDetectActivity.class.getClassLoader();
                                        try {
                                            // If the class loads, a failure screen is opened with
                                            // the bundle. Otherwise the bundle becomes this
                                            // activity's result.
                                            Class<?> cls = cl.loadClass("com.livedetect.FailActivity");
                                            Intent mIntent = new Intent(LiveDetectActivity.this, cls);
                                            mIntent.putExtra("result", bundle);
                                            startActivity(mIntent);
                                            LogUtils2.info(logTag, "toFail() mRezion = " + resultCode);
                                        } catch (ClassNotFoundException e2) {
                                            Intent data = new Intent();
                                            data.putExtra("result", bundle);
                                            setResult(RESULT_OK, data);
                                            LogUtils2.info(logTag, "toFail()_RESULT_OK mRezion = " + resultCode);
                                        }
                                        CountdownTimer.this.cancel();
                                        finish();
                                    }
                                }
                            });
                        } else {
                            CountdownTimer.this.cancel();
                        }
                    }
                };
            }

            if (timer != null && timerTask != null) {
                timer.schedule(timerTask, intervalMillis, intervalMillis);
            }
        }

        public void cancel() {
            // Cancels and drops both the Timer and its task, so the next schedule builds fresh
            // ones.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }
}
