/*
 * Extends a sub-application category with a set of sub-applications. The set is stored and
 * returned as the same reference, and it stays null until setSubApps is called.
 */
package com.miveren.qixin.module.model;

import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.ISubApplication;

import java.util.Set;

public class SubAppGroupEntity extends SubApplicationCategory {
    private Set<ISubApplication> subApps;

    public Set<ISubApplication> getSubApps() {
        return subApps;
    }

    public void setSubApps(Set<ISubApplication> subApps) {
        this.subApps = subApps;
    }
}
