package com.miveren.qixin.service.network.httpapi.contract;

import androidx.annotation.Nullable;

import com.miveren.qixin.plugin.security.mdm.DeviceListInfo;
import com.miveren.qixin.plugin.security.mdm.DeviceStatus;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;

/**
 * 设备模块接口。
 */
public interface DeviceApi {
    /**
     * 查询设备状态。
     * @param shadow    设备标识。
     * @param callback  回调
     */
    void queryDevice(String shadow, ResultCallback<DeviceStatus> callback);

    /**
     * 上报设备信息。
     *
     * @param args  设备信息键值对。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    void reportDeviceInfo(Map<String, String> args) throws IOException, ServiceErrorException;

    /**
     * 上报设备事件。
     *
     * @param key          用户标识。
     * @param openId       用户 OpenID。
     * @param type         设备类型。
     * @param detail       事件详情。
     * @param status       设备状态值。
     * @param callback      回调
     */
    void reportDeviceEvent(String key, String openId, int type, String detail, int status, ResultCallback<RuixinResponse> callback);

    /**
     * 获取设备策略。
     *
     * @param key          用户标识。
     * @param openId       用户 OpenID。
     * @param callback      回调
     */
    void fetchDevicePolicy(String key, String openId, ResultCallback<DeviceListInfo> callback);

    /**
     * 上报设备状态。
     *
     * @param key          用户标识。
     * @param openId       用户 OpenID。
     * @param openDeviceList   设备数据。
     * @param status       设备状态。
     * @param port         扩展参数。
     * @param callback      回调
     */
    void reportDeviceState(String key, String openId, int openDeviceList, String status, int port, ResultCallback<RuixinResponse> callback);

    /**
     * 判断设备是否允许使用。
     *
     * @param userId       用户标识。
     * @param parentID     设备标识。
     * @param token        用户令牌。
     * @return     允许时返回 true。
     */
    boolean isDeviceAllowed(String userId, String parentID, String token);

    /**
     * 上传设备信息。
     *
     * @param args  设备信息键值对。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    void uploadDeviceInfo(Map<String, String> args) throws IOException, ServiceErrorException;

    /**
     * 获取设备状态。
     *
     * @param shadow       用户标识，可为 {@code null}。
     * @param equip        设备标识。
     * @return     设备状态，可为 {@code null}。
     */
    @Nullable
    DeviceStatus getDeviceStatus(@Nullable String shadow, String equip);
}
