/*
 * Provides user profiles (UserInfo) for the signed-in account, drawing on the local database
 * through UserInfoManager, the server through ContactApi, and a preference-backed cache. Reads
 * come in blocking, callback, worker-thread and RxJava forms; most check the database first and go
 * to the server when the record is missing or its last update time is more than two hours old, and
 * each non-null server result is saved to the database once init has set the store. init must be
 * called before use: it sets the store and registers a listener that refetches a profile when an
 * update event arrives and copies its avatar into the recent-message list. Avatar uploads, cache
 * invalidation and parsing of login-info and multi-company JSON are also handled here.
 */
package com.miveren.qixin.module.manager.contact;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.schedule.UserInfoManager;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.util.Base64Utils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户资料管理
 */
public class VCardManager extends BaseMessageManager {
    /**
     * Two hours in milliseconds (2 x 60 x 60 x 1000); a stored record older than this is
     * refetched.
     */
    private static final long CACHE_DURATION_MILLIS = 7200000L; //两小时失效
    private static final String VCARD_CACHE_NAME = "getvcard";

    /**
     * Profile type sent with each server request made through fetchVcard and getUserInfo.
     */
    private String vcardType = "vcard"; //用户资料类型
    /**
     * Null until init runs; while null, fetchUserInfo does not save results to the database.
     */
    private UserInfoManager userInfoStore;

    /**
     * Written by cacheUserInfo with a two-hour lifetime and emptied by clearCache; lookups in this
     * class go to the database instead.
     */
    private PreferenceHelper vcardCache = PreferenceHelper.getInstance(VCARD_CACHE_NAME); //用户资料缓存

    private ContactApi vcardApi; //网络api

    public VCardManager(ContactApi api) {
        vcardApi = api;
    }

    /**
     * Orders major companies before others and reports every other pair as equal, so with the
     * stable Collections.sort the original order is kept within each group.
     */
    private Comparator<VcardMultiCompany> majorFirstComparator() {
        return (o1, o2) -> {
            boolean o1Major = o1.isMajor();
            boolean o2Major = o2.isMajor();
            if (o1Major ^ o2Major) {
                return o1Major ? -1 : 1;
            }
            return 0;
        };
    }

    /**
     * Returns null for empty text or an empty array; malformed JSON throws, which
     * getMultiCompanies catches. The LinkedHashMap keeps array order, and a repeated companyId
     * replaces the earlier entry's value while keeping its position.
     */
    private Map<String, VcardMultiCompany> parseCompanyMap(String multiCompany) {
        if (StringUtils.isNotEmpty(multiCompany)) {
            JSONArray jsCompanies = JSON.parseArray(multiCompany);
            if (jsCompanies != null && jsCompanies.size() > 0) {
                LinkedHashMap<String, VcardMultiCompany> companies = new LinkedHashMap<>();
                for (int i = 0; i < jsCompanies.size(); i++) {
                    JSONObject jsObject = jsCompanies.getJSONObject(i);
                    if (jsObject != null) {
                        VcardMultiCompany company = new VcardMultiCompany();
                        company.setCompanyId(jsObject.getString("companyId"));
                        company.setCompanyName(jsObject.getString("companyName"));
                        company.setMajor(jsObject.getBooleanValue("major"));
                        String roles = jsObject.getString("multiRoles");
                        company.setMultiRoles(JsonUtils.fromJsonArray(roles, VcardMultiRole.class));
                        companies.put(company.companyId, company);
                    }
                }
                return companies;
            }
        }
        return null;
    }

    private void saveToStore(UserInfo userInfo) {
        // Goes through the UserInfoManager singleton directly, so it does not depend on init
        // having set userInfoStore.
        UserInfoManager.getInstance().saveUser(userInfo);
    }

