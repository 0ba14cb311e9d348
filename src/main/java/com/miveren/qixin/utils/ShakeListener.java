/*
 * Registers itself for accelerometer events as soon as it is constructed, and calls the
 * OnShakeListener whenever the change in acceleration over a sample interval is large enough.
 * Events that arrive within 70 ms of the last accepted one are dropped, and each accepted event
 * replaces the stored reading and time. stopListening must be called to unregister, because the
 * sensor manager keeps a reference to this object.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the phone is shaken, from the accelerometer. Listening starts when it is made.
 */
public class ShakeListener implements SensorEventListener {

    /** Speed (in 1/10000 m/s per ms) above which a movement counts as a shake. */
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL_MS = 70;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        // The application context keeps the listener from holding on to an activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        startListening();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void startListening() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // The first event is compared against time 0 and a zero reading, so the huge interval
        // makes its speed negligible.
        long interval = now - lastUpdateTime;
        if (interval < UPDATE_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change in acceleration per ms, scaled by 10000. Example: a change of (3, 4, 0) over 100
        // ms gives 5 / 100 * 10000 = 500, below 3000; over the same interval, a change of length
        // 30 is needed to fire.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
