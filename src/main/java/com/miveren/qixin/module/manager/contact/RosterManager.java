/*
 * Keeps the logged-in user's contact roster in a local RosterCache and in step with the server's
 * ContactApi under the "roster" module. init must run before the other methods, because it sets
 * vCardManager and rosterDb, and connected registers a listener that reacts to server-pushed
 * roster changes. Reads try the cache first and go to the server when the cache is empty, while
 * adds and removes go to the server first and touch the cache only when the server answers true.
 * Most entry points check userId() and report a missing login as code 1, either by throwing
 * ServiceErrorException or through the callback's onError.
 */
package com.miveren.qixin.module.manager.contact;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.schedule.RosterCache;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人管理器
 */
public class RosterManager extends BaseMessageManager {
    /**
     * Both fields stay null until init runs, so any method that uses them before then throws
     * NullPointerException.
     */
    VCardManager vCardManager;
    RosterCache rosterDb;
    private ContactApi rosterApi;
    private String rosterModule = "roster";

    public RosterManager(ContactApi rosterApi) {
        this.rosterApi = rosterApi;
    }

    /**
     * Drops only the first entry whose account equals its username, which is the user's own entry,
     * and then replaces all cached rows for the current user with what is left. The break is
     * required, because removing during a for-each and then iterating again would throw
     * ConcurrentModificationException. The caller's list is changed in place: with [A(self), B],
     * the cache and the caller both end up with [B].
     */
    final void saveRosterList(List<RosterEntity> rosterList) {
        for(RosterEntity rosterEntity : rosterList) {
            if(rosterEntity.getAccount().equals(rosterEntity.getUsername()))
            {
                rosterList.remove(rosterEntity);
                break;
            }
        }
        rosterDb.deleteAllForCurrentUser();
        rosterDb.saveAll(rosterList);
    }

    /**
     * The username is set before the lookup, so when the user-info fetch fails with IOException or
     * ServiceErrorException, an entity carrying only the username is still returned, and callers
     * insert it as is.
     */
    private RosterEntity buildRosterEntity(String contactId) {
        RosterEntity rosterEntity = new RosterEntity();
        rosterEntity.setUsername(contactId);
        try {
            UserInfo userInfo = vCardManager.getUserInfo(contactId);
            rosterEntity.setAccount(userId());
            rosterEntity.setAlpha(userInfo.getAlpha());
            rosterEntity.setPinyin(userInfo.getPinyin());
            rosterEntity.setRealname(userInfo.getRealName());
            rosterEntity.setIsActive(userInfo.getIsActive());
            // The sort key is derived from the real name, the same derivation RosterSortCallback
            // applies to fetched lists.
            rosterEntity.setSortKey(PinyinUtils.getSortKey(userInfo.getRealName()));
        } catch (IOException e) {
            // 网络原因构建 rosterEntity 失败
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            // 服务器原因构建 rosterEntity 失败
            e.printStackTrace();
        }
        return rosterEntity;
    }

    public boolean isInRoster(String contactId) {
        return rosterDb.hasRoster(userId(), contactId);
    }

    /**
     * userId() is checked on the new thread, so a logged-out user gets no fetch and no EventBus
     * post. On success, RosterLoadCallback replaces the cache and posts the result.
     */
    public void refreshRoster(){
        Schedulers.newThread().scheduleDirect(()-> {
                    if (userId() != null) {
                        rosterApi.fetchRosterAsync(rosterModule, userId(), new RosterLoadCallback(RosterManager.this));
                    }
                }
        );
    }

    public List<RosterEntity> searchRoster(String filter) throws IOException, ServiceErrorException {
        if(userId() == null)
        {
            // Code 1 with this message is the not-logged-in signal shared by the other entry
            // points.
            throw new ServiceErrorException(1, "尚未登陆");
        }else{
            return RosterCache.getInstance(mContext).searchByKeyword(userId(), filter);
        }
    }

    @Override
    public void init(Context context, RuixinConnection connection) {
        super.init(context, connection);
        vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        rosterDb = RosterCache.getInstance(mContext);
    }

