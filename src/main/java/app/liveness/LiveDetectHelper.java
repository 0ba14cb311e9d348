/*
 * Wraps a face detector, an illumination detector and a LivenessDetector behind static state,
 * turning camera frames or saved pictures into callback events. initDetection must run first: it
 * fills the shared facePoints and faceRects arrays, creates faceDetector once and configures the
 * wrapper with a 480x640 frame and the first action. processFrame sorts each live frame into
 * no-face, multi-face, anomaly or start events, while checkFacePosition and checkSavedPicture test
 * a face against a guide box and count consecutive good frames up to Config.getSampleCount().
 * Counters, flags and every callback are static fields, so all callers of the class share them.
 */
package app.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;

import app.config.Config;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.LiveDetect;
import com.dravelin.matching.UvcInputAPI;
import com.livedetect.utils.FileUtils2;
import com.livedetect.utils.LogUtils2;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 活体检测助手类，负责SDK初始化、图像预处理、各种回调接口管理
 */
public class LiveDetectHelper {

	// region 日志与常量
	/** 日志标签 */
	private static final String TAG = "b";

	// 活体检测动作类型
	public static final int ACTION_3 = 3;
	public static final int ACTION_4 = 4;
	public static final int ACTION_5 = 5;
	public static final int ACTION_6 = 6;
	public static final int ACTION_7 = 7;
	public static final int ACTION_9 = 9;
	public static final int ACTION_10 = 10;
	// endregion

	// region 回调接口定义

	/** 图片检测回调接口 */
	public interface DetectListener {
		void onResult(int i);
		void onComplete();
	}

	/** 活体检测结果回调接口 */
	public interface ResultCallback {
		void onEvent(int event, Object data);
		void onResult(int result);
	}

	/** 活体检测开始回调接口 */
	public interface StartCallback {
		void onStart();
	}

	/** 未检测到人脸回调接口 */
	public interface NoFaceCallback {
		void onNoFace();
	}

	/** 活体检测进度回调接口 */
	public interface ProgressCallback {
		void onProgress();
	}

	/** 多个人脸回调接口 */
	public interface MultiFaceCallback {
		void onMultiFace();
	}

	/** 过曝回调接口 */
	public interface OverExposureCallback {
		void onOverExposure();
	}

	/** 人脸不在采样框回调接口 */
	public interface OutOfRectCallback {
		void onOutOfRect();
	}

	/** 达到最大检测次数回调接口 */
	public interface MaxAttemptsCallback {
		void onMaxAttempts();
	}

	/** 检测到合格的人脸质量回调接口 */
	public interface GoodFrameCallback {
		void onGoodFrame();
	}

	/** 检测到低质量的人脸回调接口 */
	public interface LowQualityCallback {
		void onLowQuality();
	}

	/** 3D红外反射结构异常回调接口 */
	public interface Bad3DCallback {
		void onBad3DStructure();
	}

	/** 人脸颜色异常回调接口 */
	public interface BadColorCallback {
		void onBadColor();
	}

	/** 视频连续性异常回调接口 */
	public interface BadContinuityCallback {
		void onBadContinuity();
	}

	/** 动作检测错误回调接口 */
	public interface DetectErrorCallback {
		void onDetectError();
	}
	// endregion

	// region 回调实例变量
	private static StartCallback startCallback;
	/**
	 * Every callback field starts null and each place that fires one checks for null first, so an
	 * unregistered event is simply dropped.
	 */
	private static NoFaceCallback noFaceCallback;
	private static ProgressCallback progressCallback;
	private static MultiFaceCallback multiFaceCallback;
	private static OverExposureCallback overExposureCallback;
	private static OutOfRectCallback outOfRectCallback;
	private static MaxAttemptsCallback maxAttemptsCallback;
	private static GoodFrameCallback goodFrameCallback;
	private static LowQualityCallback lowQualityCallback;
	private static Bad3DCallback bad3DCallback;
	private static BadColorCallback badColorCallback;
	private static BadContinuityCallback badContinuityCallback;
	private static DetectErrorCallback detectErrorCallback;
	// endregion

	// region 状态常量
	public static final int STATUS_0 = 0;
	public static final int STATUS_1 = 1;
	public static final int STATUS_2 = 2;
	// endregion

	// region 核心组件
	private static FaceDetect faceDetector;
	/**
	 * Created together with faceDetector in initDetection, and only on the first call while
	 * faceDetector is still null.
	 */
	private static IllumineDetect illuminationDetector;
	/**
	 * May be injected through setLiveDetectWrapper before initDetection; initDetection builds a
	 * new one only when none is set.
	 */
	private static LivenessDetector liveDetectWrapper;
	// endregion

	// region 人脸检测数据
	private static PointF[] facePoints = new PointF[10];
	/**
	 * initDetection allocates ten empty points and ten empty rects; checkFacePosition later
	 * rebinds faceRects to a fresh 20-slot array, so getFaceRects can return a different array
	 * afterwards.
	 */
	private static FaceDetect.b_2[] faceRects = new FaceDetect.b_2[10];
	/**
	 * Written only by checkSavedPicture, from the face count of its last call.
	 */
	private static int detectedFaceNum;
	/**
	 * Streak of accepted frames; any out-of-box, low-quality or over-exposed result sets it back
	 * to 0, and so does reaching Config.getSampleCount().
	 */
	private static int goodFrameCount;
	/**
	 * When true and timeoutFrames is 0, processFrame lets a non-live frame go on to the start step
	 * as if it were live.
	 */
	private static boolean forceLive;
	private static boolean cameraReady;
	private static boolean   pendingFlag;
	private static int   pendingCount;

