package com.miveren.qixin.module.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.backlog.request.DBTask;
import com.miveren.qixin.subapps.backlog.request.FileTask;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBHelper;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.StringUtils;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.BinaryTempFileBody;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalKeyStore;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.utils.NetStatusUtils;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unified manager for all initialization tasks
 */
public class InitializationManager {
    private static final String TAG = "InitializtionManager";

    private static InitializationManager instance;
    private ExecutorService threadPool;
    private ExecutorService serialExecutor;
    private SharedPreferences preferences;
    Context context;

    public RXMenuHandler menuHandler;
    private RXCommandManager commandManager;

    /**
     * Private constructor
     */
    private InitializationManager(Context context) {
        this.context = context;
        threadPool = Executors.newFixedThreadPool(3);
        serialExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Cache H5 resources
     */
    private void cacheH5Resources() {
        serialExecutor.execute(() -> {
            StringBuilder jsonBuilder = new StringBuilder();
            InputStream resourceStream = null;
            BufferedReader reader = null;
            SharedPreferences.Editor editor = null;

            try {
                editor = context.getSharedPreferences(
                        "h5_resource" + RuixinApp.getInstance().
                                getAccountName(), Context.MODE_PRIVATE).edit();

                resourceStream = context.getAssets().open("xrlx_resource/h5_resource.json");
                reader = new BufferedReader(new InputStreamReader(resourceStream));
                String line;

                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                resourceStream.close();

                JSONArray resourceArray = JSON.parseArray(jsonBuilder.toString());

                // maps each remote resource url to its local asset path
                for (int i = 0; i < resourceArray.size(); i++) {
                    editor.putString(
                            resourceArray.getJSONObject(i).getString("remote"),
                            resourceArray.getJSONObject(i).getString("local")
                    );
                }

                editor.apply();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        });
    }

    /**
     * Set visibility of view on main thread
     */
    private void setVisibilityOnMain(final View view, final int visibility) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (view != null) {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * Refresh email unread count
     */
    private void refreshMailUnreadCount() {
        Observable.<Integer>create(emitter -> {
            if (!emitter.isDisposed()) {
                Map<String, Object> countCriteria = new HashMap<>();
                countCriteria.put("read_status", 0);
                countCriteria.put("delete_status", 0);
                countCriteria.put("account_id", RuixinManagerLocator.getInstance().getAccountManager().userId());

                Account account = RXMailServiceConstants.currentAccount;
                if (account != null) {
                    countCriteria.put("mail_name", account.getEmail());
                }

                // inbox
                countCriteria.put("folder_id", 1);

                emitter.onNext((int) (RMDBMailInfoManager.getInstance(context).countWithSql(countCriteria)));
            }
        }).onErrorReturn(throwable -> {
            return 0;
        }).subscribeOn(Schedulers.io()).subscribe(unreadCount -> {
            SubApplicationUnreadNumEntity entity = new SubApplicationUnreadNumEntity(
                    null,
                    "system:RMail",
                    RuixinManagerLocator.getInstance().getAccountManager().userId(),
                    RuixinMessage.ChatType.SUBAPP.getIndex(),
                    -1,
                    unreadCount == null ? 0 : unreadCount,
                    1,
                    "",
                    DateUtils2.getCurrentTime(),
                    ""
            );
            SubApplicationUnreadManager.getInstance(context).insertOrUpdateUnreadEntity(entity);
        });
    }

    /**
     * Migrate legacy data
     */
    private void migrateLegacyData() {
        serialExecutor.execute(() -> {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                Constant.packageVersionCode = String.valueOf(packageInfo.versionCode);

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                final String versionKey = "isMoved" + Constant.packageVersionCode;
                final String migrationStatus = prefs.getString(versionKey, "");

                boolean hasBasedDir = FileEngine.hasBaseDir();

                if (!hasBasedDir || !migrationStatus.equals("true")) {
                    new FileTask(context).execute("");
                    new DBTask(context).execute("");
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        });
    }

    /**
     * Get singleton instance
     */
    public static InitializationManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (RMDBAccountConfig.class) {
                if (instance == null) {
                    instance = new InitializationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sync user avatar
     */
    private void syncUserAvatar() {
        threadPool.execute(() -> {
            if (RuixinManagerLocator.getInstance().getAccountManager().getUserInfo() == null ||
                    !com.miveren.rfutils.utils.StringUtils.isNotEmpty(RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getAvatarUrl())) {
                String userId = RuixinManagerLocator.getInstance().getAccountManager().userId();

                if (userId != null && !TextUtils.isEmpty(userId)) {
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userId, false,
                            new AvatarSyncCallback(this));
                }
            }
        });
    }

    /**
     * Trigger data sync
     */
    private void triggerDataSync() {
        RuixinManagerLocator.getInstance().getStatisticManager().scheduleSync();
    }

    /**
     * Init command plugins
     */
    private void initCommandPlugins() {
        menuHandler = new RXMenuHandler((Activity) context, null);
        commandManager = new RXCommandManager(context, menuHandler);

        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * Init email module
     */
    private void initMail2() {
        if (GlobalConfig.isPartyBuild) {
            return;
        }

        if (RuixinManagerLocator.getInstance().getRmmailManager().getCurrentUserLocalDefaultMailConfig() == null) {
            return;
        }

        RXMailServiceEngine.getInstance(context).initMail();
        refreshMailUnreadCount();
    }

    private void clearCache() {
        threadPool.execute(() -> NetStatusUtils.getInstance(context).checkNetwork());
    }

    /**
     * Sync contact info
     */
    private void syncContactInfo() {
        threadPool.execute(() -> {
            try {
                FriendManager friendManager = RuixinManagerLocator.getInstance().getFriendsManager();
                int unreadCount = friendManager.getUnreadCount(true);
                friendManager.clearUnreadCount();

                if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(unreadCount)) {
                    friendManager.saveUnreadCount(unreadCount);
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        });
    }

    /**
     * Load user profile
     */
    private void loadUserProfile() {
        if (!GlobalConfig.isPartyBuild) {
            return;
        }

        threadPool.execute(() -> {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(
                    RuixinManagerLocator.getInstance().getAccountManager().userId(), false,
                    new QiYuUserInfoCallback(this));
        });
    }

    /**
     * Load group data
     */
    private void loadGroupData() {
        RuixinManagerLocator.getInstance().getGroupManager().refreshGroupList(null);
    }

    /**
     * Clear contact map
     */
    private void clearContactMap() {
        serialExecutor.execute(() -> {
            final SharedPreferences.Editor editor = context.getSharedPreferences(
                    "RMCONTACTMAP", Context.MODE_MULTI_PROCESS).edit();

            editor.clear();

            ContactManager.contactsCache.clear();
            RuixinManagerLocator.getInstance().getVCardManager().getAllUserInfos(new MailContactsSyncCallback(this, editor));
        });
    }

    /**
     * Migrate mail content
     */
    private void migrateMailContent() {
        serialExecutor.execute(() -> {
            CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();

            final Long CODE_V_2016100100 = 2016100100L;

            Long versionCode = manager.getLongPref("versioncode", 0L);

            if (versionCode < CODE_V_2016100100) {
                Map<String, Object> searchDefaultMail = new HashMap<>();
                searchDefaultMail.put("account_id", RuixinApp.getInstance().getAccountName());

                searchDefaultMail.put("is_default", 1);

                List<RMDBAccountConfig> accounts =
                        RMDBAccountConfigManager.getInstance(context).getRecordArrayWithSql(searchDefaultMail);

                if (accounts != null && accounts.size() > 0) {
                    RMDBAccountConfig account = accounts.get(0);
                    Map<String, Object> searchParam = new HashMap<>();
                    searchParam.put("folder_id", 1);
                    searchParam.put("delete_status", 0);
                    searchParam.put("account_id", account.getAccountId());
                    searchParam.put("mail_name", account.getAccountName());

                    List<RMDBMailInfo> mailList =
                            RMDBMailInfoManager.getInstance(context).getRecordArrayWithSql(searchParam);

                    for (int i = 0; i < mailList.size(); i++) {
                        RMDBMailInfo mailInfo = mailList.get(i);
                        String body = mailInfo.getMailBodyHtml();

                        if (!StringUtils.isNullOrEmpty(body)) {
                            // mails whose body cannot be decrypted are marked incomplete
                            String decryptBody = ThreeDesCrypto.getInstance().decrypt(
                                    RuixinApp.getInstance().getAccountName(), body);

                            if (StringUtils.isNullOrEmpty(decryptBody)) {
                                mailInfo.setMailCompleteness(0);
                                RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(mailInfo);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Init key store
     */
    private void initKeyStore() {
        serialExecutor.execute(() -> {
            LocalKeyStore.setKeyStoreLocation(context.getDir("KeyStore", 0).toString());
            BinaryTempFileBody.setTempDirectory(context.getCacheDir());
        });
    }

    /**
     * Init exception handler
     */
    private void initExceptionHandler() {
        ErrorMessageResolver.getInstance().loadErrorMessages(context);
    }

    /**
     * Formats an IPv4 address stored lowest byte first as dotted text
     */
    private String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * Check if time is stale
     */
    private boolean isStale(long timestamp) {
        long timestampMillis = timestamp;
        long now = ServerTimeHelper.getInstance().getServerTime();
        long diff = now - timestampMillis;

        return diff > AppConstants.CACHE_EXPIRE_MILLIS;
    }

    /**
     * Refresh app config
     */
    public void refreshAppConfig() {
        threadPool.execute(() -> {
            RuixinManagerLocator.getInstance().getCustomConfigManager().fetchGeneralConfig();
        });
    }

    /**
     * Load network settings
     */
    public void loadNetworkSettings() {
        if (GlobalConfig.currentBuildType != 101) {
            return;
        }

        threadPool.execute(() -> {
            RuixinManagerLocator.getInstance().getVoipManager().loadUserProfile(new VoipPrefsCallback(this));
        });
    }

    /**
     * Get app version name
     */
    public String getAppVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String versionName;

        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e);
            versionName = "1";
        }

        return versionName;
    }

    /**
     * On login success callback
     */
    public void onLoginSuccess() {
        LogUtils.info("登陆完成后统一初始化");

        RMDBHelper.getInstance(context).onCreateTable();

        clearCache();
        syncContactInfo();

        loadNetworkSettings();
        initKeyStore();

        initMail2();
        migrateLegacyData();

        cacheH5Resources();
        refreshAppConfig();
        syncUserAvatar();
        loadUserProfile();
        initCommandPlugins();

        loadGroupData();

        initExceptionHandler();
        triggerDataSync();
    }

    /**
     * Update unread message count on UI
     */
    public void updateUnreadBadge(TextView unreadTextView) {
        serialExecutor.execute(() -> {
            int unreadCount = SubApplicationUnreadManager.getInstance(context)
                    .getTotalUnReadNumByType(3);

            if (unreadCount == 0) {
                setVisibilityOnMain(unreadTextView, View.GONE);
            } else {
                setVisibilityOnMain(unreadTextView, View.VISIBLE);
            }
        });
    }
}
