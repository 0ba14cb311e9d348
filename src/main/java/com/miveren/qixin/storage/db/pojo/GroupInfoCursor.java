/*
 * Writes GroupInfo objects into ObjectBox's native store. put reads every field through its
 * getter, sends the four strings in a first collect call, then sends the id, the remaining
 * strings, the dates and the ints in a second call that returns the stored id. That id is then set
 * back on the object. The property ids come from GroupInfo_ once, at class load, so both classes
 * must describe the same properties. Factory lets the store create one cursor per transaction.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code; do not modify.
 */
public final class GroupInfoCursor extends Cursor<GroupInfo> {
    /**
     * Shared id reader that returns the entity's tableId.
     */
    private final static GroupInfo_.GroupInfoIdGetter ID_GETTER = GroupInfo_.__ID_GETTER;
    private final static int __ID_account = GroupInfo_.account.id;
    private final static int __ID_group_id = GroupInfo_.group_id.id;
    private final static int __ID_group_name = GroupInfo_.group_name.id;
    private final static int __ID_group_name_pinyin = GroupInfo_.group_name_pinyin.id;
    private final static int __ID_type = GroupInfo_.type.id;
    private final static int __ID_count = GroupInfo_.count.id;
    private final static int __ID_creator = GroupInfo_.creator.id;
    private final static int __ID_create_date = GroupInfo_.create_date.id;
    private final static int __ID_update_date = GroupInfo_.update_date.id;
    private final static int __ID_userListJson = GroupInfo_.userListJson.id;

    public GroupInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GroupInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GroupInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID.
     */
    @Override
    public final long put(GroupInfo entity) {
        String account = entity.getAccount();
        // A property id of 0 makes the collect call skip that slot, so a null string is left out
        // of the row instead of being written as empty.
        int __id1 = account != null ? __ID_account : 0;
        String group_id = entity.getGroup_id();
        int __id2 = group_id != null ? __ID_group_id : 0;
        String group_name = entity.getGroup_name();
        int __id3 = group_name != null ? __ID_group_name : 0;
        String group_name_pinyin = entity.getGroup_name_pinyin();
        int __id4 = group_name_pinyin != null ? __ID_group_name_pinyin : 0;

        // First of two calls for one row: it passes key 0 and flag 1 and carries no entity id. The
        // call at 209 must follow for the write to finish with the real id.
        collect400000(cursor, 0, 1, __id1, account, __id2, group_id, __id3, group_name, __id4, group_name_pinyin);

        String creator = entity.getCreator();
        int __id7 = creator != null ? __ID_creator : 0;
        String userListJson = entity.getUserListJson();
        int __id11 = userListJson != null ? __ID_userListJson : 0;

        // Second call, with flag 2 and the entity's id. It carries creator and userListJson plus
        // two unused string slots (0, null), both dates as longs, and type and count as ints.
        // These primitives are always written with no null check. The remaining zero pairs are
        // unused slots. For example, a new group with tableId 0 gets a fresh id back here.
        long tableId = collect313311(cursor, entity.getTableId(), 2, __id7, creator, __id11, userListJson, 0, null, 0, null,
                __ID_create_date, entity.getCreate_date(), __ID_update_date, entity.getUpdate_date(), __ID_type, entity.getType(),
                __ID_count, entity.getCount(), 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id means a later put of the same object updates this row instead of
        // inserting a copy.
        entity.setTableId(tableId);
        return tableId;
    }

    /**
     * Referenced by GroupInfo_.__CURSOR_FACTORY, which ObjectBox asks for cursors of this entity.
     */
    @Internal
    static final class Factory implements CursorFactory<GroupInfo> {
        @Override
        public Cursor<GroupInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GroupInfoCursor(tx, cursor, boxStore);
        }
    }
}
