/*
 * Describes the SubApplication entity to ObjectBox: its database and entity names, entity id 3,
 * the 35 mapped properties and the tableId id property. It also holds the to-one relation to
 * SubApplicationCategory, stored through categoryId. The single __INSTANCE is passed into every
 * Property and RelationInfo, and the getters return these static fields. SubApplicationCursor
 * reads the property ids from here to tag values, and it uses the id getter and cursor factory
 * declared here, so changes to ids or properties must be made in both files together.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * 代表实体{@link SubApplication}.
 */
public final class SubApplication_ implements EntityInfo<SubApplication> {

    /**
     * 实体类对应的数据库名
     */
    public static final String __DB_NAME = "SubApplication";
    /**
     * getEntityId returns the literal 3 rather than this field, so the two must be kept equal by
     * hand.
     */
    public static final int __ENTITY_ID = 3;
    public static final Class<SubApplication> __ENTITY_CLASS = SubApplication.class;
    /**
     * The runtime gets this through getCursorFactory and uses it to build a SubApplicationCursor
     * for each transaction.
     */
    public static final CursorFactory<SubApplication> __CURSOR_FACTORY = new SubApplicationCursor.Factory();

    @Internal
    static final SubApplicationIdGetter __ID_GETTER = new SubApplicationIdGetter();
    /**
     * Must stay above the Property and RelationInfo fields. Static fields initialise in order, and
     * a declaration moved above this one would receive null as its entity.
     */
    public static final SubApplication_ __INSTANCE = new SubApplication_();

    /**
     * 字段 tableId <-> tableId (索引 0)
     */
    public static final Property<SubApplication> tableId = new Property<>(__INSTANCE, 0, 1, long.class, "tableId",true, "TABLE_ID");
    /**
     * The arguments are the entity, the ordinal (the index in __ALL_PROPERTIES), the property id,
     * the Java type and the name. Account and remarks omit the id flag and column name that the
     * other properties pass.
     */
    public static final Property<SubApplication> account = new Property<>(__INSTANCE, 1, 2, String.class, "account");
    public static final Property<SubApplication> companyId = new Property<>(__INSTANCE, 2, 3, String.class, "companyId",false, "COMPANY_ID");
    public static final Property<SubApplication> subAppId = new Property<>(__INSTANCE, 3, 4, String.class, "subAppId",false, "SUBAPP_ID");
    public static final Property<SubApplication> subAppName = new Property<>(__INSTANCE, 4, 5, String.class, "subAppName",false, "SUBAPP_NAME");
    public static final Property<SubApplication> subAppIcon = new Property<>(__INSTANCE, 5, 6, String.class, "subAppIcon",false, "SUBAPP_ICON");
    public static final Property<SubApplication> subAppIntroduct = new Property<>(__INSTANCE, 6, 7, String.class, "subAppIntroduct",false, "SUBAPP_INTRODUCT");
    public static final Property<SubApplication> subAppDesc = new Property<>(__INSTANCE, 7, 8, String.class, "subAppDesc",false, "SUBAPP_DESC");
    public static final Property<SubApplication> subAppVersion = new Property<>(__INSTANCE, 8, 9, String.class, "subAppVersion",false, "SUBAPP_VERSION");
    public static final Property<SubApplication> subAppUrl = new Property<>(__INSTANCE, 9, 10, String.class, "subAppUrl",false, "SUBAPP_URL");
    public static final Property<SubApplication> subAppAuthType = new Property<>(__INSTANCE, 10, 11, String.class, "subAppAuthType",false, "SUBAPP_AUTH_TYPE");
    public static final Property<SubApplication> subAppPackageName = new Property<>(__INSTANCE, 11, 12, String.class, "subAppPackageName",false, "SUBAPP_PACKAGE_NAME");
    /**
     * Primitive int properties cannot be null, and the cursor writes them on every put.
     */
    public static final Property<SubApplication> subAppInterfaceType = new Property<>(__INSTANCE, 12, 13, int.class, "subAppInterfaceType",false, "SUBAPP_INTERFACE_TYPE");
    public static final Property<SubApplication> subAppType = new Property<>(__INSTANCE, 13, 14, String.class, "subAppType",false, "SUBAPP_TYPE");
    public static final Property<SubApplication> subAppAuthorized = new Property<>(__INSTANCE, 14, 15, int.class, "subAppAuthorized",false, "SUBAPP_AUTHORIZED");
    public static final Property<SubApplication> unReadMsg = new Property<>(__INSTANCE, 15, 16, String.class, "unReadMsg",false, "UNREAD_MSG");
    public static final Property<SubApplication> unReadCount = new Property<>(__INSTANCE, 16, 17, int.class, "unReadCount",false, "UNREAD_COUNT");
    public static final Property<SubApplication> displayType = new Property<>(__INSTANCE, 17, 18, int.class, "displayType",false, "DISPLAY_TYPE");
    public static final Property<SubApplication> lastItemId = new Property<>(__INSTANCE, 18, 19, String.class, "lastItemId",false, "LAST_ITEM_ID");
    public static final Property<SubApplication> lastItemTime = new Property<>(__INSTANCE, 19, 20, String.class, "lastItemTime",false, "LAST_ITEM_TIME");
    public static final Property<SubApplication> unReadHidden = new Property<>(__INSTANCE, 20, 21, int.class, "unReadHidden",false, "UNREAD_HIDDEN");
    /**
     * Boxed types such as Long and Integer mark nullable properties, which the cursor leaves out
     * when they are null.
     */
    public static final Property<SubApplication> lastTime = new Property<>(__INSTANCE, 21, 22, Long.class, "lastTime",false, "LAST_TIME");
    public static final Property<SubApplication> subAppLink = new Property<>(__INSTANCE, 22, 23, String.class, "subAppLink",false, "SUBAPP_LINK");
    public static final Property<SubApplication> subAppCompatibility = new Property<>(__INSTANCE, 23, 24, String.class, "subAppCompatibility",false, "SUBAPP_COMPATIBILITY");
    public static final Property<SubApplication> subAppUpdateDescription = new Property<>(__INSTANCE, 24, 25, String.class, "subAppUpdateDescription",false, "SUBAPP_UPDATE_DESCRIPTION");
    public static final Property<SubApplication> subAppNotify = new Property<>(__INSTANCE, 25, 26, String.class, "subAppNotify",false, "SUBAPP_NOTIFY");
    public static final Property<SubApplication> remarks = new Property<>(__INSTANCE, 26, 27, String.class, "remarks");
    public static final Property<SubApplication> subAppIsTop = new Property<>(__INSTANCE, 27, 28, String.class, "subAppIsTop",false, "SUBAPP_IS_TOP");
    public static final Property<SubApplication> subAppIsUnReadMsg = new Property<>(__INSTANCE, 28, 29, String.class, "subAppIsUnReadMsg",false, "SUBAPP_IS_UNREAD_MSG");
    public static final Property<SubApplication> subAppIndex = new Property<>(__INSTANCE, 29, 30, Integer.class, "subAppIndex",false, "SUBAPP_INDEX");
    public static final Property<SubApplication> remoteClickNum = new Property<>(__INSTANCE, 30, 31, Integer.class, "remoteClickNum",false, "REMOTE_CLICK_NUM");
    public static final Property<SubApplication> subAppCategoryTableId = new Property<>(__INSTANCE, 31, 32, Long.class, "subAppCategoryTableId",false, "SUBAPP_CATEGORY_TABLE_ID");
    /**
     * The column name here does not follow the property name the way the others do, so look up
     * this property by its name and not by its column name.
     */
    public static final Property<SubApplication> subGroupId = new Property<>(__INSTANCE, 32, 33, String.class, "subGroupId",false, "SUBAPP_GROUP_ID");
    public static final Property<SubApplication> clickNum = new Property<>(__INSTANCE, 33, 34, Integer.class, "clickNum",false, "CLICK_NUM");

