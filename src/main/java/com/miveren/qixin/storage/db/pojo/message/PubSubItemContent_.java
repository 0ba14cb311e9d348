/*
 * Describes the PubSubItemContent entity to ObjectBox: its store name, its thirteen columns with
 * their ordinals, ids and database names, the id column, the to-one link to RuixinPubsubMessage
 * and the factory for its cursors. PubSubItemContentCursor reads column ids from these Property
 * constants when it writes. All of these are static values, built once when the class loads.
 */
package com.miveren.qixin.storage.db.pojo.message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class PubSubItemContent_ implements EntityInfo<PubSubItemContent> {
  public static final String __DB_NAME = "PubSubItemContent";

  public static final int __ENTITY_ID = 13;

  public static final String __ENTITY_NAME = "PubSubItemContent";

  public static final Class<PubSubItemContent> __ENTITY_CLASS = PubSubItemContent.class;

  public static final CursorFactory<PubSubItemContent> __CURSOR_FACTORY = new PubSubItemContentCursor.Factory();

  @Internal
  static final PubSubItemContentIdGetter __ID_GETTER = new PubSubItemContentIdGetter();

  /**
   * __INSTANCE must stay declared above the Property fields, because static fields initialize in
   * order and each Property receives it.
   */
  public final static PubSubItemContent_ __INSTANCE = new PubSubItemContent_();

  /**
   * The arguments are ordinal, property id, Java type and name. The ordinal must equal the
   * property's position in __ALL_PROPERTIES, while the id is what the cursor sends to the native
   * store. Here true marks tableId as the id column, and TABLE_ID is its database name.
   */
  public final static Property<PubSubItemContent> tableId = new Property<>(__INSTANCE, 0, 1, Long.class, "tableId", true, "TABLE_ID");

  public final static Property<PubSubItemContent> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId", false, "MESSAGE_ID");

  public final static Property<PubSubItemContent> groupId = new Property<>(__INSTANCE, 2, 3, Long.class, "groupId", false, "GROUP_ID");

  public final static Property<PubSubItemContent> itemId = new Property<>(__INSTANCE, 3, 4, String.class, "itemId", false, "ITEM_ID");

  /**
   * No separate database name is given here, unlike the columns with a trailing name argument.
   */
  public final static Property<PubSubItemContent> index = new Property<>(__INSTANCE, 4, 5, Integer.class, "index");

  public final static Property<PubSubItemContent> title = new Property<>(__INSTANCE, 5, 6, String.class, "title", false, "PUBSUB_TITLE");

  public final static Property<PubSubItemContent> summary = new Property<>(__INSTANCE, 6, 7, String.class, "summary", false, "PUBSUB_SUMMARY");

  public final static Property<PubSubItemContent> link = new Property<>(__INSTANCE, 7, 8, String.class, "link", false, "PUBSUB_LINK");

  public final static Property<PubSubItemContent> imageUrl = new Property<>(__INSTANCE, 8, 9, String.class, "imageUrl", false, "PUBSUB_IMAGE_URL");

  public final static Property<PubSubItemContent> published = new Property<>(__INSTANCE, 9, 10, String.class, "published");

  /**
   * Declared as a primitive int, so the cursor writes it on every put.
   */
  public final static Property<PubSubItemContent> enableOuterShare = new Property<>(__INSTANCE, 10, 11, int.class, "enableOuterShare");

  public final static Property<PubSubItemContent> itemJson = new Property<>(__INSTANCE, 11, 12, String.class, "itemJson", false, "PUBSUB_ITEM_JSON");

  /**
   * Holds the target id of the pubsubMessage relation; the cursor takes this value from the ToOne,
   * not from a field of its own.
   */
  public final static Property<PubSubItemContent> pubsubMessageId = new Property<>(__INSTANCE, 12, 13, long.class, "pubsubMessageId", true);

  /**
   * The order must match the ordinals above, 0 through 12.
   */
  public final static Property<PubSubItemContent>[] __ALL_PROPERTIES = new Property[] {
          tableId,
          messageId,
          groupId,
          itemId,
          index,
          title,
          summary,
          link,
          imageUrl,
          published,
          enableOuterShare,
          itemJson,
          pubsubMessageId
  };
  public final static Property<PubSubItemContent> __ID_PROPERTY = tableId;

  /**
   * Ties the pubsubMessageId column to each entity's pubsubMessage ToOne, so the library can read
   * and resolve the relation for any PubSubItemContent.
   */
  public final static RelationInfo<PubSubItemContent, RuixinPubsubMessage> pubsubMessage = new RelationInfo<>(__INSTANCE, RuixinPubsubMessage_.__INSTANCE,
      pubsubMessageId,
          new ToOneGetter<PubSubItemContent, RuixinPubsubMessage>() {
            @Override
            public ToOne<RuixinPubsubMessage> getToOne(PubSubItemContent entity) {
              return entity.pubsubMessage;
            }
          });

  @Override
  public Property<PubSubItemContent>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<PubSubItemContent> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<PubSubItemContent> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<PubSubItemContent> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<PubSubItemContent> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Internal
  static final class PubSubItemContentIdGetter implements IdGetter<PubSubItemContent> {
    @Override
    public long getId(PubSubItemContent object) {
      Long tableId = object.getTableId();
      return tableId != null ? tableId : 0;
    }
  }
}
