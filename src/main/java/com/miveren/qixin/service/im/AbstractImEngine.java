/*
 * Base IM engine that keeps two sink registries and one shared OkHttp client, and moves files to
 * and from the server for its subclasses. Messages can be routed through the event bus
 * (register/unregister) or through the sink-to-dispatcher map (addMessageSink/removeMessageSink).
 * The send-file methods wrap a FileTransferUtils upload. uploadFile posts a multipart form itself
 * through httpClient, and downloadFile runs FileTransferUtils on a fresh thread. Each of these
 * reports back through the caller's ResultCallback, often from a background thread. Connection,
 * messaging, session and group operations throw UnsupportedOperationException here, so a concrete
 * engine must supply them.
 */
package com.miveren.qixin.service.im;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.service.im.engine.impl.SimpleEventBus;
import com.miveren.qixin.service.im.engine.interfaces.ConnectionCallback;
import com.miveren.qixin.service.im.engine.interfaces.EventBus;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.UserProfile;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.im.engine.interfaces.message.dispatch.RuixinMessageDispatcher;
import com.miveren.qixin.service.im.engine.interfaces.message.dispatch.RuixinMessageSink;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ProgressListener;
import com.miveren.qixin.service.network.ProgressRequestBody;
import com.miveren.qixin.service.network.httpprotocol.RuixinApi;
import com.miveren.qixin.service.network.http.okhttpwrapper.OkHttpClientBuilder;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum.FileReceiverType;
import com.miveren.qixin.utils.global.RuiXinEnum.FileType;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Generic over the engine's message type T, which sendMessage accepts and hands back through its
 * callback.
 */
public abstract class AbstractImEngine<T> implements IRuixinImEngine<T> {
    /**
     * Holds one dispatcher per sink; putting the same sink again replaces its previous dispatcher
     * and filter instead of adding a second entry.
     */
    private Map<RuixinMessageSink, RuixinMessageDispatcher>   listenerMap = new androidx.collection.ArrayMap<RuixinMessageSink,
            RuixinMessageDispatcher>();
    /**
     * Event bus behind register and unregister; it is protected so subclasses can publish
     * RuixinMessage instances to the registered sinks.
     */
    protected EventBus<RuixinMessage>                         dispatcher  = new SimpleEventBus<>();
    /**
     * Built once in the constructor and shared by every upload started with uploadFile.
     */
    OkHttpClient httpClient;

