/*
 * Contract for the mail database managers: delete by row id, list by a column-value map, get by
 * row id, and insert-or-update for one entity type.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import java.util.List;
import java.util.Map;

public abstract class RMDBBaseManager<T> {

    public abstract String FilePaths(String table_name);

    public abstract boolean DeleteRecordWithTableId(int dbId);

    public abstract List<T> getRecordArrayWithSql(Map<String, Object> maps);

    public abstract T getRecordWithTablId(int dbId);

    public abstract boolean addOrupdataRecordWithInsert(T t);
}
