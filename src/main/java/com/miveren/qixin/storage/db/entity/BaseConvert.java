/*
 * Base class that fetches the DbManager from RuixinManagerLocator once, at construction, and keeps
 * it in a protected field for subclasses.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.module.manager.dbmanager.DbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;

public class BaseConvert {

    protected DbManager dbManager;

    public BaseConvert() {
        dbManager = RuixinManagerLocator.getInstance().getDbManager();
    }

}
