/*
 * Syncs the signed-in account's collected (default) departments from the server into two local
 * stores and reads them back as OrganizationBean lists. One store holds one default-department row
 * per company, and the other holds the department lists that came with those rows. init must run
 * before any other call, because every read and write goes through the two store instances it
 * assigns. The companyId field, set through setCompanyId, picks the company for
 * getSelectedDepartment and getDefaultDepartments. Deleting or renaming a department marks the
 * contact manager as pending.
 */
package com.miveren.qixin.module.manager.contact;

import android.content.Context;

import com.miveren.qixin.local.db.dao.DefaultDepartmentDb;
import com.miveren.qixin.local.db.dao.DepartmentDb;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectedDepartmentManager extends BaseMessageManager {
    private DepartmentDb departmentDb;
    private DefaultDepartmentDb defaultDepartmentDb;

    /**
     * Company used by getSelectedDepartment and getDefaultDepartments; it stays null until
     * setCompanyId is called.
     */
    private String companyId;


    private void clearDefaultDepartments() {
        defaultDepartmentDb.deleteByAccount(this.userId());
    }

    private void clearDepartmentsOfCompany(String companyId) {
        this.departmentDb.deleteByCompany(this.userId(), companyId);
    }

    private void removeDefaultDepartment(String companyId) {
        defaultDepartmentDb.deleteByCompany(this.userId(), companyId);
    }

    private void saveDepartment(DepartmentsEntity department) {
        if (department != null) {
            this.departmentDb.insertOrReplace(department);
        }
    }

    private void saveDefaultDepartment(DefaultDepartmentEntity department) {
        if (department != null) {
            defaultDepartmentDb.insertOrReplace(department);
        }
    }

    /**
     * Does nothing and returns an empty list when no user is signed in or the request throws
     * IOException or ServiceErrorException; in the error case the exception is logged. A null or
     * empty server result leaves both stores untouched and is returned as it is.
     */
    public List<DefaultDepartmentEntity> fetchCollectedDepartments(String companyId) {
        if (this.userId() != null) {
            try {
                List<DefaultDepartmentEntity> result = RuixinManagerLocator.getInstance().getHttpApi().getFileApi().fetchDefaultDepartments(companyId, this.userId());

                if (result != null && result.size() > 0) {
                    // Only a non-empty result wipes the account's default departments, so a failed
                    // or empty response never clears the local copy.
                    this.clearDefaultDepartments();

                    for (DefaultDepartmentEntity collectdept : result) {
                        this.saveDefaultDepartment(collectdept);

                        List<DepartmentsEntity> depList = collectdept.getCollectdeptList();

                        // Each company's department rows are replaced only when its entry carries
                        // a non-empty list; companies sent without a list keep their stored rows.
                        if (collectdept != null  && depList != null && depList.size() > 0) {
                            this.clearDepartmentsOfCompany(collectdept.getCompanyId());

                            for (DepartmentsEntity dep : depList) {
                                this.saveDepartment(dep);
                            }
                        }

                    }
                }

                return result;
            } catch (IOException | ServiceErrorException e) {
                LogUtils.e(e);
            }
        }

        return new ArrayList<>();
    }

    /**
     * The departments store is written in every case, but the contact manager is flagged pending
     * only when addOrRemove is true.
     */
    public void saveDepartmentAndNotify(DepartmentsEntity department, boolean addOrRemove) {
        this.departmentDb.insertOrReplace(department);
        if (addOrRemove) {
            RuixinManagerLocator.getInstance().getContactManager().setPending(true);
        }
    }


    private List<OrganizationBean> toOrganizationBeans(List<DepartmentsEntity> dbDepartments) {
        List<OrganizationBean> organizations = new ArrayList<>();

        for (DepartmentsEntity bDep : dbDepartments) {
            OrganizationBean organization = new OrganizationBean();
            organization.setOrg_name(bDep.getORG_NAME());
            organization.setHas_child(bDep.getHAS_CHILD());
            organization.setJuName(bDep.getJU_NAME());
            organization.setOrg_id(bDep.getORG_ID());
            organization.setIsDefault(bDep.getIS_DEFAULT());
            organization.setCompanyId(bDep.getCompanyId());

            organizations.add(organization);
        }

        return organizations;
    }

    /**
     * The organisation name is taken from the company name rather than ORG_NAME, and isDefault is
     * not set, unlike the DepartmentsEntity conversion above.
     */
    private OrganizationBean toOrganizationBean(DefaultDepartmentEntity bDep) {
        OrganizationBean organization = new OrganizationBean();
        organization.setOrg_name(bDep.getCompanyName());
        organization.setHas_child(bDep.getHAS_CHILD());
        organization.setJuName(bDep.getJU_NAME());
        organization.setOrg_id(bDep.getORG_ID());
        organization.setCompanyId(bDep.getCompanyId());
        organization.setShowType(bDep.getShowType());

        return organization;
    }

    private List<OrganizationBean> toDefaultOrganizationBeans(List<DefaultDepartmentEntity> dbDepartments) {
        List<OrganizationBean> organizations = new ArrayList<>();

        for (DefaultDepartmentEntity bDep : dbDepartments) {
            organizations.add(toOrganizationBean(bDep));
        }

        return organizations;
    }

    public void init(Context context, RuixinConnection xmppConnection) {
        super.init(context, xmppConnection);
        this.departmentDb = DepartmentDb.getInstance(context);
        this.defaultDepartmentDb = DefaultDepartmentDb.getInstance(context);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Reads only the local store for this account and the given company, and returns an empty list
     * when the query yields null.
     */
    public List<OrganizationBean> getDepartments(String companyId) {
        List<DepartmentsEntity> dbDepartments = this.departmentDb.queryByCompany(this.userId(), companyId);

        return dbDepartments != null ? this.toOrganizationBeans(dbDepartments) : new ArrayList<OrganizationBean>(0);
    }

    public int getDefaultDepartmentCount() {
        List<DefaultDepartmentEntity> result = this.defaultDepartmentDb.queryAllByAccount(this.userId());
        return result != null ? result.size() : 0;
    }

    /**
     * Returns null when setCompanyId has not been called or when no default row exists for that
     * company.
     */
    public OrganizationBean getSelectedDepartment() {
        if (this.companyId != null) {
            DefaultDepartmentEntity selectedCollectedOrg = defaultDepartmentDb.queryByCompany(this.userId(), this.companyId);

            if (selectedCollectedOrg != null) {
                return this.toOrganizationBean(selectedCollectedOrg);
            }
        }

        return null;
    }

    public List<OrganizationBean> getDefaultDepartments() {
        List<DefaultDepartmentEntity> dbDepartments = this.defaultDepartmentDb.queryListByCompany(this.userId(), this.companyId);
        return dbDepartments != null ? this.toDefaultOrganizationBeans(dbDepartments) : new ArrayList<OrganizationBean>(0);
    }

    public List<OrganizationBean> getOrganizations() {
        List<DefaultDepartmentEntity> dbDepartments = this.defaultDepartmentDb.queryAllByAccount(this.userId());
        return dbDepartments != null ? this.toDefaultOrganizationBeans(dbDepartments) : new ArrayList<OrganizationBean>(0);
    }

    /**
     * Removes the collected department orgId of the company from the local store.
     */
    public void deleteDepartment(String companyId, String orgId) {
        this.departmentDb.deleteByOrgId(orgId, this.userId());
        RuixinManagerLocator.getInstance().getContactManager().setPending(true);
    }

    public void renameDepartment(String id, String name) {
        this.departmentDb.rename(id, name, this.userId());
        RuixinManagerLocator.getInstance().getContactManager().setPending(true);
    }

    /**
     * Reads and writes through the default-department store of the CollectedDepartmentManager
     * returned by the locator, which need not be this instance. Every row of the account is
     * rewritten, with exactly the row whose company id equals majorCompanyId marked as major; a
     * null majorCompanyId clears the flag on all rows.
     */
    public void setMajorCompany(String majorCompanyId) {
        List<DefaultDepartmentEntity> entities = RuixinManagerLocator.getInstance()
                .getMultiCompanyDepartmentManager().defaultDepartmentDb.queryAllByAccount(userId());

        for (DefaultDepartmentEntity entity : entities) {
            if (majorCompanyId != null && majorCompanyId.equals(entity.getCompanyId())) {
                entity.setMajor(true);
            } else {
                entity.setMajor(false);
            }

            RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().defaultDepartmentDb.insertOrReplace(entity);
        }
    }
}
