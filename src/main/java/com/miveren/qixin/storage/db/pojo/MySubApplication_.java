/*
 * Describes MySubApplication to ObjectBox. It lists nine properties: eight backed by fields, plus
 * categoryId, which holds the category relation's target id. It also gives the key property, the
 * id reader, the cursor factory, and the RelationInfo that ties the entity's ToOne field to
 * SubApplicationCategory_. MySubApplicationCursor reads its property ids from here, and
 * MySubApplication builds its ToOne from the category relation. Because statics initialise in
 * textual order, __INSTANCE comes before every Property, and categoryId comes before the relation
 * that uses it.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * CAUTION: Generated code; do not modify.
 */
public final class MySubApplication_ implements EntityInfo<MySubApplication> {

    public final static String __DB_NAME = "MySubApplication";

    /**
     * Identifies this entity within the store's model and has to agree with the model the store
     * was opened with.
     */
    public final static int __ENTITY_ID = 2;

    public final static String __ENTITY_NAME = "MySubApplication";

    public final static Class<MySubApplication>  __ENTITY_CLASS = MySubApplication.class;

    public final static CursorFactory<MySubApplication> __CURSOR_FACTORY = new MySubApplicationCursor.Factory();

    @Internal
    final static MySubApplicationIdGetter __ID_GETTER = new MySubApplicationIdGetter();

    /**
     * Declared before the Property fields because each one is built with it. Moving it below them
     * would pass null.
     */
    public final static MySubApplication_ __INSTANCE = new MySubApplication_();

    public final static Property<MySubApplication> tableId = new Property<>(__INSTANCE, 0, 1, long.class, "tableId", true, "TABLE_ID");

    public final static Property<MySubApplication> subAppId = new Property<>(__INSTANCE, 1, 2, String.class, "subAppId", false, "SUBAPP_ID");

    public final static Property<MySubApplication> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

    /**
     * Declared with Integer.class, matching the boxed field, so null can be stored by skipping the
     * slot.
     */
    public final static Property<MySubApplication> subAppIndex = new Property<>(__INSTANCE, 3, 4, Integer.class, "subAppIndex", false, "SUBAPP_INDEX");

    public final static Property<MySubApplication> subAppManualIndex = new Property<>(__INSTANCE, 4, 5, Integer.class, "subAppManualIndex", false, "SUBAPP_MANUAL_INDEX");

    public final static Property<MySubApplication> subAppCategoryId = new Property<>(__INSTANCE, 5, 6, Long.class, "subAppCategoryId", false, "SUBAPP_CATEGORY_ID");

    public final static Property<MySubApplication> subGroupId = new Property<>(__INSTANCE, 6, 7, String.class, "subGroupId", false, "SUBAPP_GROUP_ID");

    public final static Property<MySubApplication> companyId = new Property<>(__INSTANCE, 7, 8, String.class, "companyId");

    /**
     * Ordinal 8 and id 9, with no backing field. The cursor fills it from category.getTargetId().
     */
    public final static Property<MySubApplication> categoryId = new Property<>(__INSTANCE, 8, 9, long.class, "categoryId", true);

    /**
     * Ordinals 0 to 8 in array order. categoryId is last because it has no field position on the
     * entity.
     */
    @SuppressWarnings("unchecked")
    public final static Property<MySubApplication>[] __ALL_PROPERTIES = new Property[] {
            tableId,
            subAppId,
            account,
            subAppIndex,
            subAppManualIndex,
            subAppCategoryId,
            subGroupId,
            companyId,
            categoryId
    };

    /**
     * Same object as tableId. It is returned by getIdProperty.
     */
    public final static Property<MySubApplication> __ID_PROPERTY = tableId;

    @Override
    public Property<MySubApplication>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MySubApplication> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<MySubApplication> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<MySubApplication> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<MySubApplication> getEntityClass() {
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
    static final class MySubApplicationIdGetter implements IdGetter<MySubApplication> {
        @Override
        public long getId(MySubApplication object) {
            // Returns the raw tableId, which is 0 until the object has been put.
            return object.getTableId();
        }
    }

    /** To-one relation "category". */
    public final static RelationInfo<MySubApplication, SubApplicationCategory> category = new RelationInfo<MySubApplication, SubApplicationCategory>(__INSTANCE, SubApplicationCategory_.__INSTANCE,
     categoryId,
    new ToOneGetter<MySubApplication, SubApplicationCategory>() {
        // The relation declared above sits after categoryId because it takes that property as an
        // argument. Through this getter ObjectBox reaches the entity's own public category field.
        @Override
        public ToOne<SubApplicationCategory> getToOne(MySubApplication entity) {
            return entity.category;
        }
    });
}
