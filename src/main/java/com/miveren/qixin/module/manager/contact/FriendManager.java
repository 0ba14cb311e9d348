/*
 * Manages the signed-in user's friend roster over ContactApi and keeps a local copy through
 * FriendBeanManager. It also maintains the "NewFriend" unread counter and reacts to friend-request
 * events pushed over the IM connection. connected registers a filtered handler for the apply and
 * confirm events. For an apply event it refreshes the unread count from the server, tells the
 * registered GroupApplicationListeners and posts a system notification. Server fetches replace the
 * account's whole local friend list. Unread changes post a NoopEvent on the EventBus so that
 * subscribers reload the counter.
 */
package com.miveren.qixin.module.manager.contact;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.schedule.FriendBeanManager;
import com.miveren.qixin.module.eventbus.NoopEvent;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringCompareUtils;
import com.miveren.rfutils.utils.ValueUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FriendManager extends BaseMessageManager {


    /**
     * These public static ints are never assigned here, so they keep the default value 0 unless
     * other code sets them.
     */
    public static int MAX_FRIENDS;

    public static int FRIEND_FLAG;

    public static int DEFAULT_STATE;

    private static final String APPLY_FRIEND_EVENT = "applyFriend@rx.contacts";

    private static final String CONFIRM_FRIEND_EVENT = "confirmFriend@rx.contacts";




    /**
     * Listeners notified in registration order by the two notify methods; addListener and
     * removeListener change this list.
     */
    private List<GroupApplicationListener> listeners = new ArrayList<GroupApplicationListener>();

    private ContactApi httpApi;

    /**
     * Roster table name sent as the first argument of every ContactApi call.
     */
    private String friendsTableName = "friends";

    /**
     * Login ids whose confirm event has already been handled. The list lives as long as this
     * manager and is only added to, so each confirmer triggers listeners and a notification at
     * most once.
     */
    private List<String> confirmedFriendIds;

    public FriendManager(ContactApi httpApi) {
        this.httpApi = httpApi;
        this.confirmedFriendIds = new LinkedList<>();
    }

    private void notifyApplicationRequest(String requestUserLoginId, String requestUserRealName, String requestUserId) {
        for (GroupApplicationListener l : listeners) {
            l.onApplicationRequest(requestUserLoginId, requestUserRealName, requestUserId);
        }
    }


    private void notifyApplicationResponse(boolean isAccept, String loginId, String myUserId, String requestUserId) {
        for (GroupApplicationListener l : listeners) {
            l.onApplicationResponse(isAccept, loginId, myUserId, requestUserId);
        }
    }


    /**
     * A null server result leaves the local cache as it is. Any non-null list, even an empty one,
     * first deletes every stored friend of the account and then saves the new list.
     */
    private List<FriendBean> fetchFriendsFromServer() throws IOException, ServiceErrorException {
        List<FriendBean> friends = httpApi.fetchFriends(friendsTableName, userId());
        if (friends != null) {
            FriendBeanManager.getInstance(mContext).deleteByAccount(userId());
            FriendBeanManager.getInstance(mContext).saveAllForAccount(userId(), friends);
        }
        return friends;
    }

    /**
     * Reads the locally stored "NewFriend" counter; when ValueUtils.isValid rejects the stored
     * value, it returns 0.
     */
    private int getNewFriendUnreadCount() {
        int result = SubApplicationUnreadManager.getInstance(mContext).getUnreadNumBySubAppId("NewFriend");
        if (ValueUtils.isValid(result)) {
            return result;
        }
        return 0;
    }

    /**
     * Blocks on a server fetch, which also refreshes the local friend cache. If the fetch throws
     * IOException or ServiceErrorException, it falls back to the stored unread counter, so a
     * network failure shows the last known count instead of zero.
     */
    private int getPendingFriendCount() {
        try {
            List<FriendBean> friends = fetchFriendsFromServer();
            return countPendingFriends(friends);
        } catch (IOException | ServiceErrorException e) {
            LogUtils.e(e);
            return getNewFriendUnreadCount();
        }
    }


    /**
     * 统计等待处理的好友申请数量
     */
    public int countPendingFriends(List<FriendBean> friends) {
        // Counts entries whose status equals "wait", ignoring case; null entries and a null list
        // are skipped. For example, statuses "wait", "accepted", "WAIT" plus one null entry give
        // 2.
        int result = 0;
        if (friends != null) {
            for (FriendBean friend : friends) {
                if (friend != null && "wait".equalsIgnoreCase(friend.getStatus())) {
                    result++;
                }
            }
        }
        return result;
    }


    /**
     * Checks only the local cache for the current account. Any exception from the lookup is
     * swallowed and reported as false.
     */
    public boolean hasFriendInDb(String loginId) {
        try {
            FriendBean query = FriendBeanManager.getInstance(mContext).findByAccountAndLoginId(userId(), loginId);

            if (query != null) {
                LogUtils.A("hasStorgeInDB true", loginId);
                return true;
            } else {
                LogUtils.A("hasStorgeInDB false", loginId);
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Needs a signed-in user, otherwise it throws ServiceErrorException code 1. The current user's
     * real name is sent along with both user names and the reason, and the server's boolean is
     * returned without touching the local cache.
     */
    public boolean applyFriend(@NonNull String username, String username1, String reason) throws IOException, ServiceErrorException {
        if (username == null) {
            throw new IllegalArgumentException("applyFriend");
        }

        if (userId() == null) {
            throw new ServiceErrorException(1, "尚未登陆");
        }

        String invitedUserName = RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName();

        return httpApi.inviteContacts(friendsTableName, userId(), invitedUserName, username, username1, reason);
    }


    public void deleteFriend(String username, final ResultCallback<Boolean> callback) {
        if (username == null) {
            if (callback != null) {
                callback.onError(-1, "delFriend id不能为空");
            }
            return;
        }

        if (userId() == null) {
            callback.onError(1, "尚未登陆");
            return;
        }
        final String id = username;
        // The local friend row is removed only after the server reports success, and before the
        // caller's callback runs, so the callback sees the updated cache.
        httpApi.deleteRosterMember(friendsTableName, username, userId(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(final Boolean result) {
                if (result) {
                    FriendBeanManager.getInstance(mContext).deleteByAccountAndLoginId(userId(), id);
                }
                callback.onResult(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });

    }

    /**
     * Blocking version of deleteFriend: the same login check and the same local removal after
     * success, but failures surface as exceptions.
     */
    public boolean deleteFriendSync(String username) throws IOException, ServiceErrorException {
        if (username == null) {
            throw new IllegalArgumentException("delFriend");
        }

        if (userId() == null) {
            throw new ServiceErrorException(1, "尚未登陆");
        }

        boolean result = httpApi.removeContact(friendsTableName, username, userId());

        if (result) {
            FriendBeanManager.getInstance(mContext).deleteByAccountAndLoginId(userId(), username);
        }
        return result;
    }

    /**
     * Fetches asynchronously. A non-null result replaces the account's cached friend list before
     * the callback gets it, and errors are passed through unchanged.
     */
    public void fetchFriends(final ResultCallback<List<FriendBean>> callback) {
        httpApi.fetchFriendList(friendsTableName, userId(), new ResultCallback<List<FriendBean>>() {
            @Override
            public void onResult(final List<FriendBean> result) {
                if (result != null) {
                    FriendBeanManager.getInstance(mContext).deleteByAccount(userId());
                    FriendBeanManager.getInstance(mContext).saveAllForAccount(userId(), result);
                }
                callback.onResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });

    }

    /**
     * Counts only locally cached friends, so the result reflects the last successful server fetch.
     * A null list, or a size rejected by ValueUtils.isValid, gives 0.
     */
    public int getFriendCount() {
        List<FriendBean> friends = FriendBeanManager.getInstance(mContext).queryByAccount(userId());
        if (friends != null) {
            if (ValueUtils.isValid(friends.size())) {
                return friends.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public int getUnreadCount(boolean createNew) {
        if (createNew) {//从服务器拉取好友列表统计
            return getPendingFriendCount();
        } else {//返回本地保存的未读数
            return getNewFriendUnreadCount();
        }
    }

    /**
     * Always recounts from the server, which makes this a blocking network call, and then stores
     * the count and posts a NoopEvent. The loginId argument is not used.
     */
    public void updateUnreadCount(String loginId) {
        int friendUnreadCount = getUnreadCount(true);
        saveUnreadCount(friendUnreadCount);
    }


    /**
     * 显示好友请求通知
     *
     * @param title 通知内容
     * @param text  对方姓名
     */
    public void showFriendNotification(String title, String text) {
        // Nothing happens when message notifications are disabled.
        if (RuixinManagerLocator.getInstance().getNotificationSender().loadMessageEnabled()) {
            Intent notificationIntent = new Intent();
            notificationIntent.setAction("com.miveren.qixinservice.Intents.friend");
            notificationIntent.setClassName(mContext, "com.miveren.qixin.subapps.contacts.activity.NewFriendsListActivity");
            notificationIntent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);

            notificationIntent.putExtra("username", text);
            notificationIntent.putExtra("displayName", text);
            notificationIntent.putExtra("isAppOnForeground", RuixinApp.getInstance().isAppOnForeground());

            // text.hashCode() serves as both the PendingIntent request code and the notification
            // id. Each sender name therefore gets its own entry, and a repeat from the same name
            // replaces the earlier one.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, text.hashCode(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Boolean isMessageNotifyEnabled = NotificationManager.getInstance(mContext).isPanelNotifyEnabled("all");

            // The system notification is posted only while the app is in the background.
            if (!RuixinApp.getInstance().isAppOnForeground()) {
                RuixinManagerLocator.getInstance().getNotificationSender().postChannelNotificationIfAllowed(text.hashCode(), isMessageNotifyEnabled,
                        mContext, text, title, null,
                        AppResources.drawable.ic_launcher_small, ServerTimeHelper.getInstance().getServerTime(), true, contentIntent);
            }
        }
    }

    /**
     * 清除新朋友未读数
     */
    public void clearUnreadCount() {
        SubApplicationUnreadManager.getInstance(mContext).clearUnreadNum("NewFriend");
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoopEvent());//没有内容，用于通知
    }

    /**
     * Updates the existing "NewFriend" unread row, or creates one when none exists. If the lookup
     * or update throws, a fresh row is inserted anyway, so the count is always written before the
     * NoopEvent is posted.
     */
    public void saveUnreadCount(int unReadCount) {
        SubApplicationUnreadManager unreadManager = SubApplicationUnreadManager.getInstance(mContext);
        try {
            SubApplicationUnreadNumEntity info = unreadManager.getUnreadEntityBySubappId("NewFriend");
            if (info != null) {
                info.setUnreadMessageCount(unReadCount);
                unreadManager.insertOrUpdateUnreadEntity(info);
            } else {
                unreadManager.insertOrUpdateUnreadEntity(new SubApplicationUnreadNumEntity(null,
                        "NewFriend",
                        userId(),
                        4,
                        -1,
                        unReadCount,
                        1,
                        "", "", ""));
            }
        } catch (Exception e) {
            unreadManager.insertOrUpdateUnreadEntity(new SubApplicationUnreadNumEntity(null,
                    "NewFriend",
                    userId(),
                    4,
                    -1,
                    unReadCount,
                    1,
                    "", "", ""));
            LogUtils.e(e.getMessage());
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoopEvent());//没有内容，用于通知
    }

    /**
     * Registers a handler together with a filter predicate. The filter lets through only messages
     * whose domain is "rx.contact" and whose event is one of the two friend events.
     */
    @Override
    public void connected() {
        super.connected();
        im.register((RuixinMessage message) -> {
            if (message != null) {
                JSONObject object = JSON.parseObject(message.getBody().getData());
                if (object != null) {
                    String myUserId = object.getString("petitionerId");
                    //收到好友申请
                    if (message.getBody().getEvent().equals(APPLY_FRIEND_EVENT)) {
                        String petitionerLoginId = object.getString("petitionerLoginId");
                        String petitionerLoginReason = object.getString("description");
                        String petitionerRealName = object.getString("petitionerRealName");
                        LogUtils.A("addMessageListener", petitionerLoginId, petitionerLoginReason, petitionerRealName);
                        // Unread refresh and listener callbacks are skipped when the requester is
                        // already a cached friend, but the notification below is still shown.
                        if (!hasFriendInDb(petitionerLoginId)) {//判断数据库是否包含好友
                            updateUnreadCount(petitionerLoginId);
                            notifyApplicationRequest(petitionerLoginId, petitionerLoginReason, myUserId);
                        }
                        showFriendNotification("申请加您为好友", petitionerRealName);
                    } else if (message.getBody().getEvent().equals(CONFIRM_FRIEND_EVENT)) {//好友申请被接受
                        String confirmerLoginId = object.getString("confirmerLoginId");
                        String confirmerRealName = object.getString("confirmerRealName");
                        if (confirmedFriendIds != null && confirmerLoginId != null && !confirmedFriendIds.contains(confirmerLoginId)) {//避免重复处理
                            notifyApplicationResponse(true, confirmerLoginId, "", myUserId);
                            confirmedFriendIds.add(confirmerLoginId);
                            showFriendNotification("已同意您的好友请求", confirmerRealName);
                        }
                    }
                }
            }

        }, (RuixinMessage message) -> message.getBody().getDomain().equals("rx.contact") &&
                (StringCompareUtils.isEqual(APPLY_FRIEND_EVENT, message.getBody().getEvent()) || StringCompareUtils.isEqual(CONFIRM_FRIEND_EVENT, message.getBody().getEvent())));
    }

    /**
     * Needs a signed-in user, otherwise it throws ServiceErrorException code 1. Membership is
     * asked of the server each time; the local cache is not consulted.
     */
    public boolean isFriend(String username) throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "尚未登陆");
        }

        return httpApi.isRosterMember(friendsTableName, username, userId());
    }


    public void addListener(GroupApplicationListener listener) {
        this.listeners.add(listener);
    }


    public void removeListener(GroupApplicationListener listener) {
        this.listeners.remove(listener);
    }
}
