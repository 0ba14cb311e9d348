/*
 * One row in a workbench list for a multi-type adapter. A row is a category header, an application
 * entry or a divider, as chosen by its WorkBenchType, and it holds the matching category or
 * sub-application object. getItemType returns the type's integer code, so setType must be called
 * before the adapter asks for it.
 */
package com.miveren.qixin.module.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.ISubApplication;

public class WorkBenchBean implements MultiItemEntity {


    private SubApplicationCategory subApplicationCategory;

    private ISubApplication subApplication;

    private WorkBenchType type;

    @Override
    public int getItemType() {
        // Throws NullPointerException if setType was never called, because type starts null.
        return type.getType();
    }


    public ISubApplication getSubApplication() {
        return subApplication;
    }

    public SubApplicationCategory getSubApplicationCategory() {
        return subApplicationCategory;
    }

    public void setSubApplication(ISubApplication subApplication) {
        this.subApplication = subApplication;
    }

    public void setSubApplicationCategory(SubApplicationCategory subApplicationCategory) {
        this.subApplicationCategory = subApplicationCategory;
    }

    public void setType(WorkBenchType type) {
        this.type = type;
    }

    public enum WorkBenchType {
        APPLICATION_CATEGORY(0),
        APPLICATION_NAME(1),
        /**
         * The divider uses code 3, not 2; no constant has code 2.
         */
        APPLICATION_DIVIDER(3);

        private int type;

        WorkBenchType(int i) {
            this.type = i;
        }

        public int getType() {
            return type;
        }

        /**
         * Changes the code on the shared enum constant, which affects every row that uses that
         * constant.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

}
