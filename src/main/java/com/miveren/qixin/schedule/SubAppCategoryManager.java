package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * Sub-application categories in the ObjectBox SubApplicationCategory box, one row per
 * subAppCategoryId.
 */
public class SubAppCategoryManager {

    private static volatile SubAppCategoryManager instance;

    public static SubAppCategoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubAppCategoryManager.class) {
                if (instance == null) {
                    instance = new SubAppCategoryManager();
                }
            }
        }
        return instance;
    }

    private SubAppCategoryManager() {
    }

    private Box<SubApplicationCategory> box() {
        return BoxStoreHolder.getBoxStore().boxFor(SubApplicationCategory.class);
    }

    /**
     * Stores the category over the stored row with the same subAppCategoryId, if any, and returns
     * its table id.
     */
    public long saveCategory(SubApplicationCategory category) {
        long[] ids = box().query()
                .equal(SubApplicationCategory_.subAppCategoryId, category.getSubAppCategoryId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findIds();
        if (ids.length > 0) {
            category.setTableId(ids[0]);
        }
        return box().put(category);
    }
}
