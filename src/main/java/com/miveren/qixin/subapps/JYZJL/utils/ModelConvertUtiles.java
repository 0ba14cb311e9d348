/*
 * Maps server JSON objects onto the two topic beans, with one static method for each bean. A null
 * input returns null. Otherwise a new bean is filled through optInt, optString or optJSONArray, so
 * missing or mistyped keys never throw and fall back to 0, an empty string or null.
 */
package com.miveren.qixin.subapps.JYZJL.utils;

import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopic;
import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopicDetail;

import org.json.JSONObject;

/**
 * 用于model转换.
 */
public class ModelConvertUtiles {

    /**
     * 将JSONObject转为JYZJLTopic.
     */
    public static JYZJLTopic toJYZJLTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JYZJLTopic jyzjlTopic = new JYZJLTopic();
        jyzjlTopic.setMediumType(jsonObject.optInt("mediumType"));
        jyzjlTopic.setTopicCommentCount(jsonObject.optInt("topicCommentCount"));
        jyzjlTopic.setTopicLikeCount(jsonObject.optInt("topicLikeCount"));
        // The list payload names its time key createTime, while toJYZJLTopicDetail reads
        // topicCreateTime.
        jyzjlTopic.setTopicCreateTime(jsonObject.optString("createTime"));
        jyzjlTopic.setTopicDescription(jsonObject.optString("topicDescription"));
        jyzjlTopic.setTopicID(jsonObject.optInt("topicID"));
        jyzjlTopic.setTopicPlace(jsonObject.optString("topicPlace"));
        jyzjlTopic.setTopicThumbnail(jsonObject.optString("topicThumbnail"));
        jyzjlTopic.setUserID(jsonObject.optString("userID"));
        jyzjlTopic.setTopicTitle(jsonObject.optString("topicTitle"));
        return jyzjlTopic;
    }


    /**
     * 将JSONObject转为JYZJLTopicDetail.
     */
    public static JYZJLTopicDetail toJYZJLTopicDetail(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JYZJLTopicDetail detail = new JYZJLTopicDetail();
        detail.setTopicContent(jsonObject.optString("topicContent"));
        detail.setTopicCreateTime(jsonObject.optString("topicCreateTime"));
        detail.setTopicTitle(jsonObject.optString("topicTitle"));
        detail.setUserID(jsonObject.optString("userID"));
        // JSON key names differ from the bean field names here: topicViewCount, likeStatus and the
        // topic-prefixed counts feed viewCount, isLike and the plain counts.
        detail.setViewCount(jsonObject.optInt("topicViewCount"));
        detail.setCommentCount(jsonObject.optInt("topicCommentCount"));
        detail.setLikeCount(jsonObject.optInt("topicLikeCount"));
        detail.setIsLike(jsonObject.optInt("likeStatus"));
        detail.setMediumType(jsonObject.optInt("mediumType"));
        // optJSONArray returns null, not an empty array, when the key is absent or is not an
        // array, so the detail bean's arrays can be null.
        detail.setTopicAttachInfo(jsonObject.optJSONArray("topicAttachInfo"));
        detail.setTopicReplyList(jsonObject.optJSONArray("topicReplyList"));
        return detail;
    }
}
