/*
 * Mutable holder passed between mail verification and compose steps, carrying the Context, the
 * login and progress dialogs, a compose-target code, the user's mail and login accounts, and a
 * draft of recipients, password, subject, body and one file path. String fields start as empty
 * strings, so their getters return "" rather than null until set, while mailAddresses starts null
 * and gotoComposeType starts at 0.
 */
package com.miveren.qixin.subapps.rxmail.model;

import android.content.Context;

import com.miveren.qixin.subapps.rxmail.widget.RMailLoginDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;

public class RMVerifyModel {
    private Context context;
    /**
     * The dialogs are public as well as exposed through accessors, so callers may read or replace
     * them either way.
     */
    public RMailLoginDialog editTextPopupDialog;
    public RFProgressDialog progressDialog;
    /**
     * Compose-target code that stays 0 unless a caller sets another value; nothing here gives
     * meaning to particular codes.
     */
    private int gotoComposeType = 0;
    private String userEmail = "";// 用户邮件账号
    private String userName = "";// 用户登录账号

    private String mailAddress = "";// 单个收件人
    private String mailPassword = "";// 邮箱密码
    private String mailSubject = "";// 主题
    private String mailContent = "";// 正文
    private String mailFilePath = "";// 文件
    /**
     * The multi-recipient array sits beside the single mailAddress, and nothing here keeps the two
     * in step; it stays null until setMailAddresses is called.
     */
    private String[] mailAddresses;// 多个收件人

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RMailLoginDialog getEditTextPopupDialog() {
        return editTextPopupDialog;
    }

    public void setEditTextPopupDialog(RMailLoginDialog editTextPopupDialog) {
        this.editTextPopupDialog = editTextPopupDialog;
    }

    public int getGotoComposeType() {
        return gotoComposeType;
    }

    public void setGotoComposeType(int gotoComposeType) {
        this.gotoComposeType = gotoComposeType;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getMailPassword() {
        return mailPassword;
    }

    public void setMailPassword(String mailPassword) {
        this.mailPassword = mailPassword;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getMailFilePath() {
        return mailFilePath;
    }

    public void setMailFilePath(String mailFilePath) {
        this.mailFilePath = mailFilePath;
    }

    public String[] getMailAddresses() {
        return mailAddresses;
    }

    /**
     * Keeps the caller's array reference as is, so later changes to that array show through
     * getMailAddresses.
     */
    public void setMailAddresses(String[] mailAddresses) {
        this.mailAddresses = mailAddresses;
    }

    public RFProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(RFProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

}
