/*
 * Turns org.json payloads from the HSE service into the module's model objects. Each converter
 * returns null for null input. Otherwise it fills a new model through opt* getters, so a missing
 * key gives an empty string or 0 rather than an exception. The methods share no state and can be
 * called in any order. toHseWebView builds a script-style literal from image URLs, and
 * toHseArrangeInfo also parses an attachment list that arrives as JSON text.
 */
package com.miveren.qixin.subapps.hse.engine;

import com.google.gson.JsonArray;
import com.miveren.qixin.subapps.hse.model.HseArrangeInfo;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseTopic;
import com.miveren.qixin.subapps.hse.model.HseTopicDetail;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *模型间数据转换
 */
public class ModelConvertUtiles {

    /**
     *JSONObject ==》 HseTopicDetail
     * @param jsonObject
     */
    public static HseTopicDetail toHseTopDetail(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        HseTopicDetail hseTopDetail=new HseTopicDetail();
        hseTopDetail.setTopicContent(jsonObject.optString("topicContent"));
        hseTopDetail.setTopicCreateTime(jsonObject.optString("topicCreateTime"));
        hseTopDetail.setTopicOrganization(jsonObject.optString("topicOrignization"));
        hseTopDetail.setTopicPlace(jsonObject.optString("topicPlace"));
        hseTopDetail.setUserID(jsonObject.optString("userID"));
        // optJSONArray yields null when the key is absent or not an array, so the model may hold
        // null for either list.
        hseTopDetail.setTopicAttachInfo(jsonObject.optJSONArray("topicAttachInfo"));
        hseTopDetail.setTopicReplyList(jsonObject.optJSONArray("topicReplyList"));
        return hseTopDetail;
    }

    /**
     * JSONArray ==> HseWebView(本地webView)
     * @param jsonArray
     */
    public static HseWebView toHseWebView(JSONArray jsonArray,String attachType){
        if(jsonArray==null){
            return null;
        }
        HseWebView hsePicsDetail=new HseWebView();
        // The count in the output is this array length, taken before any item is read.
        int length=jsonArray.length();
        JsonArray jsonArray1=new JsonArray();
        ArrayList<String> thrumbnailList=new ArrayList<>();
        ArrayList<String> standardList=new ArrayList<>();
        // Each URL is wrapped in single quotes so that ArrayList.toString later renders it as a
        // quoted literal, such as ['a.jpg', 'b.jpg'].
        for (int i=0;i<length;i++){
            try {
                // getString throws when an item lacks either key; the catch logs it and stops the
                // loop, so both lists keep only the items read before that one.
                thrumbnailList.add("'" + ((jsonArray.getJSONObject(i)).getString("zipImgUrl")).toString() + "'");
                standardList.add("'" + ((jsonArray.getJSONObject(i)).getString("normalImgUrl")).toString() + "'");
            } catch (JSONException e) {
                LogUtils.e(e);
                break;
            }
        }  //缩略图
        // With two items the result is {pre:['z1', 'z2'],detail:['n1', 'n2'],count:2}, and an
        // empty array gives {pre:[],detail:[],count:0}.
        hsePicsDetail.setTopicAttachInfo("{pre:"+thrumbnailList.toString()+",detail:"+standardList.toString()+",count:"+length+"}");
        hsePicsDetail.setTopicAttachType(attachType);
        return hsePicsDetail;
    }
    /**
     * Json==>HseReply
     * @param jsonObject
     */
    public static HseReply toHseReply(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        HseReply hseReply=new HseReply();
        hseReply.setReplyContent(jsonObject.optString("replayContent"));
        hseReply.setReplyCreateTime(jsonObject.optString("replyCreateTime"));
        hseReply.setReplyID(jsonObject.optString("replyID"));
        hseReply.setReplyUserID(jsonObject.optString("replyUserID"));
        hseReply.setReplyRealname(jsonObject.optString("replyUserName"));
        return hseReply;
    }

    /**
     *  JSONObject ==>   HseTopic
     * @param jsonObject
     */
    public static HseTopic toHseTopic(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        HseTopic hseTopic=new HseTopic();
        // optInt returns 0 when the key is missing or not numeric, so a topic without an ID gets
        // 0.
        hseTopic.setMediumType(jsonObject.optInt("mediumType"));
        hseTopic.setTopicCommentCount(jsonObject.optInt("topicCommentCount"));
        // The creation time is read from the key "createTime".
        hseTopic.setTopicCreateTime(jsonObject.optString("createTime"));
        hseTopic.setTopicDescription(jsonObject.optString("topicDescription"));
        hseTopic.setTopicID(jsonObject.optInt("topicID"));
        hseTopic.setTopicPlace(jsonObject.optString("topicPlace"));
        hseTopic.setTopicThumbnail(jsonObject.optString("topicThumbnail"));
        hseTopic.setUserID(jsonObject.optString("userID"));
        return hseTopic;
    }

    /**
     * JSONObject==>   HseArrangeInfo
     * @param jsonObject
     */
    public static HseArrangeInfo toHseArrangeInfo(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        HseArrangeInfo hseArrangeInfo=new HseArrangeInfo();
        try {
            // attachInfo holds JSON array text, not a nested array. When it is absent, optString
            // gives "", the JSONArray constructor throws, and the catch leaves media type and
            // thumbnail unset.
            JSONArray attachArray = new JSONArray(jsonObject.optString("attachInfo"));
            if (attachArray.length() > 0) {
                // Only the first attachment is used; it is read as text and parsed again as an
                // object.
                JSONObject arrayObject = new JSONObject(attachArray.getString(0));
                hseArrangeInfo.setMediumType(arrayObject.optString("fileType"));
                hseArrangeInfo.setThumbnail(arrayObject.optString("zipImgUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hseArrangeInfo.setArrangeContent(jsonObject.optString("content"));
        hseArrangeInfo.setCreateID(jsonObject.optString("creator_id"));
        hseArrangeInfo.setCreateTime(jsonObject.optString("create_time"));
        hseArrangeInfo.setCreateUser(jsonObject.optString("creator_user"));
        // The raw attachment text is kept as well, so later code can read every attachment, not
        // just the first.
        hseArrangeInfo.setAttachInfo(jsonObject.optString("attachInfo"));
        return hseArrangeInfo;
    }
}