    @Override
    public void connected() {
        super.connected();

        // An "add" state reloads the whole roster from the server. A "delete" state only removes
        // the local row whose username is loginId and posts an empty list on EventBus, so
        // subscribers are told of a change without being given the new contents. A null or any
        // other state is ignored.
        im.register(ruixinMessage -> {
            String eventData = ruixinMessage.getBody().getData();
            JSONObject jsonObject = JSON.parseObject(eventData);
            String loginId = jsonObject.getString("loginId");
            String state = jsonObject.getString("state");
            if(state != null && state.equals( "add")){
                refreshRoster();
            }else if(state != null && state.equals( "delete")) {
                rosterDb.deleteByUsername(loginId);
                EventBus.getDefault().post(new ArrayList<RosterEntity>(0));
            }
        }, ruixinMessage -> {
            if (ruixinMessage.getBody().getDomain().equals("rx.contact")) {
                if (ruixinMessage.getBody().getEvent().equals("rosterChanged@rx.contacts")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Removes the user's own id from the caller's list, which changes that list in place. When the
     * server returns true, the contact manager is marked pending and only ids not already cached
     * are inserted. The callback receives false as a result, not as an error.
     */
    public void addContacts(final List<String> contactIds, final ResultCallback<Boolean> callback) {
        if (userId() != null) {
            contactIds.remove(userId());
            rosterApi.updateRoster(rosterModule, userId(), contactIds, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        RuixinManagerLocator.getInstance().getContactManager().setPending(true);
                        // Each insert builds its entity through buildRosterEntity, so it makes one
                        // user-info lookup per new contact inside this callback.
                        for (String contactId : contactIds) {
                            if (!isInRoster(contactId)) {
                                RosterEntity rosterEntity = buildRosterEntity(contactId);
                                rosterDb.insert(rosterEntity);
                            }
                        }
                        /*对roster表中的值进行增删， 未考虑数据插入失败的情况 */
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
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
     * Blocking. Adding yourself returns true with no server call. Unlike addContacts, this method
     * neither checks the cache before inserting nor sets the pending flag.
     */
    public boolean addContact(String contactId) throws IOException, ServiceErrorException {
        if (userId() != null) {
            if (contactId.equals(userId())) {
                return true;
            }
            List<String> contactList = new ArrayList<>();
            contactList.add(contactId);
            boolean result = rosterApi.addRoster(rosterModule, userId(), contactList);
            if( result ){
                RosterEntity rosterEntity = buildRosterEntity(contactId);
                rosterDb.insert(rosterEntity);
            }
            return result;
        } else {
            throw new ServiceErrorException(1, "尚未登陆");
        }
    }

    /**
     * Entries are skipped by comparing the login id with userId(), but usernames are what get
     * collected. The raw callback is cast unchecked to ResultCallback<Boolean>.
     */
    public void addUserInfos(List<UserInfo> userInfos, final ResultCallback callback) {
        if (userId() != null) {
            List<String> ids = new ArrayList<>();
            for (UserInfo userInfo : userInfos) {
                if (userInfo.getLoginid().equals(userId())) {
                    continue;
                }
                ids.add(userInfo.getUsername());
            }
            addContacts(ids, (ResultCallback<Boolean>) callback);
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * The varargs are copied into a new list, so removeContacts never sees the caller's array.
     */
    public void removeContactIds(ResultCallback<Boolean> callback, String... contactIds) {
        List<String> ids = new ArrayList<>();
        if (userId() != null) {
            for (int i = 0; i < contactIds.length; i++) {
                ids.add(contactIds[i]);
            }
            removeContacts(ids, callback);
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * Unlike removeContactIds, this method makes no login check, and userId() is passed through
     * unchanged.
     */
    public boolean removeContactIdsSync(String... contactIds) throws IOException, ServiceErrorException {
        List<String> ids = new ArrayList<>(contactIds.length);
        for (int i = 0; i < contactIds.length; i++) {
            ids.add(contactIds[i]);
        }
        return removeContactsSync(ids);
    }

    /**
     * Contacts are identified by each bean's login id. When logged out, the callback gets code 1
     * and the server is not called.
     */
    public void removeContactBeans(List<ContactBean> contactBeans, final ResultCallback callback) {
        if (userId() != null) {
            List<String> ids = new ArrayList<>();
            for (ContactBean contactBean : contactBeans) {
                ids.add(contactBean.getLogin_id());
            }
            removeContacts(ids, (ResultCallback<Boolean>) callback);
        } else {
            if (callback != null) {
                callback.onError(1, "尚未登陆");
            }
        }
    }

    /**
     * Any exception is logged and swallowed, so the caller cannot tell whether the row was
     * deleted.
     */
    public void deleteRosterLocal(String contactId) {
        try {
            RosterCache rc = RosterCache.getInstance(mContext);
            rc.deleteByUsername(contactId);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Makes no login check itself and relies on the callers that do. When the server returns true,
     * the contact manager is marked pending and each id's local row is deleted by username.
     */
    public void removeContacts(final List<String> contactIds, final ResultCallback<Boolean> callback) {
        rosterApi.delRoster(rosterModule, userId(), contactIds, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    RuixinManagerLocator.getInstance().getContactManager().setPending(true);
                    for (String contactId : contactIds) {
                        rosterDb.deleteByUsername(contactId);
                    }
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Blocking counterpart of removeContacts. It deletes the same local rows but does not set the
     * contact manager's pending flag.
     */
    public boolean removeContactsSync(List<String> contactIds) throws IOException, ServiceErrorException {
        boolean result = rosterApi.delRoster(rosterModule,userId(), contactIds);
        if (result) {
            for (String contactId : contactIds) {
                rosterDb.deleteByUsername(contactId);
            }
        }
        return result;
    }

    /**
     * Clears only the local cache. The server roster is left untouched.
     */
    public void clearRoster() {
        clearLocalRoster();
    }

    public void clearLocalRoster() {
        try {
            RosterCache rc = RosterCache.getInstance(mContext);
            rc.deleteAllForCurrentUser();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public RosterEntity getRosterEntry(String contactId) {
        return RosterCache.getInstance(mContext).findByAccountAndUsername(userId(), contactId);
    }

    /**
     * The cache is tried first, and the server when the cache returns null or an empty list. A
     * fetched list is saved, which removes the self entry, and then returned. A null fetch throws.
     */
    public List<RosterEntity> getRoster() throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "尚未登陆");
        } else {
            List<RosterEntity> ents = RosterCache.getInstance(mContext).listByAccount(userId());
            if (ents != null && !ents.isEmpty()) {
                return ents;
            } else {
                // This fetched list skips the sorting that loadRosterFromModule applies through
                // RosterSortCallback.
                ents = rosterApi.fetchRoster(rosterModule, userId());
                if (ents != null) {
                    saveRosterList(ents);
                } else {
                    throw new ServiceErrorException("无法取得常用联系人列表");
                }
                return ents;
            }
        }
    }

    /**
     * 加载联系人 ， 从本地和服务器都去找，然后回调通知
     */
    public void loadRoster(ResultCallback<List<RosterEntity>> callback) {
        // Uses the fixed "roster" module, so results agree with refreshRoster and the add and
        // remove calls.
        loadRosterFromModule(rosterModule, callback);
    }

    /**
     * As in getRoster, an empty cached list also triggers a fetch. When logged in, callback must
     * be non-null because it is called without a check. A fetched list is sorted and saved by
     * RosterSortCallback before the callback sees it.
     */
    public void loadRosterFromModule(String module, final ResultCallback<List<RosterEntity>> callback)
    {
        if( userId() == null ){
            if( callback != null ){
                callback.onError(1,"尚未登陆");
            }
        }else{
            // A cached list is returned as stored, with no re-sort.
            asyncOnModuleThread(() ->{
                List<RosterEntity> local = RosterCache.getInstance(mContext).listByAccount(userId());
                if( local!=null && local.size()>0 ){
                    callback.onResult(local);
                }else {
                    rosterApi.fetchRosterAsync(module, userId(), new RosterSortCallback(this, callback));
                }
            });
        }
    }

    /**
     * Any exception from the cache, including a null userId() reaching it, yields false.
     */
    public boolean isLocalContact(String contactId) {
        try {
            return RosterCache.getInstance(mContext).exists(userId(), contactId);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Inserts without the self-entry filtering that saveRosterList applies. Failures are only
     * logged.
     */
    public void saveRosterEntry(RosterEntity rosterEntity) {
        try {
            RosterCache rc = RosterCache.getInstance(mContext);
            rc.insert(rosterEntity);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
