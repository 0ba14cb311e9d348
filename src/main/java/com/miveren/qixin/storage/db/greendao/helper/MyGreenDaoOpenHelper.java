/*
 * Brings an older on-device SQLite database, opened through greenDAO's DaoMaster.OpenHelper, up to
 * the current schema. onUpgrade is a chain of separate oldVersion < N checks in ascending N, so a
 * database at any old version runs every block whose threshold lies above it, oldest first. Each
 * block may rely on the tables that earlier blocks left behind. The steps are raw drop or alter
 * statements on db, MigrationHelper.creat calls with DAO classes, MigrationHelper.migrate calls
 * with a ReCreateAllTableListener naming one table, and one preference write; only some blocks
 * catch exceptions, logging them through LogUtils.e.
 */
package com.miveren.qixin.storage.db.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miveren.qixin.storage.db.greendao.dao.BacklogBeanDao;
import com.miveren.qixin.storage.db.greendao.dao.BacklogInfoDao;
import com.miveren.qixin.storage.db.greendao.dao.BacklogModuleVoDao;
import com.miveren.qixin.storage.db.greendao.dao.BaseChatMessageDao;
import com.miveren.qixin.storage.db.greendao.dao.CompanySettingDao;
import com.miveren.qixin.storage.db.greendao.dao.CustomIconInfoEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.CustomPageEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoMaster;
import com.miveren.qixin.storage.db.greendao.dao.DefaultDepartmentEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.DepartmentsEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.FavoriteEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.FileContentDao;
import com.miveren.qixin.storage.db.greendao.dao.FileEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.FileTransferConfigDao;
import com.miveren.qixin.storage.db.greendao.dao.FriendBeanDao;
import com.miveren.qixin.storage.db.greendao.dao.GroupInfoDao;
import com.miveren.qixin.storage.db.greendao.dao.MailAccountConfigEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MailAttachEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MailCatalogEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MailContactsEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MailInfoEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MissionEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MsgNotificationEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.MySubApplicationDao;
import com.miveren.qixin.storage.db.greendao.dao.PubSubAttentionDao;
import com.miveren.qixin.storage.db.greendao.dao.PubSubEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.PubSubItemContentDao;
import com.miveren.qixin.storage.db.greendao.dao.RecentMessageDao;
import com.miveren.qixin.storage.db.greendao.dao.RosterEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.RuiXinCallContentDao;
import com.miveren.qixin.storage.db.greendao.dao.RuiXinStatisticReportDao;
import com.miveren.qixin.storage.db.greendao.dao.RuixinAccountDao;
import com.miveren.qixin.storage.db.greendao.dao.RuixinVideoConferenceDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleListOAEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleNotifyDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleOAEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleShareListOAEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleTagEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.ShareContentDao;
import com.miveren.qixin.storage.db.greendao.dao.StatisticReportDao;
import com.miveren.qixin.storage.db.greendao.dao.StepCountEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationCategoryDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationRecentDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationStatisticsDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationUnreadNumEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.TextContentDao;
import com.miveren.qixin.storage.db.greendao.dao.TypeNumberDao;
import com.miveren.qixin.storage.db.greendao.dao.UserInfoDao;
import com.miveren.qixin.storage.db.greendao.dao.UserMultiCompanyDao;
import com.miveren.qixin.storage.db.greendao.dao.VCardContentDao;
import com.miveren.qixin.storage.db.greendao.dao.WorkBenchBannerEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.WorkBenchEntityDao;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.LogUtils;

import org.greenrobot.greendao.database.Database;

/**
 * 继承自OpenHelper的类，重写onUpgrade，添加升级处理
 */
