/*
 * Serves the workbench's sub-application lists from the local store and refreshes them from the
 * server one company at a time. Queries read the current account's stored apps, filter them by
 * company, display group and category through same(), and sort them with getSubAppComparator,
 * whose order depends on GlobalConfig.subAppOrderType. loadSubAppsByCategory and
 * loadSubAppsGrouped first call fetch, which pulls one company's list on an io thread, swaps that
 * company's rows in the store and posts the result; the grouping is then read back from the store.
 * The subApps LiveData is shared between observeSubApps and fetch.
 */
package com.miveren.qixin.module.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.schedule.MySubApplicationDbManager;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.AnnouncementApi;
import com.miveren.qixin.storage.db.pojo.MySubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.utils.SubapplicationUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 子应用(工作台)管理: loads the sub applications of a company from the server
 * (ruixin.subapps.user.getlist), keeps them in the local store and answers the workbench's
 * queries by company, display group and category.
 */
public class SubAppModuleManager extends BaseMessageManager implements SubApplicationRepository {
    private static final String TAG = "SubAppModuleManager";

    /**
     * 子应用排序方式: NORMAL by the server's order number, CLICKFREQUENCY by click count first.
     */
    public enum SubAppOrderType {
        NORMAL, CLICKFREQUENCY
    }

    /**
     * Source of the raw list; fetch passes the account twice and the company id.
     */
    private final AnnouncementApi api;
    /**
     * One LiveData shared by every observeSubApps caller. observeSubApps posts the account's whole
     * stored list and fetch posts only one company's fetched apps, so observers see whichever was
     * posted last.
     */
    private final MutableLiveData<List<SubApplication>> subApps = new MutableLiveData<>();

    public SubAppModuleManager(AnnouncementApi api) {
        this.api = api;
    }

    private SubApplicationDbManager store() {
        return SubApplicationDbManager.getInstance(mContext);
    }

    private static boolean same(String a, String b) {
        // null matches null or the empty string, while a non-null a must equal b exactly. So
        // same(null, "") is true but same("", null) is false, and the argument order matters.
        return a == null ? b == null || b.isEmpty() : a.equals(b);
    }

    private static String categoryIdOf(SubApplication app) {
        // An app without a linked category gives null, which getSubAppsForUser matches only when
        // categoryId is null.
        SubApplicationCategory category = app.category.getTarget();
        return category == null ? null : category.getSubAppCategoryId();
    }

    /**
     * 当前账号在该公司、该分组下的子应用
     */
    private List<SubApplication> appsOf(String companyId, String group) {
        List<SubApplication> result = new ArrayList<>();
        // A null group skips the group check, so every group of the company is returned. companyId
        // is the first argument of same(), so a null companyId matches apps with a null or empty
        // company.
        for (SubApplication app : store().listByAccount(userId())) {
            if (same(companyId, app.getCompanyId()) && (group == null || same(group, app.getSubGroupId()))) {
                result.add(app);
            }
        }
        // Sorted on every call with the current order type, so a change of
        // GlobalConfig.subAppOrderType takes effect on the next query.
        result.sort(getSubAppComparator());
        return result;
    }

    @Override
    public LiveData<List<SubApplication>> observeSubApps(String account) {
        // postValue delivers later on the main thread, so the returned LiveData may still hold an
        // earlier list when it is first observed.
        subApps.postValue(store().listByAccount(account));
        return subApps;
    }

