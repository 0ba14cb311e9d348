/*
 * Serves workbench data from local storage: sub-application lists and counts, banners, custom
 * pages and the icon setting. Most reads are filtered by the current user and the major company's
 * id. On login in build type 101, it asks the item API to refresh data for each of the user's
 * companies. Every company-scoped read fetches the major company afresh, so results follow the
 * current selection.
 */
package com.miveren.qixin.module.manager.workbench;

import com.miveren.qixin.schedule.CustomPageDao;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.schedule.MySubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.ItemActionApi;
import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;
import com.miveren.qixin.storage.db.entity.CustomPageEntity;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.pojo.MySubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchDataManager extends BaseMessageManager implements
                                                            WorkbenchDataSource {

    /**
     * Used only by onLogin, to request refreshed items for each company.
     */
    private ItemActionApi api;

    public WorkbenchDataManager(ItemActionApi api) {
        this.api = api;
    }

    @Override
    public int getSubAppCount() {
        // getMajorCompany() is used without a null check, so this and the other company-scoped
        // methods require a current company to be set.
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        // The company id is the orgCode key for every company-scoped query in this class.
        String orgCode = company.getCompanyId();
        return CustomPageDao.getInstance().countSubApps(userId(), orgCode);
    }

    @Override
    public List<SubApplication> getSubApplications() {
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        String orgCode = company.getCompanyId();
        // Unlike getMySubApplications, this list is filtered by company.
        return SubApplicationDbManager.getInstance(mContext).listMostClickedForCompany(userId(), orgCode);
    }

    @Override
    public List<SubApplication> getMySubApplications() {
        List<SubApplication> subApplications = new ArrayList<>();
        // The user's saved entries, across all companies, are resolved one by one to full
        // SubApplication records in their sorted order. There is one lookup per entry, and nothing
        // filters what that lookup returns.
        for (MySubApplication mySubApplication : MySubApplicationDbManager.getInstance(mContext).querySortedByAccount(userId())){
            subApplications.add(SubApplicationDbManager.getInstance(mContext)
                                        .getByAccountAndSubAppId(userId(), mySubApplication.getSubAppId()));
        }

        return subApplications;
    }

    @Override
    public List<WorkBenchBannerEntity> getBanners() {
        // Banners and custom pages share CustomPageDao and the same user and company key.
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        String orgCode = company.getCompanyId();
        return CustomPageDao.getInstance().queryBanners(userId(), orgCode);
    }

    @Override
    public List<CustomPageEntity> getCustomPages() {
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        String orgCode = company.getCompanyId();
        return CustomPageDao.getInstance().queryCustomPages(userId(), orgCode);
    }

    @Override
    public int getCustomPageCount() {
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        String orgCode = company.getCompanyId();
        return CustomPageDao.getInstance().countCustomPages(userId(), orgCode);
    }

    @Override
    public void onLogin(String userId, String password) {
        super.onLogin(userId, password);
        // Only build type 101 refreshes on login; other builds skip the refresh here.
        if (GlobalConfig.currentBuildType == 101) {
            List<UserMultiCompany> companies = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getCompanies();
            // Every company of the user is refreshed, not only the major one, so switching
            // companies later finds data already requested.
            for (UserMultiCompany company : companies) {
                api.refreshItem(company.getCompanyId());
            }
        }
    }

    @Override
    public CustomIconInfoEntity getCustomIconInfo() {
        UserMultiCompany company = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
        String orgCode = company.getCompanyId();
       CustomIconInfoEntity customIconInfo = CustomPageDao.getInstance().queryCustomIconInfo(userId(), orgCode);
        // When nothing is stored for this user and company, defaults from GlobalConfig are
        // returned, so callers never get null.
        if (customIconInfo == null) {
            customIconInfo = new CustomIconInfoEntity();
            customIconInfo.setOrgAlias(GlobalConfig.defaultOrgAlias);
            customIconInfo.setSelectedIconUrl(GlobalConfig.defaultSelectedIconUrl);
            customIconInfo.setUnSelectedIconUrl(GlobalConfig.defaultUnselectedIconUrl);
        }
        return customIconInfo;
    }
}
