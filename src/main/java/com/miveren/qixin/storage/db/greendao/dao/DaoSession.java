/*
 * Builds one greenDAO session over a Database, covering 53 entity types. For each type, the
 * constructor takes that DAO's DaoConfig from a shared map, clones it, and sets up an identity
 * scope of the requested type on the clone. It then creates the DAO around that clone and
 * registers the DAO under its entity class. Construction runs in three fixed passes (configs, then
 * DAOs, then registration), so every DAO exists before any is registered, and each DAO is handed
 * this session. Callers then fetch DAOs through the getters or use the base class's generic entity
 * methods, and clear() empties every config's identity scope at once.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.network.model.BacklogBean;
import com.miveren.qixin.storage.db.entity.BacklogModuleVo;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.CompanySetting;
import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;
import com.miveren.qixin.storage.db.entity.CustomPageEntity;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.storage.db.entity.GroupInfo;
import com.miveren.qixin.storage.db.entity.MailAccountConfigEntity;
import com.miveren.qixin.storage.db.entity.MailAttachEntity;
import com.miveren.qixin.storage.db.entity.MailCatalogEntity;
import com.miveren.qixin.storage.db.entity.MailContactsEntity;
import com.miveren.qixin.storage.db.entity.MailInfoEntity;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.entity.MySubApplication;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.storage.db.entity.RecentMessage;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.RuiXinCallContent;
import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleNotify;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.storage.db.entity.ShareContent;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.qixin.storage.db.entity.StepCountEntity;
import com.miveren.qixin.storage.db.entity.SubApplication;
import com.miveren.qixin.storage.db.entity.SubApplicationCategory;
import com.miveren.qixin.storage.db.entity.SubApplicationRecent;
import com.miveren.qixin.storage.db.entity.SubApplicationStatistics;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.entity.TextContent;
import com.miveren.qixin.storage.db.entity.TypeNumber;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.entity.VCardContent;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchEntity;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one cloned DaoConfig and one DAO per entity type, all created once in the constructor and
 * kept in final fields. The set of DAOs and their caches therefore cannot change for the session's
 * lifetime. Entities loaded through two different sessions are cached separately, because each
 * session works on its own config clones.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-entity configs cloned from the map passed to the constructor; each carries the identity
     * scope set up for this session (none when the type is IdentityScopeType.None). Adding an
     * entity means declaring a config here, cloning it in the constructor and clearing it in
     * clear(), or its cache will survive clear().
     */
    private final DaoConfig friendBeanDaoConfig;
    private final DaoConfig backlogBeanDaoConfig;
    private final DaoConfig backlogModuleVoDaoConfig;
    private final DaoConfig baseChatMessageDaoConfig;
    private final DaoConfig companySettingDaoConfig;
    private final DaoConfig customIconInfoEntityDaoConfig;
    private final DaoConfig customPageEntityDaoConfig;
    private final DaoConfig defaultDepartmentEntityDaoConfig;
    private final DaoConfig departmentsEntityDaoConfig;
    private final DaoConfig favoriteEntityDaoConfig;
    private final DaoConfig fileContentDaoConfig;
    private final DaoConfig fileEntityDaoConfig;
    private final DaoConfig fileTransferConfigDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig mailAccountConfigEntityDaoConfig;
    private final DaoConfig mailAttachEntityDaoConfig;
    private final DaoConfig mailCatalogEntityDaoConfig;
    private final DaoConfig mailContactsEntityDaoConfig;
    private final DaoConfig mailInfoEntityDaoConfig;
    private final DaoConfig msgNotificationEntityDaoConfig;
    private final DaoConfig mySubApplicationDaoConfig;
    private final DaoConfig pubSubAttentionDaoConfig;
    private final DaoConfig pubSubEntityDaoConfig;
    private final DaoConfig pubSubItemContentDaoConfig;
    private final DaoConfig recentMessageDaoConfig;
    private final DaoConfig rosterEntityDaoConfig;
    private final DaoConfig ruixinAccountDaoConfig;
    private final DaoConfig ruiXinCallContentDaoConfig;
    private final DaoConfig ruiXinStatisticReportDaoConfig;
    private final DaoConfig ruixinVideoConferenceDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    private final DaoConfig scheduleListOAEntityDaoConfig;
    private final DaoConfig scheduleNotifyDaoConfig;
    private final DaoConfig scheduleOAEntityDaoConfig;
    private final DaoConfig scheduleShareListOAEntityDaoConfig;
    private final DaoConfig scheduleTagEntityDaoConfig;
    private final DaoConfig shareContentDaoConfig;
    private final DaoConfig statisticReportDaoConfig;
    private final DaoConfig stepCountEntityDaoConfig;
    private final DaoConfig subApplicationDaoConfig;
    private final DaoConfig subApplicationCategoryDaoConfig;
    private final DaoConfig subApplicationRecentDaoConfig;
    private final DaoConfig subApplicationStatisticsDaoConfig;
    private final DaoConfig subApplicationUnreadNumEntityDaoConfig;
    private final DaoConfig textContentDaoConfig;
    private final DaoConfig typeNumberDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userMultiCompanyDaoConfig;
    private final DaoConfig vCardContentDaoConfig;
    private final DaoConfig workBenchBannerEntityDaoConfig;
    private final DaoConfig workBenchEntityDaoConfig;
    /**
     * Config for an entity class kept outside the storage entity package; it is handled like every
     * other one because the map is keyed by DAO class, not by where the entity lives.
     */
    private final DaoConfig backlogInfoDaoConfig;
    private final DaoConfig missionEntityDaoConfig;

    /**
     * One DAO per config above, each built on the matching config field and on this session. The
     * getters hand out these same instances on every call, so all callers of one session share one
     * cache per entity type.
     */
    private final FriendBeanDao friendBeanDao;
    private final BacklogBeanDao backlogBeanDao;
    private final BacklogModuleVoDao backlogModuleVoDao;
    private final BaseChatMessageDao baseChatMessageDao;
    private final CompanySettingDao companySettingDao;
    private final CustomIconInfoEntityDao customIconInfoEntityDao;
    private final CustomPageEntityDao customPageEntityDao;
    private final DefaultDepartmentEntityDao defaultDepartmentEntityDao;
    private final DepartmentsEntityDao departmentsEntityDao;
    private final FavoriteEntityDao favoriteEntityDao;
    private final FileContentDao fileContentDao;
    private final FileEntityDao fileEntityDao;
    private final FileTransferConfigDao fileTransferConfigDao;
    private final GroupInfoDao groupInfoDao;
    private final MailAccountConfigEntityDao mailAccountConfigEntityDao;
    private final MailAttachEntityDao mailAttachEntityDao;
    private final MailCatalogEntityDao mailCatalogEntityDao;
    private final MailContactsEntityDao mailContactsEntityDao;
    private final MailInfoEntityDao mailInfoEntityDao;
    private final MsgNotificationEntityDao msgNotificationEntityDao;
    private final MySubApplicationDao mySubApplicationDao;
    private final PubSubAttentionDao pubSubAttentionDao;
    private final PubSubEntityDao pubSubEntityDao;
    private final PubSubItemContentDao pubSubItemContentDao;
    private final RecentMessageDao recentMessageDao;
    private final RosterEntityDao rosterEntityDao;
    private final RuixinAccountDao ruixinAccountDao;
    private final RuiXinCallContentDao ruiXinCallContentDao;
    private final RuiXinStatisticReportDao ruiXinStatisticReportDao;
    private final RuixinVideoConferenceDao ruixinVideoConferenceDao;
    private final ScheduleEntityDao scheduleEntityDao;
    private final ScheduleListOAEntityDao scheduleListOAEntityDao;
    private final ScheduleNotifyDao scheduleNotifyDao;
    private final ScheduleOAEntityDao scheduleOAEntityDao;
    private final ScheduleShareListOAEntityDao scheduleShareListOAEntityDao;
    private final ScheduleTagEntityDao scheduleTagEntityDao;
    private final ShareContentDao shareContentDao;
    private final StatisticReportDao statisticReportDao;
    private final StepCountEntityDao stepCountEntityDao;
    private final SubApplicationDao subApplicationDao;
    private final SubApplicationCategoryDao subApplicationCategoryDao;
    private final SubApplicationRecentDao subApplicationRecentDao;
    private final SubApplicationStatisticsDao subApplicationStatisticsDao;
    private final SubApplicationUnreadNumEntityDao subApplicationUnreadNumEntityDao;
    private final TextContentDao textContentDao;
    private final TypeNumberDao typeNumberDao;
    private final UserInfoDao userInfoDao;
    private final UserMultiCompanyDao userMultiCompanyDao;
    private final VCardContentDao vCardContentDao;
    private final WorkBenchBannerEntityDao workBenchBannerEntityDao;
    private final WorkBenchEntityDao workBenchEntityDao;
    /**
     * DAO for the backlog sub-app entity; it is registered under BacklogInfo.class and is separate
     * from backlogBeanDao, which is registered under BacklogBean.class, so the two have distinct
     * caches.
     */
    private final BacklogInfoDao backlogInfoDao;
    private final MissionEntityDao missionEntityDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 53 DAO classes used below. A
     * missing entry makes get return null, and the chained clone() then throws
     * NullPointerException, so the session is never built. Only the clones are changed here, never
     * the map's own entries. The single type argument applies to every entity alike, so one
     * session cannot mix cached and uncached entity types.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires this call first; the base session keeps db for its generic insert, update,
        // delete, query and transaction helpers, which become usable as soon as the constructor
        // returns.
        super(db);

        // Each entity follows the same two steps: clone the shared config, then give the clone its
        // identity scope. Example: daoConfigMap.get(FriendBeanDao.class) returns that DAO's
        // config, and the clone receives a fresh scope while the map's entry is untouched. A
        // second DaoSession built from the same map therefore starts with its own empty FriendBean
        // cache.
        friendBeanDaoConfig = daoConfigMap.get(FriendBeanDao.class).clone();
        // With IdentityScopeType.Session, the DAO caches loaded entities by key and returns the
        // same object for repeated loads of one row. With IdentityScopeType.None, every load
        // builds a new object. Setting this up on the clone keeps the choice local to this
        // session.
        friendBeanDaoConfig.initIdentityScope(type);

        backlogBeanDaoConfig = daoConfigMap.get(BacklogBeanDao.class).clone();
        backlogBeanDaoConfig.initIdentityScope(type);

        backlogModuleVoDaoConfig = daoConfigMap.get(BacklogModuleVoDao.class).clone();
        backlogModuleVoDaoConfig.initIdentityScope(type);

        // Chat messages get the same treatment as the rest: in a Session-scoped session, a chat
        // message loaded twice by the same key yields one shared instance until clear() runs.
        baseChatMessageDaoConfig = daoConfigMap.get(BaseChatMessageDao.class).clone();
        baseChatMessageDaoConfig.initIdentityScope(type);

        companySettingDaoConfig = daoConfigMap.get(CompanySettingDao.class).clone();
        companySettingDaoConfig.initIdentityScope(type);

        customIconInfoEntityDaoConfig = daoConfigMap.get(CustomIconInfoEntityDao.class).clone();
        customIconInfoEntityDaoConfig.initIdentityScope(type);

        customPageEntityDaoConfig = daoConfigMap.get(CustomPageEntityDao.class).clone();
        customPageEntityDaoConfig.initIdentityScope(type);

        defaultDepartmentEntityDaoConfig = daoConfigMap.get(DefaultDepartmentEntityDao.class).clone();
        defaultDepartmentEntityDaoConfig.initIdentityScope(type);

        departmentsEntityDaoConfig = daoConfigMap.get(DepartmentsEntityDao.class).clone();
        departmentsEntityDaoConfig.initIdentityScope(type);

        favoriteEntityDaoConfig = daoConfigMap.get(FavoriteEntityDao.class).clone();
        favoriteEntityDaoConfig.initIdentityScope(type);

        fileContentDaoConfig = daoConfigMap.get(FileContentDao.class).clone();
        fileContentDaoConfig.initIdentityScope(type);

        fileEntityDaoConfig = daoConfigMap.get(FileEntityDao.class).clone();
        fileEntityDaoConfig.initIdentityScope(type);

        fileTransferConfigDaoConfig = daoConfigMap.get(FileTransferConfigDao.class).clone();
        fileTransferConfigDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        mailAccountConfigEntityDaoConfig = daoConfigMap.get(MailAccountConfigEntityDao.class).clone();
        mailAccountConfigEntityDaoConfig.initIdentityScope(type);

        mailAttachEntityDaoConfig = daoConfigMap.get(MailAttachEntityDao.class).clone();
        mailAttachEntityDaoConfig.initIdentityScope(type);

        mailCatalogEntityDaoConfig = daoConfigMap.get(MailCatalogEntityDao.class).clone();
        mailCatalogEntityDaoConfig.initIdentityScope(type);

        mailContactsEntityDaoConfig = daoConfigMap.get(MailContactsEntityDao.class).clone();
        mailContactsEntityDaoConfig.initIdentityScope(type);

        mailInfoEntityDaoConfig = daoConfigMap.get(MailInfoEntityDao.class).clone();
        mailInfoEntityDaoConfig.initIdentityScope(type);

        msgNotificationEntityDaoConfig = daoConfigMap.get(MsgNotificationEntityDao.class).clone();
        msgNotificationEntityDaoConfig.initIdentityScope(type);

        mySubApplicationDaoConfig = daoConfigMap.get(MySubApplicationDao.class).clone();
        mySubApplicationDaoConfig.initIdentityScope(type);

        pubSubAttentionDaoConfig = daoConfigMap.get(PubSubAttentionDao.class).clone();
        pubSubAttentionDaoConfig.initIdentityScope(type);

        pubSubEntityDaoConfig = daoConfigMap.get(PubSubEntityDao.class).clone();
        pubSubEntityDaoConfig.initIdentityScope(type);

        pubSubItemContentDaoConfig = daoConfigMap.get(PubSubItemContentDao.class).clone();
        pubSubItemContentDaoConfig.initIdentityScope(type);

        recentMessageDaoConfig = daoConfigMap.get(RecentMessageDao.class).clone();
        recentMessageDaoConfig.initIdentityScope(type);

        rosterEntityDaoConfig = daoConfigMap.get(RosterEntityDao.class).clone();
        rosterEntityDaoConfig.initIdentityScope(type);

        // RuixinAccount and RuiXinCallContent differ in the case of one letter. The lookup needs
        // the exact DAO class, so each config field, DAO class and getter follows its own class's
        // spelling rather than a common one.
        ruixinAccountDaoConfig = daoConfigMap.get(RuixinAccountDao.class).clone();
        ruixinAccountDaoConfig.initIdentityScope(type);

        ruiXinCallContentDaoConfig = daoConfigMap.get(RuiXinCallContentDao.class).clone();
        ruiXinCallContentDaoConfig.initIdentityScope(type);

        ruiXinStatisticReportDaoConfig = daoConfigMap.get(RuiXinStatisticReportDao.class).clone();
        ruiXinStatisticReportDaoConfig.initIdentityScope(type);

        ruixinVideoConferenceDaoConfig = daoConfigMap.get(RuixinVideoConferenceDao.class).clone();
        ruixinVideoConferenceDaoConfig.initIdentityScope(type);

        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleEntityDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);

        scheduleListOAEntityDaoConfig = daoConfigMap.get(ScheduleListOAEntityDao.class).clone();
        scheduleListOAEntityDaoConfig.initIdentityScope(type);

        scheduleNotifyDaoConfig = daoConfigMap.get(ScheduleNotifyDao.class).clone();
        scheduleNotifyDaoConfig.initIdentityScope(type);

        scheduleOAEntityDaoConfig = daoConfigMap.get(ScheduleOAEntityDao.class).clone();
        scheduleOAEntityDaoConfig.initIdentityScope(type);

        scheduleShareListOAEntityDaoConfig = daoConfigMap.get(ScheduleShareListOAEntityDao.class).clone();
        scheduleShareListOAEntityDaoConfig.initIdentityScope(type);

        scheduleTagEntityDaoConfig = daoConfigMap.get(ScheduleTagEntityDao.class).clone();
        scheduleTagEntityDaoConfig.initIdentityScope(type);

        shareContentDaoConfig = daoConfigMap.get(ShareContentDao.class).clone();
        shareContentDaoConfig.initIdentityScope(type);

        statisticReportDaoConfig = daoConfigMap.get(StatisticReportDao.class).clone();
        statisticReportDaoConfig.initIdentityScope(type);

        stepCountEntityDaoConfig = daoConfigMap.get(StepCountEntityDao.class).clone();
        stepCountEntityDaoConfig.initIdentityScope(type);

        subApplicationDaoConfig = daoConfigMap.get(SubApplicationDao.class).clone();
        subApplicationDaoConfig.initIdentityScope(type);

        subApplicationCategoryDaoConfig = daoConfigMap.get(SubApplicationCategoryDao.class).clone();
        subApplicationCategoryDaoConfig.initIdentityScope(type);

        subApplicationRecentDaoConfig = daoConfigMap.get(SubApplicationRecentDao.class).clone();
        subApplicationRecentDaoConfig.initIdentityScope(type);

        subApplicationStatisticsDaoConfig = daoConfigMap.get(SubApplicationStatisticsDao.class).clone();
        subApplicationStatisticsDaoConfig.initIdentityScope(type);

        // The order of these clone-and-init pairs does not matter for correctness; what matters is
        // that every config is assigned before the DAO pass below reads it.
        subApplicationUnreadNumEntityDaoConfig = daoConfigMap.get(SubApplicationUnreadNumEntityDao.class).clone();
        subApplicationUnreadNumEntityDaoConfig.initIdentityScope(type);

        textContentDaoConfig = daoConfigMap.get(TextContentDao.class).clone();
        textContentDaoConfig.initIdentityScope(type);

        typeNumberDaoConfig = daoConfigMap.get(TypeNumberDao.class).clone();
        typeNumberDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userMultiCompanyDaoConfig = daoConfigMap.get(UserMultiCompanyDao.class).clone();
        userMultiCompanyDaoConfig.initIdentityScope(type);

        vCardContentDaoConfig = daoConfigMap.get(VCardContentDao.class).clone();
        vCardContentDaoConfig.initIdentityScope(type);

        workBenchBannerEntityDaoConfig = daoConfigMap.get(WorkBenchBannerEntityDao.class).clone();
        workBenchBannerEntityDaoConfig.initIdentityScope(type);

        workBenchEntityDaoConfig = daoConfigMap.get(WorkBenchEntityDao.class).clone();
        workBenchEntityDaoConfig.initIdentityScope(type);

        // Entity from the backlog sub-app package; the lookup is by DAO class, so the entity's
        // package makes no difference to how its config is prepared.
        backlogInfoDaoConfig = daoConfigMap.get(BacklogInfoDao.class).clone();
        backlogInfoDaoConfig.initIdentityScope(type);

        // Last config; after this line every final config field is assigned, which the DAO
        // construction pass relies on.
        missionEntityDaoConfig = daoConfigMap.get(MissionEntityDao.class).clone();
        missionEntityDaoConfig.initIdentityScope(type);

        // Second pass: each DAO is built from the config cloned above and from this session, so a
        // DAO can reach back to the session that owns it. Building the DAOs only after all configs
        // exist means none is ever given an unassigned config.
        friendBeanDao = new FriendBeanDao(friendBeanDaoConfig, this);
        backlogBeanDao = new BacklogBeanDao(backlogBeanDaoConfig, this);
        backlogModuleVoDao = new BacklogModuleVoDao(backlogModuleVoDaoConfig, this);
        baseChatMessageDao = new BaseChatMessageDao(baseChatMessageDaoConfig, this);
        companySettingDao = new CompanySettingDao(companySettingDaoConfig, this);
        customIconInfoEntityDao = new CustomIconInfoEntityDao(customIconInfoEntityDaoConfig, this);
        customPageEntityDao = new CustomPageEntityDao(customPageEntityDaoConfig, this);
        defaultDepartmentEntityDao = new DefaultDepartmentEntityDao(defaultDepartmentEntityDaoConfig, this);
        departmentsEntityDao = new DepartmentsEntityDao(departmentsEntityDaoConfig, this);
        favoriteEntityDao = new FavoriteEntityDao(favoriteEntityDaoConfig, this);
        fileContentDao = new FileContentDao(fileContentDaoConfig, this);
        fileEntityDao = new FileEntityDao(fileEntityDaoConfig, this);
        fileTransferConfigDao = new FileTransferConfigDao(fileTransferConfigDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        mailAccountConfigEntityDao = new MailAccountConfigEntityDao(mailAccountConfigEntityDaoConfig, this);
        mailAttachEntityDao = new MailAttachEntityDao(mailAttachEntityDaoConfig, this);
        mailCatalogEntityDao = new MailCatalogEntityDao(mailCatalogEntityDaoConfig, this);
        mailContactsEntityDao = new MailContactsEntityDao(mailContactsEntityDaoConfig, this);
        mailInfoEntityDao = new MailInfoEntityDao(mailInfoEntityDaoConfig, this);
        msgNotificationEntityDao = new MsgNotificationEntityDao(msgNotificationEntityDaoConfig, this);
        mySubApplicationDao = new MySubApplicationDao(mySubApplicationDaoConfig, this);
        pubSubAttentionDao = new PubSubAttentionDao(pubSubAttentionDaoConfig, this);
        pubSubEntityDao = new PubSubEntityDao(pubSubEntityDaoConfig, this);
        pubSubItemContentDao = new PubSubItemContentDao(pubSubItemContentDaoConfig, this);
        recentMessageDao = new RecentMessageDao(recentMessageDaoConfig, this);
        rosterEntityDao = new RosterEntityDao(rosterEntityDaoConfig, this);
        ruixinAccountDao = new RuixinAccountDao(ruixinAccountDaoConfig, this);
        ruiXinCallContentDao = new RuiXinCallContentDao(ruiXinCallContentDaoConfig, this);
        ruiXinStatisticReportDao = new RuiXinStatisticReportDao(ruiXinStatisticReportDaoConfig, this);
        ruixinVideoConferenceDao = new RuixinVideoConferenceDao(ruixinVideoConferenceDaoConfig, this);
        scheduleEntityDao = new ScheduleEntityDao(scheduleEntityDaoConfig, this);
        scheduleListOAEntityDao = new ScheduleListOAEntityDao(scheduleListOAEntityDaoConfig, this);
        scheduleNotifyDao = new ScheduleNotifyDao(scheduleNotifyDaoConfig, this);
        scheduleOAEntityDao = new ScheduleOAEntityDao(scheduleOAEntityDaoConfig, this);
        scheduleShareListOAEntityDao = new ScheduleShareListOAEntityDao(scheduleShareListOAEntityDaoConfig, this);
        scheduleTagEntityDao = new ScheduleTagEntityDao(scheduleTagEntityDaoConfig, this);
        shareContentDao = new ShareContentDao(shareContentDaoConfig, this);
        statisticReportDao = new StatisticReportDao(statisticReportDaoConfig, this);
        stepCountEntityDao = new StepCountEntityDao(stepCountEntityDaoConfig, this);
        subApplicationDao = new SubApplicationDao(subApplicationDaoConfig, this);
        subApplicationCategoryDao = new SubApplicationCategoryDao(subApplicationCategoryDaoConfig, this);
        subApplicationRecentDao = new SubApplicationRecentDao(subApplicationRecentDaoConfig, this);
        subApplicationStatisticsDao = new SubApplicationStatisticsDao(subApplicationStatisticsDaoConfig, this);
        subApplicationUnreadNumEntityDao = new SubApplicationUnreadNumEntityDao(subApplicationUnreadNumEntityDaoConfig, this);
        textContentDao = new TextContentDao(textContentDaoConfig, this);
        typeNumberDao = new TypeNumberDao(typeNumberDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userMultiCompanyDao = new UserMultiCompanyDao(userMultiCompanyDaoConfig, this);
        vCardContentDao = new VCardContentDao(vCardContentDaoConfig, this);
        workBenchBannerEntityDao = new WorkBenchBannerEntityDao(workBenchBannerEntityDaoConfig, this);
        workBenchEntityDao = new WorkBenchEntityDao(workBenchEntityDaoConfig, this);
        backlogInfoDao = new BacklogInfoDao(backlogInfoDaoConfig, this);
        // Last DAO; after this line every DAO field is set, so no getter can return null once the
        // constructor has returned.
        missionEntityDao = new MissionEntityDao(missionEntityDaoConfig, this);

        // Third pass: registerDao maps each entity class to its DAO inside the base session. This
        // mapping is how generic calls such as insert(entity), update(entity), delete(entity) or
        // load(Class, key) find the right DAO from the entity's class alone. A class not
        // registered here has no DAO in this session for those calls.
        registerDao(FriendBean.class, friendBeanDao);
        // BacklogBean lives in the network model package yet is stored like the entity-package
        // types; generic session calls given a BacklogBean are routed to backlogBeanDao.
        registerDao(BacklogBean.class, backlogBeanDao);
        registerDao(BacklogModuleVo.class, backlogModuleVoDao);
        registerDao(BaseChatMessage.class, baseChatMessageDao);
        registerDao(CompanySetting.class, companySettingDao);
        registerDao(CustomIconInfoEntity.class, customIconInfoEntityDao);
        registerDao(CustomPageEntity.class, customPageEntityDao);
        registerDao(DefaultDepartmentEntity.class, defaultDepartmentEntityDao);
        registerDao(DepartmentsEntity.class, departmentsEntityDao);
        registerDao(FavoriteEntity.class, favoriteEntityDao);
        registerDao(FileContent.class, fileContentDao);
        registerDao(FileEntity.class, fileEntityDao);
        registerDao(FileTransferConfig.class, fileTransferConfigDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(MailAccountConfigEntity.class, mailAccountConfigEntityDao);
        registerDao(MailAttachEntity.class, mailAttachEntityDao);
        registerDao(MailCatalogEntity.class, mailCatalogEntityDao);
        registerDao(MailContactsEntity.class, mailContactsEntityDao);
        registerDao(MailInfoEntity.class, mailInfoEntityDao);
        registerDao(MsgNotificationEntity.class, msgNotificationEntityDao);
        registerDao(MySubApplication.class, mySubApplicationDao);
        registerDao(PubSubAttention.class, pubSubAttentionDao);
        registerDao(PubSubEntity.class, pubSubEntityDao);
        registerDao(PubSubItemContent.class, pubSubItemContentDao);
        registerDao(RecentMessage.class, recentMessageDao);
        registerDao(RosterEntity.class, rosterEntityDao);
        registerDao(RuixinAccount.class, ruixinAccountDao);
        registerDao(RuiXinCallContent.class, ruiXinCallContentDao);
        registerDao(RuiXinStatisticReport.class, ruiXinStatisticReportDao);
        registerDao(RuixinVideoConference.class, ruixinVideoConferenceDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        registerDao(ScheduleListOAEntity.class, scheduleListOAEntityDao);
        registerDao(ScheduleNotify.class, scheduleNotifyDao);
        registerDao(ScheduleOAEntity.class, scheduleOAEntityDao);
        registerDao(ScheduleShareListOAEntity.class, scheduleShareListOAEntityDao);
        registerDao(ScheduleTagEntity.class, scheduleTagEntityDao);
        registerDao(ShareContent.class, shareContentDao);
        registerDao(StatisticReport.class, statisticReportDao);
        registerDao(StepCountEntity.class, stepCountEntityDao);
        registerDao(SubApplication.class, subApplicationDao);
        registerDao(SubApplicationCategory.class, subApplicationCategoryDao);
        registerDao(SubApplicationRecent.class, subApplicationRecentDao);
        registerDao(SubApplicationStatistics.class, subApplicationStatisticsDao);
        registerDao(SubApplicationUnreadNumEntity.class, subApplicationUnreadNumEntityDao);
        registerDao(TextContent.class, textContentDao);
        registerDao(TypeNumber.class, typeNumberDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserMultiCompany.class, userMultiCompanyDao);
        registerDao(VCardContent.class, vCardContentDao);
        registerDao(WorkBenchBannerEntity.class, workBenchBannerEntityDao);
        registerDao(WorkBenchEntity.class, workBenchEntityDao);
        // The two sub-app entities are registered last, matching their places in the earlier
        // passes; these entries are what let generic session calls accept BacklogInfo and
        // MissionEntity objects.
        registerDao(BacklogInfo.class, backlogInfoDao);
        registerDao(MissionEntity.class, missionEntityDao);
    }
    
    /**
     * Empties the identity scope of every config owned by this session, so later loads and queries
     * read rows from the database and build new objects instead of returning cached ones. Entities
     * already handed out stay in the caller's hands but are no longer the instances a later load
     * returns. With IdentityScopeType.None there are no caches, and each call here does nothing.
     */
    public void clear() {
        // The order of clearing does not matter because each config's scope is independent; a
        // config left out of this list would keep returning its cached entities after clear().
        friendBeanDaoConfig.clearIdentityScope();
        backlogBeanDaoConfig.clearIdentityScope();
        backlogModuleVoDaoConfig.clearIdentityScope();
        baseChatMessageDaoConfig.clearIdentityScope();
        companySettingDaoConfig.clearIdentityScope();
        customIconInfoEntityDaoConfig.clearIdentityScope();
        customPageEntityDaoConfig.clearIdentityScope();
        defaultDepartmentEntityDaoConfig.clearIdentityScope();
        departmentsEntityDaoConfig.clearIdentityScope();
        favoriteEntityDaoConfig.clearIdentityScope();
        fileContentDaoConfig.clearIdentityScope();
        fileEntityDaoConfig.clearIdentityScope();
        fileTransferConfigDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        mailAccountConfigEntityDaoConfig.clearIdentityScope();
        mailAttachEntityDaoConfig.clearIdentityScope();
        mailCatalogEntityDaoConfig.clearIdentityScope();
        mailContactsEntityDaoConfig.clearIdentityScope();
        mailInfoEntityDaoConfig.clearIdentityScope();
        msgNotificationEntityDaoConfig.clearIdentityScope();
        mySubApplicationDaoConfig.clearIdentityScope();
        pubSubAttentionDaoConfig.clearIdentityScope();
        pubSubEntityDaoConfig.clearIdentityScope();
        pubSubItemContentDaoConfig.clearIdentityScope();
        recentMessageDaoConfig.clearIdentityScope();
        rosterEntityDaoConfig.clearIdentityScope();
        ruixinAccountDaoConfig.clearIdentityScope();
        ruiXinCallContentDaoConfig.clearIdentityScope();
        ruiXinStatisticReportDaoConfig.clearIdentityScope();
        ruixinVideoConferenceDaoConfig.clearIdentityScope();
        scheduleEntityDaoConfig.clearIdentityScope();
        scheduleListOAEntityDaoConfig.clearIdentityScope();
        scheduleNotifyDaoConfig.clearIdentityScope();
        scheduleOAEntityDaoConfig.clearIdentityScope();
        scheduleShareListOAEntityDaoConfig.clearIdentityScope();
        scheduleTagEntityDaoConfig.clearIdentityScope();
        shareContentDaoConfig.clearIdentityScope();
        statisticReportDaoConfig.clearIdentityScope();
        stepCountEntityDaoConfig.clearIdentityScope();
        subApplicationDaoConfig.clearIdentityScope();
        subApplicationCategoryDaoConfig.clearIdentityScope();
        subApplicationRecentDaoConfig.clearIdentityScope();
        subApplicationStatisticsDaoConfig.clearIdentityScope();
        subApplicationUnreadNumEntityDaoConfig.clearIdentityScope();
        textContentDaoConfig.clearIdentityScope();
        typeNumberDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        userMultiCompanyDaoConfig.clearIdentityScope();
        vCardContentDaoConfig.clearIdentityScope();
        workBenchBannerEntityDaoConfig.clearIdentityScope();
        workBenchEntityDaoConfig.clearIdentityScope();
        backlogInfoDaoConfig.clearIdentityScope();
        // Last of the 53 clears; clear() leaves the DAOs, their registrations and the database
        // itself as they are and only empties the caches.
        missionEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO instance created in the constructor; repeated calls give the same object,
     * which shares this session's FriendBean cache with every other caller.
     */
    public FriendBeanDao getFriendBeanDao() {
        return friendBeanDao;
    }

    public BacklogBeanDao getBacklogBeanDao() {
        return backlogBeanDao;
    }

    public BacklogModuleVoDao getBacklogModuleVoDao() {
        return backlogModuleVoDao;
    }

    /**
     * Chat messages read through this DAO come from the same cache as those loaded through the
     * session's generic load, because both paths reach the one registered instance.
     */
    public BaseChatMessageDao getBaseChatMessageDao() {
        return baseChatMessageDao;
    }

    public CompanySettingDao getCompanySettingDao() {
        return companySettingDao;
    }

    public CustomIconInfoEntityDao getCustomIconInfoEntityDao() {
        return customIconInfoEntityDao;
    }

    public CustomPageEntityDao getCustomPageEntityDao() {
        return customPageEntityDao;
    }

    public DefaultDepartmentEntityDao getDefaultDepartmentEntityDao() {
        return defaultDepartmentEntityDao;
    }

    public DepartmentsEntityDao getDepartmentsEntityDao() {
        return departmentsEntityDao;
    }

    public FavoriteEntityDao getFavoriteEntityDao() {
        return favoriteEntityDao;
    }

    public FileContentDao getFileContentDao() {
        return fileContentDao;
    }

    public FileEntityDao getFileEntityDao() {
        return fileEntityDao;
    }

    public FileTransferConfigDao getFileTransferConfigDao() {
        return fileTransferConfigDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    /**
     * Mail data is spread over five DAOs that share only this session; each keeps a separate cache
     * keyed by its own entity's primary key.
     */
    public MailAccountConfigEntityDao getMailAccountConfigEntityDao() {
        return mailAccountConfigEntityDao;
    }

    public MailAttachEntityDao getMailAttachEntityDao() {
        return mailAttachEntityDao;
    }

    public MailCatalogEntityDao getMailCatalogEntityDao() {
        return mailCatalogEntityDao;
    }

    public MailContactsEntityDao getMailContactsEntityDao() {
        return mailContactsEntityDao;
    }

    public MailInfoEntityDao getMailInfoEntityDao() {
        return mailInfoEntityDao;
    }

    public MsgNotificationEntityDao getMsgNotificationEntityDao() {
        return msgNotificationEntityDao;
    }

    public MySubApplicationDao getMySubApplicationDao() {
        return mySubApplicationDao;
    }

    public PubSubAttentionDao getPubSubAttentionDao() {
        return pubSubAttentionDao;
    }

    public PubSubEntityDao getPubSubEntityDao() {
        return pubSubEntityDao;
    }

    public PubSubItemContentDao getPubSubItemContentDao() {
        return pubSubItemContentDao;
    }

    /**
     * Recent-message rows all go through this single DAO; after clear(), the next load here
     * rebuilds objects from the table instead of returning cached ones.
     */
    public RecentMessageDao getRecentMessageDao() {
        return recentMessageDao;
    }

    public RosterEntityDao getRosterEntityDao() {
        return rosterEntityDao;
    }

    public RuixinAccountDao getRuixinAccountDao() {
        return ruixinAccountDao;
    }

    public RuiXinCallContentDao getRuiXinCallContentDao() {
        return ruiXinCallContentDao;
    }

    public RuiXinStatisticReportDao getRuiXinStatisticReportDao() {
        return ruiXinStatisticReportDao;
    }

    public RuixinVideoConferenceDao getRuixinVideoConferenceDao() {
        return ruixinVideoConferenceDao;
    }

    /**
     * Schedule data is split across several DAOs (the base entity, the OA, OA list and share-list
     * types, notify and tag), each with its own cache, so loading through one leaves the others'
     * caches as they are.
     */
    public ScheduleEntityDao getScheduleEntityDao() {
        return scheduleEntityDao;
    }

    public ScheduleListOAEntityDao getScheduleListOAEntityDao() {
        return scheduleListOAEntityDao;
    }

    public ScheduleNotifyDao getScheduleNotifyDao() {
        return scheduleNotifyDao;
    }

    public ScheduleOAEntityDao getScheduleOAEntityDao() {
        return scheduleOAEntityDao;
    }

    public ScheduleShareListOAEntityDao getScheduleShareListOAEntityDao() {
        return scheduleShareListOAEntityDao;
    }

    public ScheduleTagEntityDao getScheduleTagEntityDao() {
        return scheduleTagEntityDao;
    }

    public ShareContentDao getShareContentDao() {
        return shareContentDao;
    }

    public StatisticReportDao getStatisticReportDao() {
        return statisticReportDao;
    }

    public StepCountEntityDao getStepCountEntityDao() {
        return stepCountEntityDao;
    }

    public SubApplicationDao getSubApplicationDao() {
        return subApplicationDao;
    }

    public SubApplicationCategoryDao getSubApplicationCategoryDao() {
        return subApplicationCategoryDao;
    }

    public SubApplicationRecentDao getSubApplicationRecentDao() {
        return subApplicationRecentDao;
    }

    public SubApplicationStatisticsDao getSubApplicationStatisticsDao() {
        return subApplicationStatisticsDao;
    }

    public SubApplicationUnreadNumEntityDao getSubApplicationUnreadNumEntityDao() {
        return subApplicationUnreadNumEntityDao;
    }

    public TextContentDao getTextContentDao() {
        return textContentDao;
    }

    public TypeNumberDao getTypeNumberDao() {
        return typeNumberDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserMultiCompanyDao getUserMultiCompanyDao() {
        return userMultiCompanyDao;
    }

    public VCardContentDao getVCardContentDao() {
        return vCardContentDao;
    }

    public WorkBenchBannerEntityDao getWorkBenchBannerEntityDao() {
        return workBenchBannerEntityDao;
    }

    public WorkBenchEntityDao getWorkBenchEntityDao() {
        return workBenchEntityDao;
    }

    public BacklogInfoDao getBacklogInfoDao() {
        return backlogInfoDao;
    }

    /**
     * Last getter; like the others it never returns null after construction, because every DAO
     * field is final and assigned before the constructor ends.
     */
    public MissionEntityDao getMissionEntityDao() {
        return missionEntityDao;
    }

}
