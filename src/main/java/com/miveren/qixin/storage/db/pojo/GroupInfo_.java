/*
 * Describes the GroupInfo entity to ObjectBox: its name and entity id, one Property per stored
 * field with its ordinal and property id, which property is the key, how to read an object's id,
 * and which factory builds its cursor. GroupInfoCursor takes its property ids from the constants
 * here, and query code can use the same Property constants to name fields. The fields depend on
 * Java's textual static-initialisation order, because each Property takes __INSTANCE as an
 * argument.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * CAUTION: Generated code; do not modify.
 */
public final class GroupInfo_ implements EntityInfo<GroupInfo> {

    public final static String __DB_NAME = "GroupInfo";

    /**
     * Identifies this entity within the store's model and is returned by getEntityId. It has to
     * agree with the model the store was opened with.
     */
    public final static int __ENTITY_ID = 5;

    public final static String __ENTITY_NAME = "GroupInfo";

    public final static Class<GroupInfo>  __ENTITY_CLASS = GroupInfo.class;

    /**
     * Created while this class initialises. getCursorFactory hands the same instance to ObjectBox
     * every time.
     */
    public final static CursorFactory<GroupInfo> __CURSOR_FACTORY = new GroupInfoCursor.Factory();

    @Internal
    final static GroupInfoIdGetter __ID_GETTER = new GroupInfoIdGetter();

    /**
     * Must stay above the Property fields. Static fields initialise top to bottom, so declaring it
     * later would pass null into every Property constructor.
     */
    public final static GroupInfo_ __INSTANCE = new GroupInfo_();

    public final static Property<GroupInfo> tableId = new Property<>(__INSTANCE, 0, 1, long.class, "tableId", true, "TABLE_ID");

    public final static Property<GroupInfo> account = new Property<>(__INSTANCE, 1, 2, String.class, "account");

    public final static Property<GroupInfo> group_id = new Property<>(__INSTANCE, 2, 3, String.class, "group_id");

    public final static Property<GroupInfo> group_name = new Property<>(__INSTANCE, 3, 4, String.class, "group_name");

    public final static Property<GroupInfo> group_name_pinyin = new Property<>(__INSTANCE, 4, 5, String.class, "group_name_pinyin");

    public final static Property<GroupInfo> type = new Property<>(__INSTANCE, 5, 6, int.class, "type");

    public final static Property<GroupInfo> count = new Property<>(__INSTANCE, 6, 7, int.class, "count");

    public final static Property<GroupInfo> creator = new Property<>(__INSTANCE, 7, 8, String.class, "creator");

    public final static Property<GroupInfo> create_date = new Property<>(__INSTANCE, 8, 9, long.class, "create_date");

    public final static Property<GroupInfo> update_date = new Property<>(__INSTANCE, 9, 10, long.class, "update_date");

    public final static Property<GroupInfo> userListJson = new Property<>(__INSTANCE, 10, 11, String.class, "userListJson");

    /**
     * Listed in ordinal order, tableId through userListJson, so position n holds the property with
     * ordinal n.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GroupInfo>[] __ALL_PROPERTIES = new Property[] {
            tableId,
            account,
            group_id,
            group_name,
            group_name_pinyin,
            type,
            count,
            creator,
            create_date,
            update_date,
            userListJson
    };

    /**
     * Same object as tableId. It is returned by getIdProperty.
     */
    public final static Property<GroupInfo> __ID_PROPERTY = tableId;

    @Override
    public Property<GroupInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GroupInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<GroupInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<GroupInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<GroupInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class GroupInfoIdGetter implements IdGetter<GroupInfo> {
        @Override
        public long getId(GroupInfo object) {
            // Returns the raw tableId, which is 0 for an object that has never been put.
            return object.getTableId();
        }
    }
}
