/*
 * Condenses an OkHttp reply into an error code, a message and the JSON "body" object. isSuccess is
 * true only for code "0".
 */
package com.miveren.qixin.subapps.hse.engine;

import com.miveren.rfutils.utils.LogUtils;

import okhttp3.Response;

import org.json.JSONObject;

public class HseMiddleWhatHttpResponse {

    /**
     * HttpResponse成功请求=0；
     */
    private String errCode;
    /**
     * HttpResponse错误信息
     */
    private String errMessage = null;
    /**
     * 正确返回信息体
     */
    private JSONObject information = null;

    public HseMiddleWhatHttpResponse() {
    }

    /**
     * A null reply gives "500". A 200 reply whose JSON parses keeps its "body" object with code
     * "0". A read or parse exception gives "500". Any other status, such as 404, gives "404" with
     * that number in the message. A 200 reply with an empty body sets only the message, so errCode
     * stays null and isSuccess is false.
     */
    public HseMiddleWhatHttpResponse(Response response) {
        //请求出错，网络连接超时或其他原因
        if (response == null) {
            errCode = "500";
            errMessage = "服务器连接超时";
            return;
        }
        if (response.code() == 200) {
            try {
                // string() reads and consumes the body, so the response body cannot be read again
                // afterwards.
                String messageResult = response.body().string();
                //返回信息异常
                if (null == messageResult || messageResult.length() == 0) {
                    errMessage = "服务器返回数据错误";
                } else {
                    JSONObject docJsonObject = new JSONObject(messageResult);
                    information  = docJsonObject.getJSONObject("body");
                    errCode = "0";
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                errCode = "500";
                errMessage = "服务器返回格式错误";
            }
        } else {
            errCode = response.code() + "";
            errMessage = "HTTP请求错误：" + response.code();
        }
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public JSONObject getInformation() {
        return information;
    }

    /**
     * Compares errCode exactly with "0", which only the parse path or setErrCode can set.
     */
    public boolean isSuccess() {
        return "0".equals(errCode);
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setInformation(JSONObject information) {
        this.information = information;
    }
}
