/*
 * Holds one eagerly created instance that gives the rest of the app access to the IM engine, the
 * connection, the account manager and the handlers registered in RuixinCoreManager. Most getters
 * look up a key in the core manager and cast the result to the concrete type. They therefore
 * return null once the core manager's maps are cleared, and they throw ClassCastException if a key
 * holds another type. HTTP work goes through the ApiRegistry singleton, which disconnect releases
 * and refreshToken re-initialises with a new token.
 */
package com.miveren.qixin.service.manager;

import com.miveren.qixin.auth.AuthConfig;
import com.miveren.qixin.module.manager.BadgeUpdater;
import com.miveren.qixin.module.manager.FileTransferConfigManager;
import com.miveren.qixin.module.manager.RuixinCommonManager;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.CollectedDepartmentManager;
import com.miveren.qixin.module.manager.contact.ContactManager;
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
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.module.manager.search.SearchManager;
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.module.manager.workbench.WorkbenchDataManager;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.account.AccountSession;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionImpl;
import com.miveren.qixin.service.manager.messaging.RongImEngine;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.subapps.rxmail.manager.RMMailManager;

/**
 * core processor
 */
public class RuixinManagerLocator implements IRuixinConnectionStatusListener {

    private ChatMessageStore dataStore;
    private RuixinAccountManager accountManager;
    private IRuixinImEngine engine;

    private RuixinCoreManager coreManager;
    /**
     * Built on first use by getSearchManager.
     */
    private SearchManager searchManager;

    private RuixinConnectionImpl connectionManager;
    /**
     * Set only through setConnectionListener; null until then.
     */
    private AuthConfig connectionListener;
    /**
     * Created when the class is first initialised; the constructor is private and nothing else
     * assigns this field, so getInstance always returns this one object.
     */
    private static RuixinManagerLocator instance = new RuixinManagerLocator();

    /**
     * The first getEngine call creates the RongImEngine, so the connection and the core manager
     * share one engine. The account manager is built last because it needs the other two.
     */
    private RuixinManagerLocator() {
        connectionManager = new RuixinConnectionImpl(getEngine());
        coreManager = new RuixinCoreManager(getEngine(), ApiRegistry.getInstance());
        accountManager = new RuixinAccountManager(coreManager, connectionManager, ApiRegistry.getInstance());
    }

    public static RuixinManagerLocator getInstance() {
        return instance;
    }

    public RMMailManager getRmmailManager() {
        // coreManager.rmmailManager reads the static key through the instance and holds the same
        // value as RuixinCoreManager.rmmailManager.
        return (RMMailManager)coreManager.getManager(coreManager.rmmailManager);
    }

    @Override
    public void onStatusChanged(IRuixinConnectionStatusListener.ConnectionStatus newness) {

    }



    public RecentMessageManager getRecentManager() {
        return (RecentMessageManager)coreManager.getManager(coreManager.recentManager);
    }

    /**
     * Returns the ApiRegistry singleton itself; the locator keeps no HTTP field of its own.
     */
    public ApiRegistry getHttpApi() {
        return ApiRegistry.getInstance();
    }

    /**
     * Cancels the network requests issued under the tag.
     */
    public void cancelTask(String tag) {
        getHttpApi().cancel(tag);
    }

    public RosterManager getRosterManager() {
        return (RosterManager)coreManager.getManager(coreManager.rosterManager);
    }

    /**
     * Same object as getAccountManager, typed as the AccountSession interface.
     */
    public AccountSession getAccountInterface() {
        return getAccountManager();
    }

    public RuixinAccountManager getAccountManager() {
        return this.accountManager;
    }

    public RuixinCommonManager getCommonManager() {
        return (RuixinCommonManager) coreManager.getManager(RuixinCoreManager.commonManager);
    }

    public AuthConfig getConnectionListener() {
        return this.connectionListener;
    }

    public StatisticReporter getStatisticManager() {
        return (StatisticReporter) coreManager.getManager(RuixinCoreManager.statisticReportManager);
    }

    public SubApplicationRepository getSubappProtocolManager() {
        return (SubApplicationRepository) coreManager.getManager(RuixinCoreManager.subappProtocolManager);
    }

    public BadgeUpdater getUnreadNumberManager() {
        return (BadgeUpdater) coreManager.getManager(RuixinCoreManager.unreadNumberManager);
    }

    public MultiCompanyManager getUserMultiCompanyManager() {
        return (MultiCompanyManager) coreManager.getManager(RuixinCoreManager.userMultiCompanyManager);
    }

    public VCardManager getVCardManager() {
        return (VCardManager)coreManager.getManager(coreManager.vcardManager);
    }

