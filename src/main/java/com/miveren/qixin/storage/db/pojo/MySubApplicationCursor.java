/*
 * Writes MySubApplication objects into ObjectBox. put first stores a related
 * SubApplicationCategory if the ToOne needs it, so that the target's id exists. It then sends the
 * four strings in one collect call, and the id, the two long ids and the two int indexes in a
 * second call. Finally it writes the returned id back and attaches the store to the object. The
 * property ids are read once from MySubApplication_. Factory lets the store create one cursor per
 * transaction.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * CAUTION: Generated code; do not modify.
 */
public final class MySubApplicationCursor extends Cursor<MySubApplication> {
    private final static MySubApplication_.MySubApplicationIdGetter ID_GETTER = MySubApplication_.__ID_GETTER;
    private final static int __ID_subAppId = MySubApplication_.subAppId.id;
    private final static int __ID_account = MySubApplication_.account.id;
    private final static int __ID_subAppIndex = MySubApplication_.subAppIndex.id;
    private final static int __ID_subAppManualIndex = MySubApplication_.subAppManualIndex.id;
    private final static int __ID_subAppCategoryId = MySubApplication_.subAppCategoryId.id;
    private final static int __ID_subGroupId = MySubApplication_.subGroupId.id;
    private final static int __ID_companyId = MySubApplication_.companyId.id;
    /**
     * categoryId has no field on MySubApplication. Its value is the category ToOne's target id,
     * taken during put.
     */
    private final static int __ID_categoryId = MySubApplication_.categoryId.id;

    public MySubApplicationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MySubApplication_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MySubApplication entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID.
     */
    @Override
    public final long put(MySubApplication entity) {
        // The target is stored before the owning row so that its id is available for the
        // categoryId slot at 560. The ToOne decides through internalRequiresPutTarget whether a
        // put is needed.
        ToOne<SubApplicationCategory> category = entity.category;
        if(category != null && category.internalRequiresPutTarget()) {
            Cursor<SubApplicationCategory> targetCursor = getRelationTargetCursor(SubApplicationCategory.class);
            try {
                category.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally, so the relation cursor is released even when storing the
                // target throws.
                targetCursor.close();
            }
        }

        String subAppId = entity.getSubAppId();
        // A property id of 0 tells the collect call to skip that slot, so null strings are not
        // written.
        int __id1 = subAppId != null ? __ID_subAppId : 0;
        String account = entity.getAccount();
        int __id2 = account != null ? __ID_account : 0;
        String subGroupId = entity.getSubGroupId();
        int __id3 = subGroupId != null ? __ID_subGroupId : 0;
        String companyId = entity.getCompanyId();
        int __id4 = companyId != null ? __ID_companyId : 0;

        // First call, with key 0 and flag 1. It carries only the strings, and the row is finished
        // by the call at 560.
        collect400000(cursor, 0, 1, __id1, subAppId, __id2, account, __id3, subGroupId, __id4, companyId);

        // Boxed numbers get the same treatment: a null value turns into the pair (0, 0), which is
        // skipped.
        Long subAppCategoryId = entity.getSubAppCategoryId();
        int __id5 = subAppCategoryId != null ? __ID_subAppCategoryId : 0;
        Integer subAppIndex = entity.getSubAppIndex();
        int __id6 = subAppIndex != null ? __ID_subAppIndex : 0;
        Integer subAppManualIndex = entity.getSubAppManualIndex();
        int __id7 = subAppManualIndex != null ? __ID_subAppManualIndex : 0;

        // Carries no strings. It writes subAppCategoryId and categoryId as longs, and subAppIndex
        // and subAppManualIndex as ints. For example, subAppIndex 3 gives (its id, 3), while null
        // gives (0, 0) and is not written. subAppCategoryId and the relation's categoryId are
        // separate columns, and nothing here keeps them equal.
        long tableId = collect313311(cursor, entity.getTableId(), 2, 0, null, 0, null, 0, null, 0, null,
                __id5, __id5 != 0 ? subAppCategoryId.longValue() : 0,
                __ID_categoryId,category.getTargetId(), __id6, __id6 != 0 ? subAppIndex.intValue() : 0,
                __id7, __id7 != 0 ? subAppManualIndex.intValue() : 0,
                0, 0, 0, 0, 0, 0, 0, 0);
        // Writes the assigned id back so a later put updates this row.
        entity.setTableId(tableId);
        // Runs after the id is set, so the object carries both its id and the store.
        attachEntity(entity);
        return tableId;
    }

    /**
     * Gives the object the store held by the base Cursor in boxStoreForEntities.
     */
    private void attachEntity(MySubApplication entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Referenced by MySubApplication_.__CURSOR_FACTORY.
     */
    @Internal
    static final class Factory implements CursorFactory<MySubApplication> {
        @Override
        public Cursor<MySubApplication> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MySubApplicationCursor(tx, cursor, boxStore);
        }
    }
}
