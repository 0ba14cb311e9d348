/*
 * Keeps the signed-in user's company list and major company, and stores each company's home-screen
 * settings. On login, handleLoginCompanies either parses the company JSON into companies and
 * persists it through updateCompanies, or falls back to the rows already stored. applyMajorCompany
 * then pushes the major company to the department and account managers, while a background thread
 * replaces the stored settings with the server copy. setMajorCompany changes the major company on
 * the server first, and only after that succeeds does it repeat the same persist-and-apply steps.
 * The static state flag and lock are shared by every instance, so once any path sets state to YES,
 * getMajorCompany stops rebuilding the major company from the account.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.CompanySettingDbManager;
import com.miveren.qixin.schedule.UserMultiCompanyManager;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.CompanySetting;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Des:企业相关信息
 */
public class MultiCompanyManager extends BaseMessageManager {

    /**
     * Type key passed as the first argument to the server call in setMajorCompany.
     */
    private static final String TYPE_MULTI_COMPANY = "multi_company";

    /**
     * NO until the major company has been set from the account, a parse, the stored rows or a
     * switch; getMajorCompany reads it without the lock, so initMajorCompany checks it again under
     * the lock.
     */
    private static GeneralLifeCycle state = GeneralLifeCycle.NO;

    private static final Object lock = new Object();

    //企业列表
    List<UserMultiCompany> companies = new ArrayList<>();

    //主企业
    private UserMultiCompany majorCompany;
    /**
     * Set only by updateCompanies and the no-list login branch; initMajorCompany leaves it
     * untouched, so before login it can be null even while majorCompany is not.
     */
    private String majorCompanyId;

    //数据库操作
    UserMultiCompanyManager companyDao;

    /**
     * 设置主企业，修改配置
     */
    private void applyMajorCompany(UserMultiCompany company, String majorCompanyId) {
        // Works from the majorCompany and majorCompanyId fields rather than its arguments, and
        // does nothing while no major company is known.
        if (majorCompany != null) {
            RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().setCompanyId(this.majorCompanyId);
            RuixinManagerLocator.getInstance().getAccountManager().updateCompany(majorCompany.getCompanyId(), majorCompany.getCompanyName());
        }
    }

    /**
     * 同步企业设置参数
     */
    private void syncCompanySettings() {

        try {
            // Blocking network call, so it runs on the thread started by onLogin.
            List<CompanySetting> settings = ApiRegistry.getInstance().getSettingsApi().fetchCompanySettings(RuixinManagerLocator.getInstance().getAccountManager().token(), userId());

            // A null or empty reply leaves the stored rows in place; old rows are deleted only
            // when there is a fresh list to replace them.
            if (settings != null && settings.size() > 0) {
                //清空，仅保存网络最新数据
                CompanySettingDbManager.getInstance(mContext).deleteByUserId(userId());
                for (int i = 0; i < settings.size(); i++) {
                    CompanySetting oneSetting = settings.get(i);
                    oneSetting.setUserId(userId());
                    // A pics value that is null, shorter than two characters, or blank between its
                    // first and last characters gets the default banner; for "[]" the inner
                    // substring(1, 1) is empty, so it is replaced, while "[{...}]" is kept.
                    if (oneSetting.getPics() == null || oneSetting.getPics().length() < 2 || TextUtils.isEmpty(oneSetting.getPics().substring(1, oneSetting.getPics().length() - 1).trim()))
                        oneSetting.setPics("[{\"action_type\":1,\"action_content\":\"{'interactiveName':'openUrl','url_open':'file:///android_asset/ruixinintroduce/index.html'}\"," +
                                "\"url\":\"" + FileUtils3.getResourceUri(AppResources.DrawableRes2.common_default_banner) + "\"}]");
                    // Same object as oneSetting, so the user id and any default banner set above
                    // are what gets stored.
                    CompanySettingDbManager.getInstance(mContext).insert(settings.get(i));
                }
            }
        } catch (ServiceErrorException e1) {
            // A service error is only logged, so the sync ends quietly and the caller never sees
            // it.
            LogUtils.e(e1);
        }
    }

    /**
     * 更新企业列表
     */
    private void updateCompanies(List<UserMultiCompany> newCompanies) {
        // Holds the shared lock so the list swap, the stored rows and the major company change
        // together.
        synchronized (lock) {
            state = GeneralLifeCycle.YES;

            //网络数据接口
            if (newCompanies != null) {
                // A null argument keeps the current list, as handleLoginCompanies does after
                // parseCompanies has filled it.
                companies.clear();
                companies.addAll(newCompanies);
            }

            //数据库操作
            if (companyDao == null) {
                companyDao = UserMultiCompanyManager.getInstance();
            }

            try {
                // Replaces every stored row for this user with the in-memory list, then reads the
                // major company back from storage rather than from the list.
                companyDao.deleteByAccount(userId());
                companyDao.insertAll(companies);

                majorCompany = companyDao.queryMajorCompany(userId());
                majorCompanyId = majorCompany.getCompanyId();
            } catch (Exception e) {
                // Any failure is logged, prefixed by the user id when that is not empty, and is
                // not rethrown.
                LogUtils.e(StringUtils.isEmpty(userId()) ? e : userId() + "####" + e);
            }
        }
    }