	/**
	 * False after initDetection; set true by the first live frame in processFrame or by action 6
	 * in dispatchMethod, and it keeps the start callback from firing more than once per run.
	 */
	private static boolean started;
	/**
	 * Count no-face and multi-face frames since the last reset; processFrame clears both once a
	 * frame passes the face and action checks, and clears each one when its own callback fires.
	 */
	private static int noFaceCount;
	private static int notSingleCount;
	/**
	 * Starts at 10; dispatchMethod overwrites it with the action code, and the start step in
	 * processFrame sets it back to 10.
	 */
	private static int timeoutFrames = 10;
	private static int liveStep;
	// endregion

	// region 动作序列
	private static int[] actionSequence = new int[]{0, 1, 2};
	// endregion

	// region Setter/Getter
	public static void setLiveDetectWrapper(LivenessDetector livedetectWrappers) {
		// Lets a caller supply its own wrapper, which initDetection then keeps instead of creating
		// one.
		liveDetectWrapper = livedetectWrappers;
	}
	// endregion


	public static void processFrame(byte[] frameData, ResultCallback callback){
		// The wrapper fills result plus the shared faceRects and facePoints; the states are then
		// handled in a fixed order: no face, several faces, action result other than 1, non-live
		// anomalies, and last the start step.
		LivenessDetector.LiveResult result = new LivenessDetector.LiveResult();
		liveDetectWrapper.detect(frameData, result, faceRects, facePoints);
		int timeout = getTimeoutFrames();

		if (LiveDetect.THIDMovementLiveState.NoFace == result.liveState) {
			// Fires only when the count exceeds Config.getMouthThreshold() and
			// Config.isNodEnabled() is true; with a threshold of 3, the fourth no-face frame since
			// the last reset fires and clears the count. While disabled the counter keeps growing
			// without firing.
			if (++noFaceCount > Config.getMouthThreshold() && Config.isNodEnabled()) {
				if (noFaceCallback != null) {
					noFaceCallback.onNoFace();
				}
				noFaceCount = 0;
			}
			return;
		}
		if (LiveDetect.THIDMovementLiveState.NotSingleFace == result.liveState) {
			// Same rule for several faces, gated by Config.getGreatCount() and
			// Config.isMouthEnabled().
			if (++notSingleCount > Config.getGreatCount() && Config.isMouthEnabled()) {
				if (multiFaceCallback != null) {
					multiFaceCallback.onMultiFace();
				}
				notSingleCount = 0;
			}
			return;
		}
		// Frames whose actionResult is not 1 end here without clearing the no-face or multi-face
		// counters.
		if (1 != result.actionResult) {
			return;
		}
		noFaceCount = 0;
		notSingleCount = 0;
		// Non-live states are reported unless forceLive is on and timeout is 0. For example,
		// BadColor with timeout 10 fires onBadColor and returns, while BadColor with timeout 0 and
		// forceLive set falls through to the start step.
		if (LiveDetect.THIDMovementLiveState.IsLive != result.liveState && (timeout != 0 || !isForceLive())) {
			if (LiveDetect.THIDMovementLiveState.Bad3DStructure == result.liveState) {
				if (bad3DCallback != null) {
					bad3DCallback.onBad3DStructure();
				}
				return;
			}
			if (LiveDetect.THIDMovementLiveState.BadColor == result.liveState) {
				if (badColorCallback != null) {
					badColorCallback.onBadColor();
				}
				return;
			}
			if (LiveDetect.THIDMovementLiveState.BadContinuity == result.liveState) {
				if (badContinuityCallback != null) {
					badContinuityCallback.onBadContinuity();
				}
				return;
			}
			// Three different error states share the single detect-error callback.
			if (LiveDetect.THIDMovementLiveState.FaceDetectError == result.liveState || LiveDetect.THIDMovementLiveState.BadMovementType == result.liveState || LiveDetect.THIDMovementLiveState.LiveDetectError == result.liveState) {
				if (detectErrorCallback != null) {
					detectErrorCallback.onDetectError();
				}
				return;
			}
			// Any other non-live state returns silently.
			return;
		}
		// Runs once per run and is armed again only when started is cleared by initDetection,
		// dispatchMethod or setDetectRunning(false); it resets liveStep, timeoutFrames and the
		// FileUtils2 counter before onStart is called.
		if (!started) {
			started = true;
			liveStep = 0;
			setTimeoutFrames(10);
			FileUtils2.setCounter(0);
			if (startCallback != null) {
				startCallback.onStart();
			}
		}
	}

	// ========== 图像转换辅助方法 ==========