    /**
     * 公司下某个分类的子应用
     */
    @Override
    public List<SubApplication> getSubAppsForUser(String companyId, String categoryId) {
        List<SubApplication> result = new ArrayList<>();
        // Filters the company's already sorted apps by category and keeps their order.
        for (SubApplication app : appsOf(companyId, null)) {
            if (same(categoryId, categoryIdOf(app))) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * 某个分组下的子应用
     */
    @Override
    public Set<SubApplication> getSubAppsByAccount(String group) {
        Set<SubApplication> result = new LinkedHashSet<>();
        // Takes every company of the account and is not sorted here, unlike the lists built
        // through appsOf.
        for (SubApplication app : store().listByAccount(userId())) {
            if (same(group, app.getSubGroupId())) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * 公司、分组下的全部子应用
     */
    @Override
    public Set<SubApplication> getInstalledSubApps(String companyId, String group) {
        return new LinkedHashSet<>(appsOf(companyId, group));
    }

    /**
     * 用户自己添加到工作台的子应用
     */
    @Override
    public Set<SubApplication> getUserSubApps(String companyId, String group) {
        Set<SubApplication> result = new LinkedHashSet<>();
        String account = userId();
        // The order comes from the user's own sorted entries, not from getSubAppComparator; an
        // entry whose sub application is no longer stored for the account is skipped.
        for (MySubApplication mine : MySubApplicationDbManager.getInstance(mContext).querySortedByAccountGroupCompany(account, companyId, group)) {
            SubApplication app = store().findByAccountAndSubAppId(account, mine.getSubAppId());
            if (app != null) {
                result.add(app);
            }
        }
        return result;
    }

    @Override
    public List<SubApplication> getAllSubApps() {
        return store().listByAccount(userId());
    }

    /**
     * 公司、分组下子应用的分类
     */
    @Override
    public List<SubApplicationCategory> getCategories(String companyId, String group) {
        // Keyed by category id so each category appears once, using the object from the first app
        // in sort order; categories without an id share a single null key.
        Map<String, SubApplicationCategory> categories = new LinkedHashMap<>();
        for (SubApplication app : appsOf(companyId, group)) {
            SubApplicationCategory category = app.category.getTarget();
            if (category != null && !categories.containsKey(category.getSubAppCategoryId())) {
                categories.put(category.getSubAppCategoryId(), category);
            }
        }
        List<SubApplicationCategory> result = new ArrayList<>(categories.values());
        // Sorted by category index afterwards, so the apps' order only decides which object
        // represents each category.
        result.sort(getCategoryComparator());
        return result;
    }

    @Override
    public boolean hasSubApps(String subAppId) {
        return store().exists(userId(), subAppId);
    }

    @Override
    public boolean isSubAppInstalled(String subAppId, String companyId) {
        // Checks the user's own workbench entries, not the fetched list, so hasSubApps can be true
        // for an app that is not installed.
        return MySubApplicationDbManager.getInstance(mContext).findByAccountAppCompany(userId(), subAppId, companyId) != null;
    }

    /**
     * 从服务器加载公司、分组下的子应用并按分类返回
     */
    @Override
    public void loadSubAppsByCategory(String companyId, String group, ResultCallback<Map<SubApplicationCategory, List<SubApplication>>> callback) {
        // The fetched list is not used directly; the grouping re-reads the store that fetch has
        // just updated, which applies the group filter the fetch itself does not.
        fetch(companyId, new ResultCallback<List<SubApplication>>() {
            @Override
            public void onResult(List<SubApplication> result) {
                Map<SubApplicationCategory, List<SubApplication>> grouped = new LinkedHashMap<>();
                // Categories come in category order and each list in app order. A category becomes
                // a key only if some app of the group links it, so every list holds at least one
                // app.
                for (SubApplicationCategory category : getCategories(companyId, group)) {
                    List<SubApplication> apps = new ArrayList<>();
                    for (SubApplication app : appsOf(companyId, group)) {
                        if (same(category.getSubAppCategoryId(), categoryIdOf(app))) {
                            apps.add(app);
                        }
                    }
                    grouped.put(category, apps);
                }
                if (callback != null) {
                    callback.onResult(grouped);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 从服务器加载公司、分组下的子应用并按分类ID返回
     */
    @Override
    public void loadSubAppsGrouped(String companyId, String group, ResultCallback<Map<String, List<SubApplication>>> callback) {
        // Same loading and errors as loadSubAppsByCategory, rekeyed by category id; LinkedHashMap
        // keeps the category order.
        loadSubAppsByCategory(companyId, group, new ResultCallback<Map<SubApplicationCategory, List<SubApplication>>>() {
            @Override
            public void onResult(Map<SubApplicationCategory, List<SubApplication>> result) {
                Map<String, List<SubApplication>> grouped = new LinkedHashMap<>();
                for (Map.Entry<SubApplicationCategory, List<SubApplication>> entry : result.entrySet()) {
                    grouped.put(entry.getKey().getSubAppCategoryId(), entry.getValue());
                }
                if (callback != null) {
                    callback.onResult(grouped);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void deleteSubApps(String account) {
        // Removes the account's rows of every company.
        store().deleteByAccount(account);
    }

    @Override
    public Comparator<SubApplicationCategory> getCategoryComparator() {
        // A null index maps to Integer.MAX_VALUE and sorts last; for example, indexes 2, null and
        // 0 come out as 0, 2, null.
        return (a, b) -> Integer.compare(indexOf(a.getSubAppCategoryIndex()), indexOf(b.getSubAppCategoryIndex()));
    }

    @Override
    public Comparator<SubApplication> getSubAppComparator() {
        // A null index maps to Integer.MAX_VALUE and sorts last; for example, indexes 2, null and
        // 0 come out as 0, 2, null.
        Comparator<SubApplication> byIndex = (a, b) -> Integer.compare(indexOf(a.getSubAppIndex()), indexOf(b.getSubAppIndex()));
        if (GlobalConfig.subAppOrderType == SubAppOrderType.CLICKFREQUENCY) {
            // Arguments are swapped so more clicks come first, with index breaking ties; apps with
            // 5 and 3 clicks put the 5 first whatever their indexes.
            Comparator<SubApplication> byClicks = (a, b) -> Integer.compare(clicksOf(b), clicksOf(a));
            return byClicks.thenComparing(byIndex);
        }
        return byIndex;
    }

    private static int indexOf(Integer index) {
        return index == null ? Integer.MAX_VALUE : index;
    }

    private static int clicksOf(SubApplication app) {
        // A null count counts as 0, and local and remote clicks are added together; 4 local plus 6
        // remote ranks as 10.
        int local = app.getClickNum() == null ? 0 : app.getClickNum();
        int remote = app.getRemoteClickNum() == null ? 0 : app.getRemoteClickNum();
        return local + remote;
    }

    /**
     * Fetches the company's list, replaces the account's stored sub applications of that company
     * with it and reports them (or the error) on the main thread, where the callers update their
     * views.
     */
    private void fetch(String companyId, ResultCallback<List<SubApplication>> callback) {
        String account = userId();
        // The chain gets its value only through the emitter passed to SubAppModuleCallback;
        // subscribeOn below moves the request, parse and store swap onto the io scheduler.
        Observable.<String>create(emitter -> api.fetchAnnouncementDetail(account, account, companyId, new SubAppModuleCallback(this, emitter)))
                .map(this::parse)
                .doOnNext(apps -> {
                    // The store is cleared per account, so the account's apps of other companies
                    // are read first and written back together with the new list; without this,
                    // fetching one company would erase the others.
                    List<SubApplication> kept = new ArrayList<>();
                    for (SubApplication app : store().listByAccount(account)) {
                        if (!same(companyId, app.getCompanyId())) {
                            kept.add(app);
                        }
                    }
                    store().deleteByAccount(account);
                    kept.addAll(apps);
                    store().saveAll(kept);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> {
                    // Only this company's apps are posted, replacing whatever list observeSubApps
                    // last posted.
                    subApps.postValue(apps);
                    if (callback != null) {
                        callback.onResult(apps);
                    }
                }, throwable -> {
                    // Failures of the request, of parsing and of the store writes all end here;
                    // callers receive code -1 with the exception message.
                    LogUtils.error(TAG, "load sub applications failed: " + throwable.getMessage());
                    if (callback != null) {
                        callback.onError(-1, throwable.getMessage());
                    }
                });
    }

    /**
     * The list is a JSON array of sub applications, each carrying its category fields.
     */
    private List<SubApplication> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        // One timestamp is shared by every app parsed from a response.
        long now = System.currentTimeMillis();
        List<SubApplication> apps = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SubApplication app = SubapplicationUtils.getInstance().convertNewSubapplication(item, now);
            // The category is built from the same item and takes the app's company id before being
            // linked to the app.
            SubApplicationCategory category = SubapplicationUtils.getInstance().convertSubApplicationCategory(item);
            category.setCompanyId(app.getCompanyId());
            app.category.setTarget(category);
            apps.add(app);
        }
        return apps;
    }
}
