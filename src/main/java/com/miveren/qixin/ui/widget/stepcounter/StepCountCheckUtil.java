/*
 * Checks whether the device can count steps, in two ways. The instance method asks the package
 * manager for the step-counter feature flag. The static method asks the sensor service for either
 * a step-counter or a step-detector sensor.
 */
package com.miveren.qixin.ui.widget.stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 检查设备是否支持计步传感器
 */
public class StepCountCheckUtil {

    private Context context;
    private boolean hasSensor;

    /**
     * The feature result is computed once here and kept in hasSensor. The context must be
     * non-null, since the check calls its package manager.
     */
    public StepCountCheckUtil(Context context) {
        this.context = context;
        hasSensor = isSupportStepCountSensor();
    }

    /**
     * 检查设备是否具备计步传感器特性（API 19新增）
     *
     * @return 是否支持计步
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isSupportStepCountSensor() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER); // 记步
    }

    /**
     * Unlike the instance check, this also returns true when only a step detector exists, so the
     * two methods can disagree on the same device.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor_step_counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor sensor_step_detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor_step_counter != null || sensor_step_detector != null) {
            // Success! There's a pedometer here.
            return true;
        }
        return false;
    }
}