	/**
	 * 将Bitmap转换为灰度图数据
	 * @param bmp 待转换的Bitmap图片
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @return 灰度图像字节数组
	 */
	private static byte[] bitmapToGray(Bitmap bmp, int width, int height){
		// The buffer assumes four bytes per pixel; a 480x640 bitmap needs 1,228,800 bytes here and
		// yields 307,200 bytes of single-channel output. copyPixelsToBuffer throws if the buffer
		// is smaller than the bitmap's pixel data.
		ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
		bmp.copyPixelsToBuffer(byteBuffer);
		byte[] bytes = byteBuffer.array();
		byte[] grayData = new byte[width * height];
		// faceDetector is only created in initDetection, so every caller of this helper depends on
		// that call having been made first.
		faceDetector.a(bytes, grayData, width, height);
		System.gc();
		return grayData;
	}
	// ========== 人脸图片保存 ==========

	/**
	 * 从Bitmap中检测人脸并保存裁剪后的人脸图片
	 * @param bmp 原始图片
	 * @param savePath 保存路径
	 * @return true-检测到人脸并保存成功，false-未检测到人脸
	 */
	public static boolean saveFaceCrop(Bitmap bmp, String savePath) {
		// Repeats the bitmapToGray steps inline, then runs the detector over the whole image with
		// room for 20 faces, setting faceCount[0] to the array length before the call.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
		bmp.copyPixelsToBuffer(byteBuffer);
		byte[] bytes = byteBuffer.array();
		byte[] grayData = new byte[bmp.getWidth() * bmp.getHeight()];

		faceDetector.a(bytes, grayData, bmp.getWidth(), bmp.getHeight());

		// 配置检测区域（全图）
		Rect detectRect = new Rect();
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = bmp.getWidth();
		detectRect.bottom = bmp.getHeight();

		int width = bmp.getWidth();
		int[] faceCount = new int[1];
		faceCount[0] = 20;
		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		for (int i = 0; i < detectedFaces.length; i++) {
			detectedFaces[i] = new FaceDetect.b_2();
		}

		// 执行人脸检测
		faceDetector.e(1, grayData, bmp.getWidth(), bmp.getHeight(), detectRect,
				40, width, detectedFaces, faceCount);

		int left = detectedFaces[0].a;
		int top = detectedFaces[0].b;
		int right = detectedFaces[0].c;
		int bottom = detectedFaces[0].d;

		// Success is judged by slot 0 being all zeros rather than by faceCount; fresh b_2 objects
		// are built on each call, so values from an earlier call cannot carry over.
		if (left == 0 && top == 0 && right == 0 && bottom == 0) {
			return false;
		}

		int faceWidth = detectedFaces[0].a;
		Bitmap croppedFace = cropFaceRegion(bmp, detectedFaces[0]);
		FileUtils2.saveBitmap(croppedFace, 6, savePath);

		// The caller's bitmap is recycled after saving, so it must not be used once this method
		// returns true.
		bmp.recycle();
		bmp.recycle();
		System.gc();
		return true;
	}
	// ========== 超时与检测 ==========

	/**
	 * 获取超时帧数
	 * @return 超时帧数
	 */
	public static int getTimeoutFrames() {
		return timeoutFrames;
	}

	// ========== 人脸检测与质量评估 ==========

	/**
	 * 从图片文件中检测人脸
	 * @param filePath 图片文件路径
	 * @return 裁剪后的人脸Bitmap，未检测到返回null
	 */
	public static Bitmap detectFaceFromFile(String filePath) {
		// Returns null when the file fails to load or faceCount[0] is 0; otherwise the crop is cut
		// again from the file using the first rect. In recording mode the gray bytes and the crop
		// are also written to fixed sdcard paths.
		Bitmap bmp = FileUtils2.loadBitmap(filePath);
		Bitmap faceBmp = null;

		if (bmp == null) {
			return null;
		}

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		byte[] grayData = bitmapToGray(bmp, width, height);

		if (Config.isRecording()) {
			FileUtils2.saveBytes(grayData, "/sdcard/raw_pic");
		}

		Rect detectRect = new Rect();
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = width;
		detectRect.bottom = height;

		int[] faceCount = new int[1];
		faceCount[0] = 20;
		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		for (int i = 0; i < detectedFaces.length; i++) {
			detectedFaces[i] = new FaceDetect.b_2();
		}

		faceDetector.e(1, grayData, width, height, detectRect, 40, width, detectedFaces, faceCount);

		if (faceCount[0] > 0) {
			LogUtils2.debug(TAG, " +++ 341 ++++ faceNum[0] = " + faceCount[0]);
			faceBmp = FileUtils2.cropFaceFromFile(filePath, detectedFaces[0]);
			if (Config.isRecording()) {
				FileUtils2.writeBitmap(faceBmp, "/sdcard/Pictures/1.jpg");
			}
		}

		bmp.recycle();
		return faceBmp;
	}

