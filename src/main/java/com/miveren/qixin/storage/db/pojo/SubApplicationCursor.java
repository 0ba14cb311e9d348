/*
 * Maps a SubApplication to the ObjectBox native store by writing its properties through a cursor
 * that the ObjectBox runtime opens inside a transaction. Static property ids are read once from
 * SubApplication_ and tag each value, so both files must agree on them. put first saves an unsaved
 * related SubApplicationCategory. It then streams the entity's values in seven collect calls: the
 * first opens the record with flag 1 and the last closes it with flag 2 and returns the id. That
 * id is written back to the entity. The nested Factory is what SubApplication_ hands to the
 * runtime to create these cursors.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for "SubApplication".
 */
public final class SubApplicationCursor extends Cursor<SubApplication> {
    /**
     * Shared with SubApplication_, whose getter reads getTableId, so tableId is the key this
     * cursor reports for an entity.
     */
    private static final SubApplication_.SubApplicationIdGetter ID_GETTER = SubApplication_.__ID_GETTER;


    /**
     * Each constant is the third constructor argument of the matching Property in SubApplication_,
     * for example 2 for account. A value passed under id 0 is skipped by the native collect calls,
     * which is how null fields are left out of the stored record.
     */
    private final static int __ID_account = SubApplication_.account.id;
    private final static int __ID_companyId = SubApplication_.companyId.id;
    private final static int __ID_subAppId = SubApplication_.subAppId.id;
    private final static int __ID_subAppName = SubApplication_.subAppName.id;
    private final static int __ID_subAppIcon = SubApplication_.subAppIcon.id;
    private final static int __ID_subAppIntroduct = SubApplication_.subAppIntroduct.id;
    private final static int __ID_subAppDesc = SubApplication_.subAppDesc.id;
    private final static int __ID_subAppVersion = SubApplication_.subAppVersion.id;
    private final static int __ID_subAppUrl = SubApplication_.subAppUrl.id;
    private final static int __ID_subAppAuthType = SubApplication_.subAppAuthType.id;
    private final static int __ID_subAppPackageName = SubApplication_.subAppPackageName.id;
    private final static int __ID_subAppInterfaceType = SubApplication_.subAppInterfaceType.id;
    private final static int __ID_subAppType = SubApplication_.subAppType.id;
    private final static int __ID_subAppAuthorized = SubApplication_.subAppAuthorized.id;
    private final static int __ID_unReadMsg = SubApplication_.unReadMsg.id;
    private final static int __ID_unReadCount = SubApplication_.unReadCount.id;
    private final static int __ID_displayType = SubApplication_.displayType.id;
    private final static int __ID_lastItemId = SubApplication_.lastItemId.id;
    private final static int __ID_lastItemTime = SubApplication_.lastItemTime.id;
    private final static int __ID_unReadHidden = SubApplication_.unReadHidden.id;
    private final static int __ID_lastTime = SubApplication_.lastTime.id;
    private final static int __ID_subAppLink = SubApplication_.subAppLink.id;
    private final static int __ID_subAppCompatibility = SubApplication_.subAppCompatibility.id;
    private final static int __ID_subAppUpdateDescription = SubApplication_.subAppUpdateDescription.id;
    private final static int __ID_subAppNotify = SubApplication_.subAppNotify.id;
    private final static int __ID_remarks = SubApplication_.remarks.id;
    private final static int __ID_subAppIsTop = SubApplication_.subAppIsTop.id;
    private final static int __ID_subAppIsUnReadMsg = SubApplication_.subAppIsUnReadMsg.id;
    private final static int __ID_subAppIndex = SubApplication_.subAppIndex.id;
    private final static int __ID_remoteClickNum = SubApplication_.remoteClickNum.id;
    private final static int __ID_subAppCategoryTableId = SubApplication_.subAppCategoryTableId.id;
    private final static int __ID_subGroupId = SubApplication_.subGroupId.id;
    private final static int __ID_clickNum = SubApplication_.clickNum.id;
    private final static int __ID_categoryId = SubApplication_.categoryId.id;

