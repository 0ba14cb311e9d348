/*
 * Runs one APK download per intent on the IntentService worker thread. The file name is built from
 * the package name and the current version, and VersionManager.downloadApk does the download. With
 * a receiver, each listener call becomes a bundle sent to it, and the worker blocks until an error
 * or completion arrives.
 */
package com.miveren.qixin.subapps.version;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.AppResources;
import com.miveren.rfutils.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Downloads the new client APK (extras "downloadUrl", "currentVersion", "title", optional
 * "receiver"). With a receiver the progress and result go to it; without one VersionManager offers
 * the install itself when the file is there.
 */
public class VersionDownloadIntentService extends IntentService {

    private static final int NOTIFICATION_ID = 0x5AA;

    public VersionDownloadIntentService() {
        super("VersionDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        // From Android 8 on, the service is put in the foreground with a notice titled by the
        // title extra; a missing title gives an empty one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "channel_non")
                    .setSmallIcon(AppResources.DrawableRes2.ic_launcher_small)
                    .setContentTitle(title == null ? "" : title)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        String url = intent.getStringExtra("downloadUrl");
        String currentVersion = intent.getStringExtra("currentVersion");
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // For example, currentVersion 2.3.1 gives <package>_2.3.1.apk.
        String fileName = getPackageName() + "_" + currentVersion + ".apk";
        if (receiver == null) {
            // Without a receiver, no listener is passed and onHandleIntent returns at once,
            // without waiting for the download.
            VersionManager.downloadApk(title, fileName, url, null);
            return;
        }
        // Only error and completed count this down, so progress calls leave the worker waiting.
        final CountDownLatch done = new CountDownLatch(1);
        VersionManager.downloadApk(title, fileName, url, new VersionManager.DownloadApkListener() {
            @Override
            public void error(String path, Throwable e) {
                Bundle data = new Bundle();
                data.putString(ApkDownloadResultReceiver.KEY_PATH, path);
                // A null exception is sent as a null error text.
                data.putString(ApkDownloadResultReceiver.KEY_ERROR, e == null ? null : e.getMessage());
                receiver.send(ApkDownloadResultReceiver.RESULT_ERROR, data);
                done.countDown();
            }

            @Override
            public void progress(int offset, int total) {
                Bundle data = new Bundle();
                data.putInt(ApkDownloadResultReceiver.KEY_OFFSET, offset);
                data.putInt(ApkDownloadResultReceiver.KEY_TOTAL, total);
                receiver.send(ApkDownloadResultReceiver.RESULT_PROGRESS, data);
            }

            @Override
            public void completed(String path) {
                Bundle data = new Bundle();
                data.putString(ApkDownloadResultReceiver.KEY_PATH, path);
                receiver.send(ApkDownloadResultReceiver.RESULT_COMPLETED, data);
                done.countDown();
            }
        });
        try {
            // Keeps the service (and its foreground notice) until the download ended.
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the worker thread still sees it.
            LogUtils.e(e);
            Thread.currentThread().interrupt();
        }
    }
}
