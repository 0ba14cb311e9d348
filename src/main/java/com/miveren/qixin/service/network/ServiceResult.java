/*
 * Interprets a JSON service reply. For a 200 response, the body's code field sets an OK or error
 * status, and its message field is mapped from a short code to user-facing text. Non-200, null and
 * unparseable responses yield STATUS_ERROR with a fixed message.
 */
package com.miveren.qixin.service.network;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 处理HTTP接口的返回结果，app可以拿返回的结果进行相应的操作
 */

public class ServiceResult {

    /**
     * These are the only status values the constructor assigns. A status it leaves unset stays 0.
     */
    public final static int STATUS_OK = 1;
    public final static int STATUS_ERROR = 1280;

    public final static String MSG_SUCCESS          = "S000";
    public final static String MSG_PARAM_MISSING    = "F001";
    public final static String MSG_SMS_UNSUPPORTED  = "F002";
    public final static String MSG_PHONE_REGISTERED = "F003";
    public final static String MSG_CODE_SEND_FAILED = "F004";
    public final static String MSG_TIMEOUT_REREGISTER = "F005";
    public final static String MSG_TIMEOUT_RETRY = "F006";
    public final static String MSG_UNKNOWN          = "F999";

    public final static String CODE_SUCCESS = "C000";
    public final static String CODE_FAILED = "C001";
    public final static String CODE_REJECTED = "C002";
    public final static String CODE_SERVER_ERROR = "C999";

    private int status;
    private String message;
    private String rawBody;

    public ServiceResult(Response response) {
        if (response != null) {
            if (response.code() == 200) {
                try {
                    // string() reads the whole body and closes it, and the raw text is kept even
                    // if later parsing fails.
                    rawBody = response.body().string();
                    JSONObject json = new JSONObject(rawBody);
                    // get throws JSONException when the code or message field is missing, which
                    // sends control to the catch as a format error.
                    String code = json.get("code").toString();
                    // C001, C002 and C999 all give STATUS_ERROR, while an unrecognized code leaves
                    // status at 0, which matches neither constant.
                    if (CODE_SUCCESS.equals(code)) {
                        status = STATUS_OK;
                    } else if (CODE_FAILED.equals(code)) {
                        status = STATUS_ERROR;
                    } else if (CODE_REJECTED.equals(code)) {
                        status = STATUS_ERROR;
                    } else if (CODE_SERVER_ERROR.equals(code)) {
                        status = STATUS_ERROR;
                    }

                    String msg = json.get("message").toString();
                    // An unrecognized message code leaves message null. F005, F006 and F999 all
                    // map to the same timeout text.
                    if (MSG_SUCCESS.equals(msg)) {
                        message = "成功";
                    } else if (MSG_PARAM_MISSING.equals(msg)) {
                        message = "参数丢失";
                    } else if (MSG_SMS_UNSUPPORTED.equals(msg)) {
                        message = "抱歉，暂不支持此手机号码注册瑞信，请和您所在单位的瑞信管理员联系确认";
                    } else if (MSG_PHONE_REGISTERED.equals(msg)) {
                        message = "手机账号已注册";
                    } else if (MSG_CODE_SEND_FAILED.equals(msg)) {
                        message = "验证码发送失败";
                    } else if (MSG_TIMEOUT_REREGISTER.equals(msg)) {
                        message = "已超时，请重新注册";
                    } else if (MSG_TIMEOUT_RETRY.equals(msg)) {
                        message = "已超时，请重新注册";
                    } else if (MSG_UNKNOWN.equals(msg)) {
                        message = "已超时，请重新注册";
                    }
                } catch (IOException | JSONException e) {
                    // The status set earlier from the code field is overwritten here, so a parse
                    // failure always reports an error.
                    status = STATUS_ERROR;
                    message = "服务器返回格式错误";
                }
            } else {
                status = STATUS_ERROR;
                message = "HTTP请求错误：" + response.code();
                rawBody = null;
            }
        } else {
            status = STATUS_ERROR;
            // Unlike ApiResponse and HttpResult2, which report a timeout for a null response, this
            // reports a network connection failure.
            message = "网络连接失败";
            rawBody = null;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getRawBody() {
        return rawBody;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }
}
