/*
 * Mutable holder for one reply: its text, creation time, reply ID, the replier's real name and
 * user ID. Each is a String with a getter and setter, and nothing validates or converts what is
 * stored. Unlike HseArrangeInfo it is not Serializable.
 */
package com.miveren.qixin.subapps.hse.model;

/**
 * Desc 说明或者主题的回复内容
 */
public class HseReply {

    private String replyContent;
    /**
     * Creation time stays as raw text; no parsing or format check happens here.
     */
    private String replyCreateTime;
    private String replyID;
    private String replyRealname;
    private String replyUserID;

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyCreateTime() {
        return replyCreateTime;
    }

    public String getReplyID() {
        return replyID;
    }

    public String getReplyRealname() {
        return replyRealname;
    }

    public String getReplyUserID() {
        return replyUserID;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyCreateTime(String replyCreateTime) {
        this.replyCreateTime = replyCreateTime;
    }

    public void setReplyID(String replyID) {
        this.replyID = replyID;
    }

    public void setReplyRealname(String replyRealname) {
        this.replyRealname = replyRealname;
    }

    public void setReplyUserID(String replyUserID) {
        this.replyUserID = replyUserID;
    }
}
