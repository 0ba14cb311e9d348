/*
 * Manages mail message rows in the shared RMDBHelper database, along with one attachment query,
 * behind a lazily created singleton. Map-filtered queries turn each entry into an equality
 * condition and sort by send_time descending. The search query instead adds deletion, account and
 * folder filters with LIKE matching, then filters its results again in memory. Account cleanup
 * comes in two forms: clearMailInfoWithAccount blanks content and marks rows deleted, while
 * deleteMailInfoWithAccount removes the rows. Database errors are logged and give false, null,
 * zero, an empty list or a callback failure.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 邮件信息管理器
 */
public class RMDBMailInfoManager extends RMDBBaseManager<RMDBMailInfo> {

    /**
     * This is the same DbUtils instance that RMDBHelper exposes, shared with the attachment
     * manager.
     */
    private DbUtils dbUtils;
    private static RMDBMailInfoManager MAILINFO_INSTANCE;

    private RMDBMailInfoManager(Context context) {
        dbUtils = RMDBHelper.getInstance(context).dbUtils;
    }

    public static RMDBMailInfoManager getInstance(Context context) {
        if (MAILINFO_INSTANCE == null) {
            // Double-checked creation: the second null check stops a thread that waited on the
            // lock from building another instance.
            synchronized (RMDBMailInfoManager.class) {
                if (MAILINFO_INSTANCE == null) {
                    MAILINFO_INSTANCE = new RMDBMailInfoManager(context);
                }
            }
        }
        return MAILINFO_INSTANCE;
    }

    // 邮件相关操作
    @Override
    public String FilePaths(String table) {
        return null;
    }

