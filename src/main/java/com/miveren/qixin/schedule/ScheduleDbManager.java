/*
 * Stores and queries ScheduleEntity rows through a greenDAO DaoSession taken from DaoManager when
 * the manager is built. The delete methods, getByCalendarId and saveOrUpdate run through
 * queryWithConditions, which ANDs its conditions and sorts by CalendarID descending. saveOrUpdate
 * uses that lookup to choose between updateSchedule and insertSchedule. The time-based queries
 * turn a moment into a 12-digit yyyyMMddHHmm number and compare it with LastAlertTime, filtering
 * by Jid and sorting by FirstAlertTime ascending. Because the fixed-width digits run from year
 * down to minute, numeric order matches time order.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 本地数据库的管理类，包含代办事项的增删改查
 */
public class ScheduleDbManager {
    private static final String TAG = "RXDBTODOManager";
    /**
     * Created lazily by getInstance; the Context passed on the first call is the only one used.
     */
    private static ScheduleDbManager instance;
    private DaoSession daoSession;

    public static ScheduleDbManager getInstance(Context pContext) {
        if (instance == null) {
            instance = new ScheduleDbManager(pContext);
        }
        return instance;
    }

    /**
     * init runs before getDaoSession, and the session fetched then serves every later call on this
     * manager.
     */
    public ScheduleDbManager(Context pContext) {
        DaoManager mManager = DaoManager.getInstance();
        mManager.init(pContext);
        daoSession = mManager.getDaoSession();
    }

