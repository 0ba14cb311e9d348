package com.miveren.qixin.service.network.httpapi.contract;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

/**
 * 通讯录与组织架构模块接口。
 * <p>
 * 统一管理好友、组织、联系人分组等功能的开放方法。
 */
public interface ContactApi {

    /**
     * 查询企业通讯录。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @return              通讯录列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    List<RosterEntity> fetchRoster(String token, String openId) throws IOException, ServiceErrorException;

    /**
     * 搜索联系人。
     *
     * @param token         当前登录用户的访问令牌。
     * @param companyId     企业标识。
     * @param keyword       关键词。
     * @return              匹配的联系人列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    List<ContactBean> searchContacts(String token, String companyId, String keyword) throws IOException, ServiceErrorException;

    /**
     * 邀请联系人。
     *
     * @param token         当前登录用户的访问令牌。
     * @param companyId     企业标识。
     * @param openId        用户唯一标识。
     * @param from          邀请来源。
     * @param email         邮件地址或者手机号码。
     * @param emailAddr     邮件地址。
     * @return              成功时返回 true。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    boolean inviteContacts(String token, String companyId, String openId, String from, String email, String emailAddr) throws IOException, ServiceErrorException;

    /**
     * 拉取好友列表。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @return              好友列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    List<FriendBean> fetchFriends(String token, String openId) throws IOException, ServiceErrorException;

    /**
     * 判断指定用户是否为当前用户的好友。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @param friendId      待查询的好友 ID。
     * @return              是好友时返回 true。
     */
    boolean isFriend(String token, String openId, String friendId);

    /**
     * 拉取联系人详细信息。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @param companyId     企业标识。
     * @return              联系人详情。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    ContactBean getContactInfo(String token, String openId, String companyId) throws IOException, ServiceErrorException;

    /**
     * 获取组织列表。
     *
     * @param token         当前登录用户的访问令牌。
     * @param companyId     企业标识。
     * @return              组织列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    List<OrganizationBean> fetchOrganizations(String token, String companyId) throws IOException, ServiceErrorException;

    /**
     * 查询部门列表。
     *
     * @param token           当前登录用户的访问令牌。
     * @param companyId       企业标识。
     * @return                部门列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     * */
    List<OrganizationBean> fetchDepartments(String token, String companyId) throws IOException, ServiceErrorException;

    /**
     * 获取默认部门。
     *
     * @param token           当前登录用户的访问令牌。
     * @param openId          用户唯一标识。
     * @return                默认部门列表。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     * */
    List<DefaultDepartmentEntity> fetchDefaultDepartments(String token, String openId) throws IOException, ServiceErrorException;

    /**
     * 检查指定用户是否在目标部门内。
     *
     * @param token           当前登录用户的访问令牌。
     * @param parentID        父级 ID。
     * @param openIds         待检查的 openId 列表。
     * @return                检查结果。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     * */
    boolean addRoster(String token, String parentID, List<String> openIds) throws IOException, ServiceErrorException;

    /**
     * 异步检查指定用户是否在目标部门内。
     *
     * @param token           当前登录用户的访问令牌。
     * @param parentID        父级 ID。
     * @param openIds         待检查的 openId 列表。
     * @param resultCallback  回调
     * */
    void updateRoster(String token, String parentID, List<String> openIds, ResultCallback<Boolean> resultCallback);

    /**
     * 删除联系人。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @param companyId     企业标识。
     * @return              成功时返回 true。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    boolean removeContact(String token, String openId, String companyId) throws IOException, ServiceErrorException;

    /**
     * 添加常用联系人。
     *
     * @param token         当前登录用户的访问令牌。
     * @param openId        用户唯一标识。
     * @param companyId     企业标识。
     * @param resultCallback    回调
     */
    void addRosterMember(String token, String openId, String companyId, ResultCallback<Boolean> resultCallback);

    /**
     * 修改联系人备注。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param groupId       分组标识。
     * @param contactBean   新的内容。
     * @param resultCallback    回调
     */
    void updateMobile(String momentID, String contact, String groupId, String contactBean, ResultCallback<Boolean> resultCallback);

    /**
     * 设置联系人屏蔽状态。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param userCategory  用户类型。
     * @param resultCallback    回调
     */
    void setContactBlocked(String momentID, String contact, String userCategory, ResultCallback<Boolean> resultCallback);

    /**
     * 设置联系人星标状态。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param userCategory  用户类型。
     * @param resultCallback    回调
     * */
    void deleteRosterMember(String momentID, String contact, String userCategory, ResultCallback<Boolean> resultCallback);

    /**
     * 获取联系人头像。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param resultCallback    回调
     */
    void fetchUserInfoByEmails(String momentID, String contact, ResultCallback<String> resultCallback);

    /**
     * 异步拉取好友列表。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param resultCallback    回调
     */
    void fetchFriendList(String momentID, String contact, ResultCallback<List<FriendBean>> resultCallback);

