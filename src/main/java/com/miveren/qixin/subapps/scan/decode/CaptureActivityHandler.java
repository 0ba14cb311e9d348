/*
 * Drives the live scan loop on the main thread. The constructor starts a decode thread and the
 * preview, then asks the camera for one frame, which goes to the decode thread. The decode thread
 * posts back success or failure: a failure asks for the next frame, and a success hands the result
 * to the activity and asks for no more. A focus request repeats every 1.5 seconds while the state
 * is PREVIEW. The camera must already be open, and quitSynchronously must run before it is closed.
 */
package com.miveren.qixin.subapps.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.scan.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of ScanActivity: preview frames go to a decode thread; a decoded code goes to
 * the activity's handleDecode, a failed frame asks for the next one.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread; the other codes come back to this handler.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    /**
     * PREVIEW means a frame is awaited or being decoded, SUCCESS that a code was found and no
     * frame is requested, DONE that the loop was shut down.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final ScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty vector gives a fixed set of seven common formats; a non-empty one
        // replaces that set entirely.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A)
                : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(hints);
        decodeThread.start();
        // Starting in SUCCESS is what lets restartPreviewAndDecode pass its check and move to
        // PREVIEW.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus is only re-armed in PREVIEW, so the focus loop dies out once a code is
                // found or the handler quits.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; call before the camera is closed.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // QUIT ends the decode thread's looper, and the join waits at most 500 ms for it. The
        // removeMessages calls drop results already posted, so handleDecode is not called after
        // shutdown.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Decodes preview frames off the main thread.
     */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object lock = new Object();

        DecodeThread(Map<DecodeHintType, Object> hints) {
            reader.setHints(hints);
        }

        /**
         * Callers on other threads wait on lock until run has created the handler; on interrupt
         * the flag is restored and null is returned.
         */
        Handler getHandler() {
            synchronized (lock) {
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (lock) {
                // The handler is made inside the lock, and notifyAll wakes getHandler callers, so
                // they never see the field half set.
                handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                lock.notifyAll();
            }
            Looper.loop();
        }

        /**
         * Turns the landscape frame upright, then decodes the scan frame of it.
         */
        private void decode(byte[] data, int width, int height) {
            // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) lands at row x,
            // column height-1-y. With width 4 and height 2, pixel (1, 0) goes to index 1*2+2-0-1 =
            // 3, which is row 1, column 1. Only the first width*height bytes are filled.
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            Result result = null;
            // Width and height are passed swapped because the rotated frame is height wide and
            // width tall.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // Reset clears the reader's state after every frame, whether a code was found or
                // not.
                reader.reset();
            }
            Message.obtain(CaptureActivityHandler.this, result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
        }
    }
}
