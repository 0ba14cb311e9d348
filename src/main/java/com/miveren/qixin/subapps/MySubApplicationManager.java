/*
 * Turns a list of sub-applications into the current user's own "my apps" rows for one group, or
 * for one group and company, and replaces the stored rows with them. Each non-null entry becomes a
 * MySubApplication whose manual index is its position in the input. The existing rows for the
 * logged-in account and the scope are then deleted and the new ones written. A null list leaves
 * storage untouched, while an empty list only deletes. The manager is a lazily created shared
 * instance.
 */
package com.miveren.qixin.subapps;

import android.content.Context;

import com.miveren.qixin.schedule.MySubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.MySubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.ArrayList;
import java.util.List;

public class MySubApplicationManager {

    private static MySubApplicationManager instance = null;

    /**
     * Created on the first call and the same instance returned on every later call.
     */
    public static final MySubApplicationManager getInstance() {
        if (instance == null) {
            instance = new MySubApplicationManager();
        }
        return instance;
    }

    /**
     * 更新我自己的应用list
     */
    public void updateMySubapps(Context context, List<SubApplication> mSubApplications, String subGroupId) {
        // Null means "no change": nothing is deleted. This differs from an empty list, which
        // clears the group.
        if (mSubApplications != null) {
            if (mSubApplications.size() > 0) {
                final List<MySubApplication> mySubApplications = new ArrayList<MySubApplication>();
                for (int i = 0; i < mSubApplications.size(); i++) {
                    SubApplication subApplication = mSubApplications.get(i);
                    if (subApplication != null) {
                        MySubApplication mySubApplication = new MySubApplication();
                        mySubApplication.setAccount(subApplication.getAccount());
                        mySubApplication.setSubAppId(subApplication.getSubAppId());
                        mySubApplication.setSubAppIndex(subApplication.getSubAppIndex());
                        // The index is the position in the input list, counting skipped null
                        // entries too; for [A, null, B], A gets 0 and B gets 2.
                        mySubApplication.setSubAppManualIndex(i);

                        // The category relation is copied as the target object itself; the
                        // company-scoped overload copies only the target id.
                        mySubApplication.category.setTarget(subApplication.category.getTarget());
                        mySubApplication.setSubAppCategoryId(subApplication.getSubAppCategoryTableId());//设置字符串外键
                        mySubApplication.setSubGroupId(subApplication.getSubGroupId());
                        mySubApplication.setCompanyId(subApplication.getCompanyId());

                        mySubApplications.add(mySubApplication);
                    }
                }

                // Deleting before writing makes the stored set for this account and group match
                // the new list exactly. The account comes from the logged-in user, not from each
                // entry's account field.
                MySubApplicationDbManager.getInstance(context).deleteByAccountAndGroup(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subGroupId);
                MySubApplicationDbManager.getInstance(context).putAll(mySubApplications);
            } else {//删除所有我的应用
                // An empty list removes every stored row of this account in the group.
                MySubApplicationDbManager.getInstance(context).deleteByAccountAndGroup(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subGroupId);
            }
        }
    }

    /**
     * 更新我自己的应用list
     */
    public void updateMySubapps(Context context, List<SubApplication> mSubApplications, String subGroupId, String companyId) {
        // Same conversion as the overload above, but both the delete and the clear are narrowed to
        // one company within the group.
        if (mSubApplications != null) {
            if (mSubApplications.size() > 0) {
                final List<MySubApplication> mySubApplications = new ArrayList<MySubApplication>();
                for (int i = 0; i < mSubApplications.size(); i++) {
                    SubApplication subApplication = mSubApplications.get(i);
                    if (subApplication != null) {
                        MySubApplication mySubApplication = new MySubApplication();
                        mySubApplication.setAccount(subApplication.getAccount());
                        mySubApplication.setSubAppId(subApplication.getSubAppId());
                        mySubApplication.setSubAppIndex(subApplication.getSubAppIndex());
                        mySubApplication.setSubAppManualIndex(i);

                        // Only the category id is carried over here, so the relation is linked by
                        // key rather than by object.
                        mySubApplication.category.setTargetId(subApplication.category.getTargetId());
                        mySubApplication.setSubAppCategoryId(subApplication.getSubAppCategoryTableId());//设置字符串外键
                        mySubApplication.setSubGroupId(subApplication.getSubGroupId());
                        mySubApplication.setCompanyId(subApplication.getCompanyId());

                        mySubApplications.add(mySubApplication);
                    }
                }

                // Rows of the same account and group under other companies are kept; only this
                // company's rows are replaced.
                MySubApplicationDbManager.getInstance(context).deleteByAccountGroupCompany(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subGroupId, companyId);
                MySubApplicationDbManager.getInstance(context).putAll(mySubApplications);
            } else {//删除所有我的应用
                // An empty list clears just this company's rows in the group.
                MySubApplicationDbManager.getInstance(context).deleteByAccountGroupCompany(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subGroupId, companyId);
            }
        }
    }
}