    /**
     * Holds the target id of the category relation, with the cursor filling it from
     * category.getTargetId(). It is the last ordinal, so new properties appended after it need
     * ordinal 35 and a new id.
     */
    public static final Property<SubApplication> categoryId = new Property<>(__INSTANCE, 34, 35, long.class, "categoryId",true);

    /**
     * 全部属性
     */
    public static final Property<SubApplication>[] __ALL_PROPERTIES = new Property[]{
            tableId,
            account,
            companyId,
            subAppId,
            subAppName,
            subAppIcon,
            subAppIntroduct,
            subAppDesc,
            subAppVersion,
            subAppUrl,
            subAppAuthType,
            subAppPackageName,
            subAppInterfaceType,
            subAppType,
            subAppAuthorized,
            unReadMsg,
            unReadCount,
            displayType,
            lastItemId,
            lastItemTime,
            unReadHidden,
            lastTime,
            subAppLink,
            subAppCompatibility,
            subAppUpdateDescription,
            subAppNotify,
            remarks,
            subAppIsTop,
            subAppIsUnReadMsg,
            subAppIndex,
            remoteClickNum,
            subAppCategoryTableId,
            subGroupId,
            clickNum,
            categoryId
    };
    /**
     * The id getter reads the same tableId field, so both describe one key.
     */
    public static final Property<SubApplication> __ID_PROPERTY = tableId;

    /**
     * Links SubApplication to SubApplicationCategory_ through the categoryId property. The getter
     * hands the runtime the entity's ToOne field.
     */
    public static final RelationInfo<SubApplication, SubApplicationCategory>
            category = new RelationInfo<>(__INSTANCE, SubApplicationCategory_.__INSTANCE,
            categoryId, new ToOneGetter<SubApplication, SubApplicationCategory>() {
        // Returns the same category field that SubApplicationCursor.put checks before writing.
        @Override
        public ToOne<SubApplicationCategory> getToOne(SubApplication entity) {
            return entity.category;
        }
    });

    /**
     * Returns the static array itself. A caller that changes its elements changes them for every
     * later caller.
     */
    @Override
    public Property<SubApplication>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SubApplication> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Keep this literal in step with __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 3;
    }

    /**
     * The entity name and __DB_NAME are the same string here.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<SubApplication> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SubApplication> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<SubApplication> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * As a compile-time constant it is usable by getEntityName even though it is declared after
     * that method.
     */
    public static final String __ENTITY_NAME = "SubApplication";


    @Internal
    static final class SubApplicationIdGetter implements IdGetter<SubApplication> {
        @Override
        public long getId(SubApplication object) {
            // A new, unsaved entity reports 0 here, which put treats as a request for a newly
            // assigned id.
            return object.getTableId();
        }
    }

}
