/*
 * Gives local-only access to the signed-in account's collected departments and in-organisation
 * default departments, converting rows to OrganizationBean lists. init must run first, because the
 * two stores it assigns back every other method. Conversions look up the major company on each
 * call and use its id for rows that have no company id. Deleting a department, or saving one with
 * addOrRemove set, marks the contact manager as pending.
 */
package com.miveren.qixin.module.manager.contact;

import android.content.Context;

import com.miveren.qixin.local.db.dao.DefaultDepartmentDb;
import com.miveren.qixin.local.db.dao.DepartmentDb;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;

import java.util.ArrayList;
import java.util.List;

public class OrganizationManager extends BaseMessageManager {
    private DepartmentDb departmentDb;
    private DefaultDepartmentDb defaultDepartmentDb;

    private List<OrganizationBean> toOrganizationBeans(List<DepartmentsEntity> dbDepartments) {
        List<OrganizationBean> organizations = new ArrayList<>();

        // The major company is looked up once per call, before the loop, even when the list is
        // empty. Example: a row with a null company id while the major company is "c1" becomes a
        // bean with company id "c1".
        String currentCompanyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
        for (DepartmentsEntity bDep : dbDepartments) {
            OrganizationBean organization = new OrganizationBean();
            organization.setOrg_name(bDep.getORG_NAME());
            organization.setHas_child(bDep.getHAS_CHILD());
            organization.setJuName(bDep.getJU_NAME());
            organization.setOrg_id(bDep.getORG_ID());
            organization.setIsDefault(bDep.getIS_DEFAULT());
            organization.setCompanyId(bDep.getCompanyId() != null ? bDep.getCompanyId() : currentCompanyId);

            organizations.add(organization);
        }

        return organizations;
    }

    private List<OrganizationBean> toDefaultOrganizationBeans(List<DefaultDepartmentEntity> dbDepartments) {
        List<OrganizationBean> organizations = new ArrayList<>();

        // Same fallback as above. Unlike the collected-department conversion, this one copies
        // showType and leaves isDefault unset.
        String currentCompanyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();

        for (DefaultDepartmentEntity bDep : dbDepartments) {
            OrganizationBean organization = new OrganizationBean();
            organization.setOrg_name(bDep.getORG_NAME());
            organization.setHas_child(bDep.getHAS_CHILD());
            organization.setJuName(bDep.getJU_NAME());
            organization.setOrg_id(bDep.getORG_ID());
            organization.setShowType(bDep.getShowType());
            organization.setCompanyId(bDep.getCompanyId() != null ? bDep.getCompanyId() : currentCompanyId);

            organizations.add(organization);
        }

        return organizations;
    }

    /**
     * 清除常用部门
     */
    public void clearDepartments() {
        departmentDb.deleteByAccount(userId());

    }

    /**
     * 清除组织内常用部门
     */
    public void clearDefaultDepartments() {
        defaultDepartmentDb.deleteByAccount(userId());

    }


    public void init(Context context, RuixinConnection xmppConnection) {
        super.init(context, xmppConnection);
        departmentDb = DepartmentDb.getInstance(context);
        defaultDepartmentDb = DefaultDepartmentDb.getInstance(context);
    }

    /**
     * 获取常用部门列表
     */
    public List<OrganizationBean> getDepartments() {
        // Any exception from the query or the conversion, including the major-company lookup,
        // yields an empty list rather than propagating.
        try {
            List<DepartmentsEntity> dbDepartments = departmentDb.queryByAccount(userId());

            if (dbDepartments != null) {
                return toOrganizationBeans(dbDepartments);
            } else {
                return new ArrayList<OrganizationBean>(0);
            }
        } catch (Exception e) {
            return new ArrayList<OrganizationBean>(0);
        }
    }

    /**
     * 组织内常用部门
     */
    public List<OrganizationBean> getDefaultDepartments() {
        try {
            // Same failure handling as getDepartments: a null result or any exception gives an
            // empty list.
            List<DefaultDepartmentEntity> dbDepartments = defaultDepartmentDb.queryByAccount(userId());

            if (dbDepartments != null) {
                return toDefaultOrganizationBeans(dbDepartments);
            } else {
                return new ArrayList<OrganizationBean>(0);
            }
        } catch (Exception e) {
            return new ArrayList<OrganizationBean>(0);
        }
    }

    /**
     * 保存组织内常用部门
     */
    public void saveDefaultDepartment(DefaultDepartmentEntity department) {
        defaultDepartmentDb.save(department);
    }

    /**
     * 保存常用部门
     */
    public void saveDepartment(DepartmentsEntity department) {
        departmentDb.save(department);
    }

    /**
     * 新增保存常用部门
     */
    public void saveDepartmentAndNotify(DepartmentsEntity department, boolean addOrRemove) {
        saveDepartment(department);
        if (addOrRemove) {
            RuixinManagerLocator.getInstance().getContactManager().setPending(true);
        }
    }

    /**
     * 获取常用部门
     */
    public DepartmentsEntity getDepartment(String orgId) {
        // The departments store takes orgId before the user id, while the default-department store
        // below takes them in the opposite order.
        return departmentDb.queryByOrgId(orgId, userId());
    }

    /**
     * 获取组织内常用部门
     */
    public DefaultDepartmentEntity getDefaultDepartment(String orgId) {
        return defaultDepartmentDb.queryByOrgId(userId(), orgId);
    }

    /**
     * 删除常用部门
     */
    public void deleteDepartment(String orgId) {
        departmentDb.deleteByOrgId(orgId, userId());
        RuixinManagerLocator.getInstance().getContactManager().setPending(true);
    }

    /**
     * Only the account id and four fields are copied; company id and showType stay unset. The
     * entity is saved through the locator's departments manager rather than this instance's store.
     */
    public void saveDefaultDepartmentFromBean(OrganizationBean depform) {
        DefaultDepartmentEntity info = new DefaultDepartmentEntity();
        info.setACCOUNT_JID(userId());
        info.setHAS_CHILD(depform.getHas_child());
        info.setJU_NAME(depform.getJuName());
        info.setORG_ID(depform.getOrg_id());
        info.setORG_NAME(depform.getOrg_name());
        RuixinManagerLocator.getInstance().getDepartmentsManager().saveDefaultDepartment(info);
    }

}
