/*
 * Maps one folder row of the rmdbcatalog table through xUtils annotations, pairing a folder id
 * with its name and a remark. Fixed ids for the built-in folders are declared as constants.
 */
package com.miveren.qixin.subapps.rxmail.database.provider;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Description: 默认文件夹表,记录默认文件夹
 */
@Table(name = "rmdbcatalog")
public class RMDBCatalog {
    /**
     * Built-in folder ids 1 to 5 are compared as plain ints, and folderId below accepts any int,
     * not only these.
     */
    public static final int FOLDERID_INBOX = 1;//收件箱ID
    public static final int FOLDERID_DRAFT = 2;//草稿箱ID
    public static final int FOLDERID_SENT = 3;//发件箱ID
    public static final int FOLDERID_UNSENT = 4;//未发送箱ID
    public static final int FOLDERID_TRASH = 5;//垃圾箱ID
    @Column(column = "table_id")
    @Id
    private int tableId;

    /**
     * Kept separate from tableId, so nothing here stops two rows from sharing one folder id.
     */
    @Column(column = "folder_id")
    private int folderId;

    @Column(column = "folder_name")
    private String folderName;
    @Column(column = "remark")
    private String remark;

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getRemark() {
        return remark;
    }

    public int getTableId() {
        return tableId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }
}
