/*
 * Builds, signs and sends form-encoded API calls and turns the replies into RuixinResponse
 * objects. ApiRequestBuilder gathers the path or url, body text, headers, method code and
 * timeouts. Its build() copies them into a new ApiRequest after adding common device headers and
 * resolving the url from the path. Each send method first runs validateRequest, then derives a
 * client with this request's timeouts from the shared HttpCore client and sends the form made by
 * buildSignedParams and buildRequest. execute blocks and enqueue reports through a ResultCallback;
 * both fail a reply that lacks any of four expected JSON fields, while executeForInt returns only
 * the HTTP status.
 */
package com.miveren.qixin.service.network.client;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    private static final String LOG_TAG = "HTTP_LOG";
    /**
     * Millisecond defaults read by ApiRequestBuilder's field initializers, so changing them
     * affects only builders created afterwards.
     */
    protected static long defaultConnectTimeout = 8000;
    protected static long defaultReadTimeout = 8000;
    protected static long defaultWriteTimeout = 8000;

    /**
     * The API method name: the builder uses it to resolve the url, and it is sent as the method
     * form field.
     */
    private String path;
    private String url;
    /**
     * Body text sent as the request_data form field and hashed into the signature; a null or empty
     * value makes validateRequest reject the call.
     */
    private String requestData;
    /**
     * Set by the builder's timestamp(); sent as update_data only when non-empty.
     */
    private String updateData;
    private String tag;
    private boolean signed;
    private int httpMethod;
    private int retryCount;

    private Map<String, String> headers;

    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private HttpCore core;

    /**
     * Leaves every other field unset; only ApiRequestBuilder.build() fills them, so an instance
     * used straight from here fails validateRequest because url is null.
     */
    public ApiRequest(HttpCore core) {
        this.core = core;
    }

    // 用于添加 post headers
    public static Map<String, String> addCommonHeaders(Map<String, String> params) {
        Map<String, String> signedParams;
        // A null or empty map is replaced by a new ArrayMap; a non-empty one is filled in place
        // and returned, so the caller's own map gains these five entries, overwriting any keys
        // with the same names.
        if (params == null || params.size() < 1) {
            signedParams = new ArrayMap<>();
        } else {
            signedParams = params;
        }
        signedParams.put("RX_DEVICE_STRING", AppUtils.getDeviceString());
        // 平台标识码
        signedParams.put("RX_CLIENT_TYPE", GlobalConfig.getAppCode());
        // 当前版本
        signedParams.put("RX_VERSION", AppUtils.getAppVersion());
        // 设备编号
        signedParams.put("device_sn", DeviceUtils.getDeviceSn());
        // add DEVICE-SN
        signedParams.put("RX-DEVICE-SN", DeviceUtils.getDeviceSn());
        return signedParams;
    }

    /**
     * Turns params into a form body, skipping null values, adds every header, tags the request and
     * picks the verb from flag; for GET the form body is built but dropped. An unknown flag such
     * as 3 throws IllegalArgumentException, which execute() catches as a generic failure but
     * executeForInt and enqueue let escape to their caller.
     */
    private Request buildRequest(String tag, String url, int flag, Map<String, String> headers, Map<String, String> params) {
        Request request;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.tag(tag);
        // 1: GET, 2: POST, 4: PUT, 8: DELETE; 0, the builder's unset value, is POST
        switch (flag) {
            case 1:
                request = builder.url(url).get().build();
                break;
            case 0:
            case 2:
                request = builder.url(url).post(bodyBuilder.build()).build();
                break;
            case 4:
                request = builder.url(url).put(bodyBuilder.build()).build();
                break;
            case 8:
                request = builder.url(url).delete(bodyBuilder.build()).build();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return request;
    }

    /**
     * True only when content parses as a JSON object whose success, err_msg, err_code and
     * result_data keys are all present and not JSON null; for example a reply with result_data set
     * to null gives false. Text that is not a JSON object yields false rather than an exception.
     */
    private boolean hasRequiredFields(String content) {
        boolean result;
        try {
            JSONObject jo = new JSONObject(content);
            result = jo.has("success") && !jo.isNull("success") &&
                    jo.has("err_msg") && !jo.isNull("err_msg") &&
                    jo.has("err_code") && !jo.isNull("err_code") &&
                    jo.has("result_data") && !jo.isNull("result_data");
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns null when the request may be sent, otherwise a failed RuixinResponse with error code
     * -1 and a message for the missing url or incomplete parameters. The url check runs first, so
     * a request lacking both reports only the url.
     */
    private RuixinResponse validateRequest() {
        if (url == null || url.equalsIgnoreCase("")) {
            RuixinResponse exceptionObj = new RuixinResponse();
            exceptionObj.setSuccessBN(false);
            exceptionObj.setSuccess("false");
            exceptionObj.setErrMsg("请求缺少URL");
            exceptionObj.setErrCode("-1");
            exceptionObj.setResultData("");
            return exceptionObj;
        }
        if (requestData == null || requestData.equalsIgnoreCase("")) {
            RuixinResponse exceptionObj = new RuixinResponse();
            exceptionObj.setSuccessBN(false);
            exceptionObj.setSuccess("false");
            exceptionObj.setErrMsg("请求参数不完整");
            exceptionObj.setErrCode("-1");
            exceptionObj.setResultData("");
            return exceptionObj;
        }
        return null;
    }

    /**
     * Builds the form fields that make up the body: app key, method taken from path, the current
     * account token, sign method, signature, send time, request_data and, when present,
     * update_data. requestData must be non-null, which validateRequest ensures before every caller
     * in this class reaches here.
     */
    protected Map<String, String> buildSignedParams(String method, String requestData, String updateData, boolean signed) {
        Map<String, String> signedParams = new ArrayMap<>(8);
        signedParams.put("app_key", "YOUR_APP_KEY");
        signedParams.put("method", method);
        signedParams.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        signedParams.put("sign_method", "md5");
        String signKey = "YOUR_SIGN_SECRET";
        // The signed text is the key, then requestData, then its length in decimal; for
        // requestData abc it is the key followed by abc3, and FilePathUtils.md5 of that becomes
        // sign.
        String encryptNoSigned = signKey + requestData + requestData.length();
        String signedRequest = FilePathUtils.md5(encryptNoSigned);
        signedParams.put("sign", signedRequest);
        // Milliseconds since the epoch, computed each time a send method runs, so the same
        // ApiRequest sent twice carries two different timestamps.
        signedParams.put("timestamp", Long.toString(System.currentTimeMillis()));
        signedParams.put("request_data", requestData);
        if (!TextUtils.isEmpty(updateData)) {
            signedParams.put("update_data", updateData);
        }
        return signedParams;
    }

    /**
     * Sends on the calling thread and returns only the HTTP status code, closing the response
     * without reading it; -1 means either failed validation or an IOException, with no way to tell
     * them apart.
     */
    public int executeForInt() {
        if (validateRequest() != null) {
            return -1;
        }
        int result;
        try {
            // newBuilder() shares the core client's dispatcher and connection pool while letting
            // this request set its own timeouts.
            OkHttpClient client = core.getClient()
                    .newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
            Call call = client.newCall(buildRequest(tag, url, httpMethod, headers, buildSignedParams(path, requestData, updateData, signed)));
            Response resp = call.execute();
            result = resp.code();
            resp.close();
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    /**
     * Blocking send that always returns a RuixinResponse: the parsed body when the status is 2xx
     * and hasRequiredFields passes, otherwise a failure carrying the HTTP code and reason phrase,
     * or code -1 with the network_error string when anything throws. The log text in sb is written
     * once, by whichever outcome occurs.
     */
    public RuixinResponse execute() {
        // The validation result doubles as the return variable, so past this check it is null and
        // the later null test tells whether parsing succeeded.
        RuixinResponse response = validateRequest();
        if (response != null) {
            return response;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("***********************************").append('\n');
        sb.append(" : ").append("url = ").append(url).append('\n');
        sb.append("headers = ").append(headers).append('\n');
        sb.append("params = ").append(requestData).append('\n');

        try {
            Response call;
            OkHttpClient client = core.getClient()
                    .newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = client.newCall(buildRequest(tag, url, httpMethod, headers, buildSignedParams(path, requestData, updateData, signed))).execute();
            if (call.isSuccessful()) {
                String dataString = call.body().string();
                if (hasRequiredFields(dataString)) {
                    response = JSON.parseObject(dataString, RuixinResponse.class);
                    sb.append("\n\n\t").append(dataString).append("\n***********************************\n");
                    LogUtils.logTagged("HTTP_LOG", sb);
                }
            }
            // Still null when the status was not 2xx or a required field was missing; for example
            // a 200 reply without err_code yields error code 200 with the reason phrase as
            // message.
            if (response == null) {
                response = new RuixinResponse();
                response.setErrCode(String.valueOf(call.code()));
                response.setErrMsg(call.message());
                response.setResultData("");
                response.setSuccess("false");
                response.setSuccessBN(false);
                sb.append("\n\n\t").append(response.getErrMsg()).append("\n***********************************\n");
                LogUtils.logTagged("HTTP_LOG", sb);
            }
        } catch (Exception e) {
            // Catches every Exception, including IOException, fastjson parse errors and the
            // IllegalArgumentException from buildRequest, all reported as code -1.
            response = new RuixinResponse();
            response.setSuccess("false");
            response.setSuccessBN(false);
            response.setErrCode("-1");
            response.setErrMsg(RuixinApp.getResourceString(AppResources.StringRes.network_error));
            sb.append("\n\n\t").append(e.getMessage()).append("\n***********************************\n");
            LogUtils.logTagged("HTTP_LOG", sb);
        }

        return response;
    }

    /**
     * Asynchronous send. A validation failure reaches onError(-1, ...) on the calling thread
     * before anything is sent; network outcomes arrive on an OkHttp worker thread. Transport
     * failures go to onError, while any HTTP reply, even a non-2xx one, goes to onResult, carrying
     * a failed RuixinResponse when the body can't be used.
     */
    public void enqueue(ResultCallback<RuixinResponse> callback) {
        RuixinResponse validate = validateRequest();
        if (validate != null) {
            callback.onError(-1, validate.getErrMsg());
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("***********************************").append('\n');
        sb.append(" : ").append("url = ").append(url).append('\n');
        sb.append("headers = ").append(headers).append('\n');
        sb.append("params = ").append(requestData).append('\n');

        OkHttpClient client = core.getClient()
                .newBuilder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .build();

        Call call = client.newCall(buildRequest(tag, url, httpMethod, headers, buildSignedParams(path, requestData, updateData, signed)));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sb.append("\n\n\t").append(e.getMessage()).append("\n***********************************\n");
                LogUtils.logTagged("HTTP_LOG", sb);
                if (callback != null) {
                    // Connectivity is checked at failure time to tell an offline device, reported
                    // with network_connection_exception, apart from other failures such as
                    // timeouts, reported with network_error.
                    boolean network = NetworkUtils.isConnected();
                    if (!network) {
                        callback.onError(-1, RuixinApp.getResourceString(AppResources.StringRes.network_connection_exception));
                    } else {
                        callback.onError(-1, RuixinApp.getResourceString(AppResources.StringRes.network_error));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                RuixinResponse result = null;
                if (callback != null) {
                    // Set once onResult has received the parsed body, so the fallback below runs
                    // at most once and only when reading, the status, the field check or parsing
                    // failed.
                    boolean delivered = false;
                    try {
                        String dataString = response.body().string();
                        if (response.isSuccessful() && hasRequiredFields(dataString)) {
                            result = JSON.parseObject(dataString, RuixinResponse.class);
                            callback.onResult(result);
                            sb.append("\n\n\t").append(dataString).append("\n***********************************\n");
                            LogUtils.logTagged("HTTP_LOG", sb);
                            delivered = true;
                        }
                    } catch (IOException e) {
                        LogUtils.logException(e);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        LogUtils.logException(e);
                    } finally {
                        // Closing here runs before the fallback, which reads only the code and
                        // message kept on the Response object.
                        response.close();
                    }
                    // 读取或解析失败时也回调错误结果
                    if (!delivered) {
                        result = new RuixinResponse();
                        result.setErrCode(String.valueOf(response.code()));
                        result.setErrMsg(response.message());
                        result.setResultData("");
                        result.setSuccess("false");
                        result.setSuccessBN(false);
                        callback.onResult(result);
                        sb.append("\n\n\t").append(response.message()).append("\n***********************************\n");
                        LogUtils.logTagged("HTTP_LOG", sb);
                    }
                }
            }
        });
    }


    /**
     * Collects settings through chained setters; build() may run more than once, each time making
     * a new ApiRequest, but the headers map passed in is shared and filled in place by
     * addCommonHeaders on every build.
     */
    public final static class ApiRequestBuilder {
        private String path;
        private String url;
        private String requestData;
        private String updateData;
        private String tag;
        private boolean signed;
        private int httpMethod;
        private boolean customUrl;
        private int retryCount;

        private Map<String, String> headers;
        private long connectTimeout = ApiRequest.defaultConnectTimeout;
        private long readTimeout = ApiRequest.defaultReadTimeout;
        private long writeTimeout = ApiRequest.defaultWriteTimeout;
        private HttpCore core;

        private ApiRequestBuilder(HttpCore core) {
            this.core = core;
        }

        public static ApiRequestBuilder create(HttpCore core) {
            return new ApiRequestBuilder(core);
        }

        public ApiRequest build() {
            ApiRequest call = new ApiRequest(core);
            call.headers = addCommonHeaders(headers);
            // The path is resolved through RuixinApi.getUrl only when customUrl is false, no url
            // was set and a path exists; otherwise the url is used as given. For example, a path
            // with customUrl true and no url leaves url null, so sending fails validation.
            if (!customUrl && url == null && path != null) {
                call.url = resolveUrl(path);
            } else {
                call.url = url;
            }
            call.writeTimeout = writeTimeout;
            call.requestData = requestData;
            call.readTimeout = readTimeout;
            call.connectTimeout = connectTimeout;
            call.signed = signed;
            call.tag = tag;
            call.httpMethod = httpMethod;
            call.path = path;
            call.updateData = updateData;
            call.retryCount = retryCount;
            return call;
        }

        String resolveUrl(String path) {
            return RuixinApi.getUrl(path);
        }

        public ApiRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        public ApiRequestBuilder secure(boolean signed) {
            this.signed = signed;
            return this;
        }

        public ApiRequestBuilder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ApiRequestBuilder headers(Map<String, String> params) {
            this.headers = params;
            return this;
        }

        public ApiRequestBuilder body(String requestData) {
            this.requestData = requestData;
            return this;
        }

        public ApiRequestBuilder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ApiRequestBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Not checked here; an unsupported code fails only later, when a send method calls
         * buildRequest.
         */
        public ApiRequestBuilder requestType(int method) {
            this.httpMethod = method;
            return this;
        }

        /**
         * Stores the value as the decimal string sent as update_data; since even 0 gives the
         * non-empty text 0, any call here makes update_data be sent.
         */
        public ApiRequestBuilder timestamp(long timeStamp) {
            this.updateData = String.valueOf(timeStamp);
            return this;
        }

        public ApiRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * With true the request goes to the url as given, not to the url resolved from the path.
         */
        public ApiRequestBuilder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * When true, build() skips path resolution, so the request goes to the url set through
         * url(), or fails validation if none was set.
         */
        public ApiRequestBuilder customUrl(boolean customUrl) {
            this.customUrl = customUrl;
            return this;
        }

        /**
         * Sets the connect, read and write timeouts together; a later call for one of them
         * overrides it.
         */
        public ApiRequestBuilder timeout(long timeout) {
            this.connectTimeout = timeout;
            this.readTimeout = timeout;
            this.writeTimeout = timeout;
            return this;
        }

        public ApiRequestBuilder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }
    }
}
