/*
 * Reads and writes mail attachment rows through the DbUtils handle owned by the RMDBHelper
 * singleton, as a lazily created singleton of its own. Lookups go by primary key, attach_id,
 * mail_id or a column-to-value filter map. Writes use save, saveOrUpdate or a single-column
 * file_path update. Account cleanup also deletes attachment files through an asynchronous
 * decryption service before it deletes the rows. Database errors are logged and turned into false,
 * null, an empty list or a callback failure, and are never rethrown.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.utils.FileUtils2;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 邮件附件管理器
 */
public class RMDBMailAttachManager extends RMDBBaseManager<RMDBMailAttach> {

    private DbUtils dbUtils;
    private static RMDBMailAttachManager MAILINFO_INSTANCE;
    private Context mContext;


    /**
     * The Context is kept for the decryption service calls in deleteAttachInfoWithAccount.
     */
    private RMDBMailAttachManager(Context context) {
        dbUtils = RMDBHelper.getInstance(context).dbUtils;
        mContext = context;
    }

    public static RMDBMailAttachManager getInstance(Context context) {
        if (MAILINFO_INSTANCE == null) {
            // The lock is the RMDBMailInfoManager class object, so this singleton and the mail
            // info singleton contend on the same monitor. The second null check stops a thread
            // that waited on the lock from building a second instance.
            synchronized (RMDBMailInfoManager.class) {
                if (MAILINFO_INSTANCE == null) {
                    MAILINFO_INSTANCE = new RMDBMailAttachManager(context);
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
            dbUtils.deleteById(RMDBMailAttach.class, tableId);
            flag = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return flag;
    }

    /**
     * 删除邮件相关的附件信息
     */
    public void deleteAttachInfo(String mailUuid) {
        // Removes only the attachment rows for the mail. Unlike deleteAttachInfoWithAccount, it
        // leaves files on disk alone, and errors are only logged.
        try {
            Selector selector = Selector.from(RMDBMailAttach.class).where("mail_id", "=", mailUuid);
            List<RMDBMailAttach> deleteMailAttachInfo = dbUtils.findAll(selector);
            dbUtils.deleteAll(deleteMailAttachInfo);
        } catch (DbException e) {
            LogUtils.e(e);
        }
    }

    public void deleteAttachInfoWithAccount(String account, final SimpleCallback callback) {
        try {
            Selector selector = Selector.from(RMDBMailAttach.class).where("account", "=", account);
            // Rows whose account is null are included too, such as rows written before the version
            // 57 upgrade added that column.
            selector.or("account", "=", null);
            List<RMDBMailAttach> deleteRMDBMailAttachArray = dbUtils.findAll(selector);
            if (deleteRMDBMailAttachArray != null && deleteRMDBMailAttachArray.size() > 0) {
                for (RMDBMailAttach mailAttach : deleteRMDBMailAttachArray) {
                    String attachFile = mailAttach.getFilePath();
                    if (attachFile != null && StringUtils.isNotEmpty(attachFile)) {
                        // Decryption runs asynchronously, and each callback deletes a file: the
                        // decrypted copy on success, or the path passed as msg on failure. The
                        // rows are deleted and callback.onSuccess is called without waiting for
                        // these callbacks.
                        RXCryptoUtils.decryptAsyncWithService(attachFile, mContext, new RXCryptoUtils.DecryptCallback() {
                            @Override
                            public void onSuccess(String decryptFile) {
                                FileUtils2.deleteFile(decryptFile);
                            }

                            @Override
                            public void onFailed(String msg) {
                                FileUtils2.deleteFile(msg);
                            }
                        });
                    }
                }
                dbUtils.deleteAll(deleteRMDBMailAttachArray);
                callback.onSuccess();
            } else {
                // Finding no matching rows still counts as success.
                callback.onSuccess();
            }
        } catch (DbException e) {
            LogUtils.e(e);
            // A DbException from either the query or the delete reaches the caller only as text
            // through onFailed.
            callback.onFailed(e.toString());
        }
    }

    @Override
    public List<RMDBMailAttach> getRecordArrayWithSql(Map<String, Object> map) {
        List<RMDBMailAttach> flieInfoArray = new ArrayList<RMDBMailAttach>();
        try {
            if (map != null && map.size() > 0) {
                // The constant 1 = 1 condition lets every map entry be appended with and. For
                // example, {mail_id: m1, account: a} gives where 1 = 1 and mail_id = m1 and
                // account = a. A null or empty map returns every attachment row, and a DbException
                // leaves the initial empty list.
                Selector selector = Selector.from(RMDBMailAttach.class).where("1", "=", 1);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // 增加过滤器条件
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                flieInfoArray = dbUtils.findAll(selector);
            } else {
                flieInfoArray = dbUtils.findAll(RMDBMailAttach.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return flieInfoArray;
    }

    public RMDBMailAttach getRecordByAttachId(String fileUuid) {
        RMDBMailAttach rxMDBMailAttach;
        try {
            // Returns the first row with that attach_id, or null when none matches or any
            // exception is raised.
            Selector selector = Selector.from(RMDBMailAttach.class).where("attach_id", "=", fileUuid);// 设置查询条件
            rxMDBMailAttach = dbUtils.findFirst(selector);// 根据查询条件查询数据
        } catch (Exception e) {
            rxMDBMailAttach = null;
            LogUtils.e(e);
        }
        return rxMDBMailAttach;
    }

    public void saveAttachInfo(RMDBMailAttach rxMDBMailAttach) {
        try {
            dbUtils.save(rxMDBMailAttach);
        } catch (DbException e) {
            LogUtils.e(e);
        }
    }

    public boolean updateRecordById(String attachId, String filePath) {
        boolean flag = true;
        try {
            // The blank entity carries only the new path, and the update is limited to the
            // file_path column, so other columns keep their values. Every row with this attach_id
            // is changed. Returns false only when an exception is thrown.
            final RMDBMailAttach mailAttach = new RMDBMailAttach();
            mailAttach.setFilePath(filePath);
            dbUtils.update(mailAttach, WhereBuilder.b("attach_id", "=", attachId), "file_path");
        } catch (Exception e) {
            flag = false;
            LogUtils.e(e);
        }
        return flag;
    }

    /**
     * 更新或者插入记录
     */
    @Override
    public boolean addOrupdataRecordWithInsert(RMDBMailAttach fileInfo) {
        boolean flag = false;
        try {
            // saveOrUpdate chooses between insert and update for this entity. The result is true
            // unless it throws.
            dbUtils.saveOrUpdate(fileInfo);
            flag = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return flag;
    }

    @Override
    public RMDBMailAttach getRecordWithTablId(int tableId) {
        RMDBMailAttach mailInfo;
        try {
            // Looks up by primary key. Returns null on a DbException.
            mailInfo = dbUtils.findById(RMDBMailAttach.class, tableId);
        } catch (DbException e) {
            mailInfo = null;
            LogUtils.e(e);
        }
        return mailInfo;
    }
}
