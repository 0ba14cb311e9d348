/*
 * Abstract WorkManager job that posts one local file as a multipart form and turns the server's
 * JSON reply into a job result. doWork runs httpUpload synchronously and maps the reply's numeric
 * "result" code to success or to a failure with a "reason" entry. Before returning in each handled
 * case it calls the subclass's onSuccess or onFail. Subclasses supply every upload parameter
 * through the abstract getters, which httpUpload reads while building the form, headers and
 * request URL.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ProgressListener;
import com.miveren.qixin.service.network.ProgressRequestBody;

import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.ResourceUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUploadWorker extends Worker {

    private static final String TAG = "FileUploadWorker";

    public FileUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            JSONObject object = httpUpload();
            // no parseable response from the server counts as a failed upload
            if (object == null) {
                onFail("上传失败");
                return Result.failure(new Data.Builder().putString("reason", "上传失败!").build());
            }
            // A missing "result" reads as "-1" and so fails; a value that is not a number makes
            // parseInt throw NumberFormatException, which the catch below does not cover.
            int result = Integer.parseInt(object.optString("result", "-1"));
            // Every parsed reply, failures included, is cached in the "file_manager_temp"
            // preferences under its "fileid". Replies without one all share the key "-1" and
            // replace each other.
            SpUtils.getPrefs("file_manager_temp").putString(object.optString("fileid", "-1"), object.toString());
            // Codes 1, 2, 3 and -1 are failures with a fixed reason each; any other code, such as
            // 0, is a success carrying the whole reply as "result".
            switch (result) {
                case 1:
                    onFail("权限验证失败");
                    return Result.failure(new Data.Builder().putString("reason", "权限验证失败!").build());
                case 2:
                    onFail("文件太大");
                    return Result.failure(new Data.Builder().putString("reason", "文件太大!").build());
                case 3:
                    onFail("参数错误");
                    return Result.failure(new Data.Builder().putString("reason", "参数错误!").build());
                case -1:
                    onFail("上传失败");
                    return Result.failure(new Data.Builder().putString("reason", "上传失败!").build());
                default:
                    onSuccess(object);
                    return Result.success(new Data.Builder().putString("result", object.toString()).build());
            }
        } catch (IOException | ServiceErrorException e) {
            // Network and service errors fail the job with the exception message as the reason.
            onFail(e.getMessage());
            return Result.failure(new Data.Builder().putString("reason", e.getMessage()).build());
        }
    }

    protected abstract void onSuccess(JSONObject object);

    protected abstract void onFail(String msg);

    protected abstract void onProgress(int progress);

    /**
     * Sends the request on the calling thread and returns the parsed reply only for an HTTP 200
     * whose body is valid JSON. Any other status or an unparseable body gives null, while I/O
     * errors propagate to doWork.
     */
    public JSONObject httpUpload() throws IOException, ServiceErrorException {
        JSONObject jsonObject = null;
        // A new client is built for each upload, with 60-second connect, read and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        File file = new File(filePath());
        MediaType MEDIA_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("receivertype", String.valueOf(receiverType()));
        builder.addFormDataPart("sessionid", RuixinManagerLocator.getInstance().getAccountInterface().token());
        builder.addFormDataPart("receiver", receiver());
        builder.addFormDataPart("filetype", String.valueOf(fileType()));
        // The file part is always sent with this fixed markdown text media type, whatever the file
        // holds.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE, file));
        builder.addFormDataPart("filename", "" + file.getName());
        builder.addFormDataPart("file_name", "" + file.getName());
        // Takes the extension after the last dot, e.g. "clip.amr" gives "amr"; with no dot
        // lastIndexOf returns -1, the start index becomes 0 and the whole name is sent.
        builder.addFormDataPart("file_type", file.getName().substring(file.getName().lastIndexOf(".") + 1));
        builder.addFormDataPart("sender", sender());
        builder.addFormDataPart("app_code", "ruixin_dev");
        // Sent as the string "true" or "false".
        builder.addFormDataPart("shared", String.valueOf(isShared()));
        builder.addFormDataPart("resource", ResourceUtils.getResource());
        String formJson = httpFormJson();
        // Each key of the subclass's form JSON becomes one more form field after the fixed ones; a
        // parse error is logged and the upload goes on.
        if (StringUtils.isNotEmpty(formJson)) {
            try {
                JSONObject jsonObject1 = new JSONObject(formJson);
                Iterator<String> iterator = jsonObject1.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.addFormDataPart(key, jsonObject1.getString(key));
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        //构建requestBody
        MultipartBody requestBody = builder.build();
        LogUtils.debug("FileUploadWorker", "开始上传 :" + "receivertype=" + receiverType() +
                "\n receiver=" + receiver() +
                "\n filetype=" + fileType() +
                "\n sender=" + sender()
        );
        ProgressListener progressListener = (bytes, contentLength, done) -> {
            // A zero content length is skipped so the division cannot fail. For example, 512 of
            // 2048 bytes gives 25, and 0 percent is never published.
            if (contentLength != 0) {
                int progress = (int) (100 * bytes / contentLength);
                if (progress > 0)
                    setProgressAsync(new Data.Builder().putInt("PROGRESS", progress).build());
            }
        };
        Request.Builder builder1 = new Request.Builder();
        String header = httpHeaderJson();
        // Header JSON is merged the same way, one header per key, with parse errors logged and the
        // request still sent.
        if (StringUtils.isNotEmpty(header)) {
            JSONObject h;
            try {
                h = new JSONObject(header);
                Iterator<String> iterator = h.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder1.addHeader(key, h.getString(key));
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        Request request = builder1.url(url()) //地址
                .post(ProgressRequestBody.create(requestBody, progressListener))//添加上传body
                .build();
        // try-with-resources closes the response on every path; a JSONException from a malformed
        // body is printed and leaves the result null.
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    String desc = response.body().string();
                    LogUtils.info("FileTransfer", "Result Json = " + desc);
                    jsonObject = new JSONObject(desc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The abstract getters below are read while building the form, and receiver, receiverType,
     * sender and fileType are read again for the debug log, so each is called more than once per
     * upload.
     */
    protected abstract String receiver();

    protected abstract int receiverType();

    protected abstract String sender();

    protected abstract boolean isShared();

    protected abstract String httpFormJson();

    protected abstract String httpHeaderJson();

    protected abstract String filePath();

    protected abstract int fileType();

    protected abstract String url();
}