    public UserProfileManager getVoipManager() {
        // The voip key maps to a UserProfileManager in RuixinCoreManager's constructor, so that is
        // the type returned.
        return (UserProfileManager)coreManager.getManager(coreManager.voipManager);
    }

    public boolean isConnected() {
        // Asks the engine, creating it first if needed.
        return getEngine().isConnected();
    }

    public void setConnectionListener(AuthConfig l){
        this.connectionListener=l;
    }

    public void disconnect() {
        // Only the ApiRegistry release call runs here.
        getHttpApi().release();
    }

    public void refreshToken(String token) {
        // Passes token to ApiRegistry's init.
        getHttpApi().init(token);
    }

    public AvatarHelper getAvatarManager() {
        return (AvatarHelper)coreManager.getManager(RuixinCoreManager.avatarManager);
    }

    public ChatMessageManager getChatManager() {
        return (ChatMessageManager)coreManager.getManager(RuixinCoreManager.chatManager);
    }

    public RuixinConnectionImpl getConnectionManager() {
        // The constructor already assigns this field, so this normally returns that instance;
        // otherwise it builds one around the same engine.
        if (this.connectionManager == null) {
            connectionManager = new RuixinConnectionImpl(this.getEngine());
        }
        return connectionManager;
    }

    /**
     * Initialises the IM connection with the application context if that has not happened yet.
     */
    public void ensureConnection() {
        RuixinConnectionImpl connection = getConnectionManager();
        // The isInitialized check avoids a second init, and init receives the app-wide context
        // from RuixinApp.
        if (!connection.isInitialized()) {
            connection.init(com.miveren.qixin.RuixinApp.getContext());
        }
    }

    public SearchManager getSearchManager() {
        if (this.searchManager == null) {
            // Built on first use with the app-wide context and reused afterwards.
            searchManager = new SearchManager(com.miveren.qixin.RuixinApp.getContext());
        }
        return searchManager;
    }

    public ContactManager getContactManager() {
        return (ContactManager)coreManager.getManager(RuixinCoreManager.contactManager);
    }

    public RuixinCoreManager getCoreManager() {
        // Same pattern as getConnectionManager: the constructor has already set the field, and any
        // rebuild uses the shared engine and ApiRegistry.
        if (this.coreManager == null) {
            coreManager = new RuixinCoreManager(this.getEngine(), getHttpApi());
        }
        return coreManager;
    }

    public CustomConfigManager getCustomConfigManager() {
        return (CustomConfigManager)coreManager.getManager(RuixinCoreManager.customConfigManager);
    }

    public DbManager getDbManager() {
        return (DbManager)coreManager.getManager(RuixinCoreManager.coreDbManager);
    }

    public OrganizationManager getDepartmentsManager() {
        return (OrganizationManager)coreManager.getManager(RuixinCoreManager.departmentsManager);
    }

    public GroupFileManager getFileManager() {
        return (GroupFileManager)coreManager.getManager(RuixinCoreManager.fileManager);
    }

    public FileTransferConfigManager getFileTransferManager() {
        return (FileTransferConfigManager)coreManager.getManager(RuixinCoreManager.fileTransferManager);
    }

    public FriendManager getFriendsManager() {
        return (FriendManager)coreManager.getManager(RuixinCoreManager.friendsManager);
    }

    public GlobalConfigManager getGlobalConfigManager() {
        return (GlobalConfigManager)coreManager.getManager(RuixinCoreManager.globalConfigManager);
    }

    public GroupChatManager getGroupManager() {
        return (GroupChatManager)coreManager.getManager(RuixinCoreManager.groupManager);
    }

    public WorkbenchDataManager getCustomPageManager() {
        return (WorkbenchDataManager)coreManager.getManager(RuixinCoreManager.customPageManager);
    }

    /**
     * Marked deprecated, yet isConnected, the constructor and the lazy getters in this class still
     * go through it.
     */
    @Deprecated
    public IRuixinImEngine getEngine() {
        if (this.engine == null) {
            this.engine = new RongImEngine();
        }
        return this.engine;
    }

    public MissionManager getMissionManager() {
        return (MissionManager) coreManager.getManager(RuixinCoreManager.missionManager);
    }

    public CollectedDepartmentManager getMultiCompanyDepartmentManager() {
        return (CollectedDepartmentManager) coreManager.getManager(RuixinCoreManager.multiCompanyDepartmentManager);
    }

    public NotificationSender getNotificationSender() {
        return (NotificationSender)coreManager.getManager(RuixinCoreManager.notificationSender);
    }

    public PubSubManager getPubsubManager() {
        return (PubSubManager)coreManager.getManager(RuixinCoreManager.pubsubManager);
    }
}
