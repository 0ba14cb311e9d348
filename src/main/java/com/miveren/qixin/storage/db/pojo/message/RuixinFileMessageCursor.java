/*
 * Writes RuixinFileMessage objects into an ObjectBox store. put first stores the linked
 * RuixinMessageIndex when its ToOne needs it. It then sends the entity's fields to the native
 * cursor in six collect calls, which must run in order: the first carries PUT_FLAG_FIRST, the
 * middle ones carry no flag, and the last carries PUT_FLAG_COMPLETE with the entity's id. Property
 * ids come from the RuixinFileMessage_ metadata, and enum and list fields pass through converter
 * objects held by the cursor. The id the store uses is written back into the entity, and Factory
 * builds a cursor for each native cursor handle the store passes in.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Cursor class for RuixinFileMessage. Implements the put operation for this entity.
 * Instances are created by {@link RuixinFileMessageCursor.Factory}.
 */
public final class RuixinFileMessageCursor extends Cursor<RuixinFileMessage> {
    // Property ids passed to the native collect calls
    private static final RuixinFileMessage_.RuixinFileMessageIdGetter ID_GETTER = RuixinFileMessage_.__ID_GETTER;
    /**
     * Each constant is the stored property id, not the field's position in
     * RuixinFileMessage_.__ALL_PROPERTIES; for example msgContentType sits at position 11 but has
     * id 30, and the collect calls need the id.
     */
    private static final int __ID_messageId = RuixinFileMessage_.messageId.id;
    private static final int __ID_account = RuixinFileMessage_.account.id;
    private static final int __ID_fromId = RuixinFileMessage_.fromId.id;
    private static final int __ID_toId = RuixinFileMessage_.toId.id;
    private static final int __ID_direction = RuixinFileMessage_.direction.id;
    private static final int __ID_conversationId = RuixinFileMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinFileMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinFileMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinFileMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinFileMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinFileMessage_.msgContentType.id;
    private static final int __ID_version = RuixinFileMessage_.version.id;
    private static final int __ID_domain = RuixinFileMessage_.domain.id;
    private static final int __ID_event = RuixinFileMessage_.event.id;
    private static final int __ID_keyWord = RuixinFileMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinFileMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinFileMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinFileMessage_.mentionedList.id;
    private static final int __ID_isRead = RuixinFileMessage_.isRead.id;
    private static final int __ID_fileContentType = RuixinFileMessage_.fileContentType.id;
    private static final int __ID_fileName = RuixinFileMessage_.fileName.id;
    private static final int __ID_fileId = RuixinFileMessage_.fileId.id;
    private static final int __ID_filePath = RuixinFileMessage_.filePath.id;
    private static final int __ID_fileUri = RuixinFileMessage_.fileUri.id;
    private static final int __ID_fileProgress = RuixinFileMessage_.fileProgress.id;
    private static final int __ID_fileThumbnails = RuixinFileMessage_.fileThumbnails.id;
    private static final int __ID_fileSize = RuixinFileMessage_.fileSize.id;
    private static final int __ID_fileInfo = RuixinFileMessage_.fileInfo.id;
    private static final int __ID_messageIndexToOneId = RuixinFileMessage_.messageIndexToOneId.id;

    /**
     * One converter instance per cursor, reused for every put made through it; each turns an enum
     * or the mention list into the value written to its column.
     */
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();

