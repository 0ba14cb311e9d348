/*
 * Writes a RecentMessage into an ObjectBox store by passing its 20 non-id fields, each tagged with
 * its property id from RecentMessage_, through four native collect calls on one cursor handle. The
 * calls must run in this order: the first opens the put, the two middle ones only add values, and
 * the last passes the current tableId and returns the id the store assigned, which is then written
 * back to the entity. Instances are made by the nested Factory, which RecentMessage_ exposes as
 * its cursor factory.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor classes are used internally. You should not need to create or modify them manually.
 */
public final class RecentMessageCursor extends Cursor<RecentMessage> {
    /**
     * Reads the key from the tableId field, and getId delegates to it, so the cursor and
     * RecentMessage_ report the same id for an object.
     */
    private static final RecentMessage_.RecentMessageIdGetter ID_GETTER =
        RecentMessage_.__ID_GETTER;

    /**
     * Each constant is the schema property id from RecentMessage_; for example, account is built
     * with id 2 and chatType with id 4. put passes these ids next to the values so the store knows
     * which property each value fills.
     */
    private final static int __ID_account = RecentMessage_.account.id;
    private final static int __ID_conversationId = RecentMessage_.conversationId.id;
    private final static int __ID_chatType = RecentMessage_.chatType.id;
    private final static int __ID_subMsgType = RecentMessage_.subMsgType.id;
    private final static int __ID_avatarBlob = RecentMessage_.avatarBlob.id;
    private final static int __ID_avatarUrl = RecentMessage_.avatarUrl.id;
    private final static int __ID_conversationName = RecentMessage_.conversationName.id;
    private final static int __ID_pinyin = RecentMessage_.pinyin.id;
    private final static int __ID_lastMsgTime = RecentMessage_.lastMsgTime.id;
    private final static int __ID_lastMsgText = RecentMessage_.lastMsgText.id;
    private final static int __ID_draftText = RecentMessage_.draftText.id;
    private final static int __ID_isActive = RecentMessage_.isActive.id;
    private final static int __ID_topType = RecentMessage_.topType.id;
    private final static int __ID_topState = RecentMessage_.topState.id;
    private final static int __ID_topMode = RecentMessage_.topMode.id;
    private final static int __ID_topSync = RecentMessage_.topSync.id;
    private final static int __ID_topSequence = RecentMessage_.topSequence.id;
    private final static int __ID_topUpdateTime = RecentMessage_.topUpdateTime.id;
    private final static int __ID_topOperateTime = RecentMessage_.topOperateTime.id;
    private final static int __ID_remark = RecentMessage_.remark.id;

    /**
     * The transaction and native cursor handle come from the caller, normally the Factory below;
     * this constructor only binds them to the RecentMessage entity info.
     */
    public RecentMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecentMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RecentMessage entity) {
        String account = entity.getAccount();
        // A null field yields id 0 instead of its property id, so that slot carries no value; the
        // same pattern repeats for every nullable field below.
        int __id2 = account != null ? __ID_account : 0;
        String conversationId = entity.getConversationId();
        int __id3 = conversationId != null ? __ID_conversationId : 0;
        String avatarBlob = entity.getAvatarBlob();
        int __id6 = avatarBlob != null ? __ID_avatarBlob : 0;
        String avatarUrl = entity.getAvatarUrl();
        int __id7 = avatarUrl != null ? __ID_avatarUrl : 0;

        // flag 1: first call of a multi-part put
        collect400000(cursor, 0, 1,
                __id2, account, __id3, conversationId, __id6, avatarBlob,__id7, avatarUrl);

        String conversationName = entity.getConversationName();
        int __id8 = conversationName != null ? __ID_conversationName : 0;
        String pinyin = entity.getPinyin();
        int __id9 = pinyin != null ? __ID_pinyin : 0;
        String lastMsgText = entity.getLastMsgText();
        int __id11 = lastMsgText != null ? __ID_lastMsgText : 0;
        String draftText = entity.getDraftText();
        int __id12 = draftText != null ? __ID_draftText : 0;

        // Middle call with key 0 and flag 0: it only adds four more string values to the put that
        // the first call opened.
        collect400000(cursor, 0, 0,
                __id8, conversationName, __id9, pinyin, __id11, lastMsgText, __id12, draftText);

        String isActive = entity.getIsActive();
        int __id14 = isActive != null ? __ID_isActive : 0;
        String remark = entity.getRemark();
        int __id21 = remark != null ? __ID_remark : 0;
        // Boxed Long and Integer fields are read here, and the ternaries in the next call unbox
        // them only when their id is non-zero, so a null field sends 0 instead of throwing
        // NullPointerException.
        Long lastMsgTime = entity.getLastMsgTime();
        int __id10 = lastMsgTime != null ? __ID_lastMsgTime : 0;
        Long topUpdateTime = entity.getTopUpdateTime();
        int __id19 = topUpdateTime != null ? __ID_topUpdateTime : 0;
        Long topOperateTime = entity.getTopOperateTime();
        int __id20 = topOperateTime != null ? __ID_topOperateTime : 0;
        Integer chatType = entity.getChatType();
        int __id4 = chatType != null ? __ID_chatType : 0;
        Integer subMsgType = entity.getSubMsgType();
        int __id5 = subMsgType != null ? __ID_subMsgType : 0;
        Integer topType = entity.getTopType();
        int __id13 = topType != null ? __ID_topType : 0;

        // Slots are three strings, one byte array, three longs, three ints, one float and one
        // double. Only two strings are used, so the third string, the byte array and the trailing
        // float and double pairs all go with id 0.
        collect313311(cursor, 0, 0,
                __id14, isActive, __id21, remark, 0, null, 0, null,
                __id10, __id10 != 0 ? lastMsgTime : 0,
                __id19, __id19 != 0 ? topUpdateTime : 0,
                __id20, __id20 != 0 ? topOperateTime : 0,
                __id4, __id4 != 0 ? chatType : 0,
                __id5, __id5 != 0 ? subMsgType : 0,
                __id13, __id13 != 0 ? topType : 0,
                0, 0, 0, 0);

        // The four remaining ints go to the final call, which has exactly four int slots.
        Integer topState = entity.getTopState();
        int __id15 = topState != null ? __ID_topState : 0;
        Integer topMode = entity.getTopMode();
        int __id16 = topMode != null ? __ID_topMode : 0;
        Integer topSync = entity.getTopSync();
        int __id17 = topSync != null ? __ID_topSync : 0;
        Integer topSequence = entity.getTopSequence();
        int __id18 = topSequence != null ? __ID_topSequence : 0;

        // flag 2: last call, completes the put and returns the assigned ID
        long __assignedId = collect004000(cursor, entity.getTableId(), 2,
                __id15, __id15 != 0 ? topState : 0,
                __id16, __id16 != 0 ? topMode : 0,
                __id17, __id17 != 0 ? topSync : 0,
                __id18, __id18 != 0 ? topSequence : 0);
        // Writing the assigned id back means a later put of the same object passes this id as its
        // key and so targets the same stored object.
        entity.setTableId(__assignedId);
        return __assignedId;
    }
    /**
     * ObjectBox obtains cursors for this entity through this factory, which RecentMessage_ holds
     * as __CURSOR_FACTORY.
     */
    @Internal
    static final class Factory implements CursorFactory<RecentMessage> {
        @Override
        public Cursor<RecentMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecentMessageCursor(tx, cursor, boxStore);
        }
    }
}
