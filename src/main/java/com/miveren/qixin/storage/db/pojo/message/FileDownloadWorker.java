/*
 * Downloads one file from a server as a WorkManager job. A subclass supplies the request fields,
 * the destination and the callbacks through the abstract getters and hooks. doWork checks the
 * required getters and the file name, then download POSTs a form to the URL and streams the body
 * into saveDir/fileName. A 301 or 302 with a Location header is fetched again as a plain GET
 * through httpget, which writes to the same path. Once a request has been sent, the outcome goes
 * to onSuccess or onFail and is mirrored in the returned Result's data, while percent progress
 * goes to onProgress and byte counts go to setProgressAsync.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.service.network.http.okhttpwrapper.SslTrustManager;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileDownloadWorker extends Worker {

    private static final String TAG = "FileTransferWorker";

    /**
     * Progress data keys for the bytes written so far and the body's content length; both are set
     * only when that length is known, meaning greater than zero.
     */
    public final static String CORRENT_SIZE = "current_size";

    public final static String TOTAL_SIZE="total_size";

    public FileDownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Posts the file request as form fields and writes the response to saveDir, the separator and
     * fileName. Returns success with filePath, the redirect's httpget result, or failure with
     * error_message.
     */
    private Result download(String url,String receiver,String user,String fileId,String fileName,String fileType,String sessionId,
                            String saveDir,boolean isThumb) {
        OkHttpClient httpClient;
        try {
            // If the SSL socket factory cannot be built, the job fails here without calling
            // onFail.
            httpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(SslTrustManager.createSslSocketFactory(), new SslTrustManager())
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return Result.failure(new Data.Builder().putString("error_message",e.getMessage()).build());
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("receiver", receiver);
        bodyBuilder.add("user", user);
        bodyBuilder.add("fileid", fileId);
        bodyBuilder.add("filetype", fileType);
        bodyBuilder.add("sessionid", sessionId);
        // Party mode adds the device info as a resource field, and a thumbnail request adds a
        // fixed thumbnail field.
        if (GlobalConfig.isPartyMode) {
            bodyBuilder.add("resource", DeviceUtils.getDeviceInfo());
        }

        if (isThumb) {
            bodyBuilder.add("thumbnail", "thumbnail");
        }

        FormBody formBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .addHeader("Connection", "close")
                .post(formBody)
                .url(url).build();
        LogUtils.info(TAG, "文件下载  Url = " + url + "; FileID = " + fileId + "; FileType = " + fileType
                + "; SavePath = " + saveDir + "; IsThumbnail = " + isThumb
                + "; Receiver = " + receiver + "; UserInfo = " + user);
        // try-with-resources closes the response, and with it the body stream, on every exit from
        // this block.
        try (Response response = httpClient.newCall(request).execute()){
            // Only status 200 is streamed; any other 2xx code, such as 204, falls through to the
            // failure at the end.
            if(response.isSuccessful()&& response.code()==200){
                LogUtils.debug(TAG,"HTTP Post 下载开始   URL = "+ url);
                ResponseBody responseBody = response.body();
                if(responseBody!=null){
                    long fileSize = responseBody.contentLength();
                    String filePath = saveDir + File.separator + fileName;
                    FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                    InputStream inputStream = responseBody.byteStream();
                    byte[]buff = new byte[1024*1024];
                    int len;
                    long total = 0;
                    while((len = inputStream.read(buff))!=-1){
                        total += len;
                        // The percent is computed in long arithmetic before the int cast: 524288
                        // bytes of a 2097152-byte body gives 100*524288/2097152 = 25. An unknown
                        // length of -1 skips progress reporting entirely.
                        if(fileSize>0){
                            int value = (int) (100*total/fileSize);
                            // onProgress runs before this chunk is written to disk, but its total
                            // already counts the chunk.
                            onProgress(value);
                            // 给自己一个信号  进度回调
                            setProgressAsync(new Data.Builder().putString("fileName",fileName).putLong(CORRENT_SIZE,total).putLong(TOTAL_SIZE,fileSize).build());
                        }
                        fileOutputStream.write(buff,0,len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Stores the saved path under the file id in the file_manager preferences
                    // before onSuccess runs.
                    SpUtils.getInstance("file_manager").put(fileId, filePath);
                    LogUtils.debug(TAG,"下载完成");
                    onSuccess(filePath);
                    return Result.success(new Data.Builder().putString("filePath",filePath).build());
                }
            }else if (response.code()==302||response.code()==301){
                // The redirect is fetched by httpget to the same target path, without the form
                // fields. A 301 or 302 with no Location header fails below.
                String location = response.header("location");
                if(location!=null){
                    LogUtils.debug(TAG,"下载重定向 Location = "+location);
                    return httpget(location,saveDir+ File.separator+fileName);
                }
            }
            // Reached for a non-200 status, a null body, or a redirect without Location.
            onFail("下载失败");
            return Result.failure(new Data.Builder().putString("error_message","下载失败").build());
        }catch (IOException e){
            e.printStackTrace();
            onFail(e.getMessage());
            return Result.failure(new Data.Builder().putString("error_message",e.getMessage()).build());
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // receiver and sessionId are not checked, and only the URL must also be non-empty; a
        // failed check returns parameter error without calling onFail.
        if(getUrl()==null||getUrl().isEmpty()||getUser()==null|| getFileId()==null||getFileName()==null||getFileType()==null||getSavePath()==null){
            return Result.failure(new Data.Builder().putString("error_message","parameter error").build());
        }
        // Keeps the joined path a direct child of saveDir.
        if(!isPlainFileName(getFileName())){
            return Result.failure(new Data.Builder().putString("error_message","parameter error").build());
        }
        return download(getUrl(),getReceiver(),getUser(),getFileId(),getFileName(),getFileType(),getSessionID(),getSavePath(),getThumbnail());
    }

    /**
     * True only for a non-empty name other than . or .. that equals its own last path segment:
     * report.pdf passes, while a/report.pdf fails because File.getName returns report.pdf.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }


    /**
     * Http Get方式下载
     *
     * @param path  完整URL路径
     * @param saveName 保存文件的完整路径
     * @return 下载结果
     */
    protected Result httpget(@NonNull String path, @Nonnull String saveName) {
        // Uses a default OkHttpClient, without the custom SSL factory that the POST uses.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(path).build();
        LogUtils.debug(TAG,"HTTP Get 下载开始   URL = "+ path);
        try(Response response = okHttpClient.newCall(request).execute()) {
            // Here each chunk is written before progress is reported, and the percent is also put
            // under PROGRESS, which the POST path does not do.
            if (response.isSuccessful() && response.code() == 200) {
                FileOutputStream outStream = new FileOutputStream(saveName);
                ResponseBody responseBody = response.body();
                long contentLength = responseBody.contentLength();
                InputStream is = responseBody.byteStream();
                byte[] buffer = new byte[1024];
                int len;
                long total = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    total += len;
                    if (contentLength > 0) {
                        int value = (int) ((total * 100) / contentLength);
                        onProgress(value);
                        setProgressAsync(new Data.Builder().putString("fileName",saveName).putInt("PROGRESS",value).putLong(CORRENT_SIZE,total).putLong(TOTAL_SIZE,contentLength).build());
                    }
                }
                outStream.flush();
                outStream.close();
                LogUtils.debug(TAG, "下载完成");
                onSuccess(saveName);
                return Result.success(new Data.Builder().putString("filePath",saveName).build());
            } else {
                // A non-200 response fails with the HTTP message and status code in the output
                // data.
                LogUtils.error(TAG, response.message());
                Data data = new Data.Builder().putString("error_message",response.message()).putInt("error_code",response.code()).build();
                onFail(response.message());
                return Result.failure(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(e.getMessage());
            return Result.failure(new Data.Builder().putString("error_message",e.getMessage()).build());
        }
    }

    /**
     * Request fields from the subclass; doWork requires every one except getReceiver, getSessionID
     * and getThumbnail to be non-null.
     */
    public abstract String getUrl();

    public abstract String getReceiver();

    public abstract String getUser();

    public abstract String getFileId();

    public abstract String getFileName();

    public abstract String getFileType();

    public abstract String getSessionID();

    public abstract String getSavePath();

    public abstract Boolean getThumbnail();

    /**
     * The hooks run on the thread that runs doWork, and onProgress can fire once per chunk read.
     */
    protected abstract void onProgress(int percent);

    protected abstract void onSuccess(String filePath);

    protected abstract void onFail(String message);
}