    /**
     * 获取联系人详情。
     *
     * @param momentID      标识。
     * @param contact       联系人。
     * @param groupName     分组名称。
     * @param resultCallback    回调
     */
    void fetchContactDetail(String momentID, String contact, String groupName, ResultCallback<ContactBean> resultCallback);


    /**
     * 查询指定用户是否为群组成员。
     *
     * @param token           当前登录用户的访问令牌。
     * @param openId          用户唯一标识。
     * @param openIds         成员 openId 列表。
     * @return                是成员时返回 true。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     *
     */
    boolean delRoster(String token, @NonNull String openId, List<String> openIds) throws IOException, ServiceErrorException;

    /**
     * 为指定群组添加成员。
     *
     * @param token           当前登录用户的访问令牌。
     * @param openId          用户唯一标识。
     * @param openIds         成员 openId 列表。
     * @param resultCallback  回调
     *
     */
    void delRoster(String token, @NonNull String openId, List<String> openIds, ResultCallback<Boolean> resultCallback);

    /**
     * 移除群组成员。
     *
     * @param token           当前登录用户的访问令牌。
     * @param openId          用户唯一标识。
     * @return                服务端响应。
     * */
    RuixinResponse removeGroupMember(String token, String openId);

    /**
     * 设置联系人权限。
     *
     * @param momentID          标识。
     * @param contact           联系人。
     * @param userCategory      用户类型。
     * @param resultCallback    回调
     * */
    void setContactPermission(String momentID, String contact, int userCategory, ResultCallback<Boolean> resultCallback);

    /**
     * 清除联系人缓存。
     *
     * @param momentID        标识。
     * @param contact         联系人。
     * @return                服务端响应。
     * */
    RuixinResponse addContact(String momentID, String contact);

    /**
     * 获取联系人设置信息。
     *
     * @param token           当前登录用户的访问令牌。
     * @param openId          用户唯一标识。
     * @return                服务端响应。
     * */
    RuixinResponse fetchContactSettings(String token, String openId);

    /**
     * 设置联系人分组。
     *
     * @param momentID          标识。
     * @param contact           联系人。
     * @param parentID          分组编码。
     * @param resultCallback    回调
     * */
    void setContactGroup(String momentID, String contact, int parentID, ResultCallback<Boolean> resultCallback);

    /**
     * 创建联系人分组。
     *
     * @param momentID          标识。
     * @param contact           联系人。
     * @param groupId           分组标识。
     * @param userCategory      用户类型。
     * @param isStaff           是否为员工。
     * @param userId            用户标识。
     * @param resultCallback    回调
     * */
    void createContactGroup(String momentID, String contact, String groupId, String userCategory, String isStaff, String userId, ResultCallback<Boolean> resultCallback);

    /**
     * 获取组织树。
     *
     * @param momentID          标识。
     * @param contact           联系人。
     * @param resultCallback    回调
     * */
    void fetchOrganizationTree(String momentID, String contact, ResultCallback<List<OrganizationBean>> resultCallback);

    /**
     * 判断联系人是否存在。
     *
     * @param momentID        标识。
     * @param contact         联系人。
     * @param groupId         分组标识。
     * @return                存在时返回 true。
     */
    boolean hasContact(String momentID, String contact, String groupId);

    /**
     * 获取用户信息。
     *
     * @param auid          用户标识。
     * @param openId        用户唯一标识。
     * @param companyId     企业标识。
     * @return              用户信息。
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    UserInfo fetchUserInfo(String auid, String openId, String companyId) throws IOException, ServiceErrorException;

    /**
     * 更新用户信息。
     *
     * @param context       内容。
     * @param auid          用户标识。
     * @param openId        用户唯一标识。
     * @param companyId     企业标识。
     * @return              服务端响应。
     */
    RuixinResponse updateUserInfo(String context, String auid, String openId, String companyId);

    /**
     * 同步用户信息
     *
     * @param account
     * @param openId
     * @param key
     * @param openInfo
     * @param uiCallback
     */
    void syncUserInfo(String account, String openId, String key, JSONArray openInfo, ResultCallback<UserInfo> uiCallback);

    /**
     * 异步拉取通讯录
     *
     * @param account
     * @param userid
     * @param resultCallback
     */
    void fetchRosterAsync(String account, String userid, ResultCallback<List<RosterEntity>> resultCallback);

    /**
     * 异步拉取组织列表
     *
     * @param account
     * @param companyId
     * @param resultCallback
     */
    void fetchOrganizationsAsync(String account, String companyId, ResultCallback<List<OrganizationBean>> resultCallback);

    /**
     * 发送好友申请
     *
     * @param account
     * @param userid
     * @return 服务端响应
     */
    RuixinResponse requestFriendship(String account, String userid);

    /**
     * 添加联系人
     *
     * @param account
     * @param userid
     * @param remark
     * @return 成功时返回 true
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    boolean isRosterMember(String account, String userid, String remark) throws IOException, ServiceErrorException;

    /**
     * 刷新通讯录
     *
     * @param account
     */
    void clearContactCache(String account);

}
