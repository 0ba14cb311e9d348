/*
 * Stores one mail contact per row of rmdbcontacts through xUtils annotations, keyed by an
 * auto-incremented int and linked to an account by the accountId text. Besides the address and
 * real name it keeps further text columns and an update time, all set and read through plain
 * accessors.
 */
package com.miveren.qixin.subapps.rxmail.database.provider;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "rmdbcontacts")
public class RMDBMailContacts {
    @Column(column = "table_id")
    @Id
    private int tableId;
    /**
     * The field is mailId but its column is mail_address; raw queries must use the column name,
     * while Java code uses getMailId and setMailId.
     */
    @Column(column = "mail_address")
    private String mailId;
    @Column(column = "account_id")
    private String accountId;
    @Column(column = "mail_realname")
    private String mailRealname;
    /**
     * An int with no fixed set of values in this class; an object where it was never set stores 0.
     */
    @Column(column = "origin")
    private int origin;
    @Column(column = "mail_alpha")
    private String mailAlpha;
    @Column(column = "mail_pinyin")
    private String mailPinyin;
    @Column(column = "mail_sort_key")
    private String mailSortKey;
    /**
     * A long that defaults to 0, so a row saved without setting it holds 0.
     */
    @Column(column = "update_time")
    private long updateTime;

    public String getAccountId() {
        return accountId;
    }

    public String getMailAlpha() {
        return mailAlpha;
    }

    public String getMailId() {
        return mailId;
    }

    public String getMailPinyin() {
        return mailPinyin;
    }

    public String getMailRealname() {
        return mailRealname;
    }

    public String getMailSortKey() {
        return mailSortKey;
    }

    public int getOrigin() {
        return origin;
    }

    public int getTableId() {
        return tableId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMailAlpha(String mailAlpha) {
        this.mailAlpha = mailAlpha;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setMailPinyin(String mailPinyin) {
        this.mailPinyin = mailPinyin;
    }

    public void setMailRealname(String mailRealname) {
        this.mailRealname = mailRealname;
    }

    public void setMailSortKey(String mailSortKey) {
        this.mailSortKey = mailSortKey;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
