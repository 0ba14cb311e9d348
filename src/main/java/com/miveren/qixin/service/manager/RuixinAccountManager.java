/*
 * Keeps the signed-in user's session and runs sign-in, token refresh, relogin and sign-out. init
 * must run first: it opens the private "token" preferences, registers on EventBus and wires
 * connection callbacks to the core manager. Sign-in runs as a WorkManager chain of login, version
 * check, user info and IM setup tasks. When a TokenChangedEven event arrives, onTokenChanged
 * reloads the cached fields and schedules the next refresh. Account rows live in
 * RuixinAccountRepository; this class writes passwords there KeyStoreCipher-encrypted, and
 * getAccount keeps a decrypted copy in memory. The MutableAccountSession getters fill token,
 * unique name and extend token lazily from the preferences.
 */
package com.miveren.qixin.service.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.RuixinAccountRepository;
import com.miveren.qixin.module.eventbus.AuthParams;
import com.miveren.qixin.module.eventbus.FlagEvent;
import com.miveren.qixin.module.eventbus.MessageEvent;
import com.miveren.qixin.module.manager.runningstatus.RunningStatusCache;
import com.miveren.qixin.plugin.mdm.MdmCleanHandler;
import com.miveren.qixin.plugin.mdm.MdmLockHandler;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.plugin.security.mdm.store.MdmInfoStore;
import com.miveren.qixin.service.im.engine.interfaces.account.MutableAccountSession;
import com.miveren.qixin.service.manager.account.CheckVersionTask;
import com.miveren.qixin.service.manager.account.IMInitTask;
import com.miveren.qixin.service.manager.account.UserInfoTask;
import com.miveren.qixin.service.manager.engine.connection.ConnectionCallback;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionImpl;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionResult;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于管理所有账户相关业务。
 */
public class RuixinAccountManager implements MutableAccountSession {

    private static int instanceCount = 0;

    private static final String TAG = "AccountManager";
    public static final String UNIQUE_NAME = "unique_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String RESPONSE_JSON = "response_json";
    public static final String TOKEN = "token";
    public static final String EXTEND_TOKEN = "extend_token";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String CURRENT = "current";
    public static final String LOGIN_NAME = "login_name";
    public static final String CODE = "code";
    public static final String CAUSE = "cause";

    private Context context;

    /**
     * 自动登录
     */
    private boolean autoLoginReady = false;
    /**
     * Whether a usable token is held. loadToken and onLoginFailed set it, markTokenExpired and
     * logout clear it, and isLoggedIn returns it.
     */
    private boolean tokenValid = false;
    /**
     * Set by setToken and initSession and returned by getServerAddress. initSession stores the
     * login name here, converted by AccountUtils unless GlobalConfig.isPartyBuild.
     */
    private String accountKey;
    /**
     * Holds the value given to setUserId or, after initSession, the account type index as text.
     * getDeviceId returns it.
     */
    private String accountType;
    private String loginName;
    // 当前用户的局编码(JuCode)
    private String juCode;
    // 账号刚完成注册(或重置密码)
    private boolean justRegistered;
    /**
     * Cached session token. token() reloads it from the preferences when it is null or empty, and
     * logout sets it to null.
     */
    private String token;
    /**
     * Cached unique name. userId() fills it lazily, and loadUniqueName replaces it on a LOGIN
     * event.
     */
    private String uniqueName;
    private String extendToken;
    /**
     * In-memory account. getAccount fills it with a decrypted copy of the logged-in row, and
     * loginManual overwrites its fields before each manual login.
     */
    private RuixinAccount currentAccount;
    /**
     * Loaded lazily by getUserInfo and dropped by clearUserInfoCache and logout.
     */
    private UserInfo userInfo;

    private RuixinConnectionImpl connectionManager;
    private RuixinCoreManager coreManager;
    private WorkManager workManager;
    /**
     * The private "token" preferences opened in init. Every method that reads it needs init to
     * have run.
     */
    private SharedPreferences prefs;
    private ApiRegistry httpApi;
    private String loginHint = "";
    /**
     * Falls back to the application context when init has not supplied one, so repository calls
     * made before init still get a context.
     */
    protected Context getContext() {
        if (context == null) {
            context = RuixinApp.getContext();
        }
        return context;
    }


