/*
 * Wraps an OkHttp response from the IT community API into four pieces: an error code, a readable
 * error message, the parsed JSON body and an optional typed result. The constructor decides the
 * outcome. A null response, a non-200 status or an unreadable body each get a fixed code and
 * message. A parsed body takes its code from "error_code" and its message from the static table
 * or, failing that, from the body's "error" field. Callers check isSuccess, read getData, and may
 * attach a converted value with setResult for later getResult calls.
 */
package com.miveren.qixin.subapps.itcommunity.http;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * IT社区接口返回响应
 */
public class ITCommunityResponse<T> {

    private static final String TAG = ITCommunityResponse.class.getSimpleName();

    /**
     * Maps server error codes to Chinese descriptions. It is filled once when the class loads and
     * only read afterwards.
     */
    private static final Map<String, String> ERROR_DESC = new HashMap<>();
    static {
        ERROR_DESC.put("10000","未定义错误");
        ERROR_DESC.put("10101","API格式错误，app,mod,act参数不能为空");
        ERROR_DESC.put("10120","连接网络失败，请稍后重试");
        ERROR_DESC.put("10121","TOKEN验证失败:token信息不存在");
        ERROR_DESC.put("10122","TOKEN验证失败:token超时");
        ERROR_DESC.put("10123","TOKEN验证失败:访问次数超过限制");
        ERROR_DESC.put("10103","API模块不存在");
        ERROR_DESC.put("10104","未通过api验证");
        ERROR_DESC.put("10105","API方法不存在");
        ERROR_DESC.put("10201","空间名称未定义");
        ERROR_DESC.put("10202","账号在空间中已经被禁用");
        ERROR_DESC.put("10203","账号还未审核");
        ERROR_DESC.put("10204","账号未加入此空间");
        ERROR_DESC.put("10205","空间不存在");
        ERROR_DESC.put("10301","用户不存在");
        ERROR_DESC.put("10401","feed数据不存在");
        ERROR_DESC.put("10501","附件数据不存在");
        ERROR_DESC.put("10601","资源不存在");

        ERROR_DESC.put("20101","client_id 不能为空");
        ERROR_DESC.put("20102","TOKEN获取失败");
        ERROR_DESC.put("20103","用户名或密码不能为空");
        ERROR_DESC.put("20104","用户认证失败");
        ERROR_DESC.put("20105","邮件格式不正确");
        ERROR_DESC.put("20106","账号不存在");
        ERROR_DESC.put("20107","用户已经禁用");
        ERROR_DESC.put("20108","邮件格式不正确或者已经注册");
        ERROR_DESC.put("20109","对不起，系统展示关闭了注册功能");
        ERROR_DESC.put("20110","账号未激活");
        ERROR_DESC.put("20111","您的帐号已经被锁定，请稍后再登录");
        ERROR_DESC.put("20112","密码不正确");
        ERROR_DESC.put("20113","您输入的密码错误次数过多，帐号将被锁定半小时");

        ERROR_DESC.put("20201","feed_id 不能为空");
        ERROR_DESC.put("20202","话题名称不能为空");
        ERROR_DESC.put("20203","微博图片上传失败");
        ERROR_DESC.put("20204","微博发布失败：失败提示");
        ERROR_DESC.put("20205","feed删除失败");
        ERROR_DESC.put("20206","对不起，您无权删除此微博");
        ERROR_DESC.put("20207","feed数据不存在");

        ERROR_DESC.put("20301","关注用户失败：XXXX");
        ERROR_DESC.put("20302","取消关注用户失败：XXX");
        ERROR_DESC.put("20303","添加用户device_token失败");
        ERROR_DESC.put("20304","删除用户device_token失败");

        ERROR_DESC.put("20401","添加评论失败");
        ERROR_DESC.put("20402","参数错误，评论资源所在模型名称或者资源ID不能为空");
        ERROR_DESC.put("20403","参数错误,添加收藏参数不能为空");
        ERROR_DESC.put("20404","收藏失败");
        ERROR_DESC.put("20405","参数错误,取消收藏参数不能为空");
        ERROR_DESC.put("20406","取消收藏失败");
        ERROR_DESC.put("20407","分享失败");
        ERROR_DESC.put("20409","应用的名称不能为空");
        ERROR_DESC.put("20410","参数错误,顶操作参数不能为空");
        ERROR_DESC.put("20411","顶操作失败 ");
        ERROR_DESC.put("20412","建议反馈内容不能为空");
        ERROR_DESC.put("20413","建议反馈添加失败");
        ERROR_DESC.put("20414","对方隐私设置不允许您评论此内容");

        ERROR_DESC.put("20501","会话id不能为空");
        ERROR_DESC.put("20502","会话发送对象或者内容不能为空");
        ERROR_DESC.put("20503","会话发送失败：");
        ERROR_DESC.put("20504","私信内容不能为空");
        ERROR_DESC.put("20505","对话ID不能为空");
        ERROR_DESC.put("20506","会话删除失败：");
        ERROR_DESC.put("20507","信息ID不能为空");
        ERROR_DESC.put("20508","信息删除失败");
    }

    /**
     * Empty or null means success. Failures created locally use "500" or the HTTP status written
     * as text.
     */
    private String errCode;

    private String errMessage = null;

    private JSONObject data = null;

    private T result = null;

    public ITCommunityResponse(Response response) {
        if (response != null) {
            // isSuccessful accepts any status from 200 to 299, so this extra check treats other
            // 2xx statuses as HTTP errors.
            if (response.isSuccessful() && response.code() == 200) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // optString returns "" when the key is absent, so a body without error_code
                    // counts as a success.
                    errCode = json.optString("error_code");
                    // errCode was assigned on the previous line, so the lookup inside
                    // setErrMessage, which reads the field rather than the parameter, sees the
                    // same code.
                    setErrMessage(errCode, json);
                    data = json;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    errCode = "500";
                    errMessage = "服务器返回格式错误";
                }
            } else {
                errCode = "" + response.code();
                errMessage = "HTTP请求错误：" + response.code();
            }
        } else {
            errCode = "500";
            errMessage = "服务器连接超时";
        }
    }

    /**
     * Builds a failure for a request that threw before any response existed, and logs the
     * exception with the given message.
     */
    public ITCommunityResponse(Exception e, String msg) {
        errCode = "500";
        Log.e(TAG, msg, e);
        errMessage = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public T getResult() {
        return result;
    }

    /**
     * 判断请求是否成功
     */
    public boolean isSuccess() {
        // For example, error_code "20112" gives false, while a missing error_code gives "" and
        // therefore true.
        return errCode == null || errCode.length() == 0;
    }

    /**
     * 设置错误信息（描述按当前保存的错误码查找）
     */
    public void setErrMessage(String errCode, JSONObject json) {
        // Does nothing for an empty code, leaving errMessage null. Code "20112" yields "密码不正确". A
        // code not in the table, such as "99999", takes the body's "error" string, or "" if that
        // field is missing.
        if (errCode != null && errCode.length() > 0) {
            String msg = ERROR_DESC.get(this.errCode);
            if (msg == null) {
                errMessage = json.optString("error");
            } else {
                errMessage = msg;
            }
        }
    }

    /**
     * 设置result
     */
    public void setResult(T result) {
        // Neither constructor sets this; it stays null until a caller stores a converted value.
        this.result = result;
    }
}
