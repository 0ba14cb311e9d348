/*
 * Holds one mail message as a row of rmdbmailinfo, mapped by xUtils annotations. It keeps
 * addresses, title, summary and body in plain and HTML forms, along with status flags, folder data
 * and reply data. It implements Serializable, so any field added must itself be serializable;
 * today every field is a String or a primitive. Accessors store and return fields unchanged,
 * except getMailSummaryHtml, which falls back to the plain summary when no HTML summary is set.
 * The folder_id column holds an int of the same kind as the folder constants in RMDBCatalog.
 */
package com.miveren.qixin.subapps.rxmail.database.provider;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Description: 邮件信息表
 */
@Table(name = "rmdbmailinfo")
public class RMDBMailInfo implements Serializable {
    /**
     * Auto-incremented int key of the row, separate from mailId and mailUuid, which are text
     * values supplied by callers.
     */
    @Column(column = "table_id")
    @Id
    private int tableId;
    @Column(column = "account_id")
    private String accountId;
    @Column(column = "mail_id")
    private String mailId;
    @Column(column = "mail_name")
    private String mailName;
    @Column(column = "mail_title")
    private String mailTitle;
    @Column(column = "mail_sender")
    private String mailSender;
    @Column(column = "mail_sender_nick")
    private String mailSenderNick;
    /**
     * Receiver, CC and BCC each get one String column, so however many addresses a mail has, they
     * share that single text value.
     */
    @Column(column = "mail_receiver")
    private String mailReceiver;
    @Column(column = "mail_cc")
    private String mailCC;
    @Column(column = "mail_bcc")
    private String mailBCC;
    @Column(column = "mail_signature")
    private String mailSignature;
    /**
     * The plain and HTML forms of the summary and the body live in separate columns and are set
     * independently; only the summary getter links the two.
     */
    @Column(column = "mail_summary")
    private String mailSummary;
    @Column(column = "mail_summary_html")
    private String mailSummaryHtml;
    @Column(column = "mail_body")
    private String mailBody;
    @Column(column = "mail_body_html")
    private String mailBodyHtml;
    /**
     * sendTime is a long while replyTime below is a String, so the two cannot be compared without
     * conversion.
     */
    @Column(column = "send_time")
    private long sendTime;
    /**
     * Status fields are ints with no constants in this class, and each one carries 0 on an object
     * where it was never set.
     */
    @Column(column = "send_status")
    private int sendStatus;
    @Column(column = "read_status")
    private int readStatus;
    @Column(column = "reply_status")
    private int replyStatus;
    @Column(column = "forward_status")
    private int forwardStatus;
    /**
     * Holds a folder id such as RMDBCatalog.FOLDERID_INBOX (1), but any int is accepted.
     */
    @Column(column = "folder_id")
    private int folderId;
    /**
     * Deletion is recorded as a flag on the row, and setting it does not remove the row.
     */
    @Column(column = "delete_status")
    private int deleteStatus;//表示是否被删除
    @Column(column = "attach_id")
    private String attachId;
    @Column(column = "remark")
    private String remark;
    /**
     * replyId, replyTag and replyTime are all free text, and no link to another row is checked
     * here.
     */
    @Column(column = "reply_id")
    private String replyId;//表示邮件回复id值
    @Column(column = "reply_tag")
    private String replyTag;
    @Column(column = "reply_time")
    private String replyTime;

    /**
     * An int whose meaning is set by callers; it starts at 0 on a new object.
     */
    @Column(column = "mail_completeness")
    private int mailCompleteness;//邮件内容完整性

    /**
     * A text id kept apart from mailId; nothing here enforces that it is unique across rows.
     */
    @Column(column = "mail_uuid")
    private String mailUuid;//每封邮件唯一id
    @Column(column = "mail_type")
    private String mailType;//邮件类型

    public String getAccountId() {
        return accountId;
    }

    public String getAttachId() {
        return attachId;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getForwardStatus() {
        return forwardStatus;
    }

    public String getMailBCC() {
        return mailBCC;
    }

    public String getMailBody() {
        return mailBody;
    }

    public String getMailBodyHtml() {
        return mailBodyHtml;
    }

    public String getMailCC() {
        return mailCC;
    }

    public int getMailCompleteness() {
        return mailCompleteness;
    }

    public String getMailId() {
        return mailId;
    }

    public String getMailName() {
        return mailName;
    }

    public String getMailReceiver() {
        return mailReceiver;
    }

    public String getMailSender() {
        return mailSender;
    }

    public String getMailSenderNick() {
        return mailSenderNick;
    }

    public String getMailSignature() {
        return mailSignature;
    }

    public String getMailSummary() {
        return mailSummary;
    }

    /**
     * Returns mailSummary when mailSummaryHtml is null: an HTML summary of null with a summary of
     * "Hello" gives "Hello". An empty string is not null, so "" is returned as is, and if both are
     * null the result is null.
     */
    public String getMailSummaryHtml() {
        return mailSummaryHtml==null?mailSummary:mailSummaryHtml;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public String getMailType() {
        return mailType;
    }

    public String getMailUuid() {
        return mailUuid;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getRemark() {
        return remark;
    }

    public String getReplyId() {
        return replyId;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public String getReplyTag() {
        return replyTag;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getTableId() {
        return tableId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setForwardStatus(int forwardStatus) {
        this.forwardStatus = forwardStatus;
    }

    public void setMailBCC(String mailBCC) {
        this.mailBCC = mailBCC;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public void setMailBodyHtml(String mailBodyHtml) {
        this.mailBodyHtml = mailBodyHtml;
    }

    public void setMailCC(String mailCC) {
        this.mailCC = mailCC;
    }

    public void setMailCompleteness(int mailCompleteness) {
        this.mailCompleteness = mailCompleteness;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setMailName(String mailName) {
        this.mailName = mailName;
    }

    public void setMailReceiver(String mailReceiver) {
        this.mailReceiver = mailReceiver;
    }

    public void setMailSender(String mailSender) {
        this.mailSender = mailSender;
    }

    public void setMailSenderNick(String mailSenderNick) {
        this.mailSenderNick = mailSenderNick;
    }

    public void setMailSignature(String mailSignature) {
        this.mailSignature = mailSignature;
    }

    public void setMailSummary(String mailSummary) {
        this.mailSummary = mailSummary;
    }

    /**
     * Stores the value as given, including null; the fallback to the plain summary happens only
     * when reading.
     */
    public void setMailSummaryHtml(String mailSummaryHtml) {
        this.mailSummaryHtml = mailSummaryHtml;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public void setMailUuid(String mailUuid) {
        this.mailUuid = mailUuid;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public void setReplyTag(String replyTag) {
        this.replyTag = replyTag;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }
}