	/**
	 * 裁剪人脸区域
	 * 根据人脸检测框，适当扩大区域进行裁剪，确保脸部信息完整
	 * @param bmp 原始图片
	 * @param rectFace 人脸检测框信息
	 * @return 裁剪后的人脸图片
	 */
	private static Bitmap cropFaceRegion(Bitmap bmp, FaceDetect.b_2 rectFace) {
		// Widens the box to 1.2x its width and 1.5x its height around the face and moves it 10
		// pixels up. For a face with l=100, t=150, r=200, b=250, that gives offsets of 25
		// vertically and 10 horizontally, so the crop spans top 115, bottom 265, left 90, right
		// 210, which is 120x150. Fractions are truncated: a width of 101 becomes 121 and gives an
		// offset of 10.
		if (bmp == null || rectFace == null) {
			return null;
		}

		// 获取人脸框坐标
		int faceLeft = rectFace.a;
		int faceTop = rectFace.b;
		int faceRight = rectFace.c;
		int faceBottom = rectFace.d;

		Bitmap regionBitmap = null;
		int imgWidth = 640;
		int imgHeight = 480;

		int rectWidth = faceRight - faceLeft;
		LogUtils2.debug("info", "人脸特征框t=" + faceTop + "b=" + faceBottom + "l=" + faceLeft + "r=" + faceRight);
		int rectHeight = faceBottom - faceTop;

		// 计算扩大后的裁剪区域（宽度*1.2，高度*1.5）
		int expandedWidth = (int) (rectWidth * 1.2);
		int expandedHeight = (int) (rectHeight * 1.5);

		// 计算垂直方向的裁剪坐标
		int verticalOffset = (expandedHeight - rectHeight) / 2;
		int top = faceTop - verticalOffset - 10;
		int bottom = faceBottom + verticalOffset - 10;

		// 计算水平方向的裁剪坐标
		int horizontalOffset = (expandedWidth - rectWidth) / 2;
		int left = faceLeft - horizontalOffset;
		int right = faceRight + horizontalOffset;

		// 边界检查和调整
		if (top < 0) {
			top = 0;
			bottom = expandedHeight;
		}

		// bottom is capped at 640 and right at 480, limits that match a 480-wide, 640-tall frame
		// no matter how big bmp actually is.
		if (bottom > imgWidth) {
			bottom = imgWidth;
			top = bottom - expandedHeight;
			if (top < 0) {
				top = 0;
			}
		}
		if (left < 0) {
			left = 0;
			right = expandedWidth;
		}
		if (right > imgHeight) {
			right = imgHeight;
			left = right - expandedWidth;
			if (left < 0) {
				left = 0;
			}
		}

		// 创建裁剪后的Bitmap
		regionBitmap = Bitmap.createBitmap(bmp, left, top, right - left, bottom - top);
		return regionBitmap;
	}
	// ========== 初始化与检测 ==========

	public static int getDetectedFaceNum() {
		return detectedFaceNum;
	}

	/**
	 * 获取当前活体检测步骤
	 * @return 当前步骤索引
	 */
	public static int getLiveStep() {
		return liveStep;
	}

	/**
	 * 获取人脸框数组
	 * @return FaceDetect.b_2 数组
	 */
	public static FaceDetect.b_2[] getFaceRects() {
		// Returns the live shared array, whose contents change on the next wrapper detect or
		// checkFacePosition call.
		return faceRects;
	}

	/**
	 * 获取活体检测包装器
	 * @return LivenessDetector实例
	 */
	public static LivenessDetector getLiveDetectWrapper() {
		return liveDetectWrapper;
	}

	/**
	 * 初始化活体检测
	 * @param context 应用上下文
	 * @param actions 动作序列数组
	 * @return 初始化结果
	 */
	public static int initDetection(Context context, int[] actions) {
		// actions must have at least one element, since element 0 is read below.
		actionSequence = actions;

		// 打印动作序列
		for (int i = 0; i < actionSequence.length; i++) {
			LogUtils2.debug(TAG, "48 positions[" + i + "] = " + actionSequence[i]);
		}

		// 初始化人脸点和人脸框数组
		for (int i = 0; i < 10; i++) {
			facePoints[i] = new PointF();
		}
		for (int i = 0; i < 10; i++) {
			faceRects[i] = new FaceDetect.b_2();
		}

		// 初始化人脸检测SDK
		if (faceDetector == null) {
			faceDetector = new FaceDetect();
			faceDetector.j();
			illuminationDetector = new IllumineDetect();
			illuminationDetector.initIllumineDetect();
		}

		// 初始化活体检测包装器
		if (liveDetectWrapper == null) {
			liveDetectWrapper = new LivenessDetector();
		}
		LivenessDetector.FrameParams frameParams = new LivenessDetector.FrameParams();
		// The fixed 480x640 frame size matches the sizes hard-coded in checkFacePosition.
		frameParams.width = 480;
		frameParams.height = 640;
		frameParams.sampleRate = Config.getSampleRate();
		frameParams.borderWidth = Config.getBorderWidth();

		int[] actionParams = new int[1];
		actionParams[0] = actionSequence[0];
		LogUtils2.debug(TAG, "LiveDetectHelperNew---第一个动作--" + actionParams[0]);

		// Cleared before the wrapper starts so that the next live frame in processFrame fires
		// onStart again.
		started = false;
		int result = liveDetectWrapper.init(context, frameParams, actionParams);

		// Only slots 0 to 5 are filled: the first action, four Config values, and a fixed 10 in
		// slot 5. Slots 6 to 9 keep Java's default of 0.
		int[] rawParams = new int[10];
		rawParams[0] = actionParams[0];
		rawParams[1] = Config.getTimeoutMs();
		rawParams[2] = Config.getMaxDuration();
		rawParams[3] = Config.getMinDuration();
		rawParams[4] = Config.getMaxAngle();
		rawParams[5] = 10;
		liveDetectWrapper.setParams(rawParams);

		// setParams is called whatever init returned, and that init result is passed back
		// unchanged.
		return result;
	}