    /**
     * Package-private, so only code in this package creates it. init uses all three collaborators
     * directly.
     */
    RuixinAccountManager(RuixinCoreManager coreManager, RuixinConnectionImpl engineManager, ApiRegistry api) {
        LogUtils.info(TAG, "RuixinAccountManager constructor");
        this.coreManager = coreManager;
        this.connectionManager = engineManager;
        httpApi = api;
    }

    /**
     * 定义所有的状态
     */
    public enum AuthStrategy {
        /**
         * onLoginFailed treats only FAIL and MID as failure; INIT, MODIFY and NORMAL all count as
         * a usable result.
         */
        INIT,  //表示初始状态
        MID,    //表示中间状态
        FAIL,   //登录失败
        MODIFY, //表示修改状态
        NORMAL,
    }

    public enum LoginType {
        MANUAL,
        AUTOMATIC
    }

    public interface AccountCallback {

        void onChanged(boolean isChanged);

        void onSuccess(String result);

        void onError(String error);

    }

    /**
     * 账户等的基础初始化
     *
     * @param context AccountManager内部需要运用在运行环境
     */
    public void init(Context context) {
        this.context = context;
        connectionManager.init(context);
        // The preferences must be opened before scheduleTokenRefresh, which reads the stored
        // token, unique name and expiry to queue the refresh task.
        prefs = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
        scheduleTokenRefresh(prefs);
        workManager = WorkManager.getInstance(getContext());
        // Registering is what lets onTokenChanged receive token events.
        EventBus.getDefault().register(this);
        coreManager.init(context);

        // A sticky false is posted first, so late subscribers see "not connected" until
        // connected() posts a sticky true.
        EventBus.getDefault().postSticky(new FlagEvent(false));
        connectionManager.setListener(new ConnectionCallback() {
            @Override
            public void connected() {
                LogUtils.info(TAG, "connected");
                EventBus.getDefault().postSticky(new FlagEvent(true));
                coreManager.connected();
            }

            @Override
            public void connectionClosed() {
                LogUtils.info(TAG, "connectionClosed");
                coreManager.connectionClosed();
            }

            @Override
            public void connectionClosedOnError(RuixinConnectionResult result, Exception e) {

                // On a kickoff, every notification is cancelled and the kickoff and kickoffToast
                // flags are stored in the default preferences. Then the user is logged out with
                // logout(false), which keeps the saved password.
                if (result == RuixinConnectionResult.kickoff) {
                    LogUtils.warn(TAG, "kickoff");
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean("kickoff", true)
                            .putBoolean("kickoffToast", true)
                            .apply();
                    RuixinManagerLocator.getInstance().getAccountManager().logout(false);
                } else {
                    // Any other close reason posts AuthParams with status 1 and mode 1;
                    // onLoginFailed uses mode 2 for its own reports.
                    AuthParams authParams = new AuthParams();
                    authParams.setStatus(1);
                    authParams.setMode(1);
                    EventBus.getDefault().post(authParams);
                }

                // The core manager is told in both cases, after the local handling.
                coreManager.connectionClosedOnError(result, e);
            }

            @Override
            public void connectionCreated() {
                LogUtils.info(TAG, "connectionCreated");
                coreManager.connectionCreated();
            }
        });
    }

    /**
     * Needs init, because prefs is read. A cached token counts when CURRENT plus EXPIRE_TIME
     * seconds is still in the future. For example, CURRENT 1,000,000 ms with EXPIRE_TIME 7200
     * stays valid until 1,000,000 + 7,200,000 = 8,200,000 ms. Failing that, a saved logged-in
     * account with a non-empty login name and password also qualifies, and its unique name is
     * cached. The callback runs synchronously on every path, once.
     */
    public void autoLogin(ResultCallback<Boolean> callback) {
        LogUtils.info(TAG, "initAutoLogin");
        if (prefs.contains(TOKEN) && prefs.contains(UNIQUE_NAME)) {
            String token = prefs.getString(TOKEN, null);      //上一次缓存的token
            String uniqueName = prefs.getString(UNIQUE_NAME, null);        //上一次登录的uniqueName
            // A missing CURRENT or EXPIRE_TIME reads as 0; with both missing the time check fails
            // for any real clock.
            long startTime = prefs.getLong(CURRENT, 0l);
            long expiredTime = prefs.getLong(EXPIRE_TIME, 0l);
            if (token != null && uniqueName != null && startTime + expiredTime * 1000 > System.currentTimeMillis()) {
                autoLoginReady = true;
                callback.onResult(true);
                return;
            }
        }

        RuixinAccount account = getAccount();
        if (account != null && account.getIsLogined()) {
            String username = account.getLoginName();
            String password = account.getPassword();
            if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
                autoLoginReady = true;
                uniqueName = account.getUniqName();
                callback.onResult(true);
                return;
            }
        }

