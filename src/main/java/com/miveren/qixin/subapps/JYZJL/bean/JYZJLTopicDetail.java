/*
 * Holds the full view of one topic, including view count, like status and two raw JSON arrays, as
 * a getter/setter bean. ModelConvertUtiles.toJYZJLTopicDetail fills it, so missing counts become
 * 0, missing strings become empty and missing arrays become null.
 */
package com.miveren.qixin.subapps.JYZJL.bean;

import org.json.JSONArray;

public class JYZJLTopicDetail {
    private String topicTitle;
    private String topicContent;
    private String userID;
    /**
     * Read from the JSON key topicViewCount; commentCount and likeCount likewise come from
     * topicCommentCount and topicLikeCount.
     */
    private int viewCount;
    private int commentCount;
    private int likeCount;
    private String topicCreateTime;
    private int mediumType;
    /**
     * An int taken from the key likeStatus rather than a boolean; the converter stores whatever
     * number arrives, or 0 when absent, so callers decide which values mean liked.
     */
    private int isLike;
    /**
     * Attachment and reply data stay as org.json arrays with no per-item parsing. Either array is
     * null when its key is missing or holds a non-array value, so readers must check before
     * iterating.
     */
    private JSONArray topicAttachInfo;
    private JSONArray topicReplyList;

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getUserID() {
        return userID;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getTopicCreateTime() {
        return topicCreateTime;
    }

    public int getMediumType() {
        return mediumType;
    }

    public int getIsLike() {
        return isLike;
    }

    public JSONArray getTopicAttachInfo() {
        return topicAttachInfo;
    }

    public JSONArray getTopicReplyList() {
        return topicReplyList;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setTopicCreateTime(String topicCreateTime) {
        this.topicCreateTime = topicCreateTime;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setTopicAttachInfo(JSONArray topicAttachInfo) {
        this.topicAttachInfo = topicAttachInfo;
    }

    public void setTopicReplyList(JSONArray topicReplyList) {
        this.topicReplyList = topicReplyList;
    }
}