    public AbstractImEngine() {
        // A local OkHttp dispatcher, separate from the event-bus field of the same name; capping
        // it at 30 limits how many calls this client runs at once, and further calls wait in its
        // queue.
        Dispatcher dispatcher = new okhttp3.Dispatcher();
        dispatcher.setMaxRequests(30);
        // With 60000 ms for connect, read and write, a stalled transfer fails through onFailure
        // after a minute without progress in that phase; the Stetho interceptor sees traffic at
        // the network layer.
        httpClient = OkHttpClientBuilder.newBuilder()
                .addNetworkInterceptor(new StethoInterceptor())
                .dispatcher(dispatcher)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void register(MessageSink messageSink, MessageFilter messageFilter) {
        dispatcher.register(messageSink, messageFilter);
    }

    @Override
    public void unregister(MessageSink messageSink) {
        dispatcher.unregister(messageSink);
    }

    /**
     * The base implementation of this method, and of the connection, state, send and session
     * methods, throws, so callers must use a subclass that overrides them.
     */
    @Override
    public IRuixinGroupApi getGroupApi() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void connect(Context context, ConnectionCallback callback, IRuixinConnectionStatusListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reconnect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException();
    }

    /**
     * 注册消息监听
     *
     * @param listener      消息接收者
     * @param messageFilter 消息过滤器，为空时使用 MessageFilter.REJECT_ALL
     */
    @Override
    public void addMessageSink(RuixinMessageSink listener, MessageFilter messageFilter) {
        if (messageFilter == null) {
            this.listenerMap.put(listener, new RuixinMessageDispatcher(listener, MessageFilter.REJECT_ALL));
        } else {
            this.listenerMap.put(listener, new RuixinMessageDispatcher(listener, messageFilter));
        }
    }

    @Override
    public void removeMessageSink(RuixinMessageSink listener) {
        listenerMap.remove(listener);
    }

    @Override
    public void queryState(com.miveren.rfutils.utils.callback.ResultCallback<Integer> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendMessage(T message, String conversationId, String receiverId, RuixinMessage.RuixinConversationType conversationType, ResultCallback<T> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateUserProfile(UserProfile profile) {

    }

    @Override
    public void clearSession(String sessionId, String conversationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendFileToUser(String filePath, FileType fileType, FileReceiverType fileReceiverType, File file, String username, final ResultCallback<String> callback) {
        // A missing file is reported at once through onError with code -1, and no upload is
        // started.
        if (!file.exists()) {
            callback.onError(-1, "File " + file.getPath() + " does't exist!");
            return;
        }
        FileTransferInfo transferInfo = new FileTransferInfo();
        transferInfo.setFileSize(fileReceiverType.getValue());
        transferInfo.setFilePath(filePath);
        transferInfo.setFileName(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        transferInfo.setFileType(fileType);
        transferInfo.setDownloadUrl(file.getPath());
        transferInfo.setOwnerId(ServerUrls.getFileUploadUrl());
        // An empty or null username is sent as chat id "0".
        transferInfo.setChatId(TextUtils.isEmpty(username)?"0":username);
        // The upload runs asynchronously; the anonymous callback below adapts FileTransferUtils
        // results to the caller's ResultCallback and reports every failure with code -1.
        FileTransferUtils.uploadFileAsync(transferInfo, new FileTransferUtils.TransferCallback() {
            @Override
            public void onUploadFailed(int i, String message, String fileUrl) {
                if (callback != null) {
                    callback.onError(-1, message);
                }
            }

            @Override
            public void onDownloadFailed(int errorCode, String message) {
                if (callback != null) {
                    // The transfer's own message is replaced by a fixed text here, unlike
                    // onUploadFailed, which passes it through.
                    callback.onError(-1, "Upload Failed");
                }
            }

            @Override
            public void onSuccess(String filePath, JSONObject jsonObject) {
                // Voice files are decrypted in place, with source and target at the same path; the
                // decrypt callbacks do nothing and any exception is only logged, so the result
                // below is delivered either way.
                if (fileType == FileType.FILE_TYPE_VOICE) {
                    try {
                        RXCryptoUtils.downloadAndDecryptFile(file.getPath(), file.getPath(), RuixinApp.getContext(), true, new RXCryptoUtils.FileDecryptCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
                if (callback != null) {
                    // The caller receives the whole server response serialized as JSON text,
                    // whereas sendFileToGroup returns only the file URL.
                    callback.onResult(jsonObject.toString());
                }
            }

            @Override
            public void onProgressChanged(int progress, String msg) {
                if (callback != null) {
                    // Progress arrives as a percentage, so it is passed as progress out of 100
                    // with done always false; completion is signalled by onResult instead.
                    // Example: 42 becomes onProgress(42, 100, false).
                    callback.onProgress(progress, 100, false);
                }
            }
        });
    }

    /**
     * Same flow as sendFileToUser, except that success hands back the fileUrl reported by the
     * transfer rather than the JSON response.
     */
    @Override
    public void sendFileToGroup(String filePath, FileType fileType, FileReceiverType fileReceiverType, File file, String username, final ResultCallback<String> callback) {
        if (!file.exists()) {
            callback.onError(-1, "File " + file.getPath() + " does't exist!");
            return;
        }
        FileTransferInfo transferInfo = new FileTransferInfo();
        transferInfo.setFileSize(fileReceiverType.getValue());
        transferInfo.setFilePath(filePath);
        transferInfo.setFileName(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        transferInfo.setFileType(fileType);
        transferInfo.setDownloadUrl(file.getPath());
        transferInfo.setOwnerId(ServerUrls.getFileUploadUrl());
        transferInfo.setChatId(TextUtils.isEmpty(username)?"0":username);
        FileTransferUtils.uploadFileAsync(transferInfo, new FileTransferUtils.TransferCallback() {
            @Override
            public void onUploadFailed(int i, String message, String fileUrl) {
                if (callback != null) {
                    callback.onError(-1, message);
                }
            }

            @Override
            public void onDownloadFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(-1, "Upload Failed");
                }
            }

            @Override
            public void onSuccess(String fileUrl, JSONObject jsonObject) {
                if (fileType == FileType.FILE_TYPE_VOICE) {
                    try {
                        RXCryptoUtils.downloadAndDecryptFile(file.getPath(), file.getPath(), RuixinApp.getContext(), true, new RXCryptoUtils.FileDecryptCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
                if (callback != null) {
                    callback.onResult(fileUrl);
                }
            }

            @Override
            public void onProgressChanged(int progress, String msg) {
                if (callback != null) {
                    callback.onProgress(progress, 100, false);
                }
            }
        });
    }

    @Override
    public void uploadFile(final String fileId, String groupId, FileReceiverType fileReceiverType, final String filePath, final ResultCallback<String> callback) {
        resolveApiUrl("ruixin.file.upload");
        final File file = new File(filePath);
        // Builds the request_data part: a JSON object with sender, receiver, account token and
        // file metadata, sent as a form field next to the file itself.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("user", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        jsonObject.put("device_type", DeviceUtils.getDeviceType());
        jsonObject.put("app_code", "ruixin-dev");
        jsonObject.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        jsonObject.put("sender", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        jsonObject.put("receiver", groupId);
        jsonObject.put("file_name", file.getName());
        // The receiver type is sent as the enum constant's string form, not its numeric value.
        jsonObject.put("receiver_type", String.valueOf(fileReceiverType));
        // Takes the extension after the last dot, so "/sdcard/a.tar.gz" gives "gz"; with no dot,
        // lastIndexOf returns -1, so the whole path is sent.
        jsonObject.put("file_type", filePath.substring(filePath.lastIndexOf(".") + 1));
        // Sends the byte length as a decimal string; File.length() gives 0 if the file does not
        // exist.
        jsonObject.put("file_size", String.valueOf(file.length()));
        jsonObject.put("expiration_interval", "999");

        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("request_data", jsonObject.toString());
        // The file bytes are streamed from disk when the request body is written, not read here.
        requestBody.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));

        MultipartBody multipartBody = requestBody.build();
        // Forwards raw byte counts, unlike the send-file methods, which report percentages.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                if (callback != null) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            }
        };
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("RX_DEVICE_STRING", "huawei").add("RX_VERSION", "1.2.1").add("RX_CLIENT_TYPE", "ruixin");
        // Tagging the request with fileId lets the call be found later by its tag, for example to
        // cancel it; ProgressRequestBody wraps the multipart body so that writes report to
        // progressListener.
        Request request = new Request.Builder().tag(fileId).url(AppEnvConfig.uploadUrl).headers(headerBuilder.build()).post(ProgressRequestBody.create(multipartBody, progressListener))
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so callers
        // must switch threads before touching UI.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    LogUtils.e(e.getMessage());
                    // The IOException text is only logged; the caller always sees code -1 and a
                    // fixed message.
                    callback.onError(-1, "无法连接到服务器，请确认你的网络或联系服务电话");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx counts as success; the body is read fully and closed before parsing,
                // and the caller gets the "result_data" field as a string, or null if it is
                // absent.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String json = body.string();
                    body.close();
                    LogUtils.d("default", json);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
                    callback.onResult(jsonObject.getString("result_data"));
                } else {
                    // Non-2xx responses pass the HTTP status code and reason phrase through
                    // unchanged.
                    callback.onError(response.code(), response.message());
                }
            }
        });
    }

    @Override
    public void downloadFile(String fileId, String fileName, String filePath, String savePath, FileType fileType, String from, String name, boolean share, final ResultCallback<File> callback) {
        // Every download goes to the single server download URL; the file is picked out by fileId
        // and the other arguments.
        String fileUrl = ServerUrls.getFileDownloadUrl();
        final FileType type = fileType;
        // Each call starts its own thread for the download, so the callbacks below do not fire on
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file type is sent as its numeric value in decimal text.
                FileTransferUtils.downloadFile(fileUrl, fileId, fileName, filePath, savePath, String.valueOf(type.getValue()), from, name, share, new FileTransferUtils
                        .TransferCallback() {
                    @Override
                    public void onUploadFailed(int errorCode, String errorMessage, String fileUrl) {
                    }

                    @Override
                    public void onDownloadFailed(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(String filePath, JSONObject jsonObject) {
                        if (callback != null) {
                            File file = new File(filePath);
                            // Success is reported only if a file exists at the returned path;
                            // otherwise the caller gets code -1.
                            if (file.exists()) {
                                // Voice downloads are decrypted in place; onResult follows as soon
                                // as downloadAndDecryptFile returns, and its own callbacks are
                                // ignored.
                                if (type == FileType.FILE_TYPE_VOICE) {
                                    try {
                                        RXCryptoUtils.downloadAndDecryptFile(file.getPath(), file.getPath(), RuixinApp.getContext(), true, new RXCryptoUtils.FileDecryptCallback
                                                () {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onFailed() {

                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtils.e(e);
                                    }
                                }
                                callback.onResult(file);
                            } else {
                                callback.onError(-1, "下载文件失败");
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int progress, String message) {
                        if (callback != null) {
                            // A value of 100 becomes onProgress(100, 100, true), the only case
                            // with done set to true.
                            if (progress == 100) {
                                callback.onProgress(100, 100, true);
                            } else {
                                callback.onProgress(progress, 100, false);
                            }

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Media downloads take exactly the same path as downloadFile, with the same threading and
     * callbacks.
     */
    @Override
    public void downloadMedia(final String fileId, String fileName, String filePath, String savePath, FileType fileType, String from, String name, boolean share, final ResultCallback<File> callback) {
        downloadFile(fileId, fileName, filePath, savePath, fileType, from, name, share, callback);
    }

    /**
     * Maps an API key to its full URL through RuixinApi.
     */
    public String resolveApiUrl(String url) {
        return RuixinApi.getUrl(url);
    }
}
