package com.miveren.qixin.subapps.api;

import android.content.Context;
import android.text.TextUtils;

import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unread counts of the sub-apps (the badges of the workbench), kept in the greenDAO table of
 * SubApplicationUnreadNumEntity, one row per sub-app id.
 */
public class SubApplicationUnreadManager {

    private static volatile SubApplicationUnreadManager instance;

    private final Context context;
    private final DaoSession daoSession;
    /**
     * The last entity each sub-app reported through setUnreadMessageModel.
     */
    private final Map<String, SubApplicationUnreadNumEntity> unreadModels = new HashMap<>();

    private SubApplicationUnreadManager(Context context) {
        this.context = context.getApplicationContext();
        this.daoSession = DaoManager.getInstance().getDaoSession();
    }

    public static SubApplicationUnreadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubApplicationUnreadManager.class) {
                if (instance == null) {
                    instance = new SubApplicationUnreadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The stored entities of the logged-in account (and those stored without an account).
     */
    private List<SubApplicationUnreadNumEntity> loadForAccount() {
        String account = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        List<SubApplicationUnreadNumEntity> result = new ArrayList<>();
        for (SubApplicationUnreadNumEntity entity : daoSession.loadAll(SubApplicationUnreadNumEntity.class)) {
            if (entity.getAccount() == null || entity.getAccount().equals(account)) {
                result.add(entity);
            }
        }
        return result;
    }

    private List<SubApplicationUnreadNumEntity> loadBySubAppId(String subAppId) {
        List<SubApplicationUnreadNumEntity> result = new ArrayList<>();
        if (subAppId == null) {
            return result;
        }
        for (SubApplicationUnreadNumEntity entity : loadForAccount()) {
            if (subAppId.equals(entity.getSubAppId())) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * The sum of the unread counts of one chat type (3: the sub-apps).
     */
    public synchronized int getTotalUnReadNumByType(int chatType) {
        int sum = 0;
        for (SubApplicationUnreadNumEntity entity : loadForAccount()) {
            if (entity.getChatType() == chatType && entity.getUnreadMessageCount() > 0) {
                sum += entity.getUnreadMessageCount();
            }
        }
        return sum;
    }

    /**
     * The stored entity of this sub-app, or null.
     */
    public synchronized SubApplicationUnreadNumEntity getUnreadEntityBySubappId(String subAppId) {
        List<SubApplicationUnreadNumEntity> entities = loadBySubAppId(subAppId);
        return entities.isEmpty() ? null : entities.get(0);
    }

    /**
     * The stored unread count of this sub-app, 0 when none is stored.
     */
    public int getUnreadNumBySubAppId(String subAppId) {
        SubApplicationUnreadNumEntity entity = getUnreadEntityBySubappId(subAppId);
        return entity == null ? 0 : entity.getUnreadMessageCount();
    }

    /**
     * An entity from a page's {subAppId, unReadNum}; a missing count resets the badge to 0.
     */
    public SubApplicationUnreadNumEntity getUnreadNumEntity(JSONObject json) {
        if (json == null) {
            return null;
        }
        String subAppId = json.optString("subAppId");
        if (TextUtils.isEmpty(subAppId)) {
            return null;
        }
        int count = json.optInt("unReadNum", 0);
        return new SubApplicationUnreadNumEntity(
                null,
                subAppId,
                RuixinManagerLocator.getInstance().getAccountInterface().userId(),
                RuixinMessage.ChatType.SUBAPP.getIndex(),
                -1,
                count,
                1,
                "",
                String.valueOf(System.currentTimeMillis()),
                "");
    }

    /**
     * Stores entity as the one row of its sub-app.
     */
    public synchronized void insertOrUpdateUnreadEntity(SubApplicationUnreadNumEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            for (SubApplicationUnreadNumEntity old : loadBySubAppId(entity.getSubAppId())) {
                if (old != entity) {
                    daoSession.delete(old);
                }
            }
            daoSession.insertOrReplace(entity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public synchronized void setUnreadMessageModel(String subAppId, SubApplicationUnreadNumEntity entity) {
        if (subAppId != null && entity != null) {
            unreadModels.put(subAppId, entity);
        }
    }

    /**
     * Stores the sub-app's new count and asks the bound workbench to reload.
     */
    public void updateUnreadNum(ISubApplication subApplication, int unreadNum, Context context) {
        if (subApplication == null || subApplication.getSubApplication() == null) {
            return;
        }
        String subAppId = subApplication.getSubApplication().getSubAppId();
        SubApplicationUnreadNumEntity entity;
        synchronized (this) {
            entity = unreadModels.get(subAppId);
        }
        if (entity == null) {
            entity = getUnreadEntityBySubappId(subAppId);
        }
        if (entity == null) {
            entity = subApplication.getUnreadMsgCount(context);
        }
        if (entity == null) {
            return;
        }
        entity.setUnreadMessageCount(unreadNum);
        insertOrUpdateUnreadEntity(entity);
        SubApplicationManager.getInstance().notifyDataChanged(subApplication, 3);
    }

    /**
     * Sets the stored count of this sub-app to 0.
     */
    public void clearUnreadNum(String subAppId) {
        SubApplicationUnreadNumEntity entity = getUnreadEntityBySubappId(subAppId);
        if (entity != null) {
            entity.setUnreadMessageCount(0);
            insertOrUpdateUnreadEntity(entity);
        }
    }

    /**
     * [0]: the sum of the counts shown as numbers (display type 1); [1]: how many sub-apps show a
     * dot (display type 2) with unread messages.
     */
    public synchronized int[] filterAllAppUnReadNum() {
        int[] result = new int[2];
        for (SubApplicationUnreadNumEntity entity : loadForAccount()) {
            if (entity.getUnreadMessageCount() <= 0) {
                continue;
            }
            if (entity.getDisplayType() == 1) {
                result[0] += entity.getUnreadMessageCount();
            } else if (entity.getDisplayType() == 2) {
                result[1]++;
            }
        }
        return result;
    }

    /**
     * The sum of the unread counts of one company's sub-apps in one group.
     */
    public synchronized int getSubappUnreadNumByCompany(String companyId, String groupName) {
        String account = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        List<SubApplication> applications = SubApplicationDbManager.getInstance(context).listByAccount(account);
        Set<String> ids = new HashSet<>();
        if (applications != null) {
            for (SubApplication application : applications) {
                if (companyId != null && !companyId.equals(application.getCompanyId())) {
                    continue;
                }
                if (!TextUtils.isEmpty(groupName) && !groupName.equals(application.getSubGroupId())) {
                    continue;
                }
                ids.add(application.getSubAppId());
            }
        }
        int sum = 0;
        for (SubApplicationUnreadNumEntity entity : loadForAccount()) {
            if (ids.contains(entity.getSubAppId()) && entity.getUnreadMessageCount() > 0) {
                sum += entity.getUnreadMessageCount();
            }
        }
        return sum;
    }
}
