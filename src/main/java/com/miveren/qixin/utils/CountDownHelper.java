package com.miveren.qixin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down that can be paused and resumed. Ticks report the time left and the share of the
 * total that has passed (0-100); runs on the main thread.
 */
public abstract class CountDownHelper {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long stopTimeInFuture;
    private long pausedLeft = -1;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            int percent = (int) ((millisInFuture - left) * 100 / millisInFuture);
            onTick(left, percent);
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();

    /**
     * Starts (or restarts) the count from the full time.
     */
    public final synchronized void start() {
        handler.removeCallbacks(tick);
        pausedLeft = -1;
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        handler.post(tick);
    }

    public final synchronized void cancel() {
        running = false;
        pausedLeft = -1;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops the count, keeping the time left for {@link #resume()}.
     */
    public final synchronized void pause() {
        if (!running) {
            return;
        }
        pausedLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Continues a paused count with the time it had left.
     */
    public final synchronized void resume() {
        if (running || pausedLeft < 0) {
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + pausedLeft;
        pausedLeft = -1;
        running = true;
        handler.post(tick);
    }
}