    /**
     * 获取指定年月的天数
     * 如 2015年6月 返回30
     *
     * @param year
     * @param month
     */
    private int getDaysInMonth(int year, int month) {
        // Months are 1-based (1 is January). February has 29 days in years divisible by 4 but not
        // by 100, or divisible by 400, so a year divisible by 100 but not by 400 gets 28.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (((year % 4 == 0) && !(year % 100 == 0))
                        || (year % 400 == 0)) {
                    return 29;
                } else {
                    return 28;
                }
            // A month outside 1 to 12 yields -1. getAlertsByJidAndMonth then builds a string with
            // "-1" inside it, and Long.parseLong throws.
            default:
                return -1;
        }
    }

    /**
     * 根据日历id删除todo记录
     */
    public boolean deleteByCalendar(ScheduleEntity pCalendarEntity) {
        boolean success = false;
        // Deletes every row whose CalendarID matches, one at a time. If the query failed and
        // returned null, iterating it throws inside the try and the method returns false. Zero
        // matches still return true.
        try {
            List<WhereCondition> wheres = new ArrayList<WhereCondition>();
            wheres.add(ScheduleEntityDao.Properties.CalendarID.eq(pCalendarEntity
                    .getCalendarID()));
            List<ScheduleEntity> res = queryWithConditions(wheres);
            for (ScheduleEntity mEntity : res) {
                daoSession.delete(mEntity);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 根据日历id删除todo记录
     */
    public boolean deleteByCalendarId(Long pCalendarId) {
        boolean success = false;
        // Follows the same steps as deleteByCalendar, with the id passed in directly.
        try {
            List<WhereCondition> wheres = new ArrayList<WhereCondition>();
            wheres.add(ScheduleEntityDao.Properties.CalendarID.eq(pCalendarId));
            List<ScheduleEntity> res = queryWithConditions(wheres);
            for (ScheduleEntity mEntity : res) {
                daoSession.delete(mEntity);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 根据todoid删除相应的同步日历信息
     *
     */
    public boolean deleteByTodoId(Long pTodoId) {
        boolean success = false;
        try {
            List<WhereCondition> wheres = new ArrayList<WhereCondition>();
            wheres.add(ScheduleEntityDao.Properties.TodoID.eq(pTodoId));
            List<ScheduleEntity> res = queryWithConditions(wheres);
            for (ScheduleEntity mEntity : res) {
                daoSession.delete(mEntity);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 根据日程id查询已存储的对应的calendar日程信息
     *
     * @param pTodoId
     * @return
     */
    public ScheduleEntity getByTodoId(long pTodoId) {
        QueryBuilder<ScheduleEntity> queryBuilder = daoSession.getScheduleEntityDao()
                .queryBuilder();
        List<ScheduleEntity> todos = queryBuilder
                .where(ScheduleEntityDao.Properties.TodoID.eq(pTodoId))
                .build().forCurrentThread().list();
        // When several rows match, only the first one returned is used; the query sets no order,
        // so the database decides which row that is. Returns null when nothing matches.
        if (todos != null && todos.size() > 0) {
            return todos.get(0);
        } else {
            return null;
        }
    }

    public boolean saveOrUpdate(ScheduleEntity pCalendarEntity) {
        boolean success = false;
        try {
            // Whether the row exists is decided by CalendarID alone. The result is true whenever
            // no exception escapes, because the boolean results of updateSchedule and
            // insertSchedule are not read.
            List<WhereCondition> wheres = new ArrayList<WhereCondition>();
            wheres.add(ScheduleEntityDao.Properties.CalendarID
                    .eq(pCalendarEntity.getCalendarID()));
            List<ScheduleEntity> res = this.queryWithConditions(wheres);
            // 已经存在
            if (res != null && res.size() > 0) {
                pCalendarEntity.setCalendarID(res.get(0).getCalendarID());
                // 原来存在，则只更新即可
                this.updateSchedule(pCalendarEntity);
            }
            // 不存在
            else {
                // 新建并添加到数据库
                this.insertSchedule(pCalendarEntity);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean insertSchedule(ScheduleEntity pEntity) {
        // daoSession.insert returns the new row id, and only -1 counts as failure here.
        long mId = daoSession.insert(pEntity);
        if (mId != -1) return true;
        else return false;
    }

    /**
     * 插入并且返回插入的ID
     */
    public long insertAndGetId(ScheduleEntity pEntity) {
        // Unlike insertSchedule, returns the raw row id so the caller can refer to the new row.
        return daoSession.insert(pEntity);
    }


    /**
     * 按提醒的时间排序查询出结果集
     */
    public List<ScheduleEntity> getAllByFirstAlertTime() {
        // Returns every row for any Jid, earliest FirstAlertTime first.
        QueryBuilder<ScheduleEntity> queryBuilder = daoSession.queryBuilder(ScheduleEntity.class);
        List<ScheduleEntity> all = queryBuilder
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime).build().forCurrentThread().list();
        return all;
    }

    /**
     * 根据calendar id查询日程
     */
    public List<ScheduleEntity> getByCalendarId(long pCalendarId) {
        List<WhereCondition> wheres = new ArrayList<WhereCondition>();
        // Results come back sorted by CalendarID descending through queryWithConditions, or null
        // if that query failed.
        wheres.add(ScheduleEntityDao.Properties.CalendarID.eq(Long
                .valueOf(pCalendarId)));
        return queryWithConditions(wheres);
    }

    public List<ScheduleEntity> getPendingAlertsByJid(String jid) {
        // 得到当前系统时间并转化为需要的格式
        Date mDate = Calendar.getInstance().getTime(); // 当前系统时间
        // The current time is formatted to minute precision in the default time zone. Rows whose
        // LastAlertTime is at or after this minute are kept, so entries whose last alert has
        // already passed drop out.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String mDateString = simpleDateFormat.format(mDate);
        WhereCondition mLastAlertTimeWhere = ScheduleEntityDao.Properties.LastAlertTime.ge(Long.valueOf(mDateString));
        WhereCondition mJidWhere = ScheduleEntityDao.Properties.Jid.eq(jid);
        // Both where conditions must hold, because greenDAO combines them with AND.
        List<ScheduleEntity> mScheduleEntityList = daoSession.queryBuilder(ScheduleEntity.class)
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime)
                .where(mJidWhere, mLastAlertTimeWhere)
                .build().forCurrentThread().list();
        return mScheduleEntityList;
    }

    /**
     * 获取Jid为指定jid、最后提醒时间以指定日期零点为界的日程列表，按首次提醒时间排序
     *
     * @param jid
     * @param date 日期格式为'yyyyMMdd'
     * @return
     */
    public List<ScheduleEntity> getAlertsByJidAndDate(String jid, String date) {
        List<ScheduleEntity> mScheduleEntityList = null;
        // Appending "0000" turns the 8-digit day into midnight of that day in 12-digit form. A
        // date that is not 8 digits gives a bound of the wrong magnitude, and non-digits make
        // parseLong throw, uncaught.
        String mDateString = date + "0000";
        WhereCondition mLastAlertTimeWhere = ScheduleEntityDao.Properties.LastAlertTime.ge(Long.parseLong(mDateString));
        WhereCondition mJidWhere = ScheduleEntityDao.Properties.Jid.eq(jid);
        mScheduleEntityList = daoSession.queryBuilder(ScheduleEntity.class)
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime)
                .where(mJidWhere, mLastAlertTimeWhere)
                .build().forCurrentThread().list();
        return mScheduleEntityList;
    }

    /**
     * 获取Jid为指定jid、最后提醒时间以指定月份的最后一天为界的日程列表，按首次提醒时间排序
     *
     * @param jid
     * @param date 日期格式为'yyyyMM',例如201505
     * @return
     */
    public List<ScheduleEntity> getAlertsByJidAndMonth(String jid, String date) {
        List<ScheduleEntity> mScheduleEntityList = null;
        // date needs at least six characters, with the year in the first four and the month in the
        // next two; otherwise substring or parseInt throws.
        int year = Integer.parseInt(date.substring(0, 4));  // 截取date的年份
        int month = Integer.parseInt(date.substring(4, 6));
        // Month lengths run from 28 to 31, always two digits, so the bound stays 12 digits long.
        int days = getDaysInMonth(year, month);  //获取该月的天数
        // "201505" has 31 days and becomes 201505310000, a 12-digit number like the values built in
        // the other methods.
        String mDateString = date + String.valueOf(days) + "0000"; // 变成这样的string:201505xx0000
        WhereCondition mJidWhere = ScheduleEntityDao.Properties.Jid.eq(jid);
        // The bound is midnight at the start of the month's last day, so rows whose last alert
        // falls anywhere from then onward are returned.
        WhereCondition mLastAlertTime = ScheduleEntityDao.Properties.LastAlertTime.ge(Long.parseLong(mDateString));
        mScheduleEntityList = daoSession.queryBuilder(ScheduleEntity.class)
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime)
                .where(mJidWhere, mLastAlertTime)
                .build().forCurrentThread().list();
        return mScheduleEntityList;
    }

    /**
     * 根据日期,返回日期当天 useJid为指定jid
     *
     * @param jid
     * @param date
     * @return
     */
    public List<ScheduleEntity> getAlertsByJidForDay(String jid, Calendar date) {
        // The formatter uses the default time zone rather than the Calendar's own, so a Calendar
        // in another zone can land on a different day. Only the first eight digits, the day, are
        // kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String tmp = sdf.format(date.getTime());//打印出的应该类似 201505111230
        // 把时分部分换成当天的起止时刻
        String dateTime = tmp.substring(0, 8) + "0000";
        String dateTime2 = tmp.substring(0, 8) + "2359";
        // Both bounds are inclusive, so 0000 to 2359 covers every minute of that day at this
        // precision.
        WhereCondition mDateTimeWhere = ScheduleEntityDao.Properties.LastAlertTime.ge(Long.valueOf(dateTime));
        WhereCondition mDateTimeWhere2 = ScheduleEntityDao.Properties.LastAlertTime.le(Long.valueOf(dateTime2));
        WhereCondition mJidWhere = ScheduleEntityDao.Properties.Jid.eq(jid);
        return daoSession.queryBuilder(ScheduleEntity.class)
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime)
                .where(mJidWhere, mDateTimeWhere, mDateTimeWhere2)
                .build().forCurrentThread().list();
    }

    /**
     * 以今天零点为界查询指定jid的日程
     */
    public List<ScheduleEntity> getTodayAlertsByJid(String jid) {
        // 得到当前系统时间并转化为需要的格式
        Date mDate = Calendar.getInstance().getTime(); // 当前系统时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String mDateString = simpleDateFormat.format(mDate);
        // Only a lower bound is set, so rows whose last alert falls from today's midnight onward,
        // including later days, are returned.
        String mDateString2 = mDateString.substring(0, 8) + "0000";
        WhereCondition mLastalertTimeWhere = ScheduleEntityDao.Properties.LastAlertTime.ge(Long.valueOf(mDateString2));
        WhereCondition mJidWhere = ScheduleEntityDao.Properties.Jid.eq(jid);
        return daoSession.queryBuilder(ScheduleEntity.class)
                .orderAsc(ScheduleEntityDao.Properties.FirstAlertTime)
                .where(mJidWhere, mLastalertTimeWhere)
                .build().forCurrentThread().list();
    }

    /**
     * 查询列表
     *
     * @param wheres 查询的根据，为一个数组，此数组应为
     *               【ScheduleEntityDao.Properties.X.eq("xxx")】这种格式
     * @return 返回查询的结果，集合列表
     */
    public List<ScheduleEntity> queryWithConditions(List<WhereCondition> wheres) {
        List<ScheduleEntity> res = null;
        // 得到相应的日程表访问者，进行相应的操作
        QueryBuilder<ScheduleEntity> queryBuilder = daoSession.queryBuilder(ScheduleEntity.class);
        // Each where call on the builder adds an AND condition, so every entry must hold. A null
        // or empty list returns all rows. Both branches sort by CalendarID descending.
        try {
            // 不为空，并且有相应的条件，创建相应的条件表达式
            if (wheres != null && wheres.size() > 0) {
                for (int i = 0; i < wheres.size(); i++) {
                    queryBuilder.where(wheres.get(i));
                }
                res = queryBuilder.orderDesc(ScheduleEntityDao.Properties.CalendarID).build().forCurrentThread().list();
            } else {
                // 否则，直接查询所有结果，并返回给调用者
                res = queryBuilder.orderDesc(ScheduleEntityDao.Properties.CalendarID).build().forCurrentThread().list();
            }
        } catch (Exception e) {
            // On any exception the error is logged and null is returned, so callers receive null
            // rather than an empty list.
            LogUtils.e(e);
        }
        return res;
    }


    /**
     * 更新单个日程记录
     */
    public boolean updateSchedule(ScheduleEntity pEntity) {
        // daoSession.update overwrites the stored row that matches the entity's key. Any exception
        // is printed and reported as false.
        boolean success = true;
        try {
            daoSession.update(pEntity);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
}