        autoLoginReady = false;
        callback.onResult(false);
    }

    /**
     * Returns the same flag as isAutoLogin.
     */
    public boolean isAutoLogin2() {
        return autoLoginReady;
    }

    /**
     * True when a saved logged-in account exists that signs in through the OAuth2 (IAM) step,
     * that is a staff-id account while GlobalConfig.iamLoginMode is 2, as LoginTask decides.
     */
    public boolean isOauth2Login() {
        RuixinAccount account = getAccount();
        return hasAccount() && account.getAccountType() != null
                && account.getAccountType() == RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getIndex()
                && GlobalConfig.iamLoginMode == 2;
    }

    /**
     * Queries the repository on every call instead of using currentAccount, so rows saved
     * elsewhere are seen.
     */
    public boolean hasAccount() {
        RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.getContext());
        RuixinAccount account = db.queryLoginedAccount();

        if (account != null) {
            return true;
        }

        return false;
    }

    public String getLoginHint() {
        return loginHint;
    }

    /**
     * FAIL and MID mark the token invalid and, during auto-login, report an authError close to the
     * core manager. Any other strategy counts as success only during auto-login, where the core
     * manager logs in with the cached RESPONSE_JSON; a manual attempt keeps tokenValid false.
     * Every call ends by posting AuthParams with status 1, mode 2, and the strategy, code and
     * message.
     */
    public void onLoginFailed(AuthStrategy strategy, int code, String message) {
        LogUtils.warn(TAG, "Login Failed. " + message);
        if (strategy == AuthStrategy.FAIL || strategy == AuthStrategy.MID) {
            tokenValid = false;
            if (autoLoginReady) {
                Exception e = new Exception(message);
                coreManager.connectionClosedOnError(RuixinConnectionResult.authError, e);
            }
        } else {
            if (autoLoginReady) {
                tokenValid = true;
                RuixinManagerLocator.getInstance().getCoreManager().onLogin(userId(), prefs.getString(RESPONSE_JSON, null));
            } else {
                tokenValid = false;
            }
        }
        AuthParams authParams = new AuthParams();
        authParams.setStatus(1);
        authParams.setMode(2);
        authParams.setStrategy(strategy);
        authParams.setCode(code);
        authParams.setMessage(message);
        EventBus.getDefault().post(authParams);
    }

    /**
     * 使用已保存的账户重新登录
     *
     * @return
     */
    public UUID reloginWithAccount() {
        // Needs a logged-in account in the repository, because getAccount only fills
        // currentAccount when it finds one.
        if (currentAccount == null) {
            getAccount();
        }
        String userName = currentAccount.getLoginName();
        // The password comes from the repository row, decrypted, not from currentAccount.
        String password = getCurrentPassword();
        String idCard = currentAccount.getIdCard();

        //当为登录了且账户信息里提供了密码等，有可能是token过期了
        currentAccount.setIsLogined(false);            //自动登录，之前应该为登录状态，否则不可能获取密码

        // Accounts saved without a type are treated as plain ACCOUNT logins.
        if (currentAccount.getAccountType() == null) {
            currentAccount.setAccountType(RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
        }

        LogUtils.debug(TAG, "---------------onAutoLogin callback------------------");
        // Uses the same unique work name as loginManual, so a pending manual chain is replaced. It
        // passes loginType "automatic" instead of "manual".
        return shadowLogin("menual", userName,idCard, password, "automatic", currentAccount.getAccountType());
    }

    public void destroy() {
        coreManager.onDestroy();
    }

    /**
     * 用于登录操作
     *
     * @param loginAccount 登录名
     * @param password     密码
     */
    public UUID login(String loginAccount, String password, RuiXinEnum.RuiXinLoginAccountType loginAccountType) {
        // A login by login name alone passes an empty id card.
        return loginManual(loginAccount, "", password, loginAccountType);
    }

    /**
     * 登录操作
     *
     * @param loginName 登录名
     * @param password  密码
     */
    public UUID loginManual(String loginName, String idCard,  String password, RuiXinEnum.RuiXinLoginAccountType loginAccountType) {
        LogUtils.debug(TAG, "RuixinAccountManager onLogin");

        //登录动作发生时，缓存的账户信息清空,以实时的账户信息为依据，不缓存
        if (currentAccount == null) {
            currentAccount = new RuixinAccount();
        }
        // Only these fields are overwritten on an existing cached object, so fields it already
        // held, such as table id or company, are kept.
        currentAccount.setLoginName(loginName);
        currentAccount.setPassword(password);
        currentAccount.setIdCard(idCard);                //身份号登录
        currentAccount.setIsLogined(false);            //登录中
        currentAccount.setAccountType(loginAccountType.getIndex());

        return shadowLogin("menual", loginName,idCard, password, "manual", loginAccountType.getIndex());
    }

    public void logout(boolean cleanPwd) {
        // Order matters. The token preferences, the MDM store and the HTTP client state go first,
        // the core and connection managers are told next, and logoutAccount saves the account row
        // last.
        prefs.edit().clear().apply();
        new MdmInfoStore(context).clear();
        httpApi.release();

        RunningStatusCache.getInstance().clear2();

        // userId() can only return the cached unique name here, because the preferences it would
        // fall back to were just cleared.
        if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(coreManager)) {
            coreManager.onLogout(userId());
        }
        if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(connectionManager)) {
            connectionManager.logout();
        }
        logoutAccount(cleanPwd);

        token = null;
        currentAccount = null;
        userInfo = null;

        RXMailServiceEngine.getInstance(context).cancelMail();
        LogUtils.info(TAG, "Logout success");
    }

    /**
     * Runs on an EventBus background thread. LOGIN reloads the token, unique name, matching
     * account and extend token, hands the cached response to the core manager, and schedules the
     * refresh. FRESH only reloads the token and reschedules.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTokenChanged(TokenChangedEven even) {
        switch (even) {
            case LOGIN:
                loadToken();
                loadUniqueName();
                loadExtendToken();
                String responseJson = prefs.getString(RESPONSE_JSON, null);
                coreManager.onLogin(uniqueName, responseJson);
                scheduleTokenRefresh(prefs);
                break;
            case FRESH:
                loadToken();
                scheduleTokenRefresh(prefs);
                break;
        }
    }

    /**
     * 清理账户
     */
    public void clearAccount() {
        // Has the same effect as reloadAccount: the cache is dropped and refilled from the
        // repository's logged-in row, or left null when there is none.
        this.currentAccount = null;
        getAccount();

    }


    /**
     * 更新最后一次选择的企业
     *
     */
    protected void updateCompany(String companyId, String companyName) {
        // Does nothing without a cached account; otherwise the repository row with the same table
        // id is updated.
        if (currentAccount != null) {
            currentAccount.setCompanyId(companyId);
            currentAccount.setCompanyName(companyName);
            RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.context);
            db.updateCompany(currentAccount.getTableId(), companyId, companyName);
        }
    }

    public void setLoginHint(String loginHint) {
        this.loginHint = loginHint;
    }

    /**
     * 登录
     *
     * @return
     */
    public UUID shadowLogin(final String worker, final String userName, final String idCard,final String pwd, final String loginType, final int accountType) {

        LogUtils.debug(TAG, "shadowLogin: " + userName);
        // Clearing the token preferences first means the old token, expiry and unique name can't
        // satisfy autoLogin or userId until they are written again.
        prefs.edit().clear().apply();
        // The login name, id card, password, login type and account type reach LoginTask as input
        // data; the later tasks get no input here.
        Data inputData = new Data.Builder()
                .putString(LOGIN_NAME, userName)
                .putString("idCard", idCard)
                .putString("password", pwd)
                .putString("loginType", loginType)
                .putInt("accountType", accountType)
                .build();
        OneTimeWorkRequest loginTask = new OneTimeWorkRequest.Builder(LoginTask.class)
                .addTag("loginTask")
                .setConstraints(workConstraints)
                .setInputData(inputData)
                .build();
        // User info and version check retry with a linear backoff of 10,000 ms; login and IM setup
        // keep the WorkManager default backoff.
        OneTimeWorkRequest userInfoTask = new OneTimeWorkRequest.Builder(UserInfoTask.class)
                .addTag("userInfo")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(workConstraints)
                .build();
        OneTimeWorkRequest checkVersionTask = new OneTimeWorkRequest.Builder(CheckVersionTask.class)
                .addTag("checkVersion")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(workConstraints)
                .build();
        OneTimeWorkRequest imInitTask = new OneTimeWorkRequest.Builder(IMInitTask.class)
                .addTag("imInit")
                .setConstraints(workConstraints)
                .build();
        // The chain runs login, version check, user info and IM setup in order, each needing a
        // connected network, and a failed step stops the steps after it. REPLACE under the worker
        // name cancels any chain still pending under that name. getResult is the enqueue future;
        // only when it reports cancelled during auto-login does the core manager log in with the
        // cached response.
        if (workManager
                .beginUniqueWork(worker, ExistingWorkPolicy.REPLACE, loginTask)
                .then(checkVersionTask)
                .then(userInfoTask)
                .then(imInitTask)
                .enqueue()
                .getResult()
                .isCancelled() && autoLoginReady) {
            RuixinManagerLocator.getInstance().getCoreManager().onLogin(userId(), prefs.getString(RESPONSE_JSON, null));
        }
        // Callers can observe the login step through this id.
        return loginTask.getId();
    }

    /**
     * Only clears the flag; the stored token stays until logout or a new login. Always returns
     * true.
     */
    public boolean markTokenExpired() {
        LogUtils.info(TAG, "tokenOutDate");
        tokenValid = false;
        return true;
    }

    /**
     * 更新密码
     *
     * @param password
     */
    public void updatePassword(String password) {
        // The plain password goes on the cached account. The encrypted form, made with the login
        // name, goes into the row with the same table id. Nothing happens without a cached
        // account.
        if (currentAccount != null) {
            currentAccount.setPassword(password);
            RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.context);
            db.updatePassword(currentAccount.getTableId(), encryptCurrentPassword());
        }
    }

    public void clearUserInfoCache() {
        userInfo = null;
    }


    /**
     * EXPIRE_TIME is in seconds and CURRENT in milliseconds; the refresh is aimed at 90% of the
     * lifetime (expireAfter * 900 ms). With EXPIRE_TIME 3600 and CURRENT now, expireAt is now +
     * 3,600,000 and the window is 3,240,000, so FreshTokenTask waits 3,240,000 ms. If CURRENT were
     * 600,000 ms ago, only 3,000,000 ms would remain, under the window, so the task would run at
     * once. An expired token, or a missing token or unique name, returns false and queues nothing.
     */
    public boolean scheduleTokenRefresh(SharedPreferences prefs) {
        long expireAfter = prefs.getLong(EXPIRE_TIME, 0);
        // A missing CURRENT is taken as now.
        long current = prefs.getLong(CURRENT, System.currentTimeMillis());
        long expireAt = current + expireAfter * 1000;
        long fruchWindow = expireAfter * 900;
        String uniqueName = prefs.getString(UNIQUE_NAME, null);
        String token = prefs.getString(TOKEN, null);
        if (uniqueName != null && token != null) {
            if (expireAt < System.currentTimeMillis()) {
                return false;
            }
            Data inputData = new Data.Builder()
                    .putString(UNIQUE_NAME, uniqueName)
                    .putString(TOKEN, token)
                    .build();
            OneTimeWorkRequest fresher;
            if (expireAt - System.currentTimeMillis() < fruchWindow) {
                fresher = new OneTimeWorkRequest.Builder(FreshTokenTask.class)
                        .setConstraints(workConstraints)
                        .addTag("fresh-token")
                        .setInputData(inputData)
                        .build();
                // Unique work under the task class name with REPLACE keeps at most one refresh
                // queued.
                WorkManager.getInstance(context).enqueueUniqueWork(FreshTokenTask.class.getName(), ExistingWorkPolicy.REPLACE, fresher);
            } else {
                fresher = new OneTimeWorkRequest.Builder(FreshTokenTask.class)
                        .setConstraints(workConstraints)
                        .addTag("fresh-token")
                        .setInputData(inputData)
                        .setInitialDelay(current + fruchWindow - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                        .build();
                WorkManager.getInstance(context).enqueueUniqueWork(FreshTokenTask.class.getName(), ExistingWorkPolicy.REPLACE, fresher);
            }
            return true;
        }
        return false;
    }

    /**
     * Drops the cached account and reads the logged-in account again from the repository.
     */
    public void reloadAccount() {
        currentAccount = null;
        getAccount();
    }

    public void setJustRegistered(boolean justRegistered) {
        this.justRegistered = justRegistered;
    }

    public void setJuCode(String juCode) {
        this.juCode = juCode;
    }

    @Override
    public void setAccountName(String accountName) {
        // initSession overwrites it with the account's login name.
        this.loginName = accountName;
    }

    @Override
    public boolean isLoggedIn() {
        // Reflects tokenValid, not whether a token is stored.
        return this.tokenValid;
    }

    @Override
    public boolean isAutoLogin() {
        return autoLoginReady;
    }

    @Override
    public RuixinAccount getAccount() {

        // Returns the cached account unless rfutils StringUtils.isEmpty counts it as empty.
        // Otherwise it copies the repository's logged-in row with the password decrypted and
        // caches the copy. With no such row, or if the lookup throws, a fresh or partly filled
        // RuixinAccount is returned uncached: callers get a non-null object, but currentAccount
        // stays null.
        RuixinAccount account = currentAccount;
        if (com.miveren.rfutils.utils.StringUtils.isEmpty(account)) {
            account = new RuixinAccount();
            try {
                RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.getContext());
                RuixinAccount oriAccount = db.queryLoginedAccount();

                if (oriAccount != null) {
                    account.setTableId(oriAccount.getTableId());
                    account.setApplication(oriAccount.getApplication());
                    account.setUniqName(oriAccount.getUniqName());
                    account.setAccountDomain(oriAccount.getAccountDomain());
                    account.setLoginName(oriAccount.getLoginName());
                    account.setIsLogined(oriAccount.getIsLogined());
                    account.setPassword(decryptAccountPassword(oriAccount));
                    account.setServiceName(oriAccount.getServiceName());
                    account.setAccountType(oriAccount.getAccountType());
                    account.setCompanyId(oriAccount.getCompanyId());
                    account.setCompanyName(oriAccount.getCompanyName());
                    account.setIdCard(oriAccount.getIdCard());
                    currentAccount=account;
                }
            } catch (Exception ex) {
                LogUtils.error(ex);
            }
        }
        return account;
    }

    @Override
    public String getAccountName() {
        return this.loginName;
    }

    @Override
    public void setToken(String token) {
        // The value is kept in accountKey, which getServerAddress returns; token() does not read
        // it.
        this.accountKey = token;
    }

    @Override
    public String getServerAddress() {
        return this.accountKey;
    }

    @Override
    public void setUserId(String deviceId) {
        // Kept in accountType, which getDeviceId returns.
        this.accountType = deviceId;
    }

    @Override
    public String getDeviceId() {
        return this.accountType;
    }

    @Override
    public String getPassword() {
        // Returns the extend token, loaded from the preferences the first time; null when none is
        // stored.
        if (extendToken == null) {
            extendToken = prefs.getString(EXTEND_TOKEN, null);
        }
        return extendToken;
    }

    @Override
    public UserInfo getUserInfo() {
        // Checks the uniqueName field, not userId(), so this returns null until the unique name
        // has been loaded. A network or service error falls back to the cached user info for the
        // same name.
        if (userInfo == null && uniqueName != null) {
            try {
                userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(this.userId());
            } catch (IOException | ServiceErrorException e) {
                userInfo = RuixinManagerLocator.getInstance().getVCardManager().getCachedUserInfo(uniqueName);
                LogUtils.error(e);
            }
        }
        return userInfo;
    }

    @Override
    public String token() {
        // An empty or null token is read again from the "token" preferences file, under the key
        // "token" that the login and refresh tasks write. The result is never null: "" means no token.
        if (token == null || token.equals("")) {
            SharedPreferences tokenCache = getContext().getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
            token = tokenCache.getString(TOKEN, null);
        }
        if (token == null) {
            LogUtils.debug("Token", "token 为空！！！！");
            return "";
        } else {
            return token;
        }
    }

    @Override
    public String userId() {
        // Returns null when neither the field nor the preferences hold a unique name; the literal
        // key equals UNIQUE_NAME.
        if (uniqueName == null) {
            uniqueName = prefs.getString("unique_name", null);
        }
        return uniqueName;
    }

    /**
     * The refresh flag is not used. The header is whatever token() returns, "" when there is no
     * token.
     */
    @Override
    public String getAuthHeader(boolean refresh) {
        // 设置HTTP基础验证的内容。token.
        return token();
    }

    /**
     * 登出
     * 如果cleanPwd 为true ，表示登出时清除密码
     * 如果cleanPwd 为false，表示登出时不需要清除密码
     *
     * @param cleanPwd
     */
    private void logoutAccount(boolean cleanPwd) {
        // The login flags are always reset. Without a login name or password nothing else is
        // reset, including the account preferences.
        autoLoginReady = false;
        tokenValid = false;
        if (!hasCredentials()) {
            return;
        }
        // Clears the "account" preference store; the row is then saved with isLogined false.
        PreferenceHelper.getInstance("account").clear();

        LogUtils.debug(TAG, "Manual logout, cleanPwd ?= " + cleanPwd);

        //修改登录状态，重置相关缓存数据
        currentAccount.setIsLogined(false);

        // With cleanPwd, the row is saved with an empty password and the cache is dropped.
        // Otherwise a copy is saved with its password encrypted again, because getAccount leaves
        // the cached password decrypted.
        if (cleanPwd) {
            currentAccount.setPassword("");//清除密码
            RuixinAccountRepository.getInstance(getContext()).saveAccount(currentAccount);

            currentAccount = null;
        } else {
            RuixinAccount account = new RuixinAccount(currentAccount.getTableId(),
                    currentAccount.getApplication(), currentAccount.getUniqName(), currentAccount.getLoginName(),currentAccount.getIdCard(),
                    encryptCurrentPassword(), currentAccount.getServiceName(), currentAccount.getAccountDomain(),
                    currentAccount.getIsLogined(), currentAccount.getAccountType(),
                    currentAccount.getCompanyId(), currentAccount.getCompanyName());
            RuixinAccountRepository.getInstance(getContext()).saveAccount(account);
        }
    }

    private void loadExtendToken() {
        extendToken = prefs.getString(EXTEND_TOKEN, null);
    }

    /**
     * A stored token marks the session valid and is published as a sticky MessageEvent and in
     * RunningStatusCache. The log shows only *** in its place.
     */
    private void loadToken() {
        token = prefs.getString(TOKEN, null);
        LogUtils.info(TAG, "token changed to: " + (token == null ? null : "***"));
        if (token == null) {
            tokenValid = false;
        } else {
            tokenValid = true;
            EventBus.getDefault().postSticky(new MessageEvent(token));
            RunningStatusCache.getInstance().put(TOKEN, token);
        }
    }

    private void loadUniqueName() {
        uniqueName = prefs.getString(UNIQUE_NAME, null);
        findAccountByUniqName(uniqueName);
    }

    /**
     * The first row whose unique name matches becomes currentAccount exactly as read, with the
     * password in stored form rather than decrypted as getAccount gives it. No match leaves
     * currentAccount unchanged. A null name matches only a row with a null unique name.
     */
    private void findAccountByUniqName(String uniqueName) {
        RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.context);
        List<RuixinAccount> accounts = db.queryAllAccounts();
        for (RuixinAccount acc : accounts) {
            if (StringUtils.equals(acc.getUniqName(), uniqueName)) {
                this.currentAccount = acc;
                return;
            }
        }
    }

    /**
     * Returns null without credentials. An empty cached password is replaced by the repository's
     * decrypted one before encryption, so the row is not saved with an empty value.
     */
    private String encryptCurrentPassword() {
        if (hasCredentials()) {
            String password = currentAccount.getPassword();
            if (com.miveren.rfutils.utils.StringUtils.isEmpty(password)) {
                password = getCurrentPassword();
            }
            //密码加密操作
            KeyStoreCipher cipher = KeyStoreCipher.getInstance();
            String result = cipher.encryptString(password, currentAccount.getLoginName());

            return result;
        }
        return null;
    }

    private String getDecryptedPassword() {
        if (hasCredentials()) {
            //密码解密操作
            LogUtils.debug(TAG,"RuixinAccountManager  decryptPassword()");
            KeyStoreCipher cipher = KeyStoreCipher.getInstance();
            String result = null;
            result = cipher.decryptString(currentAccount.getPassword(), currentAccount.getLoginName());
            return result;
        }
        return null;
    }

    /**
     * Passes the row's login name, as encryptCurrentPassword passes it when encrypting.
     */
    private String decryptAccountPassword(RuixinAccount account) {
        //密码解密操作
        KeyStoreCipher cipher = KeyStoreCipher.getInstance();
        String result = null;
        result = cipher.decryptString(account.getPassword(), account.getLoginName());
        return result;
    }

    /**
     * An instance field set before the constructor body runs, so every request built in this class
     * requires a connected network.
     */
    Constraints workConstraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

    /**
     * Either a non-empty login name or a non-empty password is enough.
     */
    public boolean hasCredentials() {
        return currentAccount != null && (StringUtils.isNotEmpty(currentAccount.getLoginName())
                || StringUtils.isNotEmpty(currentAccount.getPassword()));
    }

    public void disconnect() {
        connectionManager.disconnect();
    }

    public void setHttpHost(String host) {
        httpApi.init(host);
    }

    /**
     * Takes the last row in the repository's list order and replaces the password on that returned
     * object with the decrypted one. Returns null when there are no rows.
     */
    public RuixinAccount getLastAccount() {
        RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.getContext());
        List<RuixinAccount> accounts = db.queryAllAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            RuixinAccount oriAccount = accounts.get(accounts.size() - 1);
            oriAccount.setPassword(decryptAccountPassword(oriAccount));
            return oriAccount;
        }
        return null;
    }

    /**
     * Needs a logged-in row in the repository. An empty stored password gives "" instead of being
     * decrypted.
     */
    public String getCurrentPassword() {
        RuixinAccountRepository db = RuixinAccountRepository.getInstance(this.context);
        RuixinAccount account = db.queryLoginedAccount();
        if (StringUtils.isNotEmpty(account.getPassword())) {
            return decryptAccountPassword(account);
        }
        return "";
    }

    public void initSession() {
        // Sets the session fields from the account, then runs version check, user info and IM
        // setup on the existing token, without a LoginTask step.
        if (this.currentAccount == null) {
            getAccount();
        }

        //当为登录了且账户信息里提供了密码等，有可能是token过期了
        currentAccount.setIsLogined(false);            //登录中
        if (currentAccount.getAccountType() == null) {
            currentAccount.setAccountType(RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
        }

        this.loginName = currentAccount.getLoginName();

        // The account type index becomes text; for example, index 1 gives "1".
        this.accountType = "" + currentAccount.getAccountType();

        //如果非党建，则按账户类型转换登录名
        if (!GlobalConfig.isPartyBuild) {
            this.accountKey = AccountUtils.toLoginAccount(currentAccount.getLoginName(), currentAccount.getAccountType());
        } else {
            this.accountKey = currentAccount.getLoginName();
        }

        //初始化安全插件
        new MdmManager(context.getApplicationContext(),
                new MdmLockHandler(context),
                new MdmCleanHandler(context)).uploadPushToken(token);

        // Only the user info task gets the unique name as input.
        Data inputData = new Data.Builder()
                .putString(UNIQUE_NAME, uniqueName)
                .build();
        OneTimeWorkRequest userInfoTask = new OneTimeWorkRequest.Builder(UserInfoTask.class)
                .addTag("userInfo")
                .setInputData(inputData)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(workConstraints)
                .build();
        OneTimeWorkRequest checkVersionTask = new OneTimeWorkRequest.Builder(CheckVersionTask.class)
                .addTag("checkVersion")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(workConstraints)
                .build();
        OneTimeWorkRequest imInitTask = new OneTimeWorkRequest.Builder(IMInitTask.class)
                .addTag("imInit")
                .setConstraints(workConstraints)
                .build();
        // REPLACE cancels any pending chain under the unique name "im" and leaves work under the
        // login chain's name alone. The cancelled check works as in shadowLogin.
        if (workManager
                .beginUniqueWork("im", ExistingWorkPolicy.REPLACE, checkVersionTask)
                .then(userInfoTask)
                .then(imInitTask)
                .enqueue()
                .getResult()
                .isCancelled() && autoLoginReady) {
            RuixinManagerLocator.getInstance().getCoreManager().onLogin(userId(), prefs.getString(RESPONSE_JSON, null));
        }
    }
}
