/*
 * Stores video conference records in the shared greenDAO session, matched by meeting room number.
 * A full read first purges records created more than thirty days ago, then returns the rest with
 * the newest first. replaceConference deletes any row with the same room number and inserts the
 * given object as a new row. deleteConference uses queryConferences, the shared condition-list
 * query, which returns null on failure.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.RuixinVideoConferenceDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 视频会议存储库，用于数据本地持久化存储
 *
 */
public class VideoConferenceRepository {

    private DaoSession daoSession;

    private static VideoConferenceRepository instance;

    public VideoConferenceRepository(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static VideoConferenceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new VideoConferenceRepository(context);
        }
        return instance;
    }

    /**
     * Deletes all rows with this conference's room number. If queryConferences returned null, the
     * loop throws inside the try and the method returns false.
     */
    public boolean deleteConference(RuixinVideoConference conference) {
        boolean flag = true;
        try {
            List<WhereCondition> lis = new ArrayList<>();
            lis.add(RuixinVideoConferenceDao.Properties.MeetingRoomNumber.eq(conference.getMeetingRoomNumber()));
            List<RuixinVideoConference> conferences = queryConferences(lis);
            for (RuixinVideoConference a : conferences) {
                daoSession.delete(a);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            flag = false;
        }
        return flag;
    }


    public void deleteExpiredConferences() {
        // 30*24*60*60 is 2,592,000 as an int. The trailing L makes the last multiplication long,
        // giving 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
        final long CONFERENCE_SIZE = 30 * 24 * 60 * 60 * 1000L;
        // Rows whose createTime is below this cutoff are expired; for example, at now =
        // 3,000,000,000 the cutoff is 408,000,000.
        long createTime = System.currentTimeMillis() - CONFERENCE_SIZE;
        List<RuixinVideoConference> conferences = daoSession.queryBuilder(RuixinVideoConference.class)
                .where(RuixinVideoConferenceDao.Properties.CreateTime.lt(createTime))
                .build().forCurrentThread().list();
        try {
            // The deletions run in one transaction, so an exception rolls back the whole batch;
            // that exception is then logged and swallowed here.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (RuixinVideoConference conference : conferences) {
                        daoSession.delete(conference);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * 插入一条会议信息
     *
     * @param conference
     * @return 插入后返回对应的id
     */
    public long insertConference(RuixinVideoConference conference) {
        return daoSession.insert(conference);
    }

    public long replaceConference(RuixinVideoConference conference) {
        WhereCondition condition = RuixinVideoConferenceDao.Properties.MeetingRoomNumber.eq(conference.getMeetingRoomNumber());
        // Clears cached entities so the room-number lookup sees stored rows; limit(1) keeps
        // unique() from failing when several rows share the number.
        daoSession.clear();
        RuixinVideoConference temp = daoSession.queryBuilder(RuixinVideoConference.class).where(condition)
                .limit(1).build().forCurrentThread().unique();
        if (temp != null) {
            deleteConference(temp);
        }
        // The key is nulled so the insert does not reuse the old id; the value returned is the id
        // that the insert reports.
        conference.setTableId(null);
        return insertConference(conference);
    }

    /**
     * 查询所有的会议信息
     */
    public List<RuixinVideoConference> queryAllConferences() {
        // Each full read purges expired records first, then sorts the rest by create time, newest
        // first.
        deleteExpiredConferences();
        return daoSession.queryBuilder(RuixinVideoConference.class)
                .orderDesc(RuixinVideoConferenceDao.Properties.CreateTime)
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * Conditions are ANDed through repeated where calls. A null or empty list means all
     * conferences, sorted by table id in descending order. Any exception is logged and yields
     * null.
     */
    public List<RuixinVideoConference> queryConferences(List<WhereCondition> conditions) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(RuixinVideoConference.class);
        List<RuixinVideoConference> conferenceList = null;
        try {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    queryBuilder.where(conditions.get(i));
                }
                conferenceList = queryBuilder.orderDesc(RuixinVideoConferenceDao.Properties.TableId).build().forCurrentThread().list();
            } else {
                // 如果没有查询信息，默认查询所有的会议
                conferenceList = queryBuilder.orderDesc(RuixinVideoConferenceDao.Properties.TableId).build().forCurrentThread().list();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return conferenceList;
    }


}
