/*
 * Read-only contract for workbench data. The implementation shown scopes most reads to the current
 * user and major company.
 */
package com.miveren.qixin.module.manager.workbench;

import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;
import com.miveren.qixin.storage.db.entity.CustomPageEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.List;

public interface WorkbenchDataSource {

    int getSubAppCount();

    List<SubApplication> getSubApplications();

    List<SubApplication> getMySubApplications();

    List<WorkBenchBannerEntity> getBanners();

    List<CustomPageEntity> getCustomPages();

    int getCustomPageCount();

    /**
     * The implementation shown never returns null, falling back to configured defaults.
     */
    CustomIconInfoEntity getCustomIconInfo();

}