    /**
     * tx and cursor are the transaction and native cursor handle passed in by
     * Factory.createCursor; RuixinFileMessage_.__INSTANCE supplies the entity description.
     */
    public RuixinFileMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RuixinFileMessage_.__INSTANCE, boxStore);
    }

    /**
     * Binds the stored entity to this cursor's store by setting its __boxStore field, after put
     * has given it its id.
     */
    private void attachEntity(RuixinFileMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Reads the id through the shared RuixinFileMessage_ id getter, which simply returns
     * entity.getId().
     */
    @Override
    public final long getId(RuixinFileMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the entity, first putting its message index target if required.
     * Sets the assigned id on the entity and returns it.
     */
    @Override
    public final long put(RuixinFileMessage entity) {
        // The index target is stored before this row, because the value written for
        // messageIndexToOneId further down is the target's id; internalRequiresPutTarget decides
        // whether that extra put is needed.
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            // The target cursor is closed in finally, so it is released even when putting the
            // target throws.
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String messageId = entity.getMessageId();

        // A zero property id makes the native call skip that slot, so a null field is not written;
        // for example a null messageId gives __id2 = 0 and the string is ignored.
        int __id2 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();

        int __id3 = account != null ? __ID_account : 0;
        String fromId = entity.getFromId();

        int __id4 = fromId != null ? __ID_fromId : 0;
        String toId = entity.getToId();

        int __id5 = toId != null ? __ID_toId : 0;
        // Opens the put: PUT_FLAG_FIRST must be on the first collect call, and the key argument
        // stays 0 until the final call supplies the id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, messageId, __id3, account, __id4, fromId, __id5, toId);

        String conversationId = entity.getConversationId();

        int __id8 = conversationId != null ? __ID_conversationId : 0;
        String conversationName = entity.getConversationName();

        int __id9 = conversationName != null ? __ID_conversationName : 0;
        String avatarUrl = entity.getAvatarUrl();

        int __id10 = avatarUrl != null ? __ID_avatarUrl : 0;
        String remark = entity.getRemark();

        int __id11 = remark != null ? __ID_remark : 0;
        // Middle calls pass flag 0 and only add values to the put already opened; here the
        // conversation strings and remark.
        collect400000(cursor, 0, 0,
                __id8, conversationId, __id9, conversationName, __id10, avatarUrl, __id11, remark);

        String domain = entity.getDomain();

        int __id13 = domain != null ? __ID_domain : 0;
        String event = entity.getEvent();

        int __id14 = event != null ? __ID_event : 0;
        String keyWord = entity.getKeyWord();

        int __id15 = keyWord != null ? __ID_keyWord : 0;
        List<String> mentionedList = entity.getMentionedList();

        int __id16 = mentionedList != null ? __ID_mentionedList : 0;
        // The mention list reaches the converter only when non-null, so the converter never sees
        // null; an empty list still gets a non-zero id and is converted.
        collect400000(cursor, 0, 0,
                __id13, domain, __id14, event, __id15, keyWord, __id16, __id16 != 0 ? mentionedListConverter.convertToDatabaseValue(mentionedList) : null);

        String fileName = entity.getFileName();

        int __id19 = fileName != null ? __ID_fileName : 0;
        String fileId = entity.getFileId();

        int __id20 = fileId != null ? __ID_fileId : 0;
        String filePath = entity.getFilePath();

        int __id21 = filePath != null ? __ID_filePath : 0;
        String fileUri = entity.getFileUri();

        int __id22 = fileUri != null ? __ID_fileUri : 0;
        collect400000(cursor, 0, 0,
                __id19, fileName, __id20, fileId, __id21, filePath, __id22, fileUri);

        String fileThumbnails = entity.getFileThumbnails();

        int __id24 = fileThumbnails != null ? __ID_fileThumbnails : 0;
        String fileSize = entity.getFileSize();

        int __id25 = fileSize != null ? __ID_fileSize : 0;
        String fileInfo = entity.getFileInfo();

        int __id26 = fileInfo != null ? __ID_fileInfo : 0;
        RuixinMessage.Direction direction = entity.getDirection();

        int __id6 = direction != null ? __ID_direction : 0;
        RuixinMessage.MsgContentType msgContentType = entity.msgContentType;

        int __id27 = msgContentType != null ? __ID_msgContentType : 0;
        Integer version = entity.getVersion();

        // The ternary guard keeps a null Integer from being unboxed, which would throw a
        // NullPointerException; a null version is skipped instead.
        int __id28 = version != null ? __ID_version : 0;
        RuixinMessage.MsgType msgType = entity.getMsgType();

        int __id29 = msgType != null ? __ID_msgType : 0;
        // Carries the last three strings, an unused byte-array slot (id 0, value null), the
        // numeric fields and unused trailing zero slots. msgServerTime and the index target id use
        // their constant ids, so they are written on every put, even when zero.
        collect313311(cursor, 0, 0,
                __id24, fileThumbnails, __id25, fileSize, __id26, fileInfo, 0, null,
                __ID_msgServerTime, entity.getMsgServerTime(), __ID_messageIndexToOneId, entity.messageIndexToOne.getTargetId(),
                __id6, __id6 != 0 ? directionConverter.convertToDatabaseValue(direction) : 0, __id27, __id27 != 0 ? msgContentTypeConverter.convertToDatabaseValue(msgContentType) : 0, __id28, __id28 != 0 ? version : 0, __id29, __id29 != 0 ? msgTypeConverter.convertToDatabaseValue(msgType) : 0,
                0, 0, 0, 0);

        MentionedType mentionedType = entity.getMentionedType();

        int __id17 = mentionedType != null ? __ID_mentionedType : 0;
        Integer fileContentType = entity.getFileContentType();

        int __id30 = fileContentType != null ? __ID_fileContentType : 0;
        Integer fileProgress = entity.getFileProgress();

        int __id31 = fileProgress != null ? __ID_fileProgress : 0;
        Boolean isRead = entity.getIsRead();

        int __id32 = isRead != null ? __ID_isRead : 0;
        // Ends the put with PUT_FLAG_COMPLETE and entity.getId() as key and returns the id the
        // store used: a key of 0 gets a newly assigned id, a non-zero key writes that row. isRead
        // goes in as 1 for TRUE, 0 for FALSE, and is skipped when null.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id17, __id17 != 0 ? mentionedTypeConverter.convertToDatabaseValue(mentionedType) : 0, __id30, __id30 != 0 ? fileContentType : 0, __id31, __id31 != 0 ? fileProgress : 0, __id32, __id32 != 0 && isRead ? 1 : 0);
        // Writing the id back means a second put of the same object updates its row rather than
        // inserting another.
        entity.setId(__assignedId);

        attachEntity(entity);

        return __assignedId;
    }

    /**
     * The store asks this factory for a cursor per native cursor handle; RuixinFileMessage_ holds
     * one shared instance as __CURSOR_FACTORY.
     */
    @Internal
    static final class Factory implements CursorFactory<RuixinFileMessage> {
        @Override
        public Cursor<RuixinFileMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RuixinFileMessageCursor(tx, cursor, boxStore);
        }
    }
}
