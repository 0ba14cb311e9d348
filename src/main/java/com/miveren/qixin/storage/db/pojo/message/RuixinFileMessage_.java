/*
 * Describes the RuixinFileMessage entity to ObjectBox: its names, entity id, one Property per
 * stored field, the id getter, the cursor factory and the to-one relation to RuixinMessageIndex.
 * Each Property pairs a position in __ALL_PROPERTIES with a property id, and
 * RuixinFileMessageCursor writes each column under that id. Fields backed by enums or lists name
 * their converter class and Java type here. Every interface getter returns a static constant, so
 * all callers share one description, and static fields initialize top to bottom, which fixes the
 * order of the declarations.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class RuixinFileMessage_ implements EntityInfo<RuixinFileMessage> {
  public static final String __DB_NAME = "RuixinFileMessage";

  /**
   * Identifies this entity type to the store and is what getEntityId returns.
   */
  public static final int __ENTITY_ID = 11;

  public static final String __ENTITY_NAME = "RuixinFileMessage";

  public static final Class<RuixinFileMessage> __ENTITY_CLASS = RuixinFileMessage.class;

  /**
   * One shared factory; getCursorFactory hands it out, and it builds a RuixinFileMessageCursor for
   * each native cursor handle.
   */
  public static final CursorFactory<RuixinFileMessage> __CURSOR_FACTORY = new RuixinFileMessageCursor.Factory();

  @Internal
  static final RuixinFileMessageIdGetter __ID_GETTER = new RuixinFileMessageIdGetter();

  /**
   * Must come before every Property below: each passes __INSTANCE to its constructor, and a later
   * declaration would hand them null during static initialization.
   */
  public static final RuixinFileMessage_ __INSTANCE = new RuixinFileMessage_();

  /**
   * Arguments are the owning entity info, the position in __ALL_PROPERTIES, the property id, the
   * Java type and the name; position 0 with id 1 is the id column that __ID_PROPERTY and
   * getIdProperty return.
   */
  public static final Property<RuixinFileMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<RuixinFileMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

  public static final Property<RuixinFileMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

  public static final Property<RuixinFileMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class, "fromId");

  public static final Property<RuixinFileMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class, "toId");

  /**
   * Stored as int through DirectionConvert while the entity field is RuixinMessage.Direction; the
   * cursor calls the same converter type when writing.
   */
  public static final Property<RuixinFileMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);

  public static final Property<RuixinFileMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");

  public static final Property<RuixinFileMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName");

  public static final Property<RuixinFileMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class, "avatarUrl");

  public static final Property<RuixinFileMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class, "msgServerTime");

  public static final Property<RuixinFileMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class, "remark");

  /**
   * Position 11 but property id 30: the cursor writes under the id, not the position, so the two
   * numbers need not agree; mentionedType, mentionedList and isRead differ the same way.
   */
  public static final Property<RuixinFileMessage> msgContentType = new Property<>(__INSTANCE, 11, 30, int.class, "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class);

  public static final Property<RuixinFileMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class, "version");

  public static final Property<RuixinFileMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class, "domain");

  public static final Property<RuixinFileMessage> event = new Property<>(__INSTANCE, 14, 15, String.class, "event");

  public static final Property<RuixinFileMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class, "keyWord");

  public static final Property<RuixinFileMessage> msgType = new Property<>(__INSTANCE, 16, 17, int.class, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);

  public static final Property<RuixinFileMessage> mentionedType = new Property<>(__INSTANCE, 17, 28, int.class, "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);

  /**
   * The whole list is kept in one String column through StringColumnConverter, with List as the
   * field's Java type.
   */
  public static final Property<RuixinFileMessage> mentionedList = new Property<>(__INSTANCE, 18, 29, String.class, "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);

  /**
   * A nullable Boolean: the cursor writes it as 1 or 0 and skips the slot when it is null.
   */
  public static final Property<RuixinFileMessage> isRead = new Property<>(__INSTANCE, 19, 18, Boolean.class, "isRead");

  public static final Property<RuixinFileMessage> fileContentType = new Property<>(__INSTANCE, 20, 19, Integer.class, "fileContentType");

  public static final Property<RuixinFileMessage> fileName = new Property<>(__INSTANCE, 21, 20, String.class, "fileName");

  public static final Property<RuixinFileMessage> fileId = new Property<>(__INSTANCE, 22, 21, String.class, "fileId");

  public static final Property<RuixinFileMessage> filePath = new Property<>(__INSTANCE, 23, 22, String.class, "filePath");

  public static final Property<RuixinFileMessage> fileUri = new Property<>(__INSTANCE, 24, 23, String.class, "fileUri");

  public static final Property<RuixinFileMessage> fileProgress = new Property<>(__INSTANCE, 25, 24, Integer.class, "fileProgress");

  public static final Property<RuixinFileMessage> fileThumbnails = new Property<>(__INSTANCE, 26, 25, String.class, "fileThumbnails");

  public static final Property<RuixinFileMessage> fileSize = new Property<>(__INSTANCE, 27, 26, String.class, "fileSize");

  public static final Property<RuixinFileMessage> fileInfo = new Property<>(__INSTANCE, 28, 27, String.class, "fileInfo");

  /**
   * Holds the id of the RuixinMessageIndex target; the cursor fills it from the ToOne's target id
   * on each put, and the messageIndexToOne relation below is built on it.
   */
  public static final Property<RuixinFileMessage> messageIndexToOneId = new Property<>(__INSTANCE, 29, 31, long.class, "messageIndexToOneId", true);

  /**
   * Listed in the same order as each Property's position argument, from id at 0 to
   * messageIndexToOneId at 29, and declared after all of them so no entry is null when the array
   * is built.
   */
  @SuppressWarnings("unchecked")
  public static final Property<RuixinFileMessage>[] __ALL_PROPERTIES = new Property[]{
      id,
      messageId,
      account,
      fromId,
      toId,
      direction,
      conversationId,
      conversationName,
      avatarUrl,
      msgServerTime,
      remark,
      msgContentType,
      version,
      domain,
      event,
      keyWord,
      msgType,
      mentionedType,
      mentionedList,
      isRead,
      fileContentType,
      fileName,
      fileId,
      filePath,
      fileUri,
      fileProgress,
      fileThumbnails,
      fileSize,
      fileInfo,
      messageIndexToOneId
  };

  public static final Property<RuixinFileMessage> __ID_PROPERTY = id;

  /**
   * Ties this entity, the target RuixinMessageIndex_ description and the id property together; the
   * getter reads the ToOne straight from the entity's messageIndexToOne field.
   */
  public static final RelationInfo<RuixinFileMessage, RuixinMessageIndex> messageIndexToOne = new RelationInfo<>(RuixinFileMessage_.__INSTANCE, RuixinMessageIndex_.__INSTANCE,
      messageIndexToOneId, new ToOneGetter<RuixinFileMessage, RuixinMessageIndex>() {
        @Override
        public ToOne<RuixinMessageIndex> getToOne(RuixinFileMessage entity) {
          return entity.messageIndexToOne;
        }
      });

  @Override
  public Property<RuixinFileMessage>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<RuixinFileMessage> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<RuixinFileMessage> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public Property<RuixinFileMessage> getIdProperty() { return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<RuixinFileMessage> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Used by getIdGetter and by RuixinFileMessageCursor.getId; it reads the id through the entity's
   * getId.
   */
  @Internal
  static final class RuixinFileMessageIdGetter implements IdGetter<RuixinFileMessage> {
    @Override
    public long getId(RuixinFileMessage object) {
      return object.getId();
    }
  }
}
