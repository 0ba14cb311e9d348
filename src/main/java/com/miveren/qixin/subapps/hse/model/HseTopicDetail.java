/*
 * Mutable detail view of one topic. Content, creation time, organization, place and owner user ID
 * are strings and the medium type is an int. Attachments and replies are kept as raw org.json
 * arrays rather than typed lists, so callers read elements with the JSONArray accessors.
 */
package com.miveren.qixin.subapps.hse.model;

import org.json.JSONArray;

/**
 * Desc 一个话题的详情信息
 */
public class HseTopicDetail {

    private int mediumType;
    /**
     * Attachment entries stay as a JSONArray. The getter hands back this same reference, so
     * changes a caller makes to it show up in this object.
     */
    private JSONArray topicAttachInfo;
    private String topicContent;
    private String topicCreateTime;
    private String topicOrganization;
    private String topicPlace;
    /**
     * Replies likewise stay as a raw JSONArray shared by reference. Mapping entries onto HseReply,
     * if wanted, is left to callers.
     */
    private JSONArray topicReplyList;
    private String userID;

    public int getMediumType() {
        return mediumType;
    }

    public JSONArray getTopicAttachInfo() {
        return topicAttachInfo;
    }

    public void setTopicAttachInfo(JSONArray topicAttachInfo) {
        this.topicAttachInfo = topicAttachInfo;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicCreateTime() {
        return topicCreateTime;
    }

    public String getTopicOrganization() {
        return topicOrganization;
    }

    public String getTopicPlace() {
        return topicPlace;
    }

    public JSONArray getTopicReplyList() {
        return topicReplyList;
    }

    public String getUserID() {
        return userID;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicCreateTime(String topicCreateTime) {
        this.topicCreateTime = topicCreateTime;
    }

    public void setTopicOrganization(String topicOrganization) {
        this.topicOrganization = topicOrganization;
    }

    public void setTopicPlace(String topicPlace) {
        this.topicPlace = topicPlace;
    }

    public void setTopicReplyList(JSONArray topicReplyList) {
        this.topicReplyList = topicReplyList;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
