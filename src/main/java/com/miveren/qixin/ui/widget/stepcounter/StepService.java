/*
 * Counts steps in a background service, stores one running total per day through StepCountDao, and
 * answers Messenger requests with the current count. Sensor registration runs on a separate thread
 * from onCreate, while onStartCommand loads today's total and the DAO. The start command must
 * therefore have run before sensor events or broadcasts touch mManager. Each sensor event updates
 * currentStep and writes it to today's row. Shutdown, system-dialog and date-change broadcasts
 * also persist it, and a date change opens a new day. The step counter's cumulative reading is
 * kept in a row under a fixed pseudo-date, as the baseline for the next increment.
 */
package com.miveren.qixin.ui.widget.stepcounter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.StepCountDao;
import com.miveren.qixin.storage.db.entity.StepCountEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步服务：监听计步传感器和系统广播，保存每天的步数
 */
public class StepService extends Service implements SensorEventListener{

    public static final String TAG = "StepService";

    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private Intent nfIntent;
    private BroadcastReceiver mInfoReceiver;
    // 0：计步传感器，1：步行检测传感器，-1：未注册
    private static int stepSensorType = -1;
    private SensorManager sensorManager;

    private StepCountDao mManager;

    public static final long MAX_STEP_COUNT = 100000;
    public static String CURRENT_DATE;//当天日期 yyyy-MM-dd
    /**
     * Not milliseconds: it holds TimeUtil.getCurrentDate()'s formatted day, which isNewDay
     * compares to detect a changed day.
     */
    public static String CURRENT_DATE_MILLIS;
    //用于保存传感器累计步数基准的记录日期
    public static String EARLIEST_DATE = "1980-01-01";


    /**
     * Today's step total, loaded from the database when the day starts and raised by sensor
     * events; it is the value clients receive.
     */
    private int currentStep;
    /**
     * onBind returns this Messenger's binder, so every binding client talks to the same
     * MessengerHandler.
     */
    private Messenger messenger = new Messenger(new MessengerHandler());

    /**
     * A new formatter is built on each call; the yyyy-MM-dd result is the key of each daily row.
     */
    public static String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the broadcast receiver synchronously, then looks up and registers the step
        // sensor on a new thread, so onCreate returns without waiting for it.
        initBroadcastReceiver();
        new Thread(new Runnable() {
            public void run() {
                //启动步数传感器
                getStepDetector();
            }
        }).start();    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloads today's total on every start command, replacing currentStep with the stored
        // value. START_STICKY asks the system to recreate the service if it is killed.
        initTodayData();
        // From API 26 the service runs in the foreground with notification id 1 on the channel_non
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(1, new NotificationCompat.Builder(this, "channel_non")
                    .setContentTitle(getString(AppResources.StringRes.service_running))
                    .setSmallIcon(AppResources.DrawableRes2.ic_launcher_small)
                    .build());

        notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        return START_STICKY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Counter mode: event.values[0] is the sensor's cumulative count, and the increment is the
        // difference from the baseline row. Example: baseline 5000 and reading 5030 add 30 to
        // currentStep, and 5030 is stored as the new baseline.
        if (stepSensorType == 0) {
            //传感器记录的累计总步数
            int todayCount = (int) event.values[0];
            //计算模块今日历史步数增量
            int originTodayCount = todayCount;
            // With no baseline row yet, originTodayCount stays equal to the reading, so the first
            // event only sets the baseline and adds 0.
            StepCountEntity entity = mManager.findByDate(EARLIEST_DATE);
            if (entity != null) {
                //上一次保存的累计总步数
                int earliestTodayCount = Integer.parseInt(entity.getTotalSteps());
                // A reading below the baseline means the cumulative count restarted, as after a
                // reboot. The baseline becomes the new reading, so this event adds 0. Example:
                // baseline 5000 and reading 12 add nothing, and 12 is stored.
                if (earliestTodayCount > todayCount) {//说明关机重启过
                    //设置新的基准数据,保存todayCount之前的数据
                    savePreviousStepData(todayCount);
                    originTodayCount = todayCount;
                } else {//表明未重启过,有旧数据，直接赋值
                    originTodayCount = earliestTodayCount;
                }
            }
            Log.i("tag", "~~~StepService--onSensorChaned~~" + todayCount);
            currentStep += (todayCount - originTodayCount);
            //保存最新的历史步数
            savePreviousStepData(todayCount);
        } else if (stepSensorType == 1) {
            // Detector mode: each event reports a single step as 1.0, so only such events add one.
            if (event.values[0] == 1.0) {
                currentStep += (int) event.values[0];
            }
        }
        // Every sensor event writes today's total, in either mode.
        saveStepData();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the foreground, removes its notification, and unregisters the receiver from
        // onCreate. The sensor listener is unregistered only if getStepDetector has set
        // sensorManager.
        stopForeground(true);
        unregisterReceiver(mInfoReceiver);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 步数传感器注册
     */
    private void addCountStepListener() {
        // Prefers the cumulative step counter and falls back to the step detector. With neither,
        // no listener is registered and stepSensorType keeps its previous value (-1 initially), so
        // no steps are counted.
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (countSensor != null) {
            stepSensorType = 0;
            sensorManager.registerListener(StepService.this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (detectorSensor != null) {
            stepSensorType = 1;
            sensorManager.registerListener(StepService.this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 获取传感器实例
     */
    private void getStepDetector() {
        // Runs on the thread started in onCreate; sensors are registered only on API 19 and later.
        if (sensorManager != null) {
            sensorManager = null;
        }
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        //android4.4以后可以使用计步传感器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addCountStepListener();
        }
    }

    /**
     * 广播接收器
     */
    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        //关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        //关闭系统窗口的广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //监听日期发生变化时发出的广播
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        mInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_SHUTDOWN:
                        // Shutdown and closing system dialogs both only persist the current total.
                        saveStepData();
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        saveStepData();
                        break;
                    case Intent.ACTION_DATE_CHANGED:
                        // The finished day's total is saved under the old CURRENT_DATE before
                        // initTodayData switches CURRENT_DATE and reloads currentStep from the new
                        // day's row, or 0 if none. Swapping these two calls would write the old
                        // count into the new day.
                        if (isNewDay()) {
                            saveStepData();
                            initTodayData();
                        }
                        break;
                }
            }
        };
        registerReceiver(mInfoReceiver, filter);
    }