    /**
     * 解析企业列表，或默认主企业
     */
    private void parseCompanies(String jsonCompanies) {
        //企业列表是否存在
        if (StringUtils.isNotEmpty(jsonCompanies)) {
            // Only a non-empty string reaches here; an empty one leaves the previous list as it
            // was.
            Map map = JsonUtils.jsonStringToMap(jsonCompanies);

            //网络解析列表集合
            if (companies != null) companies.clear();

            // With multi-company support, each root_list entry becomes a company, marked major
            // when its major field is 1; without it, a single major company is built from the
            // login data.
            if (GlobalConfig.isMultiCompany) {
                //企业列表——企业自由切换
                if (map.get("root_list") != null) {
                    JSONArray rootListArray = JSON.parseArray(map.get("root_list").toString());
                    if (rootListArray != null) {
                        for (int i = 0; i < rootListArray.size(); i++) {
                            JSONObject object = rootListArray.getJSONObject(i);
                            if (object != null) {
                                UserMultiCompany company = new UserMultiCompany();
                                company.setAccount(userId());
                                company.setCompanyId(object.getString("company_id"));
                                company.setCompanyName(object.getString("company_name"));
                                // getIntValue gives 0 for a missing major field, so such an entry
                                // is not major.
                                company.setMajor(object.getIntValue("major") == 1);
                                companies.add(company);
                            }
                        }
                    }
                }
            } else {//未开启多企业支持的配置
                UserMultiCompany company = new UserMultiCompany();
                company.setAccount(userId());
                // Falls back to user_id for the id when root_org_id is absent, and for the name
                // when company is absent.
                company.setCompanyId(map.get("root_org_id") != null ? map.get("root_org_id").toString() : map.get("user_id").toString());
                company.setCompanyName(map.get("company") != null ? map.get("company").toString() : map.get("user_id").toString());
                company.setMajor(true);
                companies.add(company);
            }
        }
    }

    private void runSettingsSync() {
        syncCompanySettings();
    }

    @Override
    public void init(Context context, RuixinConnection connection) {
        super.init(context, connection);

        // Sets up the storage helper before initMajorCompany, so later login paths can query it.
        companyDao = UserMultiCompanyManager.getInstance();

        //初始化主公司ID
        initMajorCompany();
    }

    /**
     * 初始化主企业
     */
    private void initMajorCompany() {
        synchronized (lock) {
            // The static state turns YES here; while no account is signed in it returns with state
            // still NO, so the next getMajorCompany tries again.
            if (state == GeneralLifeCycle.NO) {
                RuixinAccount loginUser = RuixinManagerLocator.getInstance().getAccountManager().getAccount();
                if (loginUser == null) return;
                state = GeneralLifeCycle.YES;

                // Reuses an existing object, so callers holding the earlier reference see the new
                // id and name.
                if (majorCompany == null) {
                    majorCompany = new UserMultiCompany();
                }
                majorCompany.setMajor(true);
                majorCompany.setCompanyId(loginUser.getCompanyId());
                majorCompany.setCompanyName(loginUser.getCompanyName());
            }
        }
    }

    /**
     * 创建一个默认主题
     */
    private void createDefaultSetting() {
        //创建本地默认数据
        CompanySetting setting = new CompanySetting();
        // Needs majorCompany to be set; show type 1 matches the default that getShowType returns.
        setting.setUserId(userId());
        setting.setCompany_id(majorCompanyId);
        setting.setCompany_name(majorCompany.getCompanyName());
        setting.setPics("[{\"action_type\":1,\"action_content\":\"{'interactiveName':'openUrl','url_open':'file:///android_asset/ruixinintroduce/index.html'}\"," +
                "\"url\":\"" + FileUtils3.getResourceUri(AppResources.DrawableRes2.common_default_banner) + "\"}]");
        setting.setShow_type(1);
        CompanySettingDbManager.getInstance(mContext).insert(setting);

    }

    /**
     * 判断配置表内容为空
     *
     * @return
     */
    private boolean isSettingsEmpty() {
        List<CompanySetting> settings = CompanySettingDbManager.getInstance(mContext).queryByUserId(userId());


        // True when the query returns null or no rows for this user.
        return (settings == null || settings.size() <= 0);
    }