public class MyGreenDaoOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Hands the context, database name and cursor factory unchanged to DaoMaster.OpenHelper. The
     * class keeps no state of its own, so the upgrade path below is the only behaviour it adds.
     */
    public MyGreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Only oldVersion is read; newVersion is never consulted, so the blocks below alone decide how
     * far the schema moves. Because the checks are separate ifs and not else-ifs, an upgrade from
     * 46 runs the blocks for 47, 48, 49 and every later threshold in order, while an upgrade from
     * 85 runs only the block for 86. An exception thrown outside a try leaves the method at once,
     * and no later block is reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Threshold 4 is the lowest, so every upgrade from versions 1 to 3 starts here. The
        // favorites table migrated here also receives a new column in the block for 37.
        if (oldVersion < 4) {
            MigrationHelper.migrate(db, FavoriteEntityDao.class);
        }

        // The schedule table created here is altered at 37 and passed through migrate at 73 and
        // 76, so those later steps expect it to exist by the time they run.
        if (oldVersion < 6) {
            MigrationHelper.creat(db, ScheduleEntityDao.class);
        }

        if (oldVersion < 7) {
            // All five mail DAOs go to creat in one call. No later block in this method touches
            // them again.
            MigrationHelper.creat(db, MailAccountConfigEntityDao.class,
                    MailCatalogEntityDao.class,
                    MailContactsEntityDao.class,
                    MailAttachEntityDao.class,
                    MailInfoEntityDao.class);
        }

        if (oldVersion < 9) {
            MigrationHelper.creat(db, StepCountEntityDao.class);
        }

        if (oldVersion < 10) {
            // Twelve DAOs are passed to one creat call. Several of them are rebuilt soon after:
            // the message tables and recent_message are dropped at 24, and user_info is dropped at
            // 25. A database older than 10 therefore creates these tables here and recreates them
            // a few blocks later.
            MigrationHelper.creat(db, BaseChatMessageDao.class,
                    TextContentDao.class,
                    FileContentDao.class,
                    ShareContentDao.class,
                    VCardContentDao.class,
                    PubSubItemContentDao.class,
                    MsgNotificationEntityDao.class,
                    PubSubEntityDao.class,
                    RuixinAccountDao.class,
                    RosterEntityDao.class,
                    UserInfoDao.class,
                    RecentMessageDao.class);
        }

        // Blocks 12 to 19 each add one table. Thresholds 16 and 18 have no block of their own, so
        // a database at version 16 continues with the block for 17, and one at 18 continues with
        // the block for 19.
        if (oldVersion < 12) {
            MigrationHelper.creat(db, PubSubAttentionDao.class);
        }

        if (oldVersion < 13) {
            MigrationHelper.creat(db, FileTransferConfigDao.class);
        }

        if (oldVersion < 14) {
            MigrationHelper.creat(db, GroupInfoDao.class);
        }

        if (oldVersion < 15) {
            MigrationHelper.creat(db, SubApplicationDao.class);
        }

        if (oldVersion < 17) {
            MigrationHelper.creat(db, TypeNumberDao.class);
        }

        if (oldVersion < 19) {
            MigrationHelper.creat(db, StatisticReportDao.class);
        }

        if (oldVersion < 20) {
            // Blocks 20, 21 and 22 each pass a single message DAO through migrate. All three of
            // these tables are dropped again at 24, so from a version below 20 their migrated form
            // lasts only until that block.
            MigrationHelper.migrate(db, ShareContentDao.class);
        }

        if (oldVersion < 21) {
            MigrationHelper.migrate(db, BaseChatMessageDao.class);
        }

        if (oldVersion < 22) {
            MigrationHelper.migrate(db, PubSubItemContentDao.class);
        }

        if (oldVersion < 24) {
            // Drops seven message-related tables by name, then recreates them through the DAOs
            // passed to creat right after. The statements carry no "if exists", so each named
            // table must be present, or SQLite throws and, with no try here, ends onUpgrade. For
            // databases older than 10 the tables are present because the block for 10 created
            // them. Rows in these tables are not copied before the drop.
            db.execSQL("drop table base_chat_message");
            db.execSQL("drop table message_text_content");
            db.execSQL("drop table message_file_content");
            db.execSQL("drop table message_vcard_content");
            db.execSQL("drop table message_share_content");
            db.execSQL("drop table message_pubsub_content");
            db.execSQL("drop table recent_message");
            // These seven DAOs match the seven dropped tables one for one. MsgNotificationEntity,
            // PubSubEntity, RuixinAccount, Roster and UserInfo from the block for 10 are left as
            // they were.
            MigrationHelper.creat(db, BaseChatMessageDao.class,
                    TextContentDao.class,
                    FileContentDao.class,
                    ShareContentDao.class,
                    VCardContentDao.class,
                    PubSubItemContentDao.class,
                    RecentMessageDao.class
            );
        }

        if (oldVersion < 25) {
            // user_info goes through this same drop-then-creat pair at 25, 29, 34, 50, 57, 76 and
            // 85, and through migrate at 42 and 74. An upgrade from a low version therefore
            // rebuilds it many times in a row and ends with the layout of the last block that
            // touches it.
            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);
        }

        if (oldVersion < 26) {
            // Creates the two department tables with two separate creat calls. The block for 55
            // drops both tables and recreates them with a single creat call.
            MigrationHelper.creat(db, DepartmentsEntityDao.class);
            MigrationHelper.creat(db, DefaultDepartmentEntityDao.class);
        }

        if (oldVersion < 27) {
            // statistic_report is dropped and recreated here and again in the block for 28. An
            // upgrade from 26 runs both blocks back to back.
            db.execSQL("drop table statistic_report");
            db.execSQL("drop table recent_message");
            MigrationHelper.creat(db, StatisticReportDao.class);
            MigrationHelper.creat(db, RecentMessageDao.class);
        }

        if (oldVersion < 28) {
            db.execSQL("drop table statistic_report");
            MigrationHelper.creat(db, StatisticReportDao.class);
        }

        if (oldVersion < 29) {
            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);
        }

        if (oldVersion < 30) {
            // Roster rows are discarded here. At 85 the roster table goes through migrate instead.
            db.execSQL("drop table roster");
            MigrationHelper.creat(db, RosterEntityDao.class);
        }

        if (oldVersion < 31) {
            // subapplication is rebuilt often: it is dropped at 31, 51, 76, 78 and 81, gains a
            // column at 48 and goes through migrate at 55. Each drop expects the table to exist at
            // that point.
            db.execSQL("drop table subapplication");
            MigrationHelper.creat(db, SubApplicationDao.class);
        }

        if (oldVersion < 32) {
            // migrate receives a listener plus the DAO class, and the listener supplies the drop
            // and re-create steps for one table. onCreateAllTables ignores both of its arguments
            // and calls creat on the db captured from onUpgrade. onDropAllTables runs its
            // statement on the Database it is handed. Every listener further down has this same
            // shape.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, FileContentDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    // The table name written here must be the one FileContentDao maps, because the
                    // paired create step rebuilds the table through that DAO.
                    database.execSQL("drop table message_file_content");
                }
            }, FileContentDao.class);
        }

        // subapplication_unread_num is created here at 33 and passed through migrate at 37. An
        // upgrade from 32 runs both steps.
        if (oldVersion < 33) {
            MigrationHelper.creat(db, SubApplicationUnreadNumEntityDao.class);
        }

        if (oldVersion < 34) {
            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);
        }

        if (oldVersion < 35) {
            // base_chat_message goes through migrate at 35, 43, 45 and 47. Each pass uses the same
            // drop and creat pair.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BaseChatMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table base_chat_message");
                }
            }, BaseChatMessageDao.class);
        }

        if (oldVersion < 37) {
            // Adds ENABLE_OUTER_SHARE to five tables. SQLite gives existing rows the declared
            // default, so every old message, share, schedule and favorite row reads 0 in that
            // column. These statements are outside any try, and each needs its table present and
            // not already holding a column of that name.
            db.execSQL("alter table base_chat_message add ENABLE_OUTER_SHARE INTEGER DEFAULT 0");
            db.execSQL("alter table message_pubsub_content add ENABLE_OUTER_SHARE INTEGER DEFAULT 0");
            db.execSQL("alter table schedule add ENABLE_OUTER_SHARE INTEGER DEFAULT 0");
            db.execSQL("alter table message_share_content add ENABLE_OUTER_SHARE INTEGER DEFAULT 0");
            db.execSQL("alter table favorites add ENABLE_OUTER_SHARE INTEGER DEFAULT 0");

            // This migrate runs after the five alter statements within the same block. It touches
            // subapplication_unread_num, which the block for 33 created.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, SubApplicationUnreadNumEntityDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table subapplication_unread_num");
                }
            }, SubApplicationUnreadNumEntityDao.class);
        }

        // recent_message goes through migrate here and again at 44. It was also dropped outright
        // at 24 and 27.
        if (oldVersion < 38) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, RecentMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table recent_message");
                }
            }, RecentMessageDao.class);
        }

        if (oldVersion < 39) {
            // file_manager is created at 39 and passed through migrate at 40. An upgrade from 38
            // therefore runs creat and then migrate on the same table.
            MigrationHelper.creat(db, FileEntityDao.class);
        }

        if (oldVersion < 40) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, FileEntityDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table file_manager");
                }
            }, FileEntityDao.class);
        }

        // departments goes through migrate here. It is later dropped at 55 and altered at 60.
        if (oldVersion < 41) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, DepartmentsEntityDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table departments");
                }
            }, DepartmentsEntityDao.class);
        }

        // This block and the one for 74 are the only places user_info goes through migrate rather
        // than a plain drop and creat.
        if (oldVersion < 42) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, UserInfoDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table user_info");
                }
            }, UserInfoDao.class);
        }

        if (oldVersion < 43) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BaseChatMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table base_chat_message");
                }
            }, BaseChatMessageDao.class);
        }

        // recent_message is migrated for the second time here, after the pass at 38.
        if (oldVersion < 44) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, RecentMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table recent_message");
                }
            }, RecentMessageDao.class);
        }

        // The block for 47 repeats this same base_chat_message migrate immediately after. An
        // upgrade from 44 runs it in both blocks.
        if (oldVersion < 45) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BaseChatMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table base_chat_message");
                }
            }, BaseChatMessageDao.class);
        }

        // Adds the table behind FriendBeanDao. No later block changes it.
        if (oldVersion < 46) {
            MigrationHelper.creat(db, FriendBeanDao.class);
        }

        if (oldVersion < 47) {
            // The new call-content table is created before base_chat_message is migrated, both
            // within the block for 47.
            MigrationHelper.creat(db, RuiXinCallContentDao.class);
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BaseChatMessageDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table base_chat_message");
                }
            }, BaseChatMessageDao.class);
        }

        if (oldVersion < 48) {
           // Two columns are added with defaults, so old subapplication rows get an empty
           // SUBAPP_GROUP_ID and old account rows get ACCOUNT_TYPE 0. account is the table the
           // RuixinAccountDao listeners later drop at 53 and 62.
           db.execSQL("alter table subapplication add SUBAPP_GROUP_ID VARCHAR DEFAULT ''");
           db.execSQL("alter table account add ACCOUNT_TYPE INTEGER DEFAULT 0");
        }

        if (oldVersion < 49) {
            // mysubapplication is created here. It goes through migrate at 77 and is dropped and
            // recreated at 82.
            MigrationHelper.creat(db, MySubApplicationDao.class);
        }

        if (oldVersion < 50) {
            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);
        }

        if (oldVersion < 51) {
            // Both subapplication tables are dropped before either is created. subapp_category is
            // recreated first.
            db.execSQL("drop table subapp_category");
            db.execSQL("drop table subapplication");
            MigrationHelper.creat(db, SubApplicationCategoryDao.class);
            MigrationHelper.creat(db, SubApplicationDao.class);
        }

        if (oldVersion < 52) {

            // The new PUBSUB_ITEM_JSON column gets an empty string for existing rows. The
            // multi-company table is created in the same block, with no try.
            db.execSQL("alter table message_pubsub_content add PUBSUB_ITEM_JSON VARCHAR DEFAULT ''");
            MigrationHelper.creat(db, UserMultiCompanyDao.class);
        }

        if (oldVersion < 53) {
            // account goes through migrate here and again in the block for 62, each time with the
            // same drop and creat pair.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, RuixinAccountDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table account");
                }
            }, RuixinAccountDao.class);
        }

        if (oldVersion < 55) {
            // Drops both department tables and recreates them in one creat call. The block then
            // passes subapplication and subapp_category through migrate, one after the other.
            db.execSQL("drop table departments");
            db.execSQL("drop table default_departments");
            MigrationHelper.creat(db, DepartmentsEntityDao.class, DefaultDepartmentEntityDao.class);

            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, SubApplicationDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table subapplication");
                }
            }, SubApplicationDao.class);

            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, SubApplicationCategoryDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table subapp_category");
                }
            }, SubApplicationCategoryDao.class);
        }
        // user_info is rebuilt here again. The block for 55 just before does not touch it.
        if (oldVersion < 57) {
            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);
        }
        if (oldVersion < 58) {
            MigrationHelper.creat(db, MissionEntityDao.class);
        }

        if (oldVersion < 59) {
            // default_departments is rebuilt for the second time since 55.
            db.execSQL("drop table default_departments");
            MigrationHelper.creat(db, DefaultDepartmentEntityDao.class);
        }

        if (oldVersion < 60) {
            // Existing department rows get ORDER_NUM 1. If the table is missing or already has
            // that column, SQLite rejects the statement. The catch logs the error, and the blocks
            // from 62 on still run.
            try {
                db.execSQL("alter table departments add ORDER_NUM INTEGER DEFAULT 1");
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 62) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, RuixinAccountDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table account");
                }
            }, RuixinAccountDao.class);
        }

        if (oldVersion < 63) {
            // The block for 75 calls creat again for these same six DAOs. A database older than 63
            // therefore passes through both lists.
            MigrationHelper.creat(db, CustomIconInfoEntityDao.class);
            MigrationHelper.creat(db, CustomPageEntityDao.class);
            MigrationHelper.creat(db, WorkBenchBannerEntityDao.class);
            MigrationHelper.creat(db, WorkBenchEntityDao.class);
            MigrationHelper.creat(db, SubApplicationStatisticsDao.class);
            MigrationHelper.creat(db, SubApplicationRecentDao.class);
        }

        if (oldVersion < 64) {
            // backloginfo is created at 64 and passed through migrate at 65, 66, 67 and 68. It
            // gets creat once more and four more migrate passes in the block for 75.
            MigrationHelper.creat(db, BacklogInfoDao.class);
        }

        if (oldVersion < 65) {
            // Blocks 65 to 68 are identical. An upgrade from 64 runs all four one after another;
            // an upgrade from 67 runs only the last.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BacklogInfoDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table backloginfo");
                }
            }, BacklogInfoDao.class);
        }

        if (oldVersion < 66) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BacklogInfoDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table backloginfo");
                }
            }, BacklogInfoDao.class);
        }

        if (oldVersion < 67) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BacklogInfoDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table backloginfo");
                }
            }, BacklogInfoDao.class);
        }

        if (oldVersion < 68) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, BacklogInfoDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table backloginfo");
                }
            }, BacklogInfoDao.class);
        }

        if (oldVersion < 69) {
            // The statistic report DAO added here gets a second creat call at the end of the block
            // for 75.
            MigrationHelper.creat(db, RuiXinStatisticReportDao.class);
        }

        if (oldVersion < 70) {
            // BacklogModuleVoDao gets creat again in the block for 76.
            MigrationHelper.creat(db, BacklogModuleVoDao.class);
        }

        if (oldVersion < 71) {
            // From this block on, most steps sit inside try. An exception from migrate is logged,
            // the rest of the block is skipped, and later blocks still run. BacklogBeanDao, whose
            // table is oabackloginfo, appears in this method only inside migrate listeners, here
            // and at 76.
            try {

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogBeanDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table oabackloginfo");
                    }
                }, BacklogBeanDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 72) {
            // subapp_statistics, created at 63, goes through migrate here. An upgrade from 62
            // creates it and then migrates it within the same run.
            try {

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, SubApplicationStatisticsDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table subapp_statistics");
                    }
                }, SubApplicationStatisticsDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 73) {
            // schedule goes through migrate here and again at 76. A failure in either pass is
            // logged and does not stop later blocks.
            try {

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, ScheduleEntityDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table schedule");
                    }
                }, ScheduleEntityDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 74) {
            // Unlike the plain drop-and-creat blocks for user_info, this pass hands the table to
            // migrate.
            try {

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, UserInfoDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table user_info");
                    }
                }, UserInfoDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 75) {
            // All steps of this block share one try. If any creat or migrate throws, the remaining
            // steps are skipped, including the final creat for the statistic report DAO, and only
            // the log entry remains.
            try {
                MigrationHelper.creat(db, CustomIconInfoEntityDao.class);
                MigrationHelper.creat(db, CustomPageEntityDao.class);
                MigrationHelper.creat(db, WorkBenchBannerEntityDao.class);
                MigrationHelper.creat(db, WorkBenchEntityDao.class);
                MigrationHelper.creat(db, SubApplicationStatisticsDao.class);
                MigrationHelper.creat(db, SubApplicationRecentDao.class);
                MigrationHelper.creat(db, BacklogInfoDao.class);

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogInfoDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table backloginfo");
                    }
                }, BacklogInfoDao.class);

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogInfoDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table backloginfo");
                    }
                }, BacklogInfoDao.class);

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogInfoDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table backloginfo");
                    }
                }, BacklogInfoDao.class);

                //由于数据库改变，所以需要进行数据库迁移
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogInfoDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table backloginfo");
                    }
                }, BacklogInfoDao.class);

                // RuiXinStatisticReportDao already received creat at 69. This call comes last in
                // the try, so it runs only if every step above succeeded.
                MigrationHelper.creat(db,RuiXinStatisticReportDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }

        }

        if (oldVersion < 76) {
            // Rebuilds user_info and subapplication by drop then creat, adds the backlog module
            // table, then migrates oabackloginfo and schedule. Everything shares one try, so a
            // failing drop on user_info ends the block before any of the later steps run.
            try {

                //由于数据库改变，所以需要进行数据库迁移
                db.execSQL("drop table user_info");
                MigrationHelper.creat(db, UserInfoDao.class);
                MigrationHelper.creat(db, BacklogModuleVoDao.class);
                db.execSQL("drop table subapplication");
                MigrationHelper.creat(db, SubApplicationDao.class);

                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, BacklogBeanDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table oabackloginfo");
                    }
                }, BacklogBeanDao.class);

                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, ScheduleEntityDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table schedule");
                    }
                }, ScheduleEntityDao.class);

            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        //添加公司设置表
        if (oldVersion < 77) {
            // This creat sits outside the try, so an exception from it leaves onUpgrade. Only the
            // migrate of mysubapplication that follows is guarded.
            MigrationHelper.creat(db, CompanySettingDao.class);
            try {
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, MySubApplicationDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table mysubapplication");
                    }
                }, MySubApplicationDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 78) {
            try {
                // Drop and creat share one try. If subapplication is missing, the drop throws, the
                // catch logs it and creat is not reached. The block for 81 then repeats the same
                // pair.
                db.execSQL("drop table subapplication");
                MigrationHelper.creat(db, SubApplicationDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 79) {
            try {
                // company_setting, created at 77, is dropped and recreated here. An upgrade from
                // 76 creates the table twice in a row.
                db.execSQL("drop table company_setting");
                MigrationHelper.creat(db, CompanySettingDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 80) {
            try {
                // groupinfo was created at 14 and untouched until this block. Its rows are not
                // kept.
                db.execSQL("drop table groupinfo");
                MigrationHelper.creat(db, GroupInfoDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 81) {
            try {
                // This is the last drop-and-creat pair for subapplication. It has the same failure
                // behaviour as the pair at 78.
                db.execSQL("drop table subapplication");
                MigrationHelper.creat(db, SubApplicationDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 82) {
            try {
                // mysubapplication goes through migrate at 77 and is then dropped here. An upgrade
                // from 76 runs both steps.
                db.execSQL("drop table mysubapplication");
                MigrationHelper.creat(db, MySubApplicationDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 83) {
            try {
                // No schema change happens here; only the boolean preference
                // SP_DATABASE_NEEDMIGRATE is stored as true. An exception from SpUtils is logged
                // and does not block the blocks for 84 to 86.
                SpUtils.getInstance().putBoolean("SP_DATABASE_NEEDMIGRATE", true);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        if (oldVersion < 84) {
            // Adds the table behind RuixinVideoConferenceDao, with no try.
            MigrationHelper.creat(db, RuixinVideoConferenceDao.class);
        }

        if (oldVersion < 85) {

            // Creates five schedule tables, rebuilds user_info and migrates roster, all outside
            // any try. A failure anywhere here leaves onUpgrade, and the block for 86 is not run.
            MigrationHelper.creat(db, ScheduleOAEntityDao.class);
            MigrationHelper.creat(db, ScheduleListOAEntityDao.class);
            MigrationHelper.creat(db, ScheduleNotifyDao.class);
            MigrationHelper.creat(db, ScheduleTagEntityDao.class);
            MigrationHelper.creat(db, ScheduleShareListOAEntityDao.class);

            db.execSQL("drop table user_info");
            MigrationHelper.creat(db, UserInfoDao.class);

            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    MigrationHelper.creat(db, RosterEntityDao.class);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    database.execSQL("drop table roster");
                }
            }, RosterEntityDao.class);

        }

        if (oldVersion < 86) {
            // schedule_list_oa is created at 85 and migrated here. An upgrade from 84 runs both
            // steps, while an upgrade from 85 runs only this migrate.
            try {
                MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        MigrationHelper.creat(db, ScheduleListOAEntityDao.class);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        database.execSQL("drop table schedule_list_oa");
                    }
                }, ScheduleListOAEntityDao.class);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

    }
}
