/*
 * ContactManager runs the logged-in user's contact operations against the injected ContactApi:
 * searching, requesting, relation checks, fetching details, syncing permissions and changing the
 * mobile number. Most public methods fix the user type to the contact constant and forward to a
 * typed variant. Those variants add the current userId() from the base manager, which acts as the
 * shared login state. Synchronous variants throw ServiceErrorException when nobody is logged in,
 * while asynchronous ones report code 1 through the callback. Organization lists from the server
 * replace the departments stored through the departments manager, and the static converters turn
 * roster or contact beans into UserInfo records.
 */
package com.miveren.qixin.module.manager.contact;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录数据管理类
 *
 */
public class ContactManager extends BaseMessageManager {

    /**
     * User type passed by the public wrapper methods to their typed counterparts, and also sent by
     * updateCellphone.
     */
    private static final String contactType = "contact";

    /**
     * Static, so one map keyed by String is shared by every instance of this class and by any
     * caller reaching the class directly.
     */
    public static Map<String, RMDBMailContacts> contactsCache = new HashMap<>();

    /**
     * Set once by the constructor; every server call here goes through it except updateCellphone,
     * which uses the file API from ApiRegistry.
     */
    private ContactApi apiClient;

    /**
     * Plain in-memory flag, false at start and changed only through setPending; nothing in this
     * class sets it on its own.
     */
    private boolean pending = false;