	/**
	 * 检查是否为强制活体模式
	 * @return true-强制活体，false-正常模式
	 */
	public static boolean isForceLive() {
		return forceLive;
	}

	/**
	 * 检查摄像头是否准备就绪
	 * @return true-摄像头ready，false-未就绪
	 */
	public static boolean isCameraReady() {
		return cameraReady;
	}

	/**
	 * 对图片进行活体检测
	 * @param bmp 待检测图片
	 * @return 活体状态码（0表示检测失败）
	 */
	public static int detectLiveness(Bitmap bmp) {
		// Returns 0 for a null bitmap. Otherwise the gray data and a 34-int array, with slots 0 to
		// 2 preset to 1, 0 and 0, go to the native call, and slot 2 is returned.
		if (bmp == null) {
			return 0;
		}

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		byte[] grayData = bitmapToGray(bmp, width, height);

		Rect detectRect = new Rect();
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = width;
		detectRect.bottom = height;

		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		for (int i = 0; i < detectedFaces.length; i++) {
			detectedFaces[i] = new FaceDetect.b_2();
		}

		int[] result = new int[34];
		result[0] = 1;
		result[1] = 0;
		result[2] = 0;

		FaceLiveDetect.jniLiveDetectProcess(grayData, result);
		return result[2];
	}

	/**
	 * 调度动作方法
	 * @param actionParams 动作参数数组
	 */
	public static void dispatchMethod(int[] actionParams) {
		// actionParams[0] is the action code; it must exist or this throws before anything is
		// applied.
		LogUtils2.debug(TAG, "328  methodIdx[0] = " + actionParams[0]);

		// 动作类型为6时置开始标记
		if (ACTION_6 == actionParams[0]) {
			started = true;
		} else {
			started = false;
		}

		// The action code becomes timeoutFrames; for example, action 3 sets it to 3, and
		// processFrame's forced-live path then stays off until it is 0.
		setTimeoutFrames(actionParams[0]);
		if (liveDetectWrapper != null) {
			// With no wrapper the action is only logged, not applied.
			liveDetectWrapper.applyMethod(actionParams);
		} else {
			LogUtils2.debug(TAG, "mFaceLiveDetectWrapper is null");
		}
	}

	/**
	 * 从已保存的图片中检测人脸（已废弃）
	 * @param detectListener 检测结果回调
	 * @return 检测到的人脸数量
	 * @deprecated 已废弃
	 */
	@Deprecated
	public static int detectFromCamera(DetectListener detectListener) {
		// Loads picture 1 from the picture directory and returns faceCount[0], which is 0 when
		// loading fails. When faces are found, a crop is chosen according to Config.isStopped()
		// and its illumination is measured and logged.
		String pictureDir = FileUtils2.getPictureDir();
		Bitmap bmp = FileUtils2.loadPicture(pictureDir, 1);
		if (bmp == null) {
			return 0;
		}

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		byte[] grayData = bitmapToGray(bmp, width, height);
		System.gc();

		Rect detectRect = new Rect();
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = width;
		detectRect.bottom = height;

		int[] faceCount = new int[1];
		faceCount[0] = 20;
		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		for (int i = 0; i < detectedFaces.length; i++) {
			detectedFaces[i] = new FaceDetect.b_2();
		}

		int nRet = faceDetector.e(1, grayData, width, height, detectRect, 40, width, detectedFaces, faceCount);

		LogUtils2.debug(TAG, "197 faceDetectSDK nRet=" + nRet + "FaceNum=" + faceCount + " rect[0].left = " + detectedFaces[0].a + " rect[0].top = " + detectedFaces[0].b + " rect[0].right = " + detectedFaces[0].c + " rect[0].bottom = " + detectedFaces[0].d);

		if (faceCount[0] > 0) {
			float[] smean = {0};
			float[] svariance = {0};
			float[] soverExposure = {0};
			float[] sunder = {0};
			Bitmap faceBmp;

			// 根据停止状态选择不同的截图方式
			if (Config.isStopped()) {
				faceBmp = FileUtils2.cropFaceFromFile(FileUtils2.getPictureDir(), detectedFaces[0]);
			} else {
				faceBmp = FileUtils2.loadPicture(FileUtils2.getPictureDir(), 1);
			}
			// A missing crop still returns the face count, after recycling the source bitmap.
			if (faceBmp == null) {
				bmp.recycle();
				System.gc();
				return faceCount[0];
			}

			// 进行光照检测
			int faceWidth = faceBmp.getWidth();
			int faceHeight = faceBmp.getHeight();
			byte[] faceGrayData = bitmapToGray(faceBmp, faceWidth, faceHeight);
			illuminationDetector.detectIllumination(faceGrayData, faceWidth, faceHeight, smean, svariance, soverExposure, sunder);

			LogUtils2.debug(TAG, "平均=" + smean[0] + "方差=" + svariance[0] + "\n过曝=" + soverExposure[0] + " 欠曝=" + sunder[0]);

			// 转换为RGB格式
			ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
			bmp.copyPixelsToBuffer(buffer);
			byte[] rgbData = new byte[width * height * 3];
			for (int i = 0; i < width * height; i++) {
				System.arraycopy(buffer.array(), i * 4, rgbData, i * 3, 3);
			}

			faceBmp.recycle();
		}

		bmp.recycle();
		System.gc();
		return faceCount[0];
	}