    /**
     * Called only through Factory, with a transaction and a native cursor handle supplied by the
     * runtime. The SubApplication_ instance gives the base class the entity's metadata.
     */
    public SubApplicationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SubApplication_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SubApplication entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes one entity and returns its id; a tableId of 0 makes ObjectBox assign a new id,
     * otherwise the record with that id is overwritten.
     */
    @Override
    public final long put(SubApplication entity) {
        ToOne<SubApplicationCategory> category = entity.category;
        // If the related category has not been stored yet, it is put first so that it has a target
        // id by the time categoryId is written in the sixth batch.
        if (category != null && category.internalRequiresPutTarget()) {
            Cursor<SubApplicationCategory> targetCursor = getRelationTargetCursor(SubApplicationCategory.class);
            try {
                category.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the extra cursor is released even when putting the category
                // throws.
                targetCursor.close();
            }
        }

        String account = entity.getAccount();
        // Same pattern for every nullable field: a null value gets id 0 and is dropped. Example: a
        // null account gives __id1 = 0, and a non-null one gives __id1 = 2.
        int __id1 = account != null ? __ID_account : 0;
        String companyId = entity.getCompanyId();
        int __id2 = companyId != null ? __ID_companyId : 0;
        String subAppId = entity.getSubAppId();
        int __id3 = subAppId != null ? __ID_subAppId : 0;
        String subAppName = entity.getSubAppName();
        int __id4 = subAppName != null ? __ID_subAppName : 0;
        // first batch of the put (flag 1)
        collect400000(cursor, 0, 1,
                      __id1, account,
                      __id2, companyId,
                      __id3, subAppId,
                      __id4, subAppName);

        // Middle batches pass key 0 and flag 0. They only add values to the record opened by the
        // first call, so they must come after it and before the flag-2 call.
        String subAppIcon = entity.getSubAppIcon();
        int __id5 = subAppIcon != null ? __ID_subAppIcon : 0;
        String subAppIntroduct = entity.getSubAppIntroduct();
        int __id6 = subAppIntroduct != null ? __ID_subAppIntroduct : 0;
        String subAppDesc = entity.getSubAppDesc();
        int __id21 = subAppDesc != null ? __ID_subAppDesc : 0;
        String subAppVersion = entity.getSubAppVersion();
        int __id24 = subAppVersion != null ? __ID_subAppVersion : 0;
        collect400000(cursor, 0, 0,
                      __id5, subAppIcon,
                      __id6, subAppIntroduct,
                      __id21, subAppDesc,
                      __id24, subAppVersion);

        String subAppUrl = entity.getSubAppUrl();
        int __id26 = subAppUrl != null ? __ID_subAppUrl : 0;
        String subAppAuthType = entity.getSubAppAuthType();
        int __id30 = subAppAuthType != null ? __ID_subAppAuthType : 0;
        String subAppPackageName = entity.getSubAppPackageName();
        int __id9 = subAppPackageName != null ? __ID_subAppPackageName : 0;
        String subAppType = entity.getSubAppType();
        int __id18 = subAppType != null ? __ID_subAppType : 0;
        collect400000(cursor, 0, 0,
                      __id26, subAppUrl,
                      __id30, subAppAuthType,
                      __id9, subAppPackageName,
                      __id18, subAppType);

        String unReadMsg = entity.getUnReadMsg();
        int __id11 = unReadMsg != null ? __ID_unReadMsg : 0;
        String lastItemId = entity.getLastItemId();
        int __id13 = lastItemId != null ? __ID_lastItemId : 0;
        String lastItemTime = entity.getLastItemTime();
        int __id19 = lastItemTime != null ? __ID_lastItemTime : 0;
        String subAppLink = entity.getSubAppLink();
        int __id22 = subAppLink != null ? __ID_subAppLink : 0;
        collect400000(cursor, 0, 0,
                      __id11, unReadMsg,
                      __id13, lastItemId,
                      __id19, lastItemTime,
                      __id22, subAppLink);

        String subAppCompatibility = entity.getSubAppCompatibility();
        int __id28 = subAppCompatibility != null ? __ID_subAppCompatibility : 0;
        String subAppUpdateDescription = entity.getSubAppUpdateDescription();
        int __id15 = subAppUpdateDescription != null ? __ID_subAppUpdateDescription : 0;
        String subAppNotify = entity.getSubAppNotify();
        int __id10 = subAppNotify != null ? __ID_subAppNotify : 0;
        String remarks = entity.getRemarks();
        int __id12 = remarks != null ? __ID_remarks : 0;
        collect400000(cursor, 0, 0,
                      __id28, subAppCompatibility,
                      __id15, subAppUpdateDescription,
                      __id10, subAppNotify,
                      __id12, remarks);

        String subAppIsTop = entity.getSubAppIsTop();
        int __id27 = subAppIsTop != null ? __ID_subAppIsTop : 0;
        String subAppIsUnReadMsg = entity.getSubAppIsUnReadMsg();
        int __id31 = subAppIsUnReadMsg != null ? __ID_subAppIsUnReadMsg : 0;
        String subGroupId = entity.getSubGroupId();
        int __id32 = subGroupId != null ? __ID_subGroupId : 0;
        Long lastTime = entity.getLastTime();
        int __id29 = lastTime != null ? __ID_lastTime : 0;
        Long subAppCategoryTableId = entity.getSubAppCategoryTableId();
        int __id20 = subAppCategoryTableId != null ? __ID_subAppCategoryTableId : 0;
        // This mixed batch takes three strings, one byte-array slot, three longs, three ints, one
        // float and one double. Unused slots are filled with id 0.
        collect313311(cursor, 0, 0,
                      __id27, subAppIsTop,
                      __id31, subAppIsUnReadMsg,
                      __id32, subGroupId,
                      0, null,
                      __id29, __id29 != 0 ? lastTime.longValue() : 0L,
                      __id20, __id20 != 0 ? subAppCategoryTableId.longValue() : 0L,
                      __ID_categoryId, entity.category.getTargetId(),
                      __ID_subAppInterfaceType, entity.getSubAppInterfaceType(),
                      __ID_subAppAuthorized, entity.getSubAppAuthorized(),
                      __ID_unReadCount, entity.getUnReadCount(),
                      0, 0.0F,
                      0, 0.0);

        // The Integer fields follow the same null rule as the strings. A null subAppIndex,
        // remoteClickNum or clickNum is sent with id 0 and a dummy value.
        Integer subAppIndex = entity.getSubAppIndex();
        int __id23 = subAppIndex != null ? __ID_subAppIndex : 0;
        Integer remoteClickNum = entity.getRemoteClickNum();
        int __id25 = remoteClickNum != null ? __ID_remoteClickNum : 0;
        Integer clickNum = entity.getClickNum();
        int __id7 = clickNum != null ? __ID_clickNum : 0;
        // last batch of the put (flag 2) returns the assigned id
        long __assignedId = collect313311(cursor, entity.getTableId(), 2,
                                          0, null,
                                          0, null,
                                          0, null,
                                          0, null,
                                          __ID_displayType, entity.getDisplayType(),
                                          __ID_unReadHidden, entity.getUnReadHidden(),
                                          __id23, __id23 != 0 ? subAppIndex.intValue() : 0L,
                                          __id25, __id25 != 0 ? remoteClickNum.intValue() : 0,
                                          __id7, __id7 != 0 ? clickNum.intValue() : 0,
                                          0, 0,
                                          0, 0.0F,
                                          0, 0.0);
        // Writing the id back makes a later put of the same object update this record instead of
        // inserting a new one.
        entity.setTableId(__assignedId);
        // Runs only after the final batch has succeeded, so an entity whose put threw is not
        // attached.
        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Stores the base class's boxStoreForEntities in the entity's __boxStore field.
     */
    private void attachEntity(SubApplication entity) {
        entity.__boxStore = boxStoreForEntities;
    }


    /**
     * 创建{@link SubApplicationCursor}的工厂。
     */
    @Internal
    static final class Factory implements CursorFactory<SubApplication> {
        /**
         * Each call makes a fresh cursor bound to the given transaction. Cursors are not reused
         * across transactions by this factory.
         */
        @Override
        public Cursor<SubApplication> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SubApplicationCursor(tx, cursor, boxStore);
        }
    }
}
