/*
 * Saves and queries text-content rows through the greenDAO session of the shared DaoManager;
 * getInstance keeps one instance, built from the first Context it is given. saveOrGetId inserts
 * only content that has no id yet, and queryByConditions reads rows matching ANDed conditions.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.TextContent;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class TextContentCache {

    private static TextContentCache instance;
    private DaoManager daoManager = DaoManager.getInstance();
    private DaoSession daoSession;

    public TextContentCache(Context context) {
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static TextContentCache getInstance(Context context) {
        if (instance == null) {
            instance = new TextContentCache(context);
        }

        return instance;
    }

    public long saveOrGetId(TextContent content) {
        // Content that already has a tableId is returned as is and not written, so changes to an
        // existing row are not saved here. Only content without an id is inserted, and the new row
        // id is returned.
        if (content.getTableId() == null) {
            return insert(content);
        } else {
            return content.getTableId();
        }
    }

    public Long insert(TextContent po) {
        return daoManager.getDaoSession().insert(po);
    }

    public List<TextContent> queryByConditions(List<WhereCondition> conditions){
        QueryBuilder queryBuilder = daoManager.getDaoSession()
                .queryBuilder(TextContent.class);
        List<TextContent> data = null;

        try {
            // Conditions are joined with AND, and a null or empty list returns every row. On
            // failure the error is logged and null is returned instead of an empty list.
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    queryBuilder = queryBuilder.where(conditions.get(i));
                }
                data = queryBuilder.build().forCurrentThread().list();
            } else {
                data = queryBuilder.build().forCurrentThread().list();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }

        return data;
    }
}
