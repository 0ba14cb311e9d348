/*
 * Uploads one stored file, then reports the outcome. onStartCommand reads the file path and three
 * form values from the "wps" preferences into fields, and UploadTask posts them in the background
 * as a multipart form. onPostExecute then parses the reply, shows a toast, posts a WpsEvent of
 * "success" or "fail" and stops the service.
 */
package com.miveren.qixin.subapps.wps;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.AppResources;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WpsUploadService extends Service {

    /**
     * These fields are filled from preferences on each start and read by UploadTask; a later start
     * overwrites them.
     */
    private String flowCaseId;
    private String tokenId;
    private String docNum;
    private String filePath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Needed because the receiver uses startForegroundService on API 26 and above, which
        // requires this startForeground call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(WpsUploadService.this, "channel_non")
                    .setContentTitle(getString(AppResources.StringRes.service_running))
                    .setSmallIcon(AppResources.DrawableRes2.ic_launcher_small);
            Notification build = builder.build();
            startForeground(1, build);
        }

        // The intent is not read; any missing key becomes an empty string.
        SharedPreferences wps = getSharedPreferences("wps", MODE_PRIVATE);
        filePath = wps.getString("filepath", "");
        tokenId = wps.getString("tokenId", "");
        flowCaseId = wps.getString("flowCaseId", "");
        docNum = wps.getString("docNum", "");

        new UploadTask().execute();

        return super.onStartCommand(intent, flags, startId);
    }

    private class UploadTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> textMap = new HashMap();
            textMap.put("tokenId", tokenId);
            textMap.put("flowCaseId", flowCaseId);
            textMap.put("docNum", docNum);

            //设置上传的文件
            File file = new File(filePath);
            // A missing file, including one from an empty path, skips the request and returns "",
            // which onPostExecute treats as a failure.
            if (file.exists()) {
                FormFile[] files = new FormFile[1];
                files[0] = new FormFile(file.getName(), file, "file", "application/octet-stream");

                return KgUploadFile.formPost(textMap, files);
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            LogUtils.logWithTag("WpsUploadService", "UploadTask result = " + s);
            //结果
            String type = null;
            // Only a null result skips the toast and the event; the service still stops below.
            if (s != null) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    type = jsonObject1.optString("type");
                } catch (JSONException e) {
                    // If the reply is not valid JSON, the type is cut from the raw text that
                    // follows the "type":" marker, up to the last quote.
                    int index = s.indexOf("\"type\":\"");
                    if (index != -1) {
                        type = s.substring(index + 8 + 1, s.lastIndexOf("\""));
                    }
                }
                // Any type other than "success", including none found, counts as failure; e.g. an
                // empty reply throws JSONException, has no marker, leaves type null, and so gives
                // the fail toast and event.
                if ("success".equals(type)) {
                    Toast.makeText(WpsUploadService.this, "文件上传成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new WpsEvent("success"));
                } else {
                    Toast.makeText(WpsUploadService.this, "文件上传失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new WpsEvent("fail"));
                }
            }
            // This runs whatever the result, so each start ends with the service stopped.
            WpsUploadService.this.stopSelf();
            super.onPostExecute(s);
        }
    }
}
