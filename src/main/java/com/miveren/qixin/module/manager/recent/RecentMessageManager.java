package com.miveren.qixin.module.manager.recent;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.RecentMessage_;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * 最近会话管理: the conversation list of the logged-in account (one RecentMessage per
 * conversation), its unread counts and last message texts.
 */
public class RecentMessageManager extends BaseMessageManager {

    private Box<RecentMessage> box() {
        return BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class);
    }

    private RecentMessageCache cache() {
        return RecentMessageCache.getInstance(mContext);
    }

    /**
     * 当前账号在会话列表中显示的会话
     */
    public List<RecentMessage> getRecentMessageList() {
        String account = userId();
        if (account == null) {
            return new ArrayList<>();
        }
        return cache().queryAllVisible(account);
    }

    public RecentMessage getRecentMessage(String account, String conversationId) {
        return cache().findByConversation(account, conversationId);
    }

    /**
     * 会话未读数: the unread messages stored for the conversation
     */
    public long getUnreadCount(String conversationId) {
        return ChatMessageStore.getInstance(mContext).getUnreadMessages(userId(), conversationId).size();
    }

    /**
     * 会话消息提醒是否开启
     */
    public boolean isNotificationEnabled(String conversationId) {
        return NotificationManager.getInstance(mContext).isEntityNotifyEnabled(conversationId);
    }

    /**
     * 清除会话未读数
     */
    public void clearUnread(String conversationId) {
        BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).remove(
                ChatMessageStore.getInstance(mContext).getUnreadMessages(userId(), conversationId));
    }

    /**
     * 从会话列表中删除会话
     */
    public void deleteRecentMessage(String conversationId) {
        String account = userId();
        if (account == null || conversationId == null) {
            return;
        }
        box().query()
                .equal(RecentMessage_.account, account, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(RecentMessage_.conversationId, conversationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
    }

    public void updateConversationName(String conversationId, String name) {
        RecentMessage message = getRecentMessage(userId(), conversationId);
        if (message != null) {
            message.setConversationName(name);
            box().put(message);
        }
    }

    /**
     * 更新会话的最后一条消息文本
     *
     * @param chatType RuixinMessage.ChatType index of the conversation
     */
    public void updateLastMsg(String conversationId, int chatType, String text) {
        RecentMessage message = getRecentMessage(userId(), conversationId);
        if (message != null) {
            message.setChatType(chatType);
            message.setLastMsgText(text);
            box().put(message);
        }
    }

    /**
     * Stores the conversation, replacing the stored row of the same account and conversation.
     */
    @Override
    public void insertOrUpdateRecentMessage(RecentMessage recentMessage) {
        cache().upsertByTableId(recentMessage);
    }
}
