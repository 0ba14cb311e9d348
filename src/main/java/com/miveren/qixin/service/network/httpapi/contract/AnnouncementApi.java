package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 公告模块接口。
 */
public interface AnnouncementApi {

    /**
     * 获取公告。
     *
     * @param momentID         标识。
     * @param resultCallback   回调
     */
    void fetchAnnouncement(String momentID, ResultCallback<String> resultCallback);

    /**
     * 获取公告详情。
     *
     * @param token            用户认证 Token。
     * @param dingTalk         企业唯一标识。
     * @param menuQuery        应用标识。
     * @param resultCallback   回调
     */
    void fetchAnnouncementDetail(String token, String dingTalk, String menuQuery, ResultCallback<String> resultCallback);

    /**
     * 标记公告已读。
     *
     * @param groupId          标识。
     * @param resultCallback   回调
     */
    void deleteAnnouncement(String groupId, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 获取公告列表。
     *
     * @param groupId          标识。
     * @param resultCallback   回调
     */
    void submitAnnouncement(String groupId, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 删除公告。
     *
     * @param groupId          标识。
     * @return               服务端响应。
     */
    RuixinResponse markAnnouncementRead(String groupId);
}
