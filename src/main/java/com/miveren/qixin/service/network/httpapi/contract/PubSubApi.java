package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

/**
 * Pub/Sub 模块接口，负责订阅、消息发布及互动数据查询。
 */
public interface PubSubApi {
    /**
     * 设置订阅。
     *
     * @param momentID          订阅标识。
     * @param contact           用户或部门编号。
     * @param groupId           分组标识。
     * @param transportType     订阅开关。
     * @param callback         回调
     */
    void setSubscription(String momentID, String contact, String groupId, boolean transportType, ResultCallback<Integer> callback);

    /**
     * 获取订阅信息。
     *
     * @param parentid          父级标识。
     * @param registraionId     注册标识。
     * @param companyId         企业标识。
     * @return                订阅信息。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    PubSubEntity fetchSubscription(String parentid, String registraionId, String companyId) throws IOException, ServiceErrorException;

    /**
     * 获取订阅消息列表。
     *
     * @param momentID          订阅标识。
     * @param contact           用户或部门编号。
     * @param groupId           分组标识。
     * @param resultCallback    回调
     */
    void fetchMessages(String momentID, String contact, String groupId, ResultCallback<List<RuixinPubsubMessage>> resultCallback);

    /**
     * 拉取订阅列表。
     *
     * @param parentid          父级标识。
     * @param registraionId     注册标识。
     * @param subject           标题。
     * @param resultCallback    回调
     * */
    void fetchSubscriptions(String parentid, String registraionId, String subject, ResultCallback<List<PubSubEntity>> resultCallback);

    /**
     * 异步获取互动记录。
     *
     * @param msgTypeId         记录关联编号。
     * @param from              起始记录。
     * @param valueTime         时间。
     * @param resultCallback    回调
     */
    void fetchInteractiveList(String msgTypeId, String from, String valueTime, ResultCallback<List<RuixinInteractiveBean>> resultCallback);

    /**
     * 分页获取互动记录。
     *
     * @param msgTypeId         记录关联编号。
     * @param from              起始记录。
     * @param valueTime         时间。
     * @param pageSize          每页数量。
     * @param lastItem          最后一条记录。
     * @param scrollId          滚动标识。
     * @param vertical          方向。
     * @return                互动记录列表。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    List<RuixinInteractiveBean> fetchInteractives(String msgTypeId, String from, String valueTime, int pageSize, String lastItem, String scrollId, String vertical) throws IOException, ServiceErrorException;

    /**
     * 删除订阅。
     *
     * @param momentID          订阅标识。
     * @param contact           用户或部门编号。
     * @param groupId           分组标识。
     * @return                服务端响应。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    RuixinResponse deleteSubscription(String momentID, String contact, String groupId) throws IOException, ServiceErrorException;

    /**
     * 发布消息。
     *
     * @param momentID          订阅标识。
     * @param contact           文本内容。
     * @param groupId           分组标识。
     * @param memberIds         成员标识。
     * @return                服务端响应。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    RuixinResponse postMessage(String momentID, String contact, String groupId, String memberIds) throws IOException, ServiceErrorException;

    /**
     * 异步获取订阅信息。
     *
     * @param momentID          订阅标识。
     * @param contact           用户或部门编号。
     * @param subject           标题。
     * @param resultCallback                回调函数。
     */
    void fetchSubscriptionAsync(String momentID, String contact, String subject, ResultCallback<PubSubEntity> resultCallback);

    /**
     * 异步获取订阅列表。
     *
     * @param momentID          订阅标识。
     * @param lastItem          最后一条记录。
     * @param companyId         企业标识。
     * @param resultCallback                回调函数。
     */
    void fetchSubscriptionsAsync(String momentID, String lastItem, String companyId, ResultCallback<List<PubSubEntity>> resultCallback);

    /**
     * 同步获取互动记录。
     *
     * @param msgTypeId         记录关联编号。
     * @param from              起始记录。
     * @param valueTime         时间。
     * @return                互动记录列表。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    List<RuixinInteractiveBean> fetchInteractiveItems(String msgTypeId, String from, String valueTime) throws IOException, ServiceErrorException;

    /**
     * 同步获取互动历史记录。
     *
     * @param msgTypeId         记录关联编号。
     * @param from              起始记录。
     * @param valueTime         时间。
     * @return                互动记录列表。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    List<RuixinInteractiveBean> fetchInteractiveHistory(String msgTypeId, String from, String valueTime) throws IOException, ServiceErrorException;

}
