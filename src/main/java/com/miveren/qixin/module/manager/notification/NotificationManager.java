/*
 * Keeps the current account's notification settings as local rows read and written through
 * MsgNotificationManager, keyed by account, conversation id and NotifyType index, with the flag
 * stored as a NotifyEnabled index. The remote side is reached through the common manager from
 * RuixinManagerLocator. The observable readers try that remote source first and fall back to the
 * local rows on error. The synchronous checks read only the local rows and treat a missing row as
 * enabled, so a fresh account starts with everything on. The special conversation ids "all",
 * "offline" and "pubsub" hold the global, offline and public-account switches.
 */
package com.miveren.qixin.module.manager.notification;

import android.content.Context;

import com.miveren.qixin.schedule.MsgNotificationManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.greendao.dao.MsgNotificationEntityDao;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Provide message notification management
 */

public class NotificationManager {
    /**
     * Process-wide singleton; the Context passed on the first getInstance call is the one every
     * later database call uses.
     */
    private static NotificationManager instance = null;
    private Context context;

    private NotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public static NotificationManager getInstance(Context context) {
        if (null == instance) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    /**
     * Get list of current notifications
     *
     * @return
     */
    public Observable<List<MsgNotificationEntity>> loadNotifications() {
        // Remote list first; if that stream errors, the error is swallowed and the local rows for
        // the current user are emitted instead, so subscribers see a value rather than onError.
        return RuixinManagerLocator.getInstance().getCommonManager()
                .loadMessageNotifications()
                .onErrorReturn(new Function<Throwable, List<MsgNotificationEntity>>() {
                    @Override
                    public List<MsgNotificationEntity> apply(Throwable throwable) throws Exception {
                        // Runs on whatever thread delivered the error, so the local query executes
                        // there.
                        return queryNotifications();
                    }
                });
    }


    /**
     * Local-only lookup of every stored notification row for the logged-in user's id.
     */
    public List<MsgNotificationEntity> queryNotifications() {
        return MsgNotificationManager.getInstance(context).queryByAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
    }

    /**
     * Query notification information from remote server
     *
     * @param type           notification type
     * @param conversationId ID
     * @return Whether to open the message notification type (ruixin public number)
     */
    public Observable<Boolean> queryRemoteEnabled(final int type, final String conversationId) {
        // The remote check runs synchronously inside subscribe, on the subscribing scheduler; an
        // exception thrown there reaches subscribers as onError, as Observable.create does.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // A disposed emitter skips the value, but onComplete is still signalled.
                if (!emitter.isDisposed()) {
                    emitter.onNext(RuixinManagerLocator.getInstance().getCommonManager().isConversationNotifying(type, conversationId));
                }
                emitter.onComplete();
            }
        });

    }

    /**
     * Upsert keyed on account, conversation and type. An existing first row keeps its
     * type and update time, and only its enabled flag changes. A new row gets an empty name, the
     * given type and the current time.
     */
    public void saveNotifyEnabled(String conversationId, NotifyType type, Boolean isEnabled) {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
        conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq(conversationId));
        conditions.add(MsgNotificationEntityDao.Properties.Type.eq(type.getIndex()));
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        // Only the first matching row is touched; any further duplicates for the same key are left
        // as they are.
        if (StringUtils.isNotEmpty(notificationEntities)) {
            MsgNotificationEntity entity = notificationEntities.get(0);
            // 1 and 0 match NotifyEnabled.ENABLE and DISABLE; isEnabled is unboxed here, so a null
            // argument throws NullPointerException.
            entity.setNotificationEnabled(isEnabled ? 1 : 0);
            MsgNotificationManager.getInstance(context).update(entity);
        } else {
            MsgNotificationEntity entity = new MsgNotificationEntity();
            entity.setAccount(RuixinManagerLocator.getInstance().getAccountManager().userId());
            entity.setConversationId(conversationId);
            entity.setConversationName("");
            entity.setNotificationEnabled(isEnabled ? 1 : 0);
            entity.setType(type.getIndex());
            entity.setUpdateTime(DateUtils2.getCurrentTime());

            MsgNotificationManager.getInstance(context).insert(entity);
        }
    }

    /**
     * The index is the value stored in the Type column: PANEL is 0 and ENTITY is 1.
     */
    public enum NotifyType {
        PANEL(0),
        ENTITY(1);

        private int index;

        NotifyType(int idx) {
            this.index = idx;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * The index is the value stored in the notification-enabled column: DISABLE is 0 and ENABLE is
     * 1; a row counts as enabled only when it equals 1.
     */
    public enum NotifyEnabled {
        DISABLE(0),
        ENABLE(1);

        private int index;

        NotifyEnabled(int idx) {
            this.index = idx;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Null input is ignored; otherwise the entity goes to MsgNotificationManager.save as given,
     * with no field defaults applied.
     */
    public void updateNotification(MsgNotificationEntity entity) {
        if (null == entity) {
            return;
        }
        MsgNotificationManager.getInstance(context).save(entity);
    }

    /***
     * True: message push enabled
     */
    public boolean isGlobalNotifyEnabled() {
        List<WhereCondition> conditions = new ArrayList<>();
        // With no user id no conditions are added, so the query runs with an empty condition list.
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq("all"));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        // No row gives true; otherwise only the first row decides, for example a stored 0 gives
        // false and a stored 1 gives true.
        return (null == notificationEntities || notificationEntities.size() <= 0) || notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex();
    }

    /**
     * Filters on the ENTITY type index; like the other checks, no matching row means enabled.
     */
    public boolean isEntityNotifyEnabledWithType(int type, String conversationId) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq(conversationId));
            conditions.add(MsgNotificationEntityDao.Properties.Type.eq(NotifyType.ENTITY.getIndex()));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        return ((null == notificationEntities || notificationEntities.size() <= 0) || notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex());
    }

    /**
     * Same shape as the global check, keyed by the "offline" conversation id with no type filter.
     */
    public boolean isOfflineNotifyEnabled() {
        List<WhereCondition> conditions = new ArrayList<>();
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq("offline"));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        return (null == notificationEntities || notificationEntities.size() <= 0) ? true : notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex();
    }

    /**
     * Panel setting for one conversation, filtered by the PANEL type index; a missing row yields
     * true.
     */
    public boolean isPanelNotifyEnabled(String conversationID) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq(conversationID));
            conditions.add(MsgNotificationEntityDao.Properties.Type.eq(NotifyType.PANEL.getIndex()));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        return (null == notificationEntities || notificationEntities.size() <= 0) ? true : notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex();
    }

    /**
     * Push enabled on Ruixin's public account
     *
     * @return true-push enabled
     */
    public boolean isPubsubNotifyEnabled() {
        // Public-account switch stored under the "pubsub" conversation id; it defaults to enabled
        // when no row exists.
        List<WhereCondition> conditions = new ArrayList<>();
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq("pubsub"));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        return (null == notificationEntities || notificationEntities.size() <= 0) || notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex();
    }

    /**
     * Same filters and default as isEntityNotifyEnabledWithType, keyed only by conversation id.
     */
    public boolean isEntityNotifyEnabled(String conversationId) {
        List<WhereCondition> conditions = new ArrayList<>();
        if (RuixinManagerLocator.getInstance().getAccountManager().userId() != null) {
            conditions.add(MsgNotificationEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountManager().userId()));
            conditions.add(MsgNotificationEntityDao.Properties.ConversationId.eq(conversationId));
            conditions.add(MsgNotificationEntityDao.Properties.Type.eq(NotifyType.ENTITY.getIndex()));
        }
        List<MsgNotificationEntity> notificationEntities = MsgNotificationManager.getInstance(context).queryByConditions(conditions);
        return ((null == notificationEntities || notificationEntities.size() <= 0) || notificationEntities.get(0).getNotificationEnabled() == NotifyEnabled.ENABLE.getIndex());
    }

    /**
     * Emits whether entity notifications are enabled in the local settings
     *
     * @param type
     * @return
     */
    public Observable<Boolean> observeEntityNotifyEnabled(final int type, final String conversationId) {
        // Reads the local setting once at subscribe time and completes; it does not watch for
        // later changes.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(isEntityNotifyEnabledWithType(type, conversationId));
            emitter.onComplete();
        });
    }


    /**
     * Asks the remote side and stores each answer locally as the ENTITY setting. Because doOnNext
     * sits before onErrorReturn, a failed request falls back to the local value without writing it
     * back.
     */
    public Observable<Boolean> updateEntityNotifyRemote(final int type, final String conversationId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    // Emission is callback-driven, so the stream completes only when
                    // fetchConversationMute calls back; a disposed emitter skips the request
                    // entirely.
                    RuixinManagerLocator.getInstance().getCommonManager().fetchConversationMute(type, conversationId, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            emitter.onNext(aBoolean);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(int i, String s) {
                            // Only the message string is kept; the error code is dropped before
                            // onErrorReturn replaces the error.
                            emitter.onError(new Throwable(s));
                        }
                    });
                }
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Runs only for a successful remote value, before it reaches subscribers.
                NotificationManager.this.saveNotifyEnabled(conversationId, NotifyType.ENTITY, aBoolean);
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                // Fallback value: the local ENTITY setting, which is true when no row exists.
                return isEntityNotifyEnabledWithType(type, conversationId);
            }
        });
    }

    /**
     * true maps to 1 and false to 0; a null Boolean throws on unboxing.
     */
    public Integer toNotifyEnabledIndex(Boolean isEnabled) {
        if (isEnabled) {
            return NotifyEnabled.ENABLE.getIndex();
        }
        return NotifyEnabled.DISABLE.getIndex();
    }

    /**
     * Remotely set the notification method of the ID
     */
    public void setEntityNotifyRemote(int targetType, String targetId, NotifyType notifyType, boolean isEnabled) {
        // Only ENTITY settings are sent remotely, with no callback; PANEL does nothing, and the
        // local row is not updated here.
        if (notifyType == NotifyType.ENTITY) {
            RuixinManagerLocator.getInstance().getCommonManager().setConversationNotify(targetType, targetId, isEnabled, null);
        }
    }

}
