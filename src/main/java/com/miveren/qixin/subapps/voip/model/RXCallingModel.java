/*
 * Holds the call request handed to the calling app. The answer-mode screen obtains it from
 * VoipUtils, clears ctdCallbackNum and fills calledInfo. UCSubApplication then serializes it to
 * JSON as the "params" extra. The class is a plain bean with one getter and setter per field and
 * no logic.
 */
package com.miveren.qixin.subapps.voip.model;

import java.io.Serializable;
import java.util.List;

public class RXCallingModel implements Serializable {

    /**
     * accountNum : DF
     * password : XX
     * ctdCallbackNum : 客户端回呼话机
     * token : token
     * myJid : 被回呼人的jid
     * myMobile : 被回呼人的手机
     * myShort : 被回呼人的短号
     * myWorktel : 被回呼人的工作电话
     * <p>
     * calledInfo : [{"jid":"","num":"","realname":""}]
     */

    private String type;
    /**
     * type is not covered by the field notes above, and no code here sets it.
     */
    private String accountNum;
    private String password;
    private String token;
    /**
     * The answer-mode screen always sets this to an empty string before sending.
     */
    private String ctdCallbackNum;
    private String myJid;
    private String myMobile;
    private String myShort;
    private String myWorktel;
    /**
     * Raw List; the answer-mode screen fills it with one String map per callee holding "jid",
     * "realname" and, when an option is checked, "num".
     */
    private List calledInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCtdCallbackNum() {
        return ctdCallbackNum;
    }

    public void setCtdCallbackNum(String ctdCallbackNum) {
        this.ctdCallbackNum = ctdCallbackNum;
    }

    public String getMyJid() {
        return myJid;
    }

    public void setMyJid(String myJid) {
        this.myJid = myJid;
    }

    public String getMyMobile() {
        return myMobile;
    }

    public void setMyMobile(String myMobile) {
        this.myMobile = myMobile;
    }

    public String getMyShort() {
        return myShort;
    }

    public void setMyShort(String myShort) {
        this.myShort = myShort;
    }

    public String getMyWorktel() {
        return myWorktel;
    }

    public void setMyWorktel(String myWorktel) {
        this.myWorktel = myWorktel;
    }

    public List getCalledInfo() {
        return calledInfo;
    }

    public void setCalledInfo(List calledInfo) {
        this.calledInfo = calledInfo;
    }


}
