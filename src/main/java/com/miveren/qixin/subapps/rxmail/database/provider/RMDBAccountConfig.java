/*
 * Holds one mail account's settings as a row of the rmdbaccountconfig table, mapped by xUtils
 * annotations. @Table names the table, each @Column binds a field to the column text it gives, and
 * @Id marks tableId as the key. Server host names, ports and SSL flags for IMAP, POP3 and SMTP are
 * all kept as Strings, so the class does no parsing or range checks and callers must convert ports
 * themselves. The object only carries state, read and written through plain getters and setters
 * with no side effects.
 */
package com.miveren.qixin.subapps.rxmail.database.provider;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The database sees this table name, not the class name; renaming the class keeps existing data,
 * while changing this string points the entity at a different table.
 */
@Table(name = "rmdbaccountconfig")
public class RMDBAccountConfig {
    @Column(column = "table_id")
    @Id
    private int tableId;
    @Column(column = "account_name")
    private String accountName;
    @Column(column = "account_id")
    private String accountId;
    @Column(column = "imap_name")
    private String imapName;
    /**
     * Port kept as text, e.g. "993"; nothing here checks that it is numeric or within 1 to 65535.
     */
    @Column(column = "imap_port")
    private String imapPort;
    @Column(column = "imap_ssl")
    private String imapSSL;
    @Column(column = "pop3_name")
    private String pop3Name;
    @Column(column = "pop3_port")
    private String pop3Port;
    /**
     * The column is pop_ssl, not pop3_ssl like its neighbours, so queries by column name must use
     * this exact text.
     */
    @Column(column = "pop_ssl")
    private String popSSL;
    @Column(column = "smtp_name")
    private String smtpName;
    @Column(column = "smtp_port")
    private String smtpPort;
    @Column(column = "smtp_ssl")
    private String smtpSSL;
    @Column(column = "pop3_outer_name")
    private String pop3OuterName;
    @Column(column = "smtp_outer_name")
    private String smtpOuterName;
    @Column(column = "account_sign")
    private String accountSign;
    /**
     * Stored as an int rather than a boolean; an object whose value was never set reads 0, since
     * Java zeroes primitive fields.
     */
    @Column(column = "is_default")
    private int isDefault;
    @Column(column = "remark")
    private String remark;

    /**
     * Stored in the password column exactly as given; this class applies no transformation on set
     * or get.
     */
    @Column(column = "password")
    private String password;//邮箱密码
    /**
     * Unlike the snake_case columns above, these column names are camelCase, and SQL lookups must
     * match them as written.
     */
    @Column(column = "updateType")
    private String updateType;//类型
    @Column(column = "synCount")
    private String synCount;//同步数目

    /**
     * A long that defaults to 0 until set, so a value that was never set cannot be told apart from
     * a stored zero.
     */
    @Column(column = "obtainTime")
    private long obtainTime;//获取时长

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountSign() {
        return accountSign;
    }

    public String getImapName() {
        return imapName;
    }

    public String getImapPort() {
        return imapPort;
    }

    public String getImapSSL() {
        return imapSSL;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public long getObtainTime() {
        return obtainTime;
    }

    public String getPassword() {
        return password;
    }

    public String getPop3Name() {
        return pop3Name;
    }

    public String getPop3OuterName() {
        return pop3OuterName;
    }

    public String getPop3Port() {
        return pop3Port;
    }

    public String getPopSSL() {
        return popSSL;
    }

    public String getRemark() {
        return remark;
    }

    public String getSmtpName() {
        return smtpName;
    }

    public String getSmtpOuterName() {
        return smtpOuterName;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getSmtpSSL() {
        return smtpSSL;
    }

    public String getSynCount() {
        return synCount;
    }

    public int getTableId() {
        return tableId;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountSign(String accountSign) {
        this.accountSign = accountSign;
    }

    public void setImapName(String imapName) {
        this.imapName = imapName;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public void setImapSSL(String imapSSL) {
        this.imapSSL = imapSSL;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setObtainTime(long obtainTime) {
        this.obtainTime = obtainTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPop3Name(String pop3Name) {
        this.pop3Name = pop3Name;
    }

    public void setPop3OuterName(String pop3OuterName) {
        this.pop3OuterName = pop3OuterName;
    }

    public void setPop3Port(String pop3Port) {
        this.pop3Port = pop3Port;
    }

    public void setPopSSL(String popSSL) {
        this.popSSL = popSSL;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSmtpName(String smtpName) {
        this.smtpName = smtpName;
    }

    public void setSmtpOuterName(String smtpOuterName) {
        this.smtpOuterName = smtpOuterName;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setSmtpSSL(String smtpSSL) {
        this.smtpSSL = smtpSSL;
    }

    public void setSynCount(String synCount) {
        this.synCount = synCount;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