    @Override
    public boolean DeleteRecordWithTableId(int tableId) {
        // Returns true only when deleteById did not throw.
        boolean flag = false;
        try {
            dbUtils.deleteById(RMDBMailInfo.class, tableId);
            flag = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return flag;
    }

    /**
     * Soft delete: the account's rows are loaded through getRecordArrayWithSql, their content
     * fields are blanked, delete_status is set to 1, and all of them are written back with
     * updateAll. getRecordArrayWithSql logs and swallows its own DbException, so a failed lookup
     * still reports onSuccess. Only a failing updateAll reaches onFailed.
     */
    public void clearMailInfoWithAccount(String account, final SimpleCallback callback) {
        try {
            Map<String, Object> searchParams = new HashMap<String, Object>();
            searchParams.put("account_id", account);
            List<RMDBMailInfo> deleteMailInfoArray = getRecordArrayWithSql(searchParams);
            if (deleteMailInfoArray != null && deleteMailInfoArray.size() > 0) {
                for (int i = 0; i < deleteMailInfoArray.size(); i++) {
                    RMDBMailInfo info = deleteMailInfoArray.get(i);
                    if (info != null) {
                        info.setRemark("");
                        info.setMailReceiver("");
                        info.setMailSender("");
                        info.setMailCC("");
                        info.setMailBCC("");
                        info.setMailBody("");
                        info.setMailBody("");
                        info.setMailName("");
                        info.setMailBodyHtml("");
                        info.setMailTitle("");
                        info.setMailSummary("");
                        info.setMailSummaryHtml("");
                        // A delete_status of 1 keeps the row out of getRecordArrayWithSqlVague,
                        // which selects only delete_status 0.
                        info.setDeleteStatus(1);
                        deleteMailInfoArray.set(i, info);
                    }
                }
                dbUtils.updateAll(deleteMailInfoArray);
                callback.onSuccess();
            } else {
                // An account with no rows still reports success.
                callback.onSuccess();
            }
        } catch (DbException e) {
            LogUtils.e(e);
            callback.onFailed(e.toString());
        }
    }

    public long countWithSql(Map<String, Object> map) {
        Long totalCount = 0l;
        try {
            if (map != null && map.size() > 0) {
                // Uses the same 1 = 1 equality filter as getRecordArrayWithSql, so for the same
                // map the count equals that list's size. The orderBy has no effect on a count. A
                // null or empty map counts every row, and any DbException gives 0.
                Selector selector = Selector.from(RMDBMailInfo.class).where("1", "=", 1);
                for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                // 设置排序规则
                selector.orderBy("send_time", true);
                if (dbUtils != null && selector != null) {
                    totalCount = dbUtils.count(selector);
                }
            } else {
                totalCount = dbUtils.count(RMDBMailInfo.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }

        return totalCount;

    }

    /**
     * Hard delete of every row whose account_id matches, unlike the blanking in
     * clearMailInfoWithAccount. Success is reported whenever delete does not throw, even if
     * nothing matched.
     */
    public void deleteMailInfoWithAccount(String account, SimpleCallback callback) {
        try {
            WhereBuilder builder = WhereBuilder.b("account_id", "=", account);
            dbUtils.delete(RMDBMailInfo.class, builder);
            callback.onSuccess();
        } catch (DbException e) {
            LogUtils.e(e);
            callback.onFailed(e.toString());
        }
    }

    /**
     * Applies the same equality filter as the attachment manager's getRecordArrayWithSql, on the
     * same DbUtils handle. A null or empty map returns all attachment rows, unsorted.
     */
    public List<RMDBMailAttach> getAttachRecordArrayWithSql(Map<String, Object> map){

        List<RMDBMailAttach> attachInfoArray = new ArrayList<RMDBMailAttach>();
        try {
            if (map != null && map.size() > 0) {
                Selector selector = Selector.from(RMDBMailAttach.class).where("1", "=", 1);
                for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                attachInfoArray = dbUtils.findAll(selector);
            } else {
                attachInfoArray = dbUtils.findAll(RMDBMailAttach.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return attachInfoArray;
    }

    @Override
    public List<RMDBMailInfo> getRecordArrayWithSql(Map<String, Object> map) {
        List<RMDBMailInfo> mailInfoArray = new ArrayList<RMDBMailInfo>();
        try {
            if (map != null && map.size() > 0) {

                // 1 = 1 seeds the where clause so each entry can join with and, and orderBy with
                // true sorts by send_time descending. A null or empty map skips both the filter
                // and the sort and returns every row, soft-deleted ones included.
                Selector selector = Selector.from(RMDBMailInfo.class).where("1", "=", 1);
                for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                // 设置排序规则
                selector.orderBy("send_time", true);
                if (dbUtils != null && selector != null) {
                    mailInfoArray = dbUtils.findAll(selector);
                }

            } else {
                mailInfoArray = dbUtils.findAll(RMDBMailInfo.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }

        return mailInfoArray;
    }

    public List<RMDBMailInfo> getRecordArrayWithSqlVague(Map<String, Object> map, int folderId) {
        List<RMDBMailInfo> mailInfoArray = new ArrayList<>();
        try {
            // Only a non-empty map triggers the search. Otherwise every row is returned without
            // any of the deletion, account or folder filters below.
            if (map != null && map.size() > 0) {

                // Starts from rows that are not soft-deleted. It then binds to the current mail
                // account's name, or to the app account name when no current account is set.
                Selector selector = Selector.from(RMDBMailInfo.class).where("delete_status", "=", 0);
                // 增加用户绑定字段
                if (RXMailServiceConstants.currentAccount != null && RXMailServiceConstants.currentAccount.getName() != null) {
                    selector = selector.and("account_id", "=", RXMailServiceConstants.currentAccount.getName());
                } else {
                    // 如果没有初始化currentAccount，使用应用账号作为绑定参数
                    selector = selector.and("account_id", "=", RuixinApp.getInstance().getAccountName());
                }

                // A folderId of -1 means all folders are searched.
                if (folderId != -1) {
                    selector = selector.and("folder_id", "=", folderId);
                }

                // Map entries become substring matches joined by OR inside one parenthesised
                // group, with single quotes doubled. For example, {mail_title: abc, mail_sender:
                // o'k} gives AND (mail_title like '%abc%' OR mail_sender like '%o''k%'). The OR
                // order follows the map's iteration order.
                StringBuilder sb = new StringBuilder();
                sb.append(" AND (");
                boolean temp = true;
                for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    if (!temp) {
                        sb.append(" OR ");
                    }
                    // 转义单引号，避免拼接的查询值破坏语句
                    sb.append(entry.getKey()).append(" like '%")
                            .append(String.valueOf(entry.getValue()).replace("'", "''")).append("%'");
                    temp = false;
                }
                sb.append(")");
                selector.expr(sb.toString());
                Log.i("tag", selector.toString());
                // 设置排序规则
                selector.orderBy("send_time", true);
                mailInfoArray = dbUtils.findAll(selector);
                // Results are filtered again in memory. A row stays only when its account id
                // equals the app account name and its mail name equals the current login email.
                // After remove(i), i-- makes the next pass look at the element that shifted into
                // slot i.
                for (int i = 0; i < mailInfoArray.size(); i++) {
                    if (!mailInfoArray.get(i).getAccountId().equals(RuixinApp.getInstance().getAccountName()) ||
                            !mailInfoArray.get(i).getMailName().equals(RMAccountUtil.getInstance().getCurrentLoginEmail())) {
                        mailInfoArray.remove(i);
                        i--;
                    }
                }
            } else {
                mailInfoArray = dbUtils.findAll(RMDBMailInfo.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mailInfoArray;

    }

    /**
     * Matches on the mail_id column. getRecordByUuid matches on mail_uuid instead. Returns the
     * first hit, or null when none matches or on any exception.
     */
    public RMDBMailInfo getRecordByMailId(String mailUuid) {
        RMDBMailInfo mailAttach;
        try {
            Selector selector = Selector.from(RMDBMailInfo.class).where("mail_id", "=", mailUuid);
            mailAttach = dbUtils.findFirst(selector);
        } catch (Exception e) {
            mailAttach = null;
            LogUtils.e(e);
        }
        return mailAttach;
    }

    /**
     * Returns the first row whose mail_uuid matches, or null when none does or any exception is
     * raised.
     */
    public RMDBMailInfo getRecordByUuid(String mailUuid) {
        RMDBMailInfo mailInfo;
        try {
            Selector selector = Selector.from(RMDBMailInfo.class).where("mail_uuid", "=", mailUuid);
            mailInfo = dbUtils.findFirst(selector);
        } catch (Exception e) {
            mailInfo = null;
            LogUtils.e(e);
        }
        return mailInfo;
    }

    public List<RMDBMailInfo> queryPageRecordArray(Map<String, Object> map, int pageIndex, int pageSize) {
        List<RMDBMailInfo> mailInfoArray = new ArrayList<RMDBMailInfo>();
        try {
            if (map != null && map.size() > 0) {
                Selector selector = Selector.from(RMDBMailInfo.class).where("1", "=", 1);
                for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                // 设置排序规则
                selector.orderBy("send_time", true);
                selector.limit(pageSize);
                // pageIndex is zero-based. pageIndex 2 with pageSize 20 gives offset 40, which is
                // rows 41 to 60 in send_time descending order. A null or empty map returns all
                // rows with no paging and no sort.
                selector.offset(pageIndex * pageSize);
                if (dbUtils != null && selector != null) {
                    mailInfoArray = dbUtils.findAll(selector);
                }
            } else {
                mailInfoArray = dbUtils.findAll(RMDBMailInfo.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mailInfoArray;
    }

    public void reMoveFloder(Integer mailId, int floderId) {
        try {
            // 将邮件移动到指定目录
            RMDBMailInfo rxMailInfo = dbUtils.findById(RMDBMailInfo.class, mailId);
            if (rxMailInfo != null) {
                rxMailInfo.setFolderId(floderId);
                dbUtils.saveOrUpdate(rxMailInfo);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
    }

    public void saveMailInfo(RMDBMailInfo rxMailInfo) {
        try {
            // A plain insert. A DbException is only logged, so the caller cannot tell whether the
            // row was stored.
            dbUtils.save(rxMailInfo);
        } catch (DbException e) {
            LogUtils.e(e);
        }
    }


    /**
     * 更新或者插入记录
     */
    @Override
    public boolean addOrupdataRecordWithInsert(RMDBMailInfo fileInfo) {
        boolean flag = false;
        try {
            // saveOrUpdate picks insert or update for this entity. The result is true unless it
            // throws.
            dbUtils.saveOrUpdate(fileInfo);
            flag = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return flag;
    }

    @Override
    public RMDBMailInfo getRecordWithTablId(int tableId) {
        RMDBMailInfo mailInfo;
        try {
            // Looks up by primary key. Returns null on a DbException.
            mailInfo = dbUtils.findById(RMDBMailInfo.class, tableId);
        } catch (DbException e) {
            mailInfo = null;
            LogUtils.e(e);
        }
        return mailInfo;
    }

}
