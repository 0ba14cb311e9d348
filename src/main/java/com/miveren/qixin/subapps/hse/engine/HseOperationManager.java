/*
 * Singleton entry point for HSE topic operations. Each method puts its arguments into a map, calls
 * sendRequest over the HTTPS path with service "hse" and an interface name, and passes the result
 * to the callback on the calling thread. The network call blocks, so these methods must run off
 * the main thread. sendRequest always returns a new object, so the callback's
 * onSuccess(HseMiddleWhatHttpResponse) receives it whether or not the request succeeded, and
 * handlers have to check isSuccess themselves.
 */
package com.miveren.qixin.subapps.hse.engine;

import android.util.Log;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseTopic;
import com.miveren.qixin.subapps.hse.model.HseTopicDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HseOperationManager {

    private static final String TAG = "HseOperationManager";
    /**
     * Created eagerly. Its pageSize and jid fields are overwritten by every list call, so all
     * callers share them.
     */
    private static final HseOperationManager HSE_INSTANCE = new HseOperationManager();
    private String pageSize;
    private String jid;

    private HseOperationManager() {

    }

    public static HseOperationManager getInstance() {
        return HSE_INSTANCE;
    }

    /**
     * 回复帖子
     *
     * @param replyCallBack
     * @param subAppId      appId
     * @param accessToken   令牌
     * @param userId        用户id
     * @param userName      用户名
     * @param topicId       帖子id
     * @param hseReplyText  回复内容
     */
    public void HseReply(final HseCallBack<HseReply> replyCallBack, String subAppId, String accessToken, String userId, String userName, String topicId,String hseReplyText) {

        // Keys are sent exactly as written, case included, for example "UserId" next to "topicId".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("topicId", topicId);
        paramsMap.put("subAppId", subAppId);
        paramsMap.put("UserId",userId);
        paramsMap.put("userName", userName);
        paramsMap.put("reply", hseReplyText);
        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("replyTopic", paramsMap, "hse", true);
        if (response != null) {
            replyCallBack.onSuccess(response);
        } else {
            replyCallBack.onFailure(response);
        }
    }

    /**
     * 加载帖子详情
     *
     * @param topicDetailCallBack
     * @param subAppId            appId
     * @param accessToken         令牌
     * @param hseTopicID          帖子id
     */
    public void getHseDetail(final HseCallBack<HseTopicDetail> topicDetailCallBack, String subAppId, String accessToken, String hseTopicID) {

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("accessToken",accessToken);
        // The detail request names its key "topicID", with a capital ID.
        paramsMap.put("topicID",hseTopicID);
        paramsMap.put("subAppId",subAppId);
        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail",paramsMap,"hse",true);
        if (response != null){
            topicDetailCallBack.onSuccess(response);
        }else {
            topicDetailCallBack.onFailure(response);
        }

    }

    /**
     * 获取热点信息列表
     *
     * @param hseCallBack
     * @param subAppId
     * @param accessToken
     * @param startID
     */
    public void getHseList(final HseCallBack<List<HseTopic>> hseCallBack, String subAppId, String accessToken, String startID) {
        // Passes startID on as the minId. Because the call is synchronous, the log line below runs
        // only after the callback has returned.
        getHseListData(hseCallBack, subAppId, accessToken, startID);
        Log.i("tag", "--------------HSE获取列表------callback");
    }

    /**
     * 加载更多数据
     *
     * @param hseCallBack HSE回调参数
     * @param subAppId    HSE的SubAppId固定值
     * @param token       令牌
     * @param minId       最小的MinId
     */
    public void getHseListData(final HseCallBack<List<HseTopic>> hseCallBack, String subAppId, String token, String minId) {

        jid = RuixinApp.getInstance().getAccountName();
        /**
         * 每页
         */
        pageSize = "30";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", token);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("minID", minId);
        // The request always carries "HSE" here; the subAppId argument is not sent. Each page asks
        // for 30 topics starting from minId.
        paramsMap.put("subAppId", "HSE");

        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", paramsMap, "hse", true);

        if (response != null) {
            List<HseTopic> hseTopicList = new ArrayList<>();
            hseCallBack.onSuccess(response);
        } else {
            hseCallBack.onFailure(response);
            Log.e(TAG, response.getErrMessage());
        }
    }

}
