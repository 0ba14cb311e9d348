/*
 * Owns the app's session handlers, keyed by string, and fans every connection and session
 * lifecycle event out to them. Handlers sit in two static insertion-ordered maps, and every event
 * reaches the core map, which holds the database and multi-company handlers, before the rest.
 * onLogin is the only event that runs the non-core handlers in parallel, on a shared thread pool.
 * dispatch wraps each handler call so that an exception is logged and the remaining handlers still
 * run. onDestroy shuts the pool down and empties both maps, so the next construction registers a
 * fresh set.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;

import com.miveren.qixin.module.manager.RuixinCommonManager;
import com.miveren.qixin.module.manager.SubAppModuleManager;
import com.miveren.qixin.module.manager.BadgeUpdater;
import com.miveren.qixin.module.manager.FileTransferConfigManager;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.contact.OrganizationManager;
import com.miveren.qixin.module.manager.contact.RosterManager;
import com.miveren.qixin.module.manager.contact.UserProfileManager;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.dbmanager.DbManager;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.module.manager.message.ChatMessageManager;
import com.miveren.qixin.module.manager.notification.NotificationSender;
import com.miveren.qixin.module.manager.pubsub.PubSubManagerImpl;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.module.manager.statistic.StatisticReportManager;
import com.miveren.qixin.plugin.mdm.MdmMessageReceiver;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.account.MutableAccountSession;
import com.miveren.qixin.service.manager.cache.RetryState;
import com.miveren.qixin.service.manager.engine.connection.ConnectionCallback;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionResult;
import com.miveren.qixin.service.manager.session.SessionHandler;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.subapps.rxmail.manager.RMMailManager;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class RuixinCoreManager implements ConnectionCallback {
    /**
     * String keys for the two registries; the register helpers and getManager match handlers by
     * these exact values.
     */
    static final String unreadNumberManager = "unread_number_manager";
    static final String fileManager = "file_manager";
    static final String customConfigManager = "custom_config_manager";
    static final String globalConfigManager = "global_config_manager";
    static final String missionManager = "mission_manager";
    static final String userMultiCompanyManager = "user_multi_company_manager";
    static final String customPageManager = "custom_page_manager";
    static final String rmmailManager = "rmmail_manager";
    private static final String className = RuixinCoreManager.class.getName();
    static final String recentManager = "recent_manager";
    static final String groupManager = "group_manager";
    static final String chatManager = "chat_manager";
    static final String pubsubManager = "pubsub_manager";
    static final String vcardManager = "vcard_manager";
    static final String contactManager = "contact_manager";
    static final String rosterManager = "roster_manager";
    static final String friendsManager = "friends_manager";
    static final String voipManager = "voip_manager";
    static final String meetingManager = "meeting_manager";
    static final String avatarManager = "avatar_manager";
    static final String fileTransferManager = "file_transfer_manager";
    static final String subappProtocolManager = "subapp_protocol_manager";
    static final String statisticReportManager = "statistic_report_manager";
    static final String coreDbManager = "core_db_manager";
    static final String departmentsManager = "departments_manager";
    static final String multiCompanyDepartmentManager = "multi_company_department_manager";
    static final String commonManager = "common_manager";
    static final String notificationSender = "notification_sender";
    static final String mdmManager = "mdm_manager";
    /**
     * Marker for key parameters; it has no members and adds no runtime check, so any string is
     * accepted.
     */
    public @interface ManagerKey {}

    /**
     * Static, so every instance of this class shares the same handlers; LinkedHashMap keeps the
     * order of the constructor's register calls.
     */
    private static Map<String, SessionHandler> coreManagers = new LinkedHashMap<>();
    /**
     * Non-core handlers; getManager looks here first, so a key present in both maps resolves to
     * this map's entry.
     */
    private static Map<String, SessionHandler> managers = new LinkedHashMap<>();
    /**
     * This pool is static and used only by onLogin. onDestroy shuts it down, and the next instance
     * constructed after that starts a fresh pool.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Engine passed to every handler's init; set once in the constructor.
     */
    private RuixinConnection engine;
    /**
     * Application context stored by init; null until init runs.
     */
    private Context context;
    private MutableAccountSession listener;
    private Semaphore semaphore;
    /**
     * Holds RetryState entries and is emptied on every login and on destroy.
     */
    private LinkedList<RetryState> pendingQueue;

    /**
     * Applies callback to every handler in map and catches any Exception per handler, logging it
     * with the handler's class and the event tag, so later handlers still receive the event.
     * Throwables that are not Exceptions are not caught here.
     */
    private void dispatch(Map<String, SessionHandler> map, final String tag, final ValueCallback2<SessionHandler> callback) {
        com.miveren.qixin.utils.CollectionUtils2.forEachItem(map.values() , new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                try {
                    callback.doWith(manager);
                } catch(Exception e) {
                    LogUtils.error(manager.getClass().getName() + ":" + tag + " error : " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Stores manager only when key has no entry yet, so the first registration wins; because the
     * map is static, a later instance's freshly built handler for an existing key is dropped until
     * onDestroy clears the map.
     */
    private static void registerManager(@ManagerKey String key, SessionHandler manager) {
        if (managers.get(key) == null) {
            managers.put(key, manager);
        }
    }

    private static void registerCoreManager(@ManagerKey String key, SessionHandler manager) {
        if (coreManagers.get(key) == null) {
            coreManagers.put(key, manager);
        }
    }

    /**
     * Registers the core handlers first and then the rest, each built with the API object it needs
     * from apiRegistry; this order is the order the maps keep. The constructor also creates this
     * instance's retry queue and one-permit semaphore, and it replaces the shared pool if an
     * earlier onDestroy shut it down.
     */
    public RuixinCoreManager(RuixinConnection engine, ApiRegistry apiRegistry) {
        this.engine = engine;
        registerCoreManager(coreDbManager, new DbManager());
        registerCoreManager(userMultiCompanyManager, new MultiCompanyManager());
        registerManager(globalConfigManager, new GlobalConfigManager(apiRegistry.getInteractiveApi()));
        registerManager(customConfigManager, new CustomConfigManager(apiRegistry.getCardApi()));
        registerManager(mdmManager, new MdmMessageReceiver());
        registerManager(subappProtocolManager, new SubAppModuleManager(apiRegistry.getContactApi()));
        registerManager(recentManager, new RecentMessageManager());
        registerManager(rosterManager, new RosterManager(apiRegistry.getFileApi()));
        registerManager(contactManager, new ContactManager(apiRegistry.getFileApi()));
        registerManager(vcardManager, new VCardManager(apiRegistry.getFileApi()));
        registerManager(chatManager, new ChatMessageManager());
        registerManager(groupManager,new GroupChatManager(apiRegistry.getGroupApi()));
        registerManager(pubsubManager, new PubSubManagerImpl(apiRegistry.getPubSubApi()));
        registerManager(friendsManager, new FriendManager(apiRegistry.getFileApi()));
        registerManager(voipManager, new UserProfileManager(apiRegistry.getSessionApi()));
        registerManager(unreadNumberManager, new BadgeUpdater());
        registerManager(fileTransferManager, new FileTransferConfigManager());
        registerManager(avatarManager, new AvatarHelper());
        registerManager(fileManager, new GroupFileManager(apiRegistry.getGroupApi()));
        registerManager(statisticReportManager, new StatisticReportManager(apiRegistry.getChatApi()));
        registerManager(departmentsManager, new OrganizationManager());
        registerManager(multiCompanyDepartmentManager, new CollectedDepartmentManager());
        registerManager(commonManager, new RuixinCommonManager(apiRegistry));
        registerManager(notificationSender, new NotificationSender());
        registerManager(missionManager, new MissionManager(apiRegistry.getMissionApi()));
        registerManager(rmmailManager, new RMMailManager());

        semaphore = new Semaphore(1);
        pendingQueue = new LinkedList<>();
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }

    }
    /**
     * Returns the non-core handler for the key and falls back to the core map; it is null when
     * neither map holds the key, for example after onDestroy. Callers cast the result to the
     * concrete type.
     */
    public SessionHandler getManager(@ManagerKey String managerKey) {
        SessionHandler sessionHandler = managers.get(managerKey);
        if (sessionHandler == null) {
            sessionHandler = coreManagers.get(managerKey);
        }
        return sessionHandler;
    }

    @Override
    public void connected() {
        dispatch(coreManagers, "connected", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connected();
            }
        });
        dispatch(managers, "connected", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connected();
            }
        });
    }

    @Override
    public void connectionClosed() {
        dispatch(coreManagers, "connectionClosed", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionClosed();
            }
        });
        dispatch(managers, "connectionClosed", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionClosed();
            }
        });
    }

    /**
     * The same result and reason objects go to every handler in both maps.
     */
    @Override
    public void connectionClosedOnError(final RuixinConnectionResult result, final Exception reason) {
        dispatch(coreManagers, "connectionClosedOnError", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionClosedOnError(result, reason);
            }
        });
        dispatch(managers, "connectionClosedOnError", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionClosedOnError(result, reason);
            }
        });
    }

    @Override
    public void connectionCreated() {
        dispatch(coreManagers, "connectionCreated", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionCreated();
            }
        });
        dispatch(managers, "connectionCreated", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.connectionCreated();
            }
        });
    }

    /**
     * Must run after the locator singleton exists, because it fetches the account manager from it.
     * Each handler then receives the stored application context and the engine given to the
     * constructor.
     */
    public void init(Context applicationContext) {
        this.context = applicationContext;
        this.listener = RuixinManagerLocator.getInstance().getAccountManager();
        dispatch(coreManagers, "init", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.init(context, engine);
            }
        });
        dispatch(managers, "init", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.init(context, engine);
            }
        });
    }

    /**
     * Shuts the shared pool down before notifying handlers; shutdown lets login tasks already
     * submitted finish but rejects new ones. Afterwards both static maps are empty, so getManager
     * returns null for every key until a new instance registers handlers again.
     */
    public void onDestroy() {
        pendingQueue.clear();
        executor.shutdown();

        dispatch(coreManagers, "onDestroy", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.onDestroy();
            }
        });
        dispatch(managers, "onDestroy", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.onDestroy();
            }
        });
        coreManagers.clear();
        managers.clear();
    }

    /**
     * Blocks the calling thread. Core handlers log in one after another on this thread; then each
     * other handler's onLogin is submitted to the pool, and the method waits until all of them
     * finish or 60 seconds pass.
     */
    public void onLogin(final String account, final String password) {
        LogUtils.info(className, "获取授权成功，通知其它的manager登陆成功的消息");
        // Tags crash reports with the account before any handler is notified.
        CrashReport.setUserId(account);
        // Drops retry entries left over from an earlier session.
        pendingQueue.clear();

        dispatch(coreManagers, "onLogin", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.onLogin(account, password);
            }
        });

        // 其余 manager 并行登录，最多等待 60 秒
        final CountDownLatch latch = new CountDownLatch(managers.size());
        LogUtils.debug("time", Calendar.getInstance().getTimeInMillis());
        // One task per handler. The finally block counts down even when onLogin throws, so the
        // latch reaches zero once every task has ended; with the constructor's 24 non-core
        // handlers the latch starts at 24.
        for(final SessionHandler manager : managers.values()) {
            executor.submit(() -> {
                try {
                    manager.onLogin(account, password);
                } catch (Exception e) {
                    LogUtils.error(manager.getClass().getName() + " onLogin error : " + e.getMessage(), e);
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            // On timeout await returns false and the method carries on, leaving slow handlers
            // running on the pool; with no handlers the count is zero and await returns at once.
            latch.await(60, TimeUnit.SECONDS);
            LogUtils.debug("time", Calendar.getInstance().getTimeInMillis());
        } catch (InterruptedException e) {
            LogUtils.error(e);
            LogUtils.debug("time", "catch" + Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Runs sequentially on the caller's thread, core handlers first, unlike the parallel phase of
     * onLogin.
     */
    public void onLogout(final String account) {
        dispatch(coreManagers, "onLogout", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.onLogout(account);
            }
        });
        dispatch(managers, "onLogout", new ValueCallback2<SessionHandler>() {
            @Override
            public void doWith(SessionHandler manager) {
                manager.onLogout(account);
            }
        });
    }

}