    @Override
    public void onLogin(String userId, String jsonCompanies) {
        super.onLogin(userId, jsonCompanies);

        //初始化公司数据
        handleLoginCompanies(jsonCompanies);

        // The settings sync does blocking network and storage work, so it runs on its own thread
        // after the company list is ready, and login returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                //执行设置同步
                runSettingsSync();
            }
        }.start();
    }

    @Override
    public void onLogout(String userId) {
        super.onLogout(userId());
    }

    /**
     * 初始化登录的企业列表
     */
    private void handleLoginCompanies(String jsonCompanies) {

        //存在：解析企业列表
        if (!StringUtils.isEmpty(jsonCompanies)) {
            parseCompanies(jsonCompanies);

            // Passing null keeps the list just parsed; this persists it and reloads the major
            // company from storage, so the id is ready for applyMajorCompany.
            updateCompanies(null);

            applyMajorCompany(majorCompany, majorCompanyId);
            //不存在：默认本地主企业
        } else {
            synchronized (lock) {
                state = GeneralLifeCycle.YES;
                // No list came with the login, so the major company is whatever storage marks as
                // major for this user, possibly null.
                majorCompany = companyDao.queryMajorCompany(userId());
                majorCompanyId = majorCompany != null ? majorCompany.getCompanyId() : null;

                applyMajorCompany(majorCompany, majorCompanyId);
            }

            //网络解析列表初始化（备用）
            if (companies.size() < 1) {
                // Fills the list from storage only when it is still empty, so a list already held
                // in memory wins.
                companies.addAll(companyDao.queryByAccount(userId()));
            }
        }
    }

    /**
     * 设置主企业
     */
    public void setMajorCompany(final UserMultiCompany nMajorCompany, final ResultCallback<Boolean> callback) {
        // Returns without calling the callback when either argument is null.
        if (nMajorCompany == null || companies == null) return;

        ApiRegistry.getInstance()
                .getFileApi()
                .setContactBlocked(TYPE_MULTI_COMPANY, nMajorCompany.getAccount(), nMajorCompany.getCompanyId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        // Runs only after the server accepts the change; every held company gets
                        // its major flag reset, and the match is made on table id.
                        List<UserMultiCompany> newCompanies = new ArrayList<>();
                        for (UserMultiCompany c : companies) {
                            // Compares table ids by int value, so both objects need a non-null
                            // table id.
                            if (nMajorCompany.getTableId().intValue() == c.getTableId().intValue()) {
                                c.setMajor(true);
                                synchronized (lock) {
                                    state = GeneralLifeCycle.YES;
                                    majorCompany = c;
                                }
                            } else {
                                c.setMajor(false);
                            }
                            newCompanies.add(c);
                        }

                        // Persists the flags and reloads majorCompany and majorCompanyId from
                        // storage, replacing the object chosen in the loop with the stored one.
                        updateCompanies(newCompanies);

                        applyMajorCompany(majorCompany, majorCompanyId);
                        // The department manager is given the new id directly, while the account
                        // manager gets it through applyMajorCompany.
                        RuixinManagerLocator.getInstance().getMultiCompanyDepartmentManager().setMajorCompany(nMajorCompany.getCompanyId());
                        RuixinManagerLocator.getInstance().getVCardManager().invalidateUser(nMajorCompany.getAccount());

                        //回调更改主企业成功
                        callback.onResult(Boolean.TRUE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        //返回错误码与错误信息
                        callback.onError(code, message);
                    }
                });
    }

    /**
     * Returns the live list, not a copy; parseCompanies and updateCompanies clear and refill it in
     * place.
     */
    public List<UserMultiCompany> getCompanies() {
        return companies;
    }

    //根据公司ID获取显示类型
    public int getShowType(String companyId) {

        // Both a null id and a missing row give show type 1.
        if (companyId == null) {
            return 1;
        }

        CompanySetting setting = CompanySettingDbManager.getInstance(mContext).queryByCompanyId(userId(), companyId);

        if (setting == null) return 1;

        return setting.getShow_type();
    }

    public CompanySetting getCompanySetting(String majorCompanyId) {
        return CompanySettingDbManager.getInstance(mContext).queryByCompanyId(userId(), majorCompanyId);
    }

    public UserMultiCompany getMajorCompany() {
        // Checked without the lock, and initMajorCompany checks again under it; the result can
        // still be null before any account is signed in.
        if (state == GeneralLifeCycle.NO) {
            initMajorCompany();
        }

        return majorCompany;
    }

    //获取首页显示类型
    public int getMajorShowType() {
        // majorCompanyId is null until login sets it, and until then this gives 1.
        return getShowType(majorCompanyId);
    }
}
