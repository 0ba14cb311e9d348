/*
 * Copies, downloads and uploads files and images for the transfer feature, reporting results
 * through the two callback interfaces at the bottom. Local copies go through one single-thread
 * executor and uploads through another, so each kind runs one job at a time, in submission order.
 * Image copies decode through decodeBitmap, which samples the image down when low quality is asked
 * for and applies any EXIF rotation, then recompress to the target path. Downloads POST a form and
 * stream the response to disk, falling back to downloadByGet for a redirect. uploadFileAsync
 * resolves the upload URL, then runs uploadFileSync on the upload executor and maps the server's
 * result code to a callback.
 */
package com.miveren.qixin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miveren.qixin.f.config.AppLogger;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ProgressListener;
import com.miveren.qixin.service.network.ProgressRequestBody;
import com.miveren.qixin.service.network.http.okhttpwrapper.SslTrustManager;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.ClientInfoUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferUtils {
    private static final String TAG = "FileTransfer";
    public static String lastPath = null;
    /**
     * Copy jobs from copyFileAsync and copyImageAsync queue here. The Thread objects they build
     * are only used as Runnables, so their run bodies execute on this one worker thread, one after
     * another.
     */
    private static ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Upload jobs from uploadFileAsync queue here, so uploads run one at a time, separate from
     * file copies.
     */
    private static ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Derives a power-free sample factor from the bounds that an inJustDecodeBounds decode left in
     * options. A zero target keeps the factor at 1. Example with the 480/800 target that
     * decodeBitmap passes: a 4000x3000 image gives heightRatio round(3000/480)=6 and widthRatio
     * round(4000/480)=8, and the smaller value, 6, is returned.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // 未指定目标尺寸时不缩放
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }

        final int height = options.outHeight;
        final int width = options.outWidth;
        // Both dimensions are measured against reqWidth. An image no larger than that in either
        // dimension keeps a factor of 1.
        if (height > reqWidth || width > reqWidth) {

            // Calculate ratios of height and width to the requested width
            final int heightRatio = Math.round((float) height / (float) reqWidth);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 复制原始文件
     */
    public static void copyFileAsync(final String fromFile, final String toFile, final boolean removeOld, final OperationCallback callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                File sourceFile = new File(fromFile);
                if (!sourceFile.exists()) {
                    LogUtils.d("源文件：" + fromFile + "不存在！");
                    callback.onFailed();
                    return;
                } else if (!sourceFile.isFile()) {
                    LogUtils.d("复制文件失败，源文件：" + fromFile + "不是一个文件！");
                    callback.onFailed();
                    return;
                }
                File destFile = new File(toFile);
                // Deleting is optional here because the FileOutputStream below opens the
                // destination in truncate mode, so any existing content is replaced either way.
                if (destFile.exists()) {
                    if (removeOld) {
                        new File(toFile).delete();
                    }
                } else {
                    if (!destFile.getParentFile().exists()) {
                        // 如果文件所在的目录不存在，创建目录
                        if (!destFile.getParentFile().mkdirs()) {
                            callback.onFailed();
                            return;
                        }
                    }
                }

                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(sourceFile);
                    os = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                } catch (FileNotFoundException e) {
                    callback.onFailed();
                    return;
                } catch (IOException e) {
                    callback.onFailed();
                    return;
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }

                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
        fileExecutor.execute(t);
    }

    /**
     * Decodes twice. The first pass reads only the bounds, so the sample factor can be chosen
     * before pixels are allocated. When high is true no sampling is set and the full-size image is
     * decoded. The result is then rotated upright from the EXIF orientation tag.
     */
    private static Bitmap decodeBitmap(@NonNull String path, boolean high, int reqWidth, int reqHeight) {
        AppLogger.info("Decode Bitmap", path);
        // 首先解析原始大小的图片边界
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (!high) {
            options.inSampleSize = calculateSampleSize(options, 480, 800);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // Read EXIF信息 // 获得图片旋转角度
        ExifInterface eif = null;
        try {
            eif = new ExifInterface(path);
        } catch (IOException e) {
            LogUtils.e(e);
        }
        int rotate = 0;
        if (eif != null) {
            int ori = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        }

        if (rotate != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            // createBitmap with the rotation matrix produces a new bitmap whose width and height
            // are swapped for 90 and 270 degrees.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }

        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
        // is used. For example "/sdcard/photo" matches none of the names and stays JPEG.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (!TextUtils.isEmpty(extension)) {
            String tmpExt = extension.toLowerCase();

            if ("png".equals(tmpExt)) {
                format = Bitmap.CompressFormat.PNG;
            } else if ("jpg".equals(tmpExt) || "jpep".equals(tmpExt)) {
                format = Bitmap.CompressFormat.JPEG;
            } else if ("webp".equals(tmpExt)) {
                format = Bitmap.CompressFormat.WEBP;
            }
        }

        // The compression here writes into an in-memory buffer that is closed afterwards. The
        // method returns bm itself, so callers compress it again to their own output.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bm != null) {
                if (high) {
                    bm.compress(format, 100, baos);
                } else {
                    bm.compress(format, 30, baos);
                }
            }
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }

        return bm;
    }

    /**
     * Returns true only when a 200 response has been written in full to fileDir/fileName. That
     * path also calls onSuccess and records fileID against the saved path in the "file_manager"
     * preferences. Every other outcome returns false and, when a callback is given, reports
     * failure or hands off to downloadByGet.
     */
    public static boolean downloadFile(final String url, String receiver, String beanString, final String fileID, String fileName, String fileType, String sessionID, String fileDir, boolean isThumbnail, TransferCallback callback) {
        OkHttpClient okHttpClient;
        try {
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(SslTrustManager.createSslSocketFactory(), new SslTrustManager())
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException ex) {
            ex.printStackTrace();
            return false;
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("receiver", receiver);
        builder.add("user", beanString);
        builder.add("fileid", fileID);
        builder.add("filetype", fileType);
        builder.add("sessionid", sessionID);
        // The extra "resource" field is sent only while GlobalConfig.isPartyMode is set.
        if (GlobalConfig.isPartyMode) {
            builder.add("resource", ClientInfoUtils.getResource());
        }

        if (isThumbnail) {
            builder.add("thumbnail", "thumbnail");
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().addHeader("Connection", "close").post(requestBody)
                .url(url)
                .build();
        LogUtils.d(TAG, "文件下载 " + " Url = " + url + "; FileID = " + fileID + "; FileType = " + fileType + "; SavePath = " + fileDir + "; IsThumbnail = " + isThumbnail + "; Receiver = " + receiver + "; UserInfo = " + beanString);
        InputStream is = null;
        // A 1 MiB read buffer, allocated once per call before the request is made.
        byte[] buf = new byte[1024 * 1024];
        FileOutputStream fos = null;
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                if (response.code() == 200) {
                    LogUtils.A(TAG, "HTTP Post 下载开始   URL = " + url);
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return false;
                    }
                    // contentLength is -1 when the server sends no length. The totalLen > 0 check
                    // then skips progress updates entirely, which also avoids dividing by zero.
                    long totalLen = responseBody.contentLength();
                    long sum = 0;
                    int len = 0;
                    String destPath = fileDir + File.separator + fileName;
                    fos = new FileOutputStream(destPath);
                    is = responseBody.byteStream();
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        if (totalLen > 0) {
                            // Cumulative percentage, computed in long to avoid overflow. Example:
                            // 2,500,000 of 10,000,000 bytes gives 2,500,000*100/10,000,000 = 25,
                            // reported with fileName as the id.
                            int progress = (int) (sum * 100 / totalLen);
                            callback.onProgressChanged(progress, fileName);
                        }
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    callback.onSuccess(destPath, null);
                    SpUtils.getSp("file_manager").put(fileID, destPath);
                    LogUtils.A(TAG, "下载完成");
                    return true;
                } else if (response.code() == 302 || response.code() == 301) {
                    String newUrl = response.header("location");
                    if (newUrl != null) {
                        LogUtils.A(TAG, "下载重定向 Location = " + newUrl);
                        downloadByGet(newUrl, fileDir + File.separator + fileName, callback);
                    } else {
                        if (callback != null) {
                            callback.onDownloadFailed(-1, "文件下载失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDownloadFailed(response.code(), response.message());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onDownloadFailed(-1, "文件下载失败");
                }
            }

            return false;
        } catch (IOException e) {
            if (callback != null) {
                callback.onDownloadFailed(-1, e.getMessage());
            }
            return false;
        } finally {
            // The response is closed first, then the body stream and the file. A close failure is
            // only logged and does not change the returned value.
            if (response != null) {
                response.close();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Blocks the calling thread and returns the parsed JSON reply, or null if a 200 reply isn't
     * valid JSON. A non-200 reply throws ServiceErrorException with the HTTP code. An SSL setup
     * failure throws it with code -1. The target URL is read from getOwnerId, which
     * uploadFileAsync sets from the transfer config before calling this.
     */
    public static JSONObject uploadFileSync(FileTransferInfo info, final TransferCallback callback) throws IOException, ServiceErrorException {
        final FileTransferInfo mInfo = info;
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(SslTrustManager.createSslSocketFactory(), new SslTrustManager())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            JSONObject resJson;
            // The local file to send is read from getDownloadUrl. Its name also supplies the
            // filename fields and the text after its last dot as file_type.
            File tmpFile = new File(mInfo.getDownloadUrl());
            MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("receivertype", "" + mInfo.getFileSize());
            builder.addFormDataPart("sessionid", RuixinManagerLocator.getInstance().getAccountInterface().token());
            builder.addFormDataPart("receiver", mInfo.getFilePath());
            builder.addFormDataPart("filetype", "" + mInfo.getFileType());
            builder.addFormDataPart("file", tmpFile.getName(), RequestBody.create(mediaType, tmpFile));
            builder.addFormDataPart("filename", "" + tmpFile.getName());
            builder.addFormDataPart("file_name", "" + tmpFile.getName());
            builder.addFormDataPart("file_type", tmpFile.getName().substring(tmpFile.getName().lastIndexOf(".") + 1));
            builder.addFormDataPart("sender", mInfo.getFileName());
            builder.addFormDataPart("app_code", "YOUR_APP_CODE");
            // An empty group id is sent as "0".
            builder.addFormDataPart("shared", TextUtils.isEmpty(mInfo.getGroupId()) ? "0" : mInfo.getGroupId());
            builder.addFormDataPart("resource", ClientInfoUtils.getResource());

            // When present, messageId must hold a JSON object. Each entry is added as an extra
            // form field, with getString turning numbers and other values into text. Unparseable
            // JSON is only logged, and the upload goes ahead without the extra fields.
            String messageId = mInfo.getMessageId();
            if (StringUtils.isNotEmpty(messageId)) {
                try {
                    JSONObject messageJson = new JSONObject(messageId);
                    Iterator<String> keys = messageJson.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = messageJson.getString(key);
                        builder.addFormDataPart(key, value);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

            MultipartBody requestBody = builder.build();
            LogUtils.d(TAG, "开始上传 :receivertype=" + mInfo.getFileSize() + "\n receiver=" + mInfo.getChatId() + "\n filetype=" + mInfo.getFileType() + "\n sender=" + mInfo.getUserId());

            // Progress is reported as a whole percentage of the multipart body written, keyed by
            // the thumbnail path. A zero length or a result of 0% is not reported.
            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(long bytesWrite, long contentLength, boolean done) {
                    if (contentLength != 0) {
                        int progress = (int) (bytesWrite * 100 / contentLength);
                        if (progress > 0) {
                            callback.onProgressChanged(progress, mInfo.getThumbnailPath());
                        }
                    }
                }
            };

            Request.Builder requestBuilder = new Request.Builder();

            // Headers come from a JSON object in the same way. A malformed value is logged and the
            // request is sent without custom headers.
            final String headers = mInfo.getHeaders();
            if (StringUtils.isNotEmpty(headers)) {
                JSONObject headerJson;
                try {
                    headerJson = new JSONObject(headers);
                    Iterator<String> keys = headerJson.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = headerJson.getString(key);
                        requestBuilder.addHeader(key, value);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

            Request request = requestBuilder.url(mInfo.getOwnerId())
                    .post(ProgressRequestBody.create(requestBody, listener))
                    .build();

            Response response = okHttpClient.newCall(request).execute();
            // The body string is read before the response is closed. On the throwing branch the
            // response is left to the exception path.
            if (response.isSuccessful() && response.code() == 200) {
                String result = response.body().string();
                LogUtils.A(TAG, "Result Json = " + result);
                resJson = null;
                try {
                    resJson = new JSONObject(result);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                response.close();
                return resJson;
            } else {
                throw new ServiceErrorException(response.code(), response.message());
            }
        } catch (NoSuchAlgorithmException | KeyManagementException setProxyEx) {
            throw new ServiceErrorException(-1, setProxyEx.getMessage());
        }
    }

    /**
     * Works out the upload URL on the caller's thread, then queues the upload on uploadExecutor.
     * Progress 0 or 1 fetches the current config from the file transfer manager and fails at once,
     * without queuing, if it is missing or has an empty upload URL. Progress 3 reuses the config
     * stored on the info. Any other progress leaves the info's owner id as it is.
     */
    public static void uploadFileAsync(FileTransferInfo info, final TransferCallback callback) {
        final FileTransferInfo mInfo = info;

        FileTransferConfig config = null;
        if (mInfo.getProgress() == 0 || mInfo.getProgress() == 1) {
            config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
            if (null == config || config.getUploadUrl().isEmpty()) {
                LogUtils.e(TAG, "ConfigInfo Error !");
                if (callback != null) {
                    callback.onUploadFailed(-1, "ConfigInfo Error !", mInfo.getThumbnailPath());
                }
                return;
            }
        } else if (mInfo.getProgress() == 3) {
            config = mInfo.getConfig();
        }

        if (config != null) {
            mInfo.setOwnerId(config.getUploadUrl());
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    LogUtils.d("FileUpload", "upload image");
                    // Uses the same info object as mInfo, so the owner id set above is the URL
                    // posted to.
                    JSONObject resJson = FileTransferUtils.uploadFileSync(info, callback);
                    // The condition holds only when the server type is non-empty and not "1". Such
                    // replies go to onSuccess as raw JSON. An empty type or "1" falls through to
                    // the result-code handling below.
                    if (!StringUtils.isEmpty(mInfo.getFileServerType())
                            && (!StringUtils.isNotEmpty(mInfo.getFileServerType()) || !"1".equals(mInfo.getFileServerType()))) {
                        if (callback != null) {
                            callback.onSuccess("第三方文件服务器，非Example标准格式", resJson);
                        }
                    } else {
                        // 0:成功 1:权限验证失败 2:文件太大 3:参数错误 -1:上传失败
                        int result = Integer.parseInt(resJson.optString("result", "-1"));
                        mInfo.setLocalPath(resJson.optString("fileid", ""));
                        // The full reply is cached under the returned fileid, or under "-1" when
                        // the reply has none, before the result code is checked.
                        SpUtils.getSp("file_manager_temp").put(resJson.optString("fileid", "-1"), resJson.toString());
                        if (result == 0) {
                            if (callback != null) {
                                callback.onSuccess(resJson.optString("fileid", "-1"), resJson);
                            }
                        } else if (result == 1) {
                            LogUtils.A("FileUpload", "权限验证失败!");
                            if (callback != null) {
                                callback.onUploadFailed(-1, "权限验证失败!", mInfo.getThumbnailPath());
                            }
                        } else if (result == 2) {
                            LogUtils.A("FileUpload", "文件太大!");
                            if (callback != null) {
                                callback.onUploadFailed(-1, "文件太大!", mInfo.getThumbnailPath());
                            }
                        } else if (result == 3) {
                            LogUtils.A("FileUpload", "参数错误!");
                            if (callback != null) {
                                callback.onUploadFailed(-1, "参数错误!", mInfo.getThumbnailPath());
                            }
                        } else if (result == -1) {
                            LogUtils.A("FileUpload", "上传失败!");
                            if (callback != null) {
                                callback.onUploadFailed(-1, "上传失败!", mInfo.getThumbnailPath());
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onUploadFailed(-1, e.getMessage(), mInfo.getThumbnailPath());
                    }
                } catch (Exception e) {
                    LogUtils.e("FileUpload", e.toString());
                    if (callback != null) {
                        callback.onUploadFailed(-1, e.getMessage(), mInfo.getThumbnailPath());
                    }
                }
            }
        };

        uploadExecutor.execute(t);
    }

    /**
     * Streams a GET response to filePath with a 1 KiB buffer and no progress updates. It uses a
     * default client without the custom SSL settings of downloadFile. The callback is used without
     * null checks, so a non-null callback is required. An empty url or path fails at once with -1.
     */
    public static void downloadByGet(String url, String filePath, TransferCallback callback) {
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(filePath)) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().url(url)
                    .build();
            LogUtils.A(TAG, "HTTP Get 下载开始   URL = " + url);
            InputStream is = null;
            OutputStream os = null;
            Response response = null;
            try {
                response = client.newCall(request).execute();
                if (response == null) {
                    callback.onDownloadFailed(-1, "文件下载失败");
                    return;
                }
                // Any non-200 status is reported with its HTTP code and message, and nothing is
                // written to disk.
                if (response.isSuccessful() && response.code() == 200) {
                    os = new FileOutputStream(filePath);

                    is = response.body().byteStream();

                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                    os.close();

                    callback.onSuccess(filePath, null);
                    LogUtils.A(TAG, "下载完成");
                } else {
                    callback.onDownloadFailed(response.code(), response.message());
                    LogUtils.e("---- " + response.message());
                }

            } catch (IOException e) {
                LogUtils.e(e);
                callback.onDownloadFailed(-1, e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (response != null) {
                        response.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            callback.onDownloadFailed(-1, "文件下载失败");
        }
    }

    /**
     * Synchronous low-quality copy: the image is sampled down and saved as JPEG at quality 30.
     */
    public static void copyImage(String fromFile, String toFile) throws IOException {
        copyImageWithQuality(false, fromFile, toFile);
    }

    /**
     * Decodes the source sampled down and writes it to toFile at quality 30, in the format chosen
     * from the source extension. Any failure, including an undecodable source or a failed
     * compress, deletes toFile and calls onFailed. Otherwise onFinished is called.
     */
    public static void copyImageAsync(final String fromFile, final String toFile, final OperationCallback callback) {
        Thread t = new Thread() {
            @Override
            public void run() {
                OutputStream os = null;
                boolean ok = false;
                try {
                    LogUtils.A(TAG, "文件复制 : " + fromFile + " ---->  " + toFile);
                    Bitmap bitmap = decodeBitmap(fromFile, false, 0, 0);
                    // The destination is created before the decode result is checked, which is why
                    // the failure path below deletes it.
                    os = new FileOutputStream(toFile);


                    if (bitmap != null) {
                        String extension = fromFile.substring(fromFile.lastIndexOf(".") + 1);
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        if (!TextUtils.isEmpty(extension)) {
                            String tmpExt = extension.toLowerCase();

                            if ("png".equals(tmpExt)) {
                                format = Bitmap.CompressFormat.PNG;
                            } else if ("jpg".equals(tmpExt) || "jpep".equals(tmpExt)) {
                                format = Bitmap.CompressFormat.JPEG;
                            } else if ("webp".equals(tmpExt)) {
                                format = Bitmap.CompressFormat.WEBP;
                            }
                        }

                        if (bitmap.compress(format, 30, os)) {
                            os.flush();
                            os.close();
                            ok = true;
                        }
                    }
                    LogUtils.A(TAG, "复制完成 : ");

                } catch (IOException e) {
                    LogUtils.e(e);
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }

                // ok is set only after a successful compress and flush, so an IOException or a
                // null bitmap both end here.
                if (!ok) {
                    new File(toFile).delete();
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
        fileExecutor.execute(t);
    }

    /**
     * Throws IOException to the caller instead of reporting through a callback. Opening toFile
     * creates or truncates it before the bitmap is checked, so a failed decode leaves an empty
     * file behind.
     */
    public static void copyImageWithQuality(boolean high, String fromFile, String toFile) throws IOException {
        LogUtils.A(TAG, "文件复制 : " + fromFile + " ---->  " + toFile);
        Bitmap bitmap = decodeBitmap(fromFile, high, 0, 0);
        OutputStream os = new FileOutputStream(toFile);
        System.out.println(toFile);

        if (bitmap != null) {
            // The high path hands the full-size bitmap to ImageUtils.saveBitmap as JPEG. The low
            // path compresses the sampled bitmap as JPEG at quality 30, whatever the source
            // extension.
            if (high) {
                ImageUtils.saveBitmap(bitmap, toFile, Bitmap.CompressFormat.JPEG, false);
            } else {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 30, os)) {
                    os.flush();
                    os.close();
                }
            }
        }
        LogUtils.A(TAG, "复制完成 : ");
        os.close();
    }

    /**
     * Download, upload and progress events are reported from the worker or calling thread, not
     * from a UI thread.
     */
    public interface TransferCallback {
        void onSuccess(String filePath, JSONObject jsonObject);

        /**
         * In this class, id is the file name during downloads and the thumbnail path during
         * uploads.
         */
        void onProgressChanged(int progress, String id);

        /**
         * In this class, the third argument always receives the info's thumbnail path.
         */
        void onUploadFailed(int errorCode, String error, String chatId);

        void onDownloadFailed(int errorCode, String error);
    }

    /**
     * Result of the background copy jobs. Each job calls exactly one of the two methods on the
     * fileExecutor thread.
     */
    public interface OperationCallback {
        void onFinished();

        void onFailed();
    }
}
