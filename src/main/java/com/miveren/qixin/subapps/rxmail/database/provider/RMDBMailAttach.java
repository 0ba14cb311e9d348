/*
 * Describes one attachment of a stored mail as a row of rmdbmailattach, mapped field by field
 * through xUtils annotations. The account and mailId text columns are what tie an attachment to
 * its mail; nothing here declares a foreign key, so matching them is left to queries. Every value
 * apart from the int key is a String, size included, and the accessors store and return fields
 * without checks.
 */
package com.miveren.qixin.subapps.rxmail.database.provider;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Description: 邮件附件表
 */
@Table(name = "rmdbmailattach")
public class RMDBMailAttach {
    /**
     * Auto-incremented int key, distinct from attachId, which is free text that nothing here makes
     * unique.
     */
    @Column(column = "table_id")
    @Id
    private int tableId;
    @Column(column = "account")
    private String account;
    @Column(column = "mail_id")
    private String mailId;
    @Column(column = "attach_name")
    private String attachName;
    /**
     * filePath and attachAddress are set independently; nothing here keeps one in step with the
     * other or checks that either exists.
     */
    @Column(column = "file_path")
    private String filePath;
    @Column(column = "attach_address")
    private String attachAddress;
    @Column(column = "attach_id")
    private String attachId;
    /**
     * contentId, mimetype and contentDisposition are stored as raw strings; no parsing or
     * normalisation happens on set.
     */
    @Column(column = "content_id")
    private String contentId;
    @Column(column = "mimetype")
    private String mimetype;
    @Column(column = "content_disposition")
    private String contentDisposition;
    /**
     * Size is text, e.g. "2048", so callers must parse it before doing arithmetic or sorting by
     * size, because string order puts "10" before "9".
     */
    @Column(column = "attach_size")
    private String attachSize;
    @Column(column = "extend_name")
    private String extendName;
    @Column(column = "remark")
    private String remark;

    public String getAccount() {
        return account;
    }

    public String getAttachAddress() {
        return attachAddress;
    }

    public String getAttachId() {
        return attachId;
    }

    public String getAttachName() {
        return attachName;
    }

    public String getAttachSize() {
        return attachSize;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getContentId() {
        return contentId;
    }

    public String getExtendName() {
        return extendName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMailId() {
        return mailId;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getRemark() {
        return remark;
    }

    public int getTableId() {
        return tableId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAttachAddress(String attachAddress) {
        this.attachAddress = attachAddress;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public void setAttachSize(String attachSize) {
        this.attachSize = attachSize;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }
}