    public ContactManager(ContactApi apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 获取联系人
     *
     * @param usertype
     * @param key
     * @return
     * @throws IOException
     * @throws ServiceErrorException
     */
    private List<ContactBean> fetchContacts(String usertype, String key) throws IOException, ServiceErrorException {
        // Login guard; unlike the other guards this exception carries no numeric code.
        if (userId() == null)
            throw new ServiceErrorException("尚未登陆");
        return apiClient.searchContacts(usertype, key, userId());
    }

    /**
     * 请求联系人
     *
     * @param usertype
     * @param status
     * @param contact
     * @return
     * @throws ServiceErrorException
     */
    private RuixinResponse requestData(String usertype, String status, String contact) throws ServiceErrorException {
        if (userId() == null)
            throw new ServiceErrorException(1, "尚未登陆");
        return apiClient.updateUserInfo(usertype, userId(), status, contact);
    }

    /**
     * 组织结构入库
     *
     * @param bean
     */
    private void saveDepartment(OrganizationBean bean) {
        DepartmentsEntity data = new DepartmentsEntity();
        data.setORG_NAME(bean.getOrg_name());
        data.setJU_NAME(bean.getJuName());
        data.setACCOUNT_JID(userId());
        data.setORG_ID(bean.getOrg_id());
        data.setHAS_CHILD(bean.getHas_child());
        //与has_child保持一致
        data.setIS_DEFAULT(bean.getHas_child());
        // A blank order number is stored as 0, so an organization sent with "" gets order 0, and
        // any other value is passed through unchanged.
        if (StringUtils.isEmpty(bean.getOrderNum())) {
            data.setOrder_num(0);
        } else {
            data.setOrder_num(bean.getOrderNum());
        }
        // Appends one row; fetchOrganizations clears the stored departments before its loop, so
        // rows are replaced rather than duplicated.
        RuixinManagerLocator.getInstance().getDepartmentsManager().saveDepartment(data);
    }

    /**
     * 保存默认组织结构
     *
     * @param bean
     */
    private void saveDefaultDepartment(OrganizationBean bean) {
        // Builds a default-department row with the same name, id, account and child fields as
        // saveDepartment, but without the order number or the IS_DEFAULT flag.
        DefaultDepartmentEntity data = new DefaultDepartmentEntity();
        data.setORG_NAME(bean.getOrg_name());
        data.setJU_NAME(bean.getJuName());
        data.setACCOUNT_JID(userId());
        data.setORG_ID(bean.getOrg_id());
        data.setHAS_CHILD(bean.getHas_child());
        RuixinManagerLocator.getInstance().getDepartmentsManager().saveDefaultDepartment(data);
    }

    /**
     * Entiry转换为用户信息
     *
     * @param item
     * @return
     */
    public static UserInfo rosterToUserInfo(RosterEntity item) {
        UserInfo user = new UserInfo();
        // Static methods cannot call the instance userId(), so the account comes from the account
        // interface instead.
        user.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        user.setAvatarBlob(null);
        user.setUsername(item.getUsername());
        user.setLoginid(item.getUsername());
        user.setRealName(item.getRealname());
        user.setPinyin(item.getPinyin());
        user.setSortKey(item.getSortKey());
        user.setAlpha(item.getAlpha());
        user.setNickName(item.getRealname());
        // Roster entries carry no email or department here, so both are set to empty strings
        // rather than left unset.
        user.setEmail("");
        user.setDepartment("");
        return user;
    }

    /**
     * 是否是联系人
     *
     * @param userId
     * @return
     */
    private boolean checkContact(String usertype, String userId) throws ServiceErrorException {
        if (userId() == null)
            throw new ServiceErrorException(1, "尚未登陆");
        return apiClient.hasContact(usertype, userId(), userId);
    }

    /**
     * 通讯录数据转换为UserInfo
     *
     * @param contact
     * @return
     */
    public static UserInfo contactToUserInfo(ContactBean contact) {
        // Unlike rosterToUserInfo, pinyin, sort key and alpha are computed from the display name
        // by PinyinUtils instead of being copied from stored fields.
        UserInfo user = new UserInfo();
        user.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        user.setAvatarBlob(null);
        user.setUsername(contact.getLogin_id());
        user.setLoginid(contact.getLogin_id());
        user.setRealName(contact.getName());
        user.setPinyin(PinyinUtils.getPinyin(contact.getName()));
        user.setSortKey(PinyinUtils.getSortKey(contact.getName()));
        user.setAlpha(PinyinUtils.getAlpha(contact.getName()));
        user.setNickName(contact.getName());
        user.setEmail(contact.getEmail());
        user.setDepartment(contact.getOrgname());
        // The contact's id is stored as the employee number, while the login id fills both the
        // username and the loginid.
        user.setEmployeeNumber(contact.getId());
        return user;
    }

    /**
     * Entiry转换为Contact
     *
     * @param item
     * @return
     */
    private ContactBean rosterToContact(RosterEntity item) {
        ContactBean bean = new ContactBean();
        bean.setId(item.getUsername());
        bean.setLogin_id(item.getUsername());
        bean.setName(item.getRealname());
        // Roster entries are marked as friends with the string "true"; the id and login id both
        // take the roster username.
        bean.setIsFriend("true");
        return bean;
    }

    /**
     * 将Roster转换为UserInfo
     *
     * @param roster
     * @return
     */
    private UserInfo rosterToBasicUserInfo(RosterEntity roster) {
        // Fills only the name and sort fields; account, email, department and avatar stay at the
        // UserInfo defaults.
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(roster.getUsername());
        userInfo.setRealName(roster.getRealname());
        userInfo.setSortKey(roster.getSortKey());
        userInfo.setPinyin(roster.getPinyin());
        userInfo.setAlpha(roster.getAlpha());
        return userInfo;
    }

    /**
     * 是否是已经对方联系人
     *
     * @param usertype
     * @param userId
     * @return
     */
    private boolean checkRelation(String usertype, String userId) throws ServiceErrorException {
        if (userId() == null)
            throw new ServiceErrorException(1, "尚未登陆");
        return apiClient.isFriend(usertype, userId(), userId);
    }

    /**
     * 部门数据（请求服务器）
     *
     * @param usertype
     * @return
     */
    private List<OrganizationBean> loadOrganizations(String usertype) {
        // With no login this returns an empty list instead of throwing. If the request fails, it
        // falls back to the previously saved default departments and writes nothing itself.
        if (userId() != null) {
            try {
                return apiClient.fetchDepartments(usertype, userId());
            } catch (IOException | ServiceErrorException e) {
                LogUtils.error(e);
                return RuixinManagerLocator.getInstance().getDepartmentsManager().getDefaultDepartments();
            }
        } else
            return new ArrayList<>();
    }

    /**
     * 获取联系人
     *
     * @param key
     * @return
     * @throws IOException
     * @throws ServiceErrorException
     */
    public List<ContactBean> getContacts(String key) throws IOException, ServiceErrorException {
        return fetchContacts(contactType, key);
    }

    /**
     * 请求联系人
     *
     * @param status
     * @param contact
     * @return
     * @throws ServiceErrorException
     */
    public RuixinResponse requestContact(String status, String contact) throws ServiceErrorException {
        return requestData(contactType, status, contact);
    }

    /**
     * 更新联系人状态信息
     *
     * @param key
     * @param updateMode
     */
    public void updateContactStatus(String key, int updateMode, ResultCallback<Boolean> callback) {
        // No login check here; the key and mode go straight to the API, and the outcome arrives
        // only through the callback.
        apiClient.setContactGroup(contactType, key, updateMode, callback);
    }

    /**
     * 判断当前申请联系人信息是否审核中
     *
     * @return
     */
    public boolean getPending() {
        return pending;
    }

    /**
     * 同步联系人
     *
     * @param dimensionId
     */
    public void syncContacts(int dimensionId, ResultCallback<Boolean> callback) {
        syncContactsByType(contactType, dimensionId, callback);
    }

    /**
     * 通过usertype同步联系人
     *
     * @param usertype
     * @param dimensionId
     */
    public void syncContactsByType(String usertype, int dimensionId, ResultCallback<Boolean> callback) {
        // Asynchronous, so a missing login is reported as error code 1 through the callback, and a
        // null callback is tolerated in that branch.
        if (userId() != null) {
            apiClient.setContactPermission(usertype, userId(), dimensionId, callback);
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * 设置当前申请联系人信息是否审核中
     *
     * @param pending
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * 更新手机号码
     *
     * @param usertype
     * @param cellphone
     */
    public void updateCellphone(String usertype, final String cellphone, String randomCode, final ResultCallback<Boolean> callback) {
        // Sends the contact constant, the new number and the random code for the current user; the
        // callback must be non-null because both paths call it directly.
        ApiRegistry.getInstance().getFileApi().updateMobile(contactType, cellphone, randomCode, userId(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean obj) {
                try {
                    // The cached user entry is invalidated first, then the account's UserInfo is
                    // read back, given the new cellphone and saved.
                    RuixinManagerLocator.getInstance().getVCardManager().invalidateUser(userId());
                    //更新本地用户信息中的手机号码
                    UserInfo usrInfo = RuixinManagerLocator.getInstance().getVCardManager()
                            .getUserInfo(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                    if (usrInfo != null) {
                        usrInfo.setCellphone(cellphone);
                        RuixinManagerLocator.getInstance().getVCardManager().saveUserInfo(usrInfo);
                    }
                } catch (Exception e) {
                    // Failures while updating the local copy are only logged, so they never turn a
                    // server success into an error.
                    LogUtils.error(e);
                }
                // Reports success whenever the server accepted the change, even if the local
                // update above threw.
                callback.onResult(true);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * 判断用户是否是请求用户的联系人
     *
     * @param userId
     * @return
     */
    public boolean isContact(String userId) throws ServiceErrorException {
        return checkContact(contactType, userId);
    }

    /**
     * 将Roster转换为Contact
     *
     * @param rosters
     * @return
     */
    public List<ContactBean> rostersToContacts(List<RosterEntity> rosters) {
        // A non-empty input is mapped one-to-one, keeping its order. Otherwise a new empty list is
        // returned, unlike rostersToUserInfos, which returns null in that case.
        if (StringUtils.isNotEmpty(rosters)) {
            LinkedList<ContactBean> contacts = new LinkedList<>();
            for (RosterEntity roster : rosters) {
                ContactBean contact = rosterToContact(roster);
                contacts.add(contact);
            }
            return contacts;
        }
        return new LinkedList<>();
    }

    /**
     * 登陆调用
     *
     * @param account
     * @param password
     */
    @Override
    public void onLogin(String account, String password) {
        // Only delegates to the base manager; no contact state is reset on login.
        super.onLogin(account, password);
    }

    /**
     * 将Rosters转换为UserInfos数组
     *
     * @param rosters
     * @return
     */
    public List<UserInfo> rostersToUserInfos(List<RosterEntity> rosters) {
        if (StringUtils.isNotEmpty(rosters)) {
            LinkedList<UserInfo> infos = new LinkedList<>();
            for (RosterEntity roster : rosters) {
                infos.add(rosterToBasicUserInfo(roster));
            }
            return infos;
        }
        // Callers must handle null here for a null or empty roster list.
        return null;
    }

    /**
     * 判断用户是否与请求者存在联系人关系
     *
     * @param userId
     * @return
     */
    public boolean isRelated(String userId) throws ServiceErrorException {
        return checkRelation(contactType, userId);
    }

    /**
     * 更新组织机构
     *
     * @param usertype
     * @return
     */
    public List<OrganizationBean> fetchOrganizations(String usertype) {
        if (userId() != null) {
            try {
                List<OrganizationBean> result = apiClient.fetchOrganizations(usertype, userId());
                // The stored departments are cleared and refilled only for a non-empty result. For
                // example, three returned organizations give one clear followed by three saves. A
                // null or empty result leaves the stored rows untouched and is returned as is.
                if (result != null && result.size() > 0) {
                    RuixinManagerLocator.getInstance().getDepartmentsManager().clearDepartments();
                    for (OrganizationBean organizationBean : result) {
                        saveDepartment(organizationBean);
                    }
                }
                return result;
            } catch (IOException | ServiceErrorException e) {
                LogUtils.error(e);
                // On network or service failure, the last saved departments are returned instead
                // of propagating the error.
                return RuixinManagerLocator.getInstance().getDepartmentsManager().getDepartments();
            }
        } else
            return new ArrayList<>();
    }

    /**
     * 获取组织机构
     *
     * @return
     */
    public List<OrganizationBean> syncOrganizations() {
        List<OrganizationBean> result = loadOrganizations(contactType);
        // Because loadOrganizations falls back to the stored defaults on failure, a failed request
        // that finds five saved defaults still clears them and saves the same five again. A null
        // or empty result leaves the table untouched.
        if (result != null && result.size() > 0) {
            RuixinManagerLocator.getInstance().getDepartmentsManager().clearDefaultDepartments();
            for (OrganizationBean organizationBean : result) {
                saveDefaultDepartment(organizationBean);
            }
        }
        return result;
    }

    /**
     * 获取指定用户的联系人信息
     *
     * @param userId
     * @return
     */
    public ContactBean getContact(String userId) throws IOException, ServiceErrorException {
        return fetchContact(contactType, userId);
    }

    /**
     * 获取指定用户的联系人信息
     *
     * @param usertype
     * @return
     */
    public ContactBean fetchContact(String usertype, String userId) throws IOException, ServiceErrorException {
        // Synchronous variant; unlike fetchContactAsync it throws with code 1 when nobody is
        // logged in.
        if (userId() == null)
            throw new ServiceErrorException(1, "尚未登陆");
        return apiClient.getContactInfo(usertype, userId(), userId);
    }

    /**
     * 获取指定用户信息
     *
     * @param userId
     * @param callback
     */
    public void getContactAsync(String userId, ResultCallback<ContactBean> callback) {
        fetchContactAsync(contactType, userId, callback);
    }

    /**
     * 异步获取指定用户信息
     *
     * @param usertype
     * @param userId
     * @param callback
     */
    public void fetchContactAsync(String usertype, String userId, ResultCallback<ContactBean> callback) {
        // Same login rule as syncContactsByType: the error goes to the callback as code 1, and a
        // null callback is skipped.
        if (userId() != null) {
            apiClient.fetchContactDetail(usertype, userId(), userId, callback);
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * No login guard; userId() is forwarded even when it is null, and the path string is passed to
     * the API unchanged.
     */
    public void queryAsync(String path, ResultCallback<String> callback) {
        apiClient.fetchUserInfoByEmails(path, userId(), callback);
    }

    public enum RootType {
        PUBSUB, NEWFRIENDS, ORGANIZATION, DEPARTMENT, ROSTER
    }
}
