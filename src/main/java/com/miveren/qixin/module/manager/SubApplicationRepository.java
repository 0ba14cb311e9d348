/*
 * Declares data access for sub-applications: observation through LiveData, synchronous lookups by
 * account and user, callback-based loads, deletion by account, and the comparators that order
 * categories and apps. Methods returning Set yield distinct apps.
 */
package com.miveren.qixin.module.manager;

import androidx.lifecycle.LiveData;

import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SubApplicationRepository {
    LiveData<List<SubApplication>> observeSubApps(String account);

    List<SubApplication> getSubAppsForUser(String account, String userId);

    Set<SubApplication> getSubAppsByAccount(String account);

    Set<SubApplication> getInstalledSubApps(String account, String userId);

    Set<SubApplication> getUserSubApps(String account, String userId);

    List<SubApplication> getAllSubApps();

    List<SubApplicationCategory> getCategories(String account, String userId);

    boolean hasSubApps(String account);

    boolean isSubAppInstalled(String account, String appDid);

    /**
     * Groups by category object, whereas loadSubAppsGrouped groups by a string key; both deliver
     * results through the callback instead of returning them.
     */
    void loadSubAppsByCategory(String companyAccount, String mobile_phone, ResultCallback<Map<SubApplicationCategory, List<SubApplication>>> callback);

    void loadSubAppsGrouped(String account, String userId, ResultCallback<Map<String, List<SubApplication>>> callback);

    void deleteSubApps(String account);

    Comparator<SubApplicationCategory> getCategoryComparator();

    Comparator<SubApplication> getSubAppComparator();
}