	/**
	 * 检查人脸位置是否在采样框内，并返回人脸图片信息
	 * @param guideRect 引导框位置
	 * @param frameData 当前帧数据
	 * @param checkPosition 是否检查位置
	 * @return 人脸图片信息，如果不在指定区域返回null
	 */
	public static FaceDetect.a_2 checkFacePosition(FaceDetect.b_2 guideRect, byte[] frameData, boolean checkPosition){

		// The frame is treated as 480x640; when UvcInputAPI.a is set it is converted into the
		// shared buffer from FileUtils2.getRgbBuffer().
		byte[] rgbData = null;
		if (UvcInputAPI.a) {
			rgbData = FileUtils2.getRgbBuffer();
			UvcInputAPI.UVCYuvtoRgb(480, 640, frameData, rgbData);
		}

		byte[] grayData = new byte[480 * 640];
		faceDetector.a(rgbData, grayData, 480, 640);

		LivenessDetector.LiveResult liveResult = new LivenessDetector.LiveResult();
		// The only part of liveResult used later is the BadContinuity check below.
		liveDetectWrapper.detect(frameData, liveResult, faceRects, facePoints);

		Rect detectRect = new Rect();
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = 480;
		detectRect.bottom = 640;

		int[] faceCount = new int[1];
		faceCount[0] = 20;
		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		// The shared field is rebound to this new 20-slot array, so getFaceRects now returns it.
		faceRects = detectedFaces;
		for (int i = 0; i < detectedFaces.length; i++) {
			faceRects[i] = new FaceDetect.b_2();
		}

		faceDetector.e(1, grayData, 480, 640, detectRect, 40, 480, faceRects, faceCount);
		FaceDetect.a_2 faceInfo = new FaceDetect.a_2();

		int[] faceRect = new int[4];
		faceRect[0] = faceRects[0].a;
		faceRect[1] = faceRects[0].b;
		faceRect[2] = faceRects[0].c;
		faceRect[3] = faceRects[0].d;

		// Slot 0's a, b, c and d go to i in that order, and faceInfo receives the output.
		faceDetector.i(grayData, faceRect, faceInfo, 480, 640);

		// With checkPosition false, faceInfo is returned before any box test, callback or counter
		// change.
		if (!checkPosition) {
			return faceInfo;
		}

		// 判断人脸是否在指定区域内
		if (faceCount[0] <= 0 || LiveDetect.THIDMovementLiveState.BadContinuity == liveResult.liveState) {
			goodFrameCount = 0;
			if (outOfRectCallback != null) {
				outOfRectCallback.onOutOfRect();
			}
			return null;
		}

		// Mirrors x as 480 minus x, which swaps left and right: a face with a=100 and c=200
		// becomes 280 to 380, so the guide needs a at most 280 and c at least 380, while top and
		// bottom are compared unmirrored.
		int faceLeft = 480 - faceRects[0].c;
		int faceRight = 480 - faceRects[0].a;

		if (guideRect.a > faceLeft || guideRect.b > faceRects[0].b || guideRect.c < faceRight || guideRect.d < faceRects[0].d) {
			goodFrameCount = 0;
			if (outOfRectCallback != null) {
				outOfRectCallback.onOutOfRect();
			}
			return null;
		}

		// 评估人脸质量
		if (faceInfo.c > 80) {
			if (goodFrameCallback != null) {
				goodFrameCallback.onGoodFrame();
			}
			goodFrameCount++;
		} else {
			goodFrameCount = 0;
			if (lowQualityCallback != null) {
				lowQualityCallback.onLowQuality();
			}
		}

		// 达到指定帧数后，触发最大检测次数回调
		if (goodFrameCount >= Config.getSampleCount()) {
			goodFrameCount = 0;
			if (maxAttemptsCallback != null) {
				pendingCount = 0;
				pendingFlag = false;
				maxAttemptsCallback.onMaxAttempts();
			}
		}

		return faceInfo;
	}

