/*
 * Writes chat messages into ObjectBox and counts and removes unread entries per domain for an
 * account. The BoxStore comes from BoxStoreHolder on every call, and no reference to it is kept.
 * Muted counts join two stores. The greenDAO MsgNotificationEntity rows with notifications
 * disabled supply conversation ids, and those ids then filter the ObjectBox UnreadMessage rows.
 * Deletions remove each message type's rows first and unread entries last. Subscription messages
 * go through deletePubsub, so that the item contents they hold are removed with them. All string
 * matching is case-insensitive.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.greendao.dao.MsgNotificationEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage_;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * The account's chat messages in ObjectBox, one box per message type, and its unread messages
 * (UnreadMessage), counted per domain: single chats, group chats and subscriptions.
 */
public class ChatMessageStore {

    /**
     * These three strings are compared case-insensitively with UnreadMessage.domain; each public
     * count method pairs one of them with the plain or muted counter.
     */
    private static final String DOMAIN_CHAT = "rx.im.chat";
    private static final String DOMAIN_GROUP_CHAT = "rx.im.groupchat";
    private static final String DOMAIN_PUBSUB = "rx.pubsub";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChatMessageStore instance;

    /**
     * The context is not used and the instance holds no state, so the first caller's context has
     * no effect on later calls.
     */
    public static ChatMessageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatMessageStore.class) {
                if (instance == null) {
                    instance = new ChatMessageStore();
                }
            }
        }
        return instance;
    }

    private ChatMessageStore() {
    }

    private BoxStore store() {
        return BoxStoreHolder.getBoxStore();
    }

    /**
     * Looked up anew on each call instead of being cached in a field, like every other box here.
     */
    private Box<UnreadMessage> unreadBox() {
        return store().boxFor(UnreadMessage.class);
    }

    /**
     * Stores the message in the box of its type and returns its id; 0 for a type without a box.
     */
    public long insertMessage(RuixinBaseMessage message) {
        // Each branch casts to the concrete type so boxFor receives that type's entity class.
        // ObjectBox put returns the id it assigns to a new object, or the id the object already
        // has.
        if (message instanceof RuixinTextMessage) {
            return store().boxFor(RuixinTextMessage.class).put((RuixinTextMessage) message);
        } else if (message instanceof RuixinFileMessage) {
            return store().boxFor(RuixinFileMessage.class).put((RuixinFileMessage) message);
        } else if (message instanceof RuixinCallMessage) {
            return store().boxFor(RuixinCallMessage.class).put((RuixinCallMessage) message);
        } else if (message instanceof RuixinShareMessage) {
            return store().boxFor(RuixinShareMessage.class).put((RuixinShareMessage) message);
        } else if (message instanceof RuixinVCardMessage) {
            return store().boxFor(RuixinVCardMessage.class).put((RuixinVCardMessage) message);
        } else if (message instanceof RuixinPubsubMessage) {
            return store().boxFor(RuixinPubsubMessage.class).put((RuixinPubsubMessage) message);
        }
        // Also reached for a null message, because instanceof is false for null; ObjectBox never
        // uses 0 as a stored id.
        return 0L;
    }

    /**
     * The unread messages of one conversation.
     */
    public List<UnreadMessage> getUnreadMessages(String account, String conversationId) {
        // Both conditions ignore case, so "Alice" and "alice" select the same rows.
        return unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
    }

    /**
     * count() is worked out by the query without loading the matching rows.
     */
    private long countUnreadOfDomain(String account, String domain) {
        return unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.domain, domain, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .count();
    }

    /**
     * Unread messages of the domain in the conversations whose notifications the account has
     * turned off.
     */
    private long countMutedUnreadOfDomain(String account, String domain) {
        // Muted conversations come from greenDAO, not ObjectBox: rows of this account whose
        // notificationEnabled equals the DISABLE index.
        List<MsgNotificationEntity> muted = DaoManager.getInstance().getDaoSession()
                .getMsgNotificationEntityDao().queryBuilder()
                .where(MsgNotificationEntityDao.Properties.Account.eq(account),
                        MsgNotificationEntityDao.Properties.NotificationEnabled.eq(
                                NotificationManager.NotifyEnabled.DISABLE.getIndex()))
                .list();
        List<String> conversationIds = new ArrayList<>();
        for (MsgNotificationEntity entity : muted) {
            // Rows without a conversation id are skipped, so no null goes into the array handed to
            // in().
            if (entity.getConversationId() != null) {
                conversationIds.add(entity.getConversationId());
            }
        }
        // With no muted conversations the result is 0, and returning here also avoids building an
        // in() condition from an empty array.
        if (conversationIds.isEmpty()) {
            return 0;
        }
        // For example, with conversations A and B muted and unread rows of this domain numbering 3
        // in A and 2 in C, the in() condition keeps only A's rows and the result is 3.
        return unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.domain, domain, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .in(UnreadMessage_.conversationId, conversationIds.toArray(new String[0]), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .count();
    }

    /**
     * Unread group chat messages.
     */
    public long countUnread(String account) {
        // countExcludedUnread counts a subset of the same rows, adding only the in() filter. For
        // the same account and unchanged data it is therefore never larger than this value.
        return countUnreadOfDomain(account, DOMAIN_GROUP_CHAT);
    }

    /**
     * Unread group chat messages in groups whose notifications are turned off.
     */
    public long countExcludedUnread(String account) {
        // Same query as countUnread with the muted-conversation filter added.
        return countMutedUnreadOfDomain(account, DOMAIN_GROUP_CHAT);
    }

    /**
     * Unread single chat messages.
     */
    public long getUnreadChatCount(String account) {
        // Same counter as countUnread, but for the single chat domain.
        return countUnreadOfDomain(account, DOMAIN_CHAT);
    }

    /**
     * Unread single chat messages in chats whose notifications are turned off.
     */
    public long getNotifiedChatCount(String account) {
        // Single chat counterpart of countExcludedUnread, and likewise a subset of
        // getUnreadChatCount's rows.
        return countMutedUnreadOfDomain(account, DOMAIN_CHAT);
    }

    /**
     * Unread subscription messages.
     */
    public long getUnreadPubsubCount(String account) {
        // Every unread row of the subscription domain for the account, whatever the conversation.
        return countUnreadOfDomain(account, DOMAIN_PUBSUB);
    }

    /**
     * Unread subscription messages of subscriptions whose notifications are turned off.
     */
    public long getNotifiedPubsubCount(String account) {
        // Uses the same greenDAO muted list as the chat and group counts, so one disabled row
        // mutes its conversation id in every domain.
        return countMutedUnreadOfDomain(account, DOMAIN_PUBSUB);
    }

    /**
     * Deletes the conversation's messages of every type and its unread messages.
     */
    public void deleteConversationMessages(String account, String conversationId) {
        // Plain message types are removed straight through the query. This deletes matching rows
        // without loading them.
        store().boxFor(RuixinTextMessage.class).query()
                .equal(RuixinTextMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinTextMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        store().boxFor(RuixinFileMessage.class).query()
                .equal(RuixinFileMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinFileMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        store().boxFor(RuixinCallMessage.class).query()
                .equal(RuixinCallMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinCallMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        store().boxFor(RuixinShareMessage.class).query()
                .equal(RuixinShareMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinShareMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        store().boxFor(RuixinVCardMessage.class).query()
                .equal(RuixinVCardMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinVCardMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // Subscription messages are loaded with find() rather than removed by query, because their
        // item contents sit in a separate box and can only be reached through each message.
        deletePubsub(store().boxFor(RuixinPubsubMessage.class).query()
                .equal(RuixinPubsubMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinPubsubMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().find());
        // Runs after the messages are gone and matches only account and conversation, so unread
        // rows of every domain for this conversation are dropped.
        unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
    }

    /**
     * Deletes the subscription's messages with the item groups they carry, and its unread
     * messages.
     */
    public void deleteConversationGroupMessages(String account, String conversationId) {
        // Only the subscription box is touched here; text, file, call, share and vCard rows of the
        // same conversation stay.
        deletePubsub(store().boxFor(RuixinPubsubMessage.class).query()
                .equal(RuixinPubsubMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RuixinPubsubMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().find());
        unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
    }

    /**
     * Marks every subscription message of the account read by dropping its unread entries.
     */
    public void deletePubsubIndex(String account) {
        // Only the unread entries go, and the subscription messages themselves remain stored;
        // afterwards getUnreadPubsubCount returns 0 for the account.
        unreadBox().query()
                .equal(UnreadMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(UnreadMessage_.domain, DOMAIN_PUBSUB, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
    }

    /**
     * Deletes all subscription messages of the account, their items and their unread entries.
     */
    public void deletePubsubMessages(String account) {
        // No conversation filter, so every subscription message of the account is loaded.
        deletePubsub(store().boxFor(RuixinPubsubMessage.class).query()
                .equal(RuixinPubsubMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().find());
        // Runs after the messages are removed, and clears their unread entries across every
        // subscription.
        deletePubsubIndex(account);
    }

    private void deletePubsub(List<RuixinPubsubMessage> messages) {
        // Returning on an empty list means neither box is touched when nothing matched.
        if (messages.isEmpty()) {
            return;
        }
        // Items are gathered from every message into one list so that a single remove call deletes
        // them all. For example, two messages holding 3 and 2 items give one remove of 5 items,
        // then one remove of 2 messages.
        List<PubSubItemContent> items = new ArrayList<>();
        for (RuixinPubsubMessage message : messages) {
            // Reading the ToMany relation loads its target items from the box.
            items.addAll(message.pubSubItemContents);
        }
        // Items are removed before their messages, while the message objects in hand still list
        // them.
        store().boxFor(PubSubItemContent.class).remove(items);
        store().boxFor(RuixinPubsubMessage.class).remove(messages);
    }
}
