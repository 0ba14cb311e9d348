/*
 * Maps one row of the xUtils table rxsecurity, where each record ties an account and a linked path
 * to a key, a file name and a real path. RXSecurityDao reads and writes these rows through the
 * DbUtils of RXSecurityDatabase. Implementing Serializable lets an instance be passed around as a
 * serialized object.
 */
package com.miveren.qixin.plugin.security.datastoremodel;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "rxsecurity")
public class RXSecurity implements Serializable {

    @Column(column = "table_id")
    @Id
    private int tableId;

    /**
     * Holds the owner's user id, and both DAO finders filter on it together with linked_path.
     * Databases older than version 57 gain this column through the upgrade in RXSecurityDatabase.
     */
    @Column(column = "account")
    private String account;

    @Column(column = "key")
    private String key;

    @Column(column = "file_name")
    private String fileName;

    @Column(column = "real_path")
    private String realPath;

    /**
     * linked_path is the lookup column shared by both DAO finders.
     */
    @Column(column = "linked_path")
    private String linkedPath;

    public String getAccount() {
        return account;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public String getLinkedPath() {
        return linkedPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public int getTableId() {
        return tableId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLinkedPath(String linkedPath) {
        this.linkedPath = linkedPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

}
