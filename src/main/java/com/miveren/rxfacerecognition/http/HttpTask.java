/*
 * Turns one set of request arguments into a built OkHttp Request inside the constructor and sends
 * it asynchronously when execute is called. The private eleven-argument constructor stores every
 * field and then calls buildRequest, which picks one of three body paths. Without files, the
 * method selects a JSON or form body, or query parameters for GET. A single file gives a raw or
 * multipart body wrapped for progress reporting, and a file list or map gives a multipart form.
 * execute hands the outcome to the ResponseCallback, treating only HTTP 200 as success, and each
 * task builds its own OkHttpClient.
 */
package com.miveren.rxfacerecognition.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class HttpTask {
    /**
     * Only this exact status counts as success in execute; any other code, such as 201 or 204, is
     * reported to the callback as a failure.
     */
    private static final int HTTP_OK_CODE = 200;
    //请求类型
    private String method;
    //请求地址
    private String url;
    //Json字符串参数
    private String json;
    //参数,表单
    private Map<String, String> params;
    //发送的单个文件
    private File file;
    //发送的多个文件
    private List<File> fileList;
    //发送的文件集合
    private Map<String, File> fileMap;
    //文件类型
    private String mediaType;
    //文件关键字
    private String fileKey;
    //请求头
    private Map<String, String> headers;
    //回调接口
    private ResponseCallback callback;
    //okhttp客户端
    private OkHttpClient client;
    //请求构建器
    private Request.Builder requestBuilder;
    //请求
    private Request request;


    /**
     * method和url指定地址,params参数,headers指定请求头,callback回调
     *
     * @param method
     * @param url
     * @param headers
     * @param callback
     */
    HttpTask(String method, String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // No JSON and no files are set here, so buildRequest takes the no-file branch and params
        // become a query string or a form body, depending on method.
        this(method, url, null, null, null, null, null, null, params, headers, callback);
    }


    //使用系统默认证书校验的Https
    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createTrustAllSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * Https证书信任管理器
     */
    private static class TrustAllManager implements X509TrustManager {

        /**
         * Each check is forwarded to the platform default X509 trust manager, which comes from a
         * TrustManagerFactory initialised with a null KeyStore.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                // A factory error, or a factory with no X509TrustManager, becomes an
                // IllegalStateException, thrown while the field initialiser runs during
                // construction.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override

        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            delegate.checkClientTrusted(arg0, arg1);
        }

        @Override

        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            delegate.checkServerTrusted(arg0, arg1);
        }

        @Override

        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * 构建请求
     */
    private void buildRequest() {
        // Each task gets a fresh client with a 15 s connect timeout, 20 s read and write timeouts
        // and a 10 s ping interval; OkHttp applies the ping only to HTTP/2 and web socket
        // connections.
        client = new OkHttpClient.Builder()
                //指定超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .build();
        requestBuilder = new Request.Builder();
        // If any of the three file fields is set, attachBody runs, and it posts regardless of
        // method. A GET makes no body call, so the builder keeps OkHttp's default GET. An
        // unmatched method string also sets no body, and a null method throws NullPointerException
        // at the switch.
        if (file == null && fileList == null && fileMap == null) {
            //请求体
            switch (method) {
                case HttpRequests.PUT:
                    requestBuilder.put(createRequestBody());
                    break;
                case HttpRequests.POST:
                    requestBuilder.post(createRequestBody());
                    break;
                case HttpRequests.DELETE:
                    requestBuilder.delete(createRequestBody());
                    break;
                case HttpRequests.GET:
                    // This rewrites the url field, so it must run before requestBuilder.url(url)
                    // below.
                    appendQueryParams();
                    break;
            }
        } else {
            attachBody();
        }

        // The url is set only after the body step, because appendQueryParams may have changed it.
        requestBuilder.url(url);
        //请求头
        if (headers != null) {
            addHeaders();
        }

        // The built Request is stored for execute; since the constructor calls this method,
        // request already exists before execute can be reached.
        request = requestBuilder.build();
    }

    /**
     * 构造请求体
     */
    private RequestBody createRequestBody() {
        //json格式参数
        if (!TextUtils.isEmpty(json)) {
            // Any non-empty json wins even when params are also set, and the params are then
            // ignored.
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
            return RequestBody.create(mediaType, json);
        } else {
            //构造表单
            FormBody.Builder formBody = new FormBody.Builder();
            // Null params give an empty form body rather than no body, because OkHttp rejects a
            // POST or PUT built without a body.
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    formBody.add(key, params.get(key));
                }
            }
            return formBody.build();
        }
    }

    /**
     * 添加文件到请求体
     */
    private void attachBody() {
        // A single file with no params is sent as the raw body, and adding params turns it into a
        // multipart form. The list is checked before the map, but each constructor sets at most
        // one of the three file fields.
        if (file != null) {
            if (params == null) {
                attachSingleFile();
            } else {
                attachFormWithFile();
            }
        } else if (fileList != null) {
            attachFileList();
        } else if (fileMap != null) {
            attachFileMap();
        }
    }

    /**
     * 拼接到URL后面,get
     */
    private void appendQueryParams() {
        // With null params the url is left untouched. Keys and values are not URL-encoded and
        // follow the map's keySet iteration order.
        if (params == null) {
            return;
        }
        url = url + "?";
        Set<String> keys = params.keySet();
        for (String key : keys) {
            url = url + key + "=" + params.get(key) + "&";
        }
        // This drops the final character. For example, url u with {a=1, b=2} builds u?a=1&b=2& and
        // ends as u?a=1&b=2. An empty map builds u?, and the trim removes the ? to leave u.
        url = url.substring(0, url.length() - 1);

    }

    /**
     * 添加请求头
     */
    private void addHeaders() {
        if (headers == null) {
            return;
        }
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            // addHeader appends rather than replaces, so each map entry adds its own header line.
            requestBuilder.addHeader(key, headers.get(key));
        }
    }

    /**
     * 添加单个文件参数
     */
    private void attachSingleFile() {
        // If the file does not exist, nothing is set on the builder and the request gets no body.
        if (file != null && file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
            ProgressRequestBody body = new ProgressRequestBody(requestBody, callback);//包装完成的RequestBody
            requestBuilder.post(body);
        }
    }

    /**
     * 构建表单和文件
     */
    private void attachFormWithFile() {
        if (params != null && file != null) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM); //表单类型
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                bodyBuilder.addFormDataPart(key, value);
            }
            // The file part comes after all form fields; its field name is fileKey and its
            // filename is the file's own name.
            bodyBuilder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
            ProgressRequestBody body = new ProgressRequestBody(bodyBuilder.build(), callback);//包装完成的RequestBody
            requestBuilder.post(body);
        }
    }

    /**
     * 构造文件集合
     */
    private void attachFileList() {
        if (fileList != null) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    bodyBuilder.addFormDataPart(key, value);
                }
            }
            for (File f : fileList) {
                // Each file becomes a separate part with the shared fileKey name and the same
                // mediaType. This body is not wrapped, so no progress is reported.
                bodyBuilder.addFormDataPart(fileKey, f.getName(), RequestBody.create(MediaType.parse(mediaType), f));
            }
            requestBuilder.post(bodyBuilder.build());
        }
    }

    /**
     * 构造文件集合
     */
    private void attachFileMap() {
        if (fileMap != null) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    bodyBuilder.addFormDataPart(key, value);
                }
            }
            for (String key : fileMap.keySet()) {
                // Map keys become the part field names, and a null File value would throw at
                // getName.
                bodyBuilder.addFormDataPart(key, fileMap.get(key).getName(), RequestBody.create(MediaType.parse(mediaType), fileMap.get(key)));
            }
            requestBuilder.post(bodyBuilder.build());
        }
    }

    /**
     * 异步执行请求
     */
    void execute() {
        // enqueue runs the call on OkHttp's dispatcher, so both methods below run on a background
        // thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.dispatchFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the response is handed on unclosed, leaving its body to
                // dispatchResponse. Every other path closes it first, including a 200 that arrives
                // when there is no callback.
                if (callback != null && response.code() == HTTP_OK_CODE) {
                    callback.dispatchResponse(call, response);
                } else {
                    response.close();
                    if (callback != null) {
                        // A non-200 status becomes an IOException whose message carries the code,
                        // for example response code:404.
                        callback.dispatchFailure(call, new IOException("response code:" + response.code()));
                    }
                }
            }
        });
    }


    /**
     * Params stay null on this path, so createRequestBody sends the json, or an empty form if the
     * json is empty.
     */
    public HttpTask(String method, String url, String json, Map<String, String> headers, ResponseCallback callback) {
        this(method, url, json, null, null, null, null, null, null, headers, callback);
    }


    /**
     * Only the single-file path can carry params alongside a file, and that choice decides raw
     * versus multipart in attachBody.
     */
    public HttpTask(String method, String url, Map<String, String> params, File file, String fileKey, String mediaType, Map<String, String> headers, ResponseCallback callback) {
        this(method, url, null, file, null, fileKey, null, mediaType, params, headers, callback);
    }

    /**
     * post 上传文件集合
     */
    HttpTask(String method, String url, Map<String, String> params, List<File> fileList, String fileKey, String mediaType, Map<String, String> headers, ResponseCallback callback) {
        this(method, url, null, null, fileList, fileKey, null, mediaType, params, headers, callback);
    }

    HttpTask(String method, String url, Map<String, String> params, Map<String, File> fileMap, String mediaType, Map<String, String> headers, ResponseCallback callback) {
        this(method, url, null, null, null, null, fileMap, mediaType, params, headers, callback);
    }

    /***
     *
     * @param method 请求类型
     * @param url  请求地址
     * @param json 参数json字符串
     * @param file 上传的单个文件
     * @param fileList 上传的文件集合
     * @param fileKey 上传文件关键字
     * @param fileMap 上传的文件集合,key为表单字段名,File表示文件
     * @param mediaType 文件类型
     * @param params 参数,表单
     * @param headers 请求头
     * @param callback 回调接口
     */
    private HttpTask(String method, String url, String json, File file, List<File> fileList, String fileKey, Map<String, File> fileMap, String mediaType, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Every field is assigned before buildRequest, which reads them all; calling it earlier
        // would build the request from null fields.
        this.method = method;
        this.url = url;
        this.json = json;
        this.file = file;
        this.fileList = fileList;
        this.fileKey = fileKey;
        this.fileMap = fileMap;
        this.mediaType = mediaType;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
        buildRequest();
    }



    /*
     * 包装文件RequestBody
     * */
    private static class ProgressRequestBody extends RequestBody {

        /**
         * The wrapped body supplies the length, the type and the actual bytes; this class only
         * observes the bytes as they are written.
         */
        private final RequestBody delegate;
        private ResponseCallback listener;
        private BufferedSink bufferedSink;


        ProgressRequestBody(RequestBody delegate, ResponseCallback listener) {
            this.delegate = delegate;
            this.listener = listener;

        }

        private Sink wrapSink(BufferedSink sink) {
            ForwardingSink forwardingSink = new ForwardingSink(sink) {
                long bytesWritten = 0l;
                long totalBytes = 0l;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // contentLength is read on the first write and then cached, though a zero
                    // length is read again on every write. For example, a 1000-byte body written
                    // as 400 and then 600 bytes posts progress 0.4 and then 1.0, with a total of
                    // 1000.
                    if (totalBytes == 0) {//避免重复计算
                        totalBytes = contentLength();
                    }
                    //统计已经上传的字节
                    bytesWritten += byteCount;
                    final float progress = 1.0f * bytesWritten / totalBytes;
                    // The progress value is fixed in a final local and posted to
                    // ResponseCallback.mainHandler, so onProgress runs on that handler's thread
                    // once per write call.
                    ResponseCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(progress, totalBytes);
                            }
                        }
                    });
                }
            };
            return forwardingSink;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A fresh buffered wrapper is created on every writeTo, so each write targets the
            // current sink and counts progress from zero.
            bufferedSink = Okio.buffer(wrapSink(sink));
            delegate.writeTo(bufferedSink);
            // Flushing pushes the remaining buffered bytes through the forwarding sink, which
            // triggers the final progress update.
            bufferedSink.flush();
        }
    }


}