    private void cacheUserInfo(UserInfo userInfo) {
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getUsername())) {
            vcardCache.put(userInfo.getUsername(), userInfo, 7200000);
        }
    }

    private UserInfo fetchUserInfo(String type, String loginId, boolean overwrite)
            throws IOException, ServiceErrorException {
        // Blocking network call made with the signed-in user's id; IOException and
        // ServiceErrorException pass straight to the caller.
        UserInfo userInfo = vcardApi.fetchUserInfo(type, userId(), loginId);
        // A null result is returned without touching the database.
        if (userInfoStore != null && userInfo != null)
            userInfoStore.saveUser(userInfo); //每次从网络加载保存到数据库
        return userInfo;
    }

    private UserInfo fetchVcard(String username, boolean overwrite) throws IOException, ServiceErrorException {
        return fetchUserInfo(vcardType, username, overwrite);
    }

    /**
     * 判断某个账号是否为手机账号
     *
     * @param loginId 要判断的账号或字符串
     * @return 是否为手机账号
     */
    public boolean isMobileLoginId(String loginId) {
        // Plain substring test, so the marker may appear anywhere in the id; a null loginId throws
        // NullPointerException.
        if (loginId.contains("____mobile")) {
            return true;
        }
        return false;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Stamps server time so the two-hour age checks in getUserInfoOrFetch and
        // fetchUserInfoAsync count from this save.
        userInfo.setLastUpdateTime(ServerTimeHelper.getInstance().getServerTime());
        cacheUserInfo(userInfo);
        saveToStore(userInfo);
    }

    public void updateAvatar(final byte[] avatar, final UserInfo userInfo, final ResultCallback<UserInfo> callback) {
        // Without a signed-in user id nothing is sent and the callback gets error code 1.
        if (userId() != null) {
            LogUtils.log("VCardLoader", "变更vcard信息");
            JSONArray fieldArray = new JSONArray();
            VcardUpdate update = new VcardUpdate();
            // A null avatar resends the profile's current blob; either way the bytes go up
            // Base64-encoded as the single "photo" field.
            String base64 = Base64Utils.encode(avatar == null ? userInfo.getAvatarBlob() : avatar);
            update.setField_name("photo");
            update.setField_value(base64);
            fieldArray.add(update);
            vcardApi.syncUserInfo(vcardType, userInfo.getUid(), userId(), fieldArray, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(UserInfo result) {
                    if (StringUtils.isNotEmpty(result)) {
                        // When the server returns no avatar URL, the new bytes are written locally
                        // and their file Uri string becomes the URL; a failure here is logged and
                        // the update still completes, possibly with a null URL.
                        if (StringUtils.isEmpty(result.getAvatarUrl()) && StringUtils.isNotEmpty(avatar)) {
                            try {
                                String avatarUrl = AvatarHelper.saveAvatarBytes(avatar, userInfo.getUsername());
                                result.setAvatarUrl(avatarUrl);
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                        }
                        // Evicts the previous avatar from both Fresco caches so views showing the
                        // old URL load it again.
                        if (StringUtils.isNotEmpty(userInfo.getAvatarUrl())) {
                            //清除缓存
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            Uri oldUri = Uri.parse(userInfo.getAvatarUrl());
                            imagePipeline.evictFromMemoryCache(oldUri);
                            imagePipeline.evictFromDiskCache(oldUri);
                        }

                        // Saves the server's copy, not the caller's userInfo, to both cache and
                        // database with a fresh timestamp.
                        saveUserInfo(result);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            // A null or empty result from the server is reported as error -1 with
                            // an empty message.
                            callback.onError(-1, "");
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * 模块加载的时候调用
     *
     * @param global     全局Application Content
     * @param connection 与server建立连接的connection实例
     */
    @Override
    public void init(Context global, RuixinConnection connection) {
        // Base-class setup runs first, before im and userId() are used below.
        super.init(global, connection);
        userInfoStore = UserInfoManager.getInstance();
        im.register(message ->
                        Schedulers.io()
                                .scheduleDirect(() -> {
                                    try {
                                        JSONObject object = JSON.parseObject(message.getBody().getData());
                                        String loginId = object.getString("loginId");
                                        if (loginId != null) {
                                            // Always forces a server fetch, which also saves the
                                            // profile to the database.
                                            UserInfo userInfo = fetchVcard(loginId, true);
                                            // Only an existing recent-message entry for this login
                                            // id is refreshed; none is created.
                                            RecentMessage recentMessage = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessage(userId(), loginId);
                                            if (recentMessage != null && userInfo != null) {
                                                // The recent-message entry stores the avatar as
                                                // Base64 text, while UserInfo holds raw bytes.
                                                if (userInfo.getAvatarBlob() != null)
                                                    recentMessage.setAvatarBlob(Base64Utils.encode(userInfo.getAvatarBlob()));
                                                if (userInfo.getAvatarUrl() != null) {
                                                    recentMessage.setAvatarUrl(userInfo.getAvatarUrl().toString());
                                                }
                                                RuixinManagerLocator.getInstance().getRecentManager().insertOrUpdateRecentMessage(recentMessage);
                                            }
                                        }
                                    } catch (IOException | ServiceErrorException  e) {
                                        // Only network and service errors are caught; other
                                        // exceptions, such as a body that is not JSON, are not
                                        // handled here.
                                        e.printStackTrace();
                                    }
                                }),
                message ->
                        message.getBody().getDomain().equals("rx.contact") &&
                                message.getBody().getEvent().equals("updateVCard@rx.contacts"));
    }

    /**
     * 把所有用户的最后一次更新时间置0
     */
    public boolean resetUpdateTimes() {
        // Covers only records stored under the current account id.
        List<UserInfo> users = UserInfoManager.getInstance().findUsersByAccount(userId());
        if (users != null) {
            for (UserInfo userInfo : users) {
                // Zeroing the timestamp makes each record older than CACHE_DURATION_MILLIS, so the
                // next age check refetches it.
                userInfo.setLastUpdateTime(0L);
                UserInfoManager.getInstance().updateUser(userInfo);
            }
            // True whenever a list came back, even an empty one; false only when the lookup
            // returned null.
            return true;
        }
        return false;
    }

    /**
     * 清除所有缓存的数据
     */
    public void clearCache() {
        if (vcardCache != null) {
            // Empties only the preference cache; database records and their timestamps stay.
            vcardCache.clear();
        }
    }

    /**
     * 将某个用户缓存信息置为过期状态
     */
    public boolean invalidateUser(String user) {
        if (StringUtils.isEmpty(user)) {
            return false;
        } else {
            UserInfo cached = UserInfoManager.getInstance().findUser(userId(), user);
            if (cached != null) {
                cached.setLastUpdateTime(0L);
                // Returns whatever updateUser reports; also false for an empty name or no stored
                // record.
                return UserInfoManager.getInstance().updateUser(cached);
            }
            return false;
        }
    }

    /**
     * 获取用户缓存的资料
     *
     * @param user 要获取的用户
     */
    public UserInfo getCachedUserInfo(String user) {
        if (StringUtils.isEmpty(user)) {
            return null;
        } else {
            // mContext is null before init, so lookups return null rather than failing.
            if (mContext == null) {
                return null;
            } else {
                // Blocking database read on the caller's thread, scoped to the signed-in account.
                return UserInfoManager.getInstance().findUser(userId(), user);
            }
        }
    }

    /**
     * 查询某个user用户资料
     */
    public void queryUserInfo(final String username, final ResultCallback<UserInfo> callback) {
        if (StringUtils.isEmpty(username)) {
            // Argument and context errors are reported synchronously on the caller's thread; only
            // the lookup runs on the module thread.
            callback.onError(-1, "参数为空");
            return;
        }

        if (mContext == null) {
            callback.onError(-1, "查询数据库的上下文为空");
            return;
        }
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                // Database only; no server fetch even if the record is stale or missing.
                UserInfo userInfo = UserInfoManager.getInstance().findUser(userId(), username);
                if (userInfo != null) {
                    callback.onResult(userInfo);
                } else {
                    callback.onError(-1, "数据库在不存在" + username + "的记录");
                }
            }
        });
    }

    public Observable<UserInfo> observeCachedUserInfo(final String user) {
        // Emits at most one item: the stored record through onNext, or an empty completion when
        // there is none.
        return Observable.create(e -> {
            if (!e.isDisposed()) {
                UserInfo userInfo = getCachedUserInfo(user);
                if (userInfo != null) {
                    e.onNext(userInfo);
                } else {
                    e.onComplete();
                }
            }
        });
    }

    public UserInfo getUserInfo(String user) throws IOException, ServiceErrorException {
        return getUserInfoOrFetch(vcardType, user);
    }

    public UserInfo getUserInfoOrFetch(String type, String username) throws IOException, ServiceErrorException {
        UserInfo userInfo = getCachedUserInfo(username);
        boolean tryLoadFromServer = false;
        // Example: a record stamped three hours ago is refetched when the network is up but
        // returned as is when offline; a missing record is fetched whatever the network state.
        if (userInfo == null) {
            //如果没找到，尝试同步网络
            tryLoadFromServer = true;
        } else if (userInfo != null && DateUtils2.getTimeSpanByNow(userInfo.getLastUpdateTime(), 1) > CACHE_DURATION_MILLIS
                && NetworkUtils.isAvailable()) {
            //如果之前取过但是时间落后了，看看网络上有没有更新版本
            tryLoadFromServer = true;
        }

        if (tryLoadFromServer) {
            userInfo = fetchUserInfo(type, username, true);
            if (userInfo != null) {
                return userInfo;
            }
            // The server gave nothing, so the database is read again; with no record there either,
            // ServiceErrorException is thrown. Exceptions from the fetch itself propagate and skip
            // this fallback.
            userInfo = getCachedUserInfo(username);
            if (userInfo == null) {
                throw new ServiceErrorException("无法取得用户详情");
            } else {
                return userInfo;
            }
        } else {
            return userInfo;
        }
    }

    /**
     * 异步获取用户详细信息的方法
     *
     * @param username      需要查看详情的用户名
     * @param flushCache    是否刷新缓存
     * @param userInfoCallback 拉取用户信息的回调
     */
    public void fetchUserInfoAsync(final String username, final boolean flushCache,
                                   final ResultCallback<UserInfo> userInfoCallback) {
        // Each call runs on a new thread, and the callback is invoked on that thread.
        Schedulers.newThread()
                .scheduleDirect(() -> {
                    //先尝试是否从数据库中拿到了用户资料，如果没有尝试从网络上拉取
                    UserInfo userInfo = getCachedUserInfo(username);
                    boolean tryLoadFromServer = false;
                    // Differs from getUserInfoOrFetch: a missing record is fetched only when
                    // logged in, and a stale record is fetched without checking the network.
                    if (flushCache || (userInfo == null && isLogin)) {
                        //如果强制拉取刷新
                        tryLoadFromServer = true;
                    } else if (userInfo != null && DateUtils2.getTimeSpanByNow(userInfo.getLastUpdateTime(), 1) > CACHE_DURATION_MILLIS) {
                        //如果数据库中有该用户，且上次拉取时间距离当前时间超过两小时，尝试从服务器再拉取一次获取最新用户信息
                        tryLoadFromServer = true;
                    }
                    if (tryLoadFromServer) {
                        try {
                            userInfo = fetchVcard(username, true);
                            // The fetched value is passed on as is, so the callback can receive
                            // null when the server returns no profile.
                            userInfoCallback.onResult(userInfo);
                            return;
                        } catch (IOException | ServiceErrorException e) {
                            // On failure the older database copy, if any, is delivered instead of
                            // the error.
                            if (userInfo != null) {
                                userInfoCallback.onResult(userInfo);
                                return;
                            } else {
                                userInfoCallback.onError(-1, String.valueOf(e.getMessage()));
                                return;
                            }
                        }
                    }

                    //其他情况
                    if (userInfo != null) {
                        userInfoCallback.onResult(userInfo);
                    } else {//未登录且数据库中未找到缓存，直接加载失败
                        // Picks the message by connection state: a generic failure when connected,
                        // a string resource asking to check the network otherwise.
                        if (NetworkUtils.isConnected()) {
                            userInfoCallback.onError(-1, "无法取得用户详情");
                        } else {
                            userInfoCallback.onError(-1, mContext.getResources().getString(AppResources.StringRes.wlljsbqjcwl));
                        }
                    }
                });
    }

    /**
     * 通过RxJava的操作符，混合本地和网络的结果，并且cancel不需要的资源时候需要自己处理
     */
    public Observable<UserInfo> observeUserInfo(final String user) {
        //有就从本地来，然后去请求网络，没有就请求网络
        return Observable.concat(observeCachedUserInfo(user), observeNetworkUserInfo(user)).subscribeOn(Schedulers.io());
    }

    /**
     * 涉及到网络查询的监听
     *
     * @param user 要取数据的用户
     */
    public Observable<UserInfo> observeNetworkUserInfo(final String user) {
        // Blocking fetch run on subscription; IOException and ServiceErrorException from
        // fetchVcard reach subscribers through onError. A non-null profile is emitted without a
        // completion signal, and a null one completes empty.
        return Observable.create(e -> {
            if (!e.isDisposed()) {
                UserInfo userInfo = fetchVcard(user, true);
                if (userInfo != null) {
                    e.onNext(userInfo);
                } else {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * 获取所有的用户信息
     */
    public void getAllUserInfos(final ResultCallback<List<UserInfo>> callback) {
        if (mContext == null) {
            // Without a context the callback gets null through onResult, not onError, on the
            // caller's thread.
            callback.onResult(null);
            return;
        }
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                List<UserInfo> list = UserInfoManager.getInstance().findUsersByAccount(userId());
                if (list != null) {
                    callback.onResult(list);
                } else {
                    // A null list is an error, while an empty list is passed to onResult.
                    callback.onError(-1, "数据库在不存在的记录");
                }
            }
        });
    }

    /**
     * 登录信息
     */
    public class RuixinLoginInfo {
        /**
         * Read from the "domain_id" key; a missing key yields 0.
         */
        private int domainId;
        /**
         * Read from the "im_id" key.
         */
        private String imId;

        public int getDomainId() {
            return domainId;
        }

        public String getImId() {
            return imId;
        }

        public void setDomainId(int domainId) {
            this.domainId = domainId;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }
    }

    public List<RuixinLoginInfo> parseLoginInfoList(String info) {
        // Empty input and any parse failure both give null; null elements are skipped.
        if (StringUtils.isEmpty(info)) {
            return null;
        } else {
            try {
                List<RuixinLoginInfo> list = new ArrayList<>();
                JSONArray jsArray = JSON.parseArray(info);
                for (int i = 0; i < jsArray.size(); i++) {
                    JSONObject jsonObject = jsArray.getJSONObject(i);
                    if (jsonObject != null) {
                        RuixinLoginInfo loginInfo = new RuixinLoginInfo();
                        loginInfo.setDomainId(jsonObject.getIntValue("domain_id"));
                        loginInfo.setImId(jsonObject.getString("im_id"));
                        list.add(loginInfo);
                    }
                }
                return list;
            } catch (Exception e) {
                LogUtils.error(e);
                return null;
            }
        }
    }

    /**
     * 多公司多角色
     */
    public class VcardMultiCompany {
        /**
         * Key that getMultiCompanies matches against the user's company list.
         */
        private String companyId;
        private String companyName;
        /**
         * Set from the "major" flag; getBooleanValue gives false when it is absent.
         */
        private boolean major;
        /**
         * Parsed from the "multiRoles" JSON string through JsonUtils.
         */
        private List<VcardMultiRole> multiRoles;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public List<VcardMultiRole> getMultiRoles() {
            return multiRoles;
        }

        public boolean isMajor() {
            return major;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setMajor(boolean major) {
            this.major = major;
        }

        public void setMultiRoles(List<VcardMultiRole> multiRoles) {
            this.multiRoles = multiRoles;
        }
    }

    /**
     * vcard的角色
     */
    public class VcardMultiRole {
        /**
         * 所在组织名称
         */
        private String roleOrgName;
        /**
         * 所在组织ID
         */
        private String roleOrgId;
        /**
         * 部门
         */
        private String roleDepartment;
        /**
         * 职位
         */
        private String rolePosition;

        public String getRoleDepartment() {
            return roleDepartment;
        }

        public String getRoleOrgId() {
            return roleOrgId;
        }

        public String getRoleOrgName() {
            return roleOrgName;
        }

        public String getRolePosition() {
            return rolePosition;
        }

        public void setRoleDepartment(String roleDepartment) {
            this.roleDepartment = roleDepartment;
        }

        public void setRoleOrgId(String roleOrgId) {
            this.roleOrgId = roleOrgId;
        }

        public void setRoleOrgName(String roleOrgName) {
            this.roleOrgName = roleOrgName;
        }

        public void setRolePosition(String rolePosition) {
            this.rolePosition = rolePosition;
        }
    }

    /**
     * Returns the first array element whose "major" flag is true and ignores any later ones; null
     * for empty text, no major entry, or malformed JSON, which is logged.
     */
    public VcardMultiCompany parseMajorCompany(String multiCompany) {
        if (StringUtils.isNotEmpty(multiCompany)) {
            try {
                JSONArray jsCompanies = JSON.parseArray(multiCompany);
                if (jsCompanies != null && jsCompanies.size() > 0) {
                    for (int i = 0; i < jsCompanies.size(); i++) {
                        JSONObject jsObject = jsCompanies.getJSONObject(i);
                        if (jsObject != null) {
                            if (jsObject.getBooleanValue("major")) {
                                VcardMultiCompany company = new VcardMultiCompany();
                                company.setCompanyId(jsObject.getString("companyId"));
                                company.setCompanyName(jsObject.getString("companyName"));
                                company.setMajor(jsObject.getBooleanValue("major"));
                                String roles = jsObject.getString("multiRoles");
                                company.setMultiRoles(JsonUtils.fromJsonArray(roles, VcardMultiRole.class));
                                return company;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        return null;
    }


    /**
     * 解析出多公司多角色
     */
    public LinkedList<VcardMultiCompany> getMultiCompanies(String mMultiCompanyVcard) {
        Map<String, VcardMultiCompany> companyMap = null;
        try {
            // Parse errors are printed and treated like an empty result.
            companyMap = parseCompanyMap(mMultiCompanyVcard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedList<VcardMultiCompany> companyList = null;
        if (companyMap == null || companyMap.size() <= 0) {
            // Returns null, not an empty list, when nothing was parsed.
            return companyList;
        } else {
            companyList = new LinkedList<>();
            // Output follows this list's order and keeps only companies present in both; a company
            // listed twice here is added twice, and an empty list here gives an empty result.
            List<UserMultiCompany> userCompanys = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getCompanies();
            if (userCompanys != null && userCompanys.size() > 0) {
                for (UserMultiCompany o : userCompanys) {
                    if (companyMap.containsKey(o.getCompanyId())) {
                        companyList.add(companyMap.get(o.getCompanyId()));
                    }
                }
            }
        }

        // Example: parsed A, B (major), C with the user's list C, A, B gives C, A, B, then B, C, A
        // after the sort.
        Collections.sort(companyList, majorFirstComparator());
        return companyList;
    }

}
