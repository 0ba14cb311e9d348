/*
 * Holds the outcome of one backend call: code, message, success flags, raw result JSON text and
 * whether the HTTP exchange itself failed. It is filled by fastjson through the @JSONField names,
 * from an OkHttp Response carrying a body.error/body.information envelope, or by copying another
 * instance. The getters normalize the raw fields and parse the result text on demand.
 */
package com.miveren.qixin.service.network.httpprotocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class RuixinResponse {

    // 当前请求是否请求成功
    @JSONField(name = "success")
    private boolean successBN;
    private String success;

    @JSONField(name = "err_code")
    private String errCode;
    @JSONField(name = "err_msg")
    private String errMsg;

    @JSONField(name = "result_data")
    private String resultData;

    // 网络请求是否出现错误
    private boolean isNetworkError;

    public RuixinResponse() {

    }

    /**
     * Returns the stored text only if it parses as an int. For example, "000000" comes back
     * unchanged, while null, empty, "abc" or an out-of-range value like "99999999999" all come
     * back as "-1".
     */
    public String getErrCode() {
        try {
            Integer.parseInt(errCode);
            return errCode;
        } catch (Exception e) {
            return "-1";
        }
    }

    public String getErrMsg() {
        return StringUtils.isNotEmpty(errMsg) ? errMsg : "";
    }

    /**
     * Parses the stored text on every call. Unparseable text is logged and returns null, so
     * callers must check for null.
     */
    public JSONObject getResultData() {
        try {
            return JSON.parseObject(resultData);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public JSONArray getResultDataArray() {
        try {
            return JSON.parseArray(resultData);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public String getResultDataString(){
        return resultData;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Any one of four signals counts as success: a raw code of "0" or "000000" (compared directly,
     * not through getErrCode), the boolean flag, or the text "true" in the string flag.
     */
    public boolean isSuccess() {
        return "0".equals(errCode) ||
                "000000".equals(errCode) ||
                successBN ||
                "true".equals(success);
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setSuccessBN(boolean successBN){
        this.successBN =successBN;
    }

    public boolean isSuccessBN() {
        return successBN;
    }

    @Override
    public String toString() {
        return "RuixinResponse{" +
                "success='" + success + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", resultData='" + resultData + '\'' +
                '}';
    }

    /**
     * Copies a successful response with its result JSON re-serialized, and otherwise keeps only
     * the network-error flag. A failed source therefore yields null code and message, and so "-1"
     * from getErrCode. If the result does not parse, the code is set to "500".
     */
    public RuixinResponse(RuixinResponse response){
        if (response!=null){
            if (response.isSuccess()) {
                try {
                    this.errCode = response.getErrCode();
                    this.errMsg = response.getErrMsg();
                    this.successBN = response.isSuccessBN();
                    this.resultData = response.getResultData().toJSONString();
                }catch (Exception e){
                    e.printStackTrace();
                    this.errCode = "500";
                    this.errMsg = "服务器返回格式错误";
                }
            }
            this.isNetworkError = response.isNetworkError;
        }else{
            this.errCode = "500";
            this.errMsg = "服务器连接超时";
        }
    }

    /**
     * On HTTP 200 it reads body.error for errorcode, errormsg and success, and body.information
     * for the result. A missing piece throws, which lands in the catch as "500". Any other status,
     * say 404, sets isNetworkError and errCode "404".
     */
    public RuixinResponse(Response response){
        if (response!=null){
            if (response.code()==HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject json = JSON.parseObject(response.body().string());
                    JSONObject error = json.getJSONObject("body").getJSONObject("error");

                    this.errCode = error.getString("errorcode");
                    this.errMsg = error.getString("errormsg");
                    this.successBN = error.getBoolean("success");
                    this.resultData = json.getJSONObject("body").getJSONObject("information").toJSONString();
                    this.isNetworkError = false;
                }catch (Exception e){
                    LogUtils.logException(e);
                    this.errCode = "500";
                    this.errMsg = "服务器返回格式错误";
                }
            }else{
                this.isNetworkError = true;
                this.errCode = response.code()+"";
                this.errMsg = "HTTP请求错误："+response.code();
            }
            // Closes the response on both status branches. The body has already been read by
            // string() in the 200 case.
            response.close();
        }else{
            // A null response is reported as a "500" timeout while isNetworkError stays false.
            this.errCode = "500";
            this.errMsg = "服务器连接超时";
        }
    }
}