	/**
	 * 检查保存的图片是否符合要求
	 * @param croppedData 裁剪后的图像数据
	 * @param guideRect 引导框位置
	 * @param detectListener 检测结果回调
	 * @deprecated 已废弃
	 */
	@Deprecated
	public static void checkSavedPicture(byte[] croppedData, FaceDetect.b_2 guideRect, DetectListener detectListener){
		//检测人脸是否在指定区域内
		FileUtils2.setPictureIndex(0);
		// The data is saved as picture 0 and read back as 0.jpg from the frame directory; if
		// decoding fails the method returns at once.
		FileUtils2.savePicture(croppedData, emptyListener);

		Bitmap bmp = BitmapFactory.decodeFile(FileUtils2.getFrameDir() + File.separator +"0.jpg");

		if(null == bmp){
			return;
		}

		int imgWidth = bmp.getWidth();
		int imgHeight = bmp.getHeight();
		byte[] grayData = bitmapToGray(bmp,imgWidth,imgHeight);
		System.gc();
		Rect detectRect = new Rect();//就是检测全部
		detectRect.left = 0;
		detectRect.top = 0;
		detectRect.right = imgWidth;
		detectRect.bottom = imgHeight;
		int nRet;
		int[] faceCount = new int[1];
		faceCount[0] = 20;
		FaceDetect.b_2[] detectedFaces = new FaceDetect.b_2[20];
		for(int i = 0 ; i < detectedFaces.length ; i++) {
			detectedFaces[i] = new FaceDetect.b_2();
		}
		nRet = faceDetector.e(1, grayData, imgWidth, imgHeight, detectRect, 40, imgWidth, detectedFaces, faceCount);
		detectedFaceNum = faceCount[0];

		LogUtils2.debug(TAG, "233 faceNum[0] = " + faceCount[0]);
		if (faceCount[0] > 0)
		{
			// Mirrors by the decoded image width here, not by a fixed 480.
			int left = imgWidth - detectedFaces[0].c;
			int right = imgWidth - detectedFaces[0].a;
			LogUtils2.debug(TAG, "198 left= " + left + " right =  " + right);
			// 判断人脸是否在指定区域内
			if(guideRect.a > left || guideRect.b > detectedFaces[0].b || guideRect.c < right || guideRect.d < detectedFaces[0].d)
			{
				goodFrameCount = 0;
				if (outOfRectCallback != null)
				{
					outOfRectCallback.onOutOfRect();
				}
			}
			else
			{
				//取出已保存的图片进行检测
				Bitmap faceBmp = detectFaceFromFile(FileUtils2.getFrameDir() + File.separator +"0.jpg");
				if(null == faceBmp){
					return;
				}

				imgWidth = faceBmp.getWidth();
				imgHeight = faceBmp.getHeight();
				grayData = bitmapToGray(faceBmp,imgWidth,imgHeight);
				System.gc();
				float[] smean = {0};
				float[] svariance = {0};
				float[] soverExposure = {0};
				float[] sunder = {0};
				illuminationDetector.detectIllumination(grayData, imgWidth, imgHeight, smean, svariance, soverExposure, sunder);

				LogUtils2.debug(TAG, "平均="+smean[0] + " 方差="+ svariance[0] + " 过曝=" + soverExposure[0] + " 欠曝=" + sunder[0]);
				// Build.MODEL picks one of two rule sets. Each is checked in order: too dark, then
				// over-exposed, then good. For the matched model the dark test is relaxed: with a
				// threshold of 100 and a scale factor of 0.3, the default rule calls a mean below
				// 100 or an under value above 0.3 too dark, while the matched model allows a mean
				// down to 90 and an under value up to 0.4.
				if (!Build.MODEL.equals("MX4"))
				{
					if (smean[0] < Config.getThreshold() || sunder[0] > Config.getScaleFactor())
					{
						goodFrameCount = 0;
						if (lowQualityCallback != null)
						{
							lowQualityCallback.onLowQuality();
						}
					}
					else if ((smean[0] > Config.getThreshold()) || (soverExposure[0] > Config.getThresholdRatio()) )
					{
						goodFrameCount = 0;
						if (overExposureCallback != null)
						{
							overExposureCallback.onOverExposure();
						}
					}
					else
					{
						if (goodFrameCallback != null)
						{
							goodFrameCallback.onGoodFrame();
						}
						goodFrameCount++;
					}
				}
				else
				{
					if ((smean[0] < (Config.getThreshold() - 10.0f)) || sunder[0] > (Config.getScaleFactor() + 0.1))
					{
						goodFrameCount = 0;
						if (lowQualityCallback != null)
						{
							lowQualityCallback.onLowQuality();
						}
					}
					else if ((smean[0] > Config.getThreshold()) || (soverExposure[0] > Config.getThresholdRatio()) )
					{
						goodFrameCount = 0;
						if (overExposureCallback != null)
						{
							overExposureCallback.onOverExposure();
						}
					}
					else
					{
						if (goodFrameCallback != null)
						{
							goodFrameCallback.onGoodFrame();
						}
						goodFrameCount++;
					}
				}
				// Same streak rule as in checkFacePosition, except that no pending state is
				// cleared here.
				if (goodFrameCount >= Config.getSampleCount())
				{
					goodFrameCount = 0;
					if (maxAttemptsCallback != null)
					{
						maxAttemptsCallback.onMaxAttempts();
					}
				}
			}
		}
		else
		{
			goodFrameCount = 0;
			if (outOfRectCallback != null)
			{
				outOfRectCallback.onOutOfRect();
			}
		}

		LogUtils2.debug(TAG, "198 rect[0].left = " + detectedFaces[0].a + " rect[0].top = " + detectedFaces[0].b +
				" rect[0].right = " + detectedFaces[0].c + " rect[0].bottom = " + detectedFaces[0].d + "faceDetectSDK nRet=" + nRet + " FaceNum=" + faceCount[0]);
		// Cleanup only runs on paths that reach here: the decoded bitmap is recycled, the picture
		// index reset and 0.jpg deleted.
		bmp.recycle();
		System.gc();
		FileUtils2.setPictureIndex(0);
		FileUtils2.deleteFile(FileUtils2.getFrameDir(), "0.jpg");
		LogUtils2.debug(TAG, "198 guideTHIDFaceRect.left = " + guideRect.a + " guideTHIDFaceRect.top = " + guideRect.b +
				" guideTHIDFaceRect.right = " + guideRect.c + " guideTHIDFaceRect.bottom = " + guideRect.d);

	}

