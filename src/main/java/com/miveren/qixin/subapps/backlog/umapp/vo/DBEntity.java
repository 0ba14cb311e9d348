/*
 * Base for value objects; each subclass supplies its own identifying key.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

public abstract class DBEntity {

    // 返回数据库对象的唯一标识
    public abstract String getId();
}
