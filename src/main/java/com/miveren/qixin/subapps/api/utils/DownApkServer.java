package com.miveren.qixin.subapps.api.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Downloads a sub-app's APK (extras bundle "download": downloadUrl, title) through the system
 * DownloadManager and opens the installer when the file is there.
 */
public class DownApkServer extends Service {

    private static final int NOTIFICATION_ID = 0x5A9;
    private DownloadManager downloadManager;
    private long downloadId = -1;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != downloadId) {
                return;
            }
            Uri apk = downloadManager.getUriForDownloadedFile(id);
            if (apk != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(install);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        ContextCompat.registerReceiver(this, completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("download");
        String url = bundle == null ? null : bundle.getString("downloadUrl");
        String title = bundle == null ? null : bundle.getString("title");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "channel_non")
                    .setSmallIcon(AppResources.DrawableRes2.ic_launcher_small)
                    .setContentTitle(title == null ? "" : title)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        if (url == null || url.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String fileName = (title == null || title.length() == 0 ? "subapp" : title) + ".apk";
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = downloadManager.enqueue(request);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
