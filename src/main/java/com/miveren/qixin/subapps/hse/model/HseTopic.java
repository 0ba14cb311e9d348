/*
 * Mutable summary of one topic. Medium type, comment count and topic ID are numbers, while
 * creation time, description, place, thumbnail and owner user ID are strings. Every field has a
 * plain getter and setter, with no checks or conversion.
 */
package com.miveren.qixin.subapps.hse.model;

/**
 * Desc 话题
 */
public class HseTopic {
    /**
     * Numeric here but a String in HseArrangeInfo, so values moved between the two need converting
     * by the caller.
     */
    private int mediumType;
    /**
     * An int field reads 0 until set, so an unset count cannot be told apart from a topic with no
     * comments.
     */
    private int topicCommentCount;
    private String topicCreateTime;
    private String topicDescription;
    /**
     * Likewise 0 when never set, which cannot be told apart from a real ID of 0.
     */
    private int topicID;
    private String topicPlace;
    private String topicThumbnail;
    private String userID;

    public int getMediumType() {
        return mediumType;
    }

    public int getTopicCommentCount() {
        return topicCommentCount;
    }

    public String getTopicCreateTime() {
        return topicCreateTime;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public int getTopicID() {
        return topicID;
    }

    public String getTopicPlace() {
        return topicPlace;
    }

    public String getTopicThumbnail() {
        return topicThumbnail;
    }

    public String getUserID() {
        return userID;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    public void setTopicCommentCount(int topicCommentCount) {
        this.topicCommentCount = topicCommentCount;
    }

    public void setTopicCreateTime(String topicCreateTime) {
        this.topicCreateTime = topicCreateTime;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    public void setTopicPlace(String topicPlace) {
        this.topicPlace = topicPlace;
    }

    public void setTopicThumbnail(String topicThumbnail) {
        this.topicThumbnail = topicThumbnail;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
