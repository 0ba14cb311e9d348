/*
 * Holds one topic's summary fields as a mutable bean with one getter and setter per field and no
 * other logic. ModelConvertUtiles.toJYZJLTopic fills it from a JSON object, so absent numeric keys
 * arrive as 0 and absent string keys as empty strings.
 */
package com.miveren.qixin.subapps.JYZJL.bean;

public class JYZJLTopic {
    /**
     * Read from the JSON key topicID; it is 0 when the key is missing or not numeric.
     */
    private int topicID;
    private String topicTitle;
    private String topicCreator;
    private String topicThumbnail;
    private String topicDescription;
    /**
     * The comment and like counts are plain ints copied from the JSON and are never recomputed
     * here.
     */
    private int topicCommentCount;
    private String topicPlace;
    private int topicLikeCount;
    /**
     * Filled from the JSON key createTime, not topicCreateTime as in the detail bean, and kept as
     * unparsed text.
     */
    private String topicCreateTime;
    private String userID;
    /**
     * Integer code taken from the mediumType key; its values are not interpreted here, and a
     * missing key gives 0.
     */
    private int mediumType;

    public int getTopicID() {
        return topicID;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicCreator() {
        return topicCreator;
    }

    public String getTopicThumbnail() {
        return topicThumbnail;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public int getTopicCommentCount() {
        return topicCommentCount;
    }

    public String getTopicPlace() {
        return topicPlace;
    }

    public int getTopicLikeCount() {
        return topicLikeCount;
    }

    public String getTopicCreateTime() {
        return topicCreateTime;
    }

    public String getUserID() {
        return userID;
    }

    public int getMediumType() {
        return mediumType;
    }

    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicCreator(String topicCreator) {
        this.topicCreator = topicCreator;
    }

    public void setTopicThumbnail(String topicThumbnail) {
        this.topicThumbnail = topicThumbnail;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public void setTopicCommentCount(int topicCommentCount) {
        this.topicCommentCount = topicCommentCount;
    }

    public void setTopicPlace(String topicPlace) {
        this.topicPlace = topicPlace;
    }

    public void setTopicLikeCount(int topicLikeCount) {
        this.topicLikeCount = topicLikeCount;
    }

    public void setTopicCreateTime(String topicCreateTime) {
        this.topicCreateTime = topicCreateTime;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }
}
