/*
 * Streams a URL into saveDir/fileName on a new thread. Progress is bytes written against the
 * Content-Length, sent only when the whole percent changes and stays below 100, then a final 100
 * once the stream ends. exit() sets a volatile flag that the copy loop checks before each read.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils.downloaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one attachment into a folder on a worker thread, reporting to a Handler: what 1 with
 * the int "progress" (0..100) as it goes, what -1 with the error text as obj on failure. exit()
 * stops it.
 */
public class FileDownloader {

    private final String url;
    private final File saveDir;
    private final String fileName;
    private volatile boolean exited;

    /**
     * The context is not kept.
     */
    public FileDownloader(Context context, String url, File saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public void exit() {
        exited = true;
    }

    public void download(final Handler handler) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                saveDir.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                // -1 when the server sends no length; progress then stays 0 until the final 100.
                int total = connection.getContentLength();
                int done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(saveDir, fileName))) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!exited && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Long arithmetic avoids int overflow; e.g. 2,500,000 of 10,000,000 bytes
                        // gives 25.
                        int progress = total > 0 ? (int) (done * 100L / total) : 0;
                        // Holding back 100 until the streams close means 100 is only reported for
                        // a fully written file.
                        if (progress != lastProgress && progress < 100) {
                            lastProgress = progress;
                            sendProgress(handler, progress);
                        }
                    }
                }
                // After exit() neither 100 nor an error is sent, and the partial file remains.
                if (!exited) {
                    sendProgress(handler, 100);
                }
            } catch (Exception e) {
                LogUtils.e(e);
                // Any failure, including a 30 s connect or read timeout, reports what -1.
                Message msg = handler.obtainMessage(-1, "下载失败");
                handler.sendMessage(msg);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private void sendProgress(Handler handler, int progress) {
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