    /**
     * 初始化当天的步数
     */
    private void initTodayData() {
        // Sets both date keys and the DAO before reading, so this must run before any save. A
        // stored row's string becomes currentStep; otherwise the day starts at 0.
        CURRENT_DATE_MILLIS = TimeUtil.getCurrentDate();
        CURRENT_DATE = getTodayDate();
        mManager = StepCountDao.getInstance(getApplicationContext());
        StepCountEntity entity = mManager.findByDate(CURRENT_DATE);
        if (entity == null) {
            currentStep = 0;
        } else {
            currentStep = Integer.parseInt(entity.getTotalSteps());
        }
    }

    /**
     * True when the clock reads 00:00, or when TimeUtil's formatted day differs from the one
     * stored at the last initTodayData.
     */
    private boolean isNewDay() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return "00:00".equals(format.format(new Date())) || !CURRENT_DATE_MILLIS.equals(TimeUtil.getCurrentDate());
    }

    /**
     * 保存传感器当前的累计步数，作为计算增量的基准
     */
    private void savePreviousStepData(int totalSteps) {
        // Inserts the baseline row under EARLIEST_DATE when findByDate finds none, otherwise
        // updates that row with the new cumulative reading.
        StepCountEntity entity = mManager.findByDate(EARLIEST_DATE);
        if (entity == null) {
            entity = new StepCountEntity();
            entity.setCurDate(EARLIEST_DATE);
            entity.setTotalSteps(String.valueOf(totalSteps));
            mManager.insert(entity);
        } else {
            entity.setTotalSteps(String.valueOf(totalSteps));
            mManager.update(entity);
        }
    }

    //保存每天的统计数据
    private void saveStepData() {
        // Same insert-or-update pattern as the baseline, keyed by CURRENT_DATE, with currentStep
        // stored as a string.
        StepCountEntity stepCountEntity = mManager.findByDate(CURRENT_DATE);
        if (stepCountEntity == null) {
            stepCountEntity = new StepCountEntity();
            stepCountEntity.setCurDate(CURRENT_DATE);
            stepCountEntity.setTotalSteps(String.valueOf(currentStep));
            mManager.insert(stepCountEntity);
        } else {
            stepCountEntity.setTotalSteps(String.valueOf(currentStep));
            mManager.update(stepCountEntity);
        }
    }

    /**
     * 分发消息
     */
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A MSG_FROM_CLIENT request gets a MSG_FROM_SERVER reply whose bundle holds
            // currentStep under "steps". Requests without replyTo are ignored, and a failed send
            // is only printed.
            switch (msg.what) {
                case Constant.MSG_FROM_CLIENT:
                    try {
                        if (msg.replyTo != null) {
                            Messenger replyMessenger = msg.replyTo;
                            Message replyMsg = Message.obtain(null, Constant.MSG_FROM_SERVER);
                            Bundle bundle = new Bundle();
                            bundle.putInt("steps", currentStep);

                            replyMsg.setData(bundle);
                            replyMessenger.send(replyMsg);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