	// ========== 状态重置与Setter ==========

	public static void resetGoodFrameCount() {
		// Lets a caller restart the good-frame streak without waiting for a failed frame.
		goodFrameCount = 0;
	}

	/**
	 * Also called by dispatchMethod with the action code and by processFrame's start step with 10.
	 */
	public static void setTimeoutFrames(int frames) {
		timeoutFrames = frames;
	}

	/**
	 * 设置当前活体检测步骤
	 * @param step 步骤索引
	 */
	public static void setLiveStep(int step) {
		liveStep = step;
	}

	/**
	 * 设置强制活体模式
	 * @param force true-强制活体，false-正常模式
	 */
	public static void setForceLive(boolean force) {
		// Changing the mode also clears pendingFlag.
		forceLive = force;
		pendingFlag = false;
	}

	/**
	 * 设置摄像头状态
	 * @param ready true-摄像头ready，false-未就绪
	 */
	public static void setCameraReady(boolean ready) {
		cameraReady = ready;
	}

	/**
	 * 设置活体检测是否在运行；false 时下一个活体帧会重新触发开始回调
	 * @param running true-运行中，false-已结束
	 */
	public static void setDetectRunning(boolean running) {
		started = running;
	}

	// ========== 回调注册接口 ==========

	/**
	 * 注册活体检测开始回调
	 * @param callback 开始回调接口
	 */
	public void setStartCallback(StartCallback callback) {
		// These registration methods are instance methods but write static fields, so the most
		// recent registration from any instance replaces earlier ones.
		startCallback = callback;
	}

	/**
	 * 注册未检测到人脸回调
	 * @param callback 未检测到人脸回调接口
	 */
	public void setNoFaceCallback(NoFaceCallback callback) {
		noFaceCallback = callback;
	}

	/**
	 * 注册活体检测进度回调
	 * @param callback 进度回调接口
	 */
	public void setProgressCallback(ProgressCallback callback) {
		progressCallback = callback;
	}

	/**
	 * 注册多个人脸回调
	 * @param callback 多个人脸回调接口
	 */
	public void setMultiFaceCallback(MultiFaceCallback callback) {
		multiFaceCallback = callback;
	}

	/**
	 * 注册过曝回调
	 * @param callback 过曝回调接口
	 */
	public void setOverExposureCallback(OverExposureCallback callback) {
		overExposureCallback = callback;
	}

	/**
	 * 注册人脸不在采样框回调
	 * @param callback 不在框内回调接口
	 */
	public void setOutOfRectCallback(OutOfRectCallback callback) {
		outOfRectCallback = callback;
	}

	/**
	 * 注册达到最大检测次数回调
	 * @param callback 最大检测次数回调接口
	 */
	public void setMaxAttemptsCallback(MaxAttemptsCallback callback) {
		maxAttemptsCallback = callback;
	}

	/**
	 * 注册检测到合格人脸回调
	 * @param callback 合格人脸回调接口
	 */
	public void setGoodFrameCallback(GoodFrameCallback callback) {
		goodFrameCallback = callback;
	}

	/**
	 * 注册检测到低质量人脸回调
	 * @param callback 低质量人脸回调接口
	 */
	public void setLowQualityCallback(LowQualityCallback callback) {
		lowQualityCallback = callback;
	}

	/**
	 * 注册3D红外反射结构异常回调
	 * @param callback 3D结构异常回调接口
	 */
	public void setBad3DCallback(Bad3DCallback callback) {
		bad3DCallback = callback;
	}

	/**
	 * 注册人脸颜色异常回调
	 * @param callback 颜色异常回调接口
	 */
	public void setBadColorCallback(BadColorCallback callback) {
		badColorCallback = callback;
	}

	/**
	 * 注册视频连续性异常回调
	 * @param callback 连续性异常回调接口
	 */
	public void setBadContinuityCallback(BadContinuityCallback callback) {
		badContinuityCallback = callback;
	}

	/**
	 * 注册动作检测错误回调
	 * @param callback 检测错误回调接口
	 */
	public void setDetectErrorCallback(DetectErrorCallback callback) {
		detectErrorCallback = callback;
	}

	// ========== 资源释放 ==========

	/**
	 * 释放资源（已废弃，空实现）
	 */
	@Deprecated
	public static void releaseResources() {
	}

	// ========== 文件保存空监听器 ==========

	/** 空回调实现，用于文件操作完成通知 */
	static FileUtils2.Callback emptyListener = new FileUtils2.Callback() {
		// Passed to savePicture in checkSavedPicture, which goes on to decode 0.jpg without using
		// this notification.
		@Override
		public void onDone() {
			// 空实现
		}
	};
}
