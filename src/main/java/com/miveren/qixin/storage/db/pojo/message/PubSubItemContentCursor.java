/*
 * Writes PubSubItemContent objects into the ObjectBox store. put first stores any pending related
 * RuixinPubsubMessage so that its id is known. It then passes the entity's property values to the
 * native cursor in three collect calls, writes the assigned id back and attaches the store to the
 * entity. Column ids come from the PubSubItemContent_ metadata, and that metadata hands the nested
 * Factory to ObjectBox so it can build these cursors.
 */
package com.miveren.qixin.storage.db.pojo.message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class PubSubItemContentCursor extends Cursor<PubSubItemContent> {
  /**
   * Shared with PubSubItemContent_; it yields 0 for an entity whose tableId is null, which marks
   * the entity as not yet stored.
   */
  private static final PubSubItemContent_.PubSubItemContentIdGetter ID_GETTER = PubSubItemContent_.__ID_GETTER;

  /**
   * Column ids are looked up once from the metadata and passed to the native collect calls;
   * putting 0 in place of an id tells the native side to skip that slot.
   */
  private final static int __ID_messageId = PubSubItemContent_.messageId.id;
  private final static int __ID_groupId = PubSubItemContent_.groupId.id;
  private final static int __ID_itemId = PubSubItemContent_.itemId.id;
  private final static int __ID_index = PubSubItemContent_.index.id;
  private final static int __ID_title = PubSubItemContent_.title.id;
  private final static int __ID_summary = PubSubItemContent_.summary.id;
  private final static int __ID_link = PubSubItemContent_.link.id;
  private final static int __ID_imageUrl = PubSubItemContent_.imageUrl.id;
  private final static int __ID_published = PubSubItemContent_.published.id;
  private final static int __ID_enableOuterShare = PubSubItemContent_.enableOuterShare.id;
  private final static int __ID_itemJson = PubSubItemContent_.itemJson.id;
  private final static int __ID_pubsubMessageId = PubSubItemContent_.pubsubMessageId.id;

  public PubSubItemContentCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, PubSubItemContent_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(PubSubItemContent entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(PubSubItemContent entity) {
    ToOne<RuixinPubsubMessage> pubsubMessage = entity.pubsubMessage;
    // A ToOne whose target is new or changed must be stored first, so the target id read further
    // down refers to a saved row; the target cursor is closed in finally even if that write
    // throws.
    if (pubsubMessage != null && pubsubMessage.internalRequiresPutTarget()) {
      Cursor<RuixinPubsubMessage> targetCursor = getRelationTargetCursor(RuixinPubsubMessage.class);
      try {
        pubsubMessage.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    String messageId = entity.getMessageId();
    // A null string gets column id 0, so nothing is written for that column.
    int __id1 = messageId != null ? __ID_messageId : 0;
    String itemId = entity.getItemId();
    int __id4 = itemId != null ? __ID_itemId : 0;
    String title = entity.getTitle();
    int __id5 = title != null ? __ID_title : 0;
    String summary = entity.getSummary();
    int __id6 = summary != null ? __ID_summary : 0;

    // Flag 1 opens a multi-part put; this call carries four of the eight string columns.
    collect400000(this.cursor, 0, 1,
            __id1, messageId, __id4, itemId, __id5, title, __id6, summary);

    String link = entity.getLink();
    int __id7 = link != null ? __ID_link : 0;
    String imageUrl = entity.getImageUrl();
    int __id8 = imageUrl != null ? __ID_imageUrl : 0;
    String published = entity.getPublished();
    int __id9 = published != null ? __ID_published : 0;
    String itemJson = entity.getItemJson();
    int __id10 = itemJson != null ? __ID_itemJson : 0;

    // A middle part with flag 0 carries the remaining four strings; the put is not complete yet.
    collect400000(this.cursor, 0, 0, __id7, link, __id8, imageUrl, __id9, published, __id10, itemJson);

    Long tableId = entity.getTableId();
    // A null tableId becomes key 0, which asks the store to assign a new id.
    long __assignedLongs0 = tableId != null ? tableId : 0;

    Long groupId = entity.getGroupId();
    int __id2 = groupId != null ? __ID_groupId : 0;
    long __assignedLongs1 = groupId != null ? groupId : 0;

    // The relation column and enableOuterShare are always written, since their values come from a
    // target id and a primitive int and neither can be null.
    int __id12 = __ID_pubsubMessageId;
    long __assign12 = entity.pubsubMessage.getTargetId();

    Integer index = entity.getIndex();
    int __id3 = index != null ? __ID_index : 0;
    // The int index travels in a long slot of the next collect call; a null index is skipped like
    // a null string.
    int __assignedInts1 = index != null ? index : 0;

    int __id11 = __ID_enableOuterShare;
    int __assignedInts2 = entity.getEnableOuterShare();

    // Flag 2 completes the put opened above. The string and byte-array slots are unused here, and
    // the trailing zero pairs fill slots this entity has no columns for. The native side returns
    // the id under which the object was stored.
    long insertedId = collect313311(this.cursor, __assignedLongs0, 2,
            0, null,
            0, null,
            0, null,
            0, null,
            __id2, __assignedLongs1,
            __id12, __assign12,
            __id3, __assignedInts1,
            __id11, __assignedInts2,
            0, 0,
            0, 0,
            0,0,
            0,0);

    // Writing the id back lets a later put of the same object update it instead of inserting a new
    // one; attaching the store lets the entity's ToOne resolve its target.
    entity.setTableId(insertedId);
    attachEntity(entity);
    return insertedId;
  }

  private void attachEntity(PubSubItemContent entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  @Internal
  static final class Factory implements CursorFactory<PubSubItemContent> {
    @Override
    public Cursor<PubSubItemContent> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
      return new PubSubItemContentCursor(tx, cursorHandle, boxStore);
    }
  }
}
