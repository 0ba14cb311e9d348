/*
 * Keeps each account's task records in a greenDAO table and builds the per-user views of them. A
 * shared instance from getInstance wraps the session of the DaoManager singleton. Server task
 * lists go through insertMissions, where each entity is stamped with the account and given role
 * flags by setRole before insertOrUpdateEntity merges it into any stored row with the same account
 * and task id. queryMissions turns a QueryType into role and state filters with a fixed sort
 * order. The delete methods find rows by the same account and task id key that the upsert uses.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.content.Context;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MissionEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MissionDBManager {

    /**
     * Session and MissionEntity DAO, both taken once in the constructor from the DaoManager
     * singleton; every query and write below goes through them.
     */
    private DaoSession daoSession;
    private MissionEntityDao dao;

    /**
     * Held so that deleteEntity can fetch the session again when it deletes.
     */
    private DaoManager daoManager;

    /**
     * Cached instance returned by getInstance; it is created on the first call, and the Context of
     * later calls is ignored.
     */
    private static MissionDBManager missionDBManager = null;

    /**
     * Initialises DaoManager with the context before asking it for a session, because the session
     * and DAO are read straight after init.
     */
    public MissionDBManager(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
        dao = daoSession.getMissionEntityDao();
    }

    /**
     * Lazily creates the one shared manager on the first call and returns the same object
     * afterwards.
     */
    public static MissionDBManager getInstance(Context context) {
        if (missionDBManager == null) {
            missionDBManager = new MissionDBManager(context);
        }
        return missionDBManager;
    }

    /**
     * Deletes the single row for this account and task id; if queryMission finds nothing, the call
     * does nothing.
     */
    public void deleteEntity(String account, String taskid) {
        MissionEntity mission = queryMission(account, taskid);
        if (null != mission) {
            daoManager.getDaoSession().delete(mission);
            // Detaches the deleted object from the DAO's identity scope so that the in-memory copy
            // is not handed out again.
            dao.detach(mission);
        }
    }

    /**
     * 根据account删除所有任务
     */
    public void deleteMissions(final String account) {
        // Loads every row of the account first; each one is then removed by its task id.
        org.greenrobot.greendao.query.QueryBuilder qb = daoSession.queryBuilder(MissionEntity.class);
        final List<MissionEntity> missions = qb
                .where(MissionEntityDao.Properties.Account.eq(account)).list();
        // An empty result opens no transaction.
        if (null != missions && missions.size() > 0) {
            // Wraps all deletes in one transaction, so either they all commit or none of them do;
            // each deleteEntity call looks its row up again by account and task id.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (MissionEntity mission : missions) {
                        deleteEntity(account, mission.getTask_id());
                    }
                }
            });
        }
    }

    /**
     * 插入新的任务
     */
    public boolean insertEntity(MissionEntity entity) {
        // Reports false only when the DAO returns -1 as the row id; otherwise it passes on the
        // insert result as true.
        return dao.insert(entity) != -1 ? true : false;
    }

    /**
     * 插入多个任务
     */
    public void insertMissions(final String account, final List<MissionEntity> missions) {
        // The whole batch runs in one transaction, so a failure in the runnable leaves none of the
        // list applied.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (MissionEntity entity : missions) {
                    entity.setAccount(account);
                    // The role flags must be computed before the upsert, because
                    // insertOrUpdateEntity always overwrites the stored is_creator, is_executor
                    // and is_copy with the incoming ones.
                    setRole(account, entity);
                    insertOrUpdateEntity(entity);
                }
            }
        });
    }

    /**
     * 如果数据库中没有该任务，则执行插入，如果存在，则更新数据
     */
    public boolean insertOrUpdateEntity(MissionEntity customMissionEntity) {
        try {
            // unique() matches on account plus task id; more than one match throws, which the
            // catch below turns into a false return.
            MissionEntity entity = daoSession.queryBuilder(MissionEntity.class).where(MissionEntityDao.Properties.Account.eq(customMissionEntity.getAccount()), MissionEntityDao.Properties.Task_id.eq(customMissionEntity.getTask_id())).unique();
            // When a stored row exists, it is updated in place so that it keeps its own id, and
            // only fields that the incoming entity carries replace the stored values.
            if (StringUtils.isNotEmpty(entity)) {
                // 如果有值，则把老的值更新成新的值
                if (customMissionEntity.getIs_complete() != null) {
                    entity.setIs_complete(customMissionEntity.getIs_complete());
                }
                // Role flags are primitives with no "unset" state, so they are always copied.
                entity.setIs_creator(customMissionEntity.getIs_creator());
                entity.setIs_executor(customMissionEntity.getIs_executor());
                entity.setIs_copy(customMissionEntity.getIs_copy());
                // A calendar id of -1 means "not supplied" and keeps the stored value; for
                // example, stored 42 with incoming -1 stays 42.
                if (customMissionEntity.getCalendar_id() != -1) {
                    entity.setCalendar_id(customMissionEntity.getCalendar_id());
                }
                if (customMissionEntity.getTask_state() != null) {
                    entity.setTask_state(customMissionEntity.getTask_state());
                }
                if (customMissionEntity.getTask_type_alias() != null) {
                    entity.setTask_type_alias(customMissionEntity.getTask_type_alias());
                }
                if (customMissionEntity.getTask_type_name() != null) {
                    entity.setTask_type_name(customMissionEntity.getTask_type_name());
                }
                if (customMissionEntity.getView_source() != null) {
                    entity.setView_source(customMissionEntity.getView_source());
                }
                if (customMissionEntity.getMajor() != null) {
                    entity.setMajor(customMissionEntity.getMajor());
                }
                if (customMissionEntity.getMajor_alias() != null) {
                    entity.setMajor_alias(customMissionEntity.getMajor_alias());
                }
                if (customMissionEntity.getSubject() != null) {
                    entity.setSubject(customMissionEntity.getSubject());
                }
                // The time fields are longs, so these guards pass them to StringUtils.isNotEmpty
                // rather than a null check.
                if (StringUtils.isNotEmpty(customMissionEntity.getStime())) {
                    entity.setStime(customMissionEntity.getStime());
                }
                if (StringUtils.isNotEmpty(customMissionEntity.getEtime())) {
                    entity.setEtime(customMissionEntity.getEtime());
                }
                if (StringUtils.isNotEmpty(customMissionEntity.getCtime())) {
                    entity.setCtime(customMissionEntity.getCtime());
                }
                if (customMissionEntity.getOverdue() != null) {
                    entity.setOverdue(customMissionEntity.getOverdue());
                }
                if (customMissionEntity.getMembers_complete_total() != null) {
                    entity.setMembers_complete_total(customMissionEntity.getMembers_complete_total());
                }
                if (customMissionEntity.getMembers_dynamic_total() != null) {
                    entity.setMembers_dynamic_total(customMissionEntity.getMembers_dynamic_total());
                }
                if (customMissionEntity.getRemind() != null) {
                    entity.setRemind(customMissionEntity.getRemind());
                }
                if (customMissionEntity.getAdmin_username() != null) {
                    entity.setAdmin_username(customMissionEntity.getAdmin_username());
                }
                if (customMissionEntity.getAdmin_id() != null) {
                    entity.setAdmin_id(customMissionEntity.getAdmin_id());
                }
                if (customMissionEntity.getIs_allday() != null) {
                    entity.setIs_allday(customMissionEntity.getIs_allday());
                }
                if (customMissionEntity.getWhose_task() != null) {
                    entity.setWhose_task(customMissionEntity.getWhose_task());
                }
                if (customMissionEntity.getExecute_members() != null) {
                    entity.setExecute_members(customMissionEntity.getExecute_members());
                }
                if (customMissionEntity.getCc_members() != null) {
                    entity.setCc_members(customMissionEntity.getCc_members());
                }
                if (customMissionEntity.getExecute_dynamic() != null) {
                    entity.setExecute_dynamic(customMissionEntity.getExecute_dynamic());
                }
                // Writes the merged stored entity, not the incoming one, so null fields in the
                // input do not erase data; for example, a null subject with task_state
                // "STATE_COMPLETED" changes only the state.
                return updateEntity(entity);
            } else {
                // No stored row, so the incoming object is inserted as it is.
                return insertEntity(customMissionEntity);
            }
        } catch (Exception e) {
            // Any query or write failure is logged and reported as false rather than thrown.
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * 根据account和taskid查询数据库中是否有该记录
     */
    public MissionEntity queryMission(String account, String taskid) {
        org.greenrobot.greendao.query.WhereCondition accountCondition = MissionEntityDao.Properties.Account.eq(account);
        org.greenrobot.greendao.query.WhereCondition taskidCondition = MissionEntityDao.Properties.Task_id.eq(taskid);
        // Returns null when no row matches; more than one matching row makes unique() throw.
        MissionEntity missionEntity = daoSession.queryBuilder(MissionEntity.class).where(accountCondition, taskidCondition).unique();
        return missionEntity;
    }

    /**
     * 列出任务，根据任务类型
     */
    public List<MissionEntity> queryMissions(String account, QueryType type) {
        org.greenrobot.greendao.query.WhereCondition accountCondition = MissionEntityDao.Properties.Account.eq(account);
        org.greenrobot.greendao.query.QueryBuilder qb = daoSession.queryBuilder(MissionEntity.class);
        List<MissionEntity> list = null;
        // Each branch adds role or state filters to the account condition and picks its own sort
        // column.
        if (QueryType.CREATOR.equals(type)) { // 我发起的
            list = qb.where(accountCondition, MissionEntityDao.Properties.Is_creator.eq(true))
                    .orderDesc(MissionEntityDao.Properties.Ctime).list();
        } else if (QueryType.MISSION_STATUS_FINISHED.equals(type)) { // 已完成
            org.greenrobot.greendao.query.WhereCondition creatorCondition = MissionEntityDao.Properties.Is_creator.eq(true);
            org.greenrobot.greendao.query.WhereCondition executorCondition = MissionEntityDao.Properties.Is_executor.eq(true);
            org.greenrobot.greendao.query.WhereCondition creatorStatusCondition = MissionEntityDao.Properties.Task_state.eq("STATE_COMPLETED");
            org.greenrobot.greendao.query.WhereCondition executorTaskStateCondition = MissionEntityDao.Properties.Task_state.eq("STATE_COMPLETED");
            org.greenrobot.greendao.query.WhereCondition executorStatusCondition = MissionEntityDao.Properties.Is_complete.eq("STATE_COMPLETED");
            // Finished means the user created the task and its task_state is STATE_COMPLETED, or
            // the user executes it and either task_state or the personal is_complete is
            // STATE_COMPLETED; latest end time first.
            list = qb.where(accountCondition,
                    qb.or(
                            qb.and(creatorCondition, creatorStatusCondition),
                            qb.and(executorCondition,
                                    qb.or(executorTaskStateCondition, executorStatusCondition)))

            ).orderDesc(MissionEntityDao.Properties.Etime).list();
        } else if (QueryType.MISSION_STATUS_UNFINISHED.equals(type)) { // 待完成
            org.greenrobot.greendao.query.WhereCondition creatorCondition = MissionEntityDao.Properties.Is_creator.eq(true);
            org.greenrobot.greendao.query.WhereCondition executorCondition = MissionEntityDao.Properties.Is_executor.eq(true);
            org.greenrobot.greendao.query.WhereCondition creatorStatusCondition = MissionEntityDao.Properties.Task_state.eq("STATE_UNDONE");
            org.greenrobot.greendao.query.WhereCondition executorTaskStateCondition = MissionEntityDao.Properties.Task_state.eq("STATE_UNDONE");
            org.greenrobot.greendao.query.WhereCondition executorStatusCondition = MissionEntityDao.Properties.Is_complete.eq("STATE_UNDONE");
            // Unfinished means the creator's task_state is STATE_UNDONE, or the user executes it
            // and both task_state and is_complete are STATE_UNDONE; newest creation time first.
            list = qb.where(accountCondition,
                    qb.or(
                            qb.and(creatorCondition, creatorStatusCondition),
                            qb.and(executorCondition, qb
                                    .and(executorTaskStateCondition, executorStatusCondition)))

            ).orderDesc(MissionEntityDao.Properties.Ctime).list();
        } else if (QueryType.EXECUTOR.equals(type)) {//执行人
            list = qb.where(accountCondition,
                    MissionEntityDao.Properties.Is_executor.eq(true))
                    .orderDesc(MissionEntityDao.Properties.Ctime).list();
        } else if (QueryType.CARBON_COPY.equals(type)) { // 抄送给我的
            list = qb.where(accountCondition,
                    MissionEntityDao.Properties.Is_copy.eq(true))
                    .orderDesc(MissionEntityDao.Properties.Ctime).list();
        } else {
            // A null or unlisted type returns every task of the account, latest start time first.
            list = qb.where(accountCondition).orderDesc(MissionEntityDao.Properties.Stime).list();
        }

        return list;
    }

    /**
     * 根据当前用户设置他为发起人、执行人、抄送人中的哪一个
     */
    public void setRole(String account, MissionEntity missionEntity) {
        // A null entity is left alone; otherwise all three role flags are set to true or false on
        // every call, so stale flags from an earlier sync are cleared.
        if (missionEntity != null) {
            //判断完成状态
            List<MissionMember> list = JsonUtils.fromJsonArray(missionEntity.getExecute_members(), MissionMember.class);
            List<MissionMember> copyList = JsonUtils.fromJsonArray(missionEntity.getCc_members(), MissionMember.class);

            List<String> taskees = new ArrayList<>();
            List<String> copyees = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (MissionMember member : list) {
                    taskees.add(member.getLogin_id());
                    // The executor entry whose login id equals the account supplies the entity's
                    // personal is_complete; if the same login id appears twice, the last one wins.
                    if (account.equals(member.getLogin_id())) {
                        missionEntity.setIs_complete(member.getIs_complete());
                    }
                }
            }
            if (copyList != null && copyList.size() > 0) {
                for (MissionMember member : copyList) {
                    copyees.add(member.getLogin_id());
                }
            }

            // Example: account "u1", admin "u2", executors [u1, u2], cc [u3] gives is_creator
            // false, is_executor true and is_copy false.
            if (missionEntity.getAdmin_id().equals(account)) {
                missionEntity.setIs_creator(true);
            } else {
                missionEntity.setIs_creator(false);
            }
            if (taskees.contains(account)) {
                missionEntity.setIs_executor(true);
            } else {
                missionEntity.setIs_executor(false);
            }
            if (copyees.contains(account)) {
                missionEntity.setIs_copy(true);
            } else {
                missionEntity.setIs_copy(false);
            }
        }
    }

    /**
     * 更新任务
     */
    public boolean updateEntity(MissionEntity entity) {
        try {
            // Updates the row by the entity's key; exceptions are logged and turned into false.
            dao.update(entity);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * Passes a null type, which falls to the last branch of queryMissions: all tasks of the
     * account by start time.
     */
    public List<MissionEntity> queryMissions(String account) {
        return queryMissions(account, null);
    }

    /**
     * Selects the filter and sort order used by queryMissions.
     */
    public enum QueryType {
        EXECUTOR, CREATOR, CARBON_COPY,
        MISSION_STATUS_FINISHED,
        MISSION_STATUS_UNFINISHED
    }
}
