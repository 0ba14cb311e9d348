package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.plugin.security.mdm.DeviceStatus;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.network.model.AuthResponse;
import com.miveren.qixin.service.network.model.AuthThrowable;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;

/**
 * 身份认证与验证码模块接口。
 * <p>
 * 统一了账号密码登录、短信验证码、图形验证码、找回密码、会话刷新、设备解绑与清除会话等能力。
 */
public interface AuthApi {

    /**
     * 查询服务端信息。
     *
     * @param address            请求地址
     * @param response           响应数据
     * @param resultCallback     回调函数
     * */
    void fetchServerInfo(String address, String response, ResultCallback<String> resultCallback);

    /**
     * 获取公钥。
     *
     * @param address             请求地址
     * @param response            响应数据
     * @param resultCallback          回调函数
     * */
    void fetchPublicKey(String address, String response, ResultCallback<String> resultCallback);

    /**
     * 获取认证配置。
     *
     * @param address             认证地址
     * @param response            响应数据
     * @param resultCallback          回调函数
     * */
    void fetchAuthConfig(String address, String response, ResultCallback<String> resultCallback);

    /**
     * 同步续期登录凭证 (ruixin.authentication.user.renew)。
     *
     * @param account   用户账号。
     * @param password  当前 token。
     * @param md5       扩展 token。
     * @return          续期后的认证响应数据。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    AuthResponse refreshSessionSync(String account, String password, String md5) throws IOException, ServiceErrorException;

    /**
     * 带附加选项的登录入口。
     *
     * @param account       用户账号。
     * @param password      用户密码。
     * @param md5           MD5 校验值。
     * @param appId         当前应用的标识
     * @param MODE          模式标识
     * @param extras        其他参数
     * @return              登录成功后的认证响应数据。
     * @throws AuthThrowable          登录失败时抛出
     * */
    AuthResponse loginWithOptions(String account, String password, String md5, String appId, int MODE, String... extras) throws AuthThrowable;

    /**
     * 异步刷新会话。
     *
     * @param account             用户账号。
     * @param password            用户密码。
     * @param md5                 MD5 校验值。
     * @param resultCallback          回调函数
     * */
    void refreshSession(String account, String password, String md5, ResultCallback<AuthResponse> resultCallback);

    /**
     * 获取令牌。
     *
     * @param uuid      唯一标识。
     * @param deviceId  设备标识。
     * @return          令牌字符串
     * @throws ServiceErrorException 服务端返回错误时抛出。
     * */
    String fetchToken(String uuid, String deviceId) throws ServiceErrorException;

    /**
     * 检查账号是否存在。
     *
     * @param companyId         企业 ID。
     * @param type              类型。
     * @param appId             应用标识。
     * @param resultCallback    回调函数
     * */
    void checkAccountExists(String companyId, String type, String appId, ResultCallback<Boolean> resultCallback);

    /**
     * 获取图片验证码。
     *
     * @param companyId         企业 ID。
     * @param type              类型。
     * @param appId             应用标识。
     * @param resultCallback    回调函数
     * */
    void fetchCaptcha(String companyId, String type, String appId, ResultCallback<String> resultCallback);

    /**
     * 请求验证码。
     *
     * @param companyId         企业 ID。
     * @param type              类型。
     * @param appId             应用标识。
     * @param extra             附加条件
     * @param resultCallback    回调函数
     * */
    void requestVerifyCode(String companyId, String type, String appId, String extra, ResultCallback<String> resultCallback);

    /**
     * 发送短信验证码。
     *
     * @param phoneNumber    目标手机号。
     * @param type           验证码类型。
     * @param companyId      企业 ID。
     * @param extra          额外字段。
     * @param resultCallback 回调函数
     */
    void sendSmsCode(String phoneNumber, int type, String companyId, String extra, ResultCallback<String> resultCallback);

    /**
     * 修改密码
     *
     * @param companyId         企业 ID。
     * @param oldPsd            旧密码。
     * @param newPsd            新密码。
     * @param resultCallback    回调函数
     * */
    void changePassword(String companyId, String oldPsd, String newPsd, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 找回密码并重置。
     *
     * @param companyId  企业 ID。
     * @param account    账号。
     * @param phone      校验用手机号。
     * @param resultCallback    回调函数
     */
    void resetPassword(String companyId, String account, String phone, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 查询设备状态。
     *
     * @param IMEI              设备的 IMEI。
     * @param resultCallback    回调
     */
    void queryDeviceStatus(String IMEI, ResultCallback<DeviceStatus> resultCallback);

    /**
     * 设置设备是否允许登录。
     *
     * @param resultCallback    回调
     * @param isSupported       是否允许登录。
     */
    void setLoginEnabled(ResultCallback<RuixinResponse> resultCallback, Boolean isSupported);

    /**
     * 解绑设备。
     *
     * @param companyId         企业 ID。
     * @param IMEI              设备 IMEI。
     * @param os                系统标识。
     * @param resultCallback    回调函数
     */
    void unbindDevice(String companyId, String IMEI, String os, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 获取服务器时间。
     *
     * @param resultCallback    回调函数
     */
    void fetchServerTime(ResultCallback<String> resultCallback);

    /**
     * 提交反馈。
     *
     * @param foxImei           设备 IMEI
     * @param eventDetail       反馈内容
     * @param resultCallback    回调函数
     * */
    void submitFeedback(String foxImei, String eventDetail, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 清除登录状态或缓存的认证信息。
     *
     * @param loginApp   需要清除的登录状态
     * @param secretMode 模式标记。
     */
    void clearSession(String loginApp, String secretMode);
}
