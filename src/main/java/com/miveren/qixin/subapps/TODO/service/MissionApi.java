/*
 * Implements the mission API by turning MissionEntity fields into JSON request bodies and sending
 * them through HttpCore to named service paths. Create, delete, update and status change build a
 * body, run the request and return the raw RuixinResponse. Detail and list enqueue the request,
 * and an adapter callback converts a successful response with fastjson into entities, mapping
 * server and parse failures onto the caller's onError. The only state is the HttpCore given at
 * construction, which every method uses to build its request.
 */
package com.miveren.qixin.subapps.TODO.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

public class MissionApi implements IMissionApi {

    /**
     * Used by every method to build its request; no method checks it for null.
     */
    private HttpCore mProtocol;

    public MissionApi(HttpCore httpCore) {
        mProtocol = httpCore;
    }

    /**
     * 创建待办
     *
     * @param userId         userId
     * @param entity MissionEntity
     * @return RuixinResponse
     */
    @Override
    public RuixinResponse createMission(String userId, MissionEntity entity) {
        // Fields are renamed for the wire: task_type_alias is sent as type and major_alias as
        // task_level. Both times are always sent, even when zero, unlike updateMission.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("subject", entity.getSubject());
        jsonObject.put("type", entity.getTask_type_alias());
        jsonObject.put("view_source", entity.getView_source());
        jsonObject.put("execute_members", entity.getExecute_members());
        jsonObject.put("is_allday", entity.getIs_allday());
        jsonObject.put("stime", entity.getStime());
        jsonObject.put("etime", entity.getEtime());
        jsonObject.put("task_level", entity.getMajor_alias());
        jsonObject.put("cc_members", entity.getCc_members());
        jsonObject.put("remind", entity.getRemind());
        String json = jsonObject.toJSONString();
        // This override declares no checked exceptions, so callers holding a MissionApi need not
        // catch the IOException declared on the interface.
        return mProtocol.newApiRequestBuilder()
                .path("ruixin.task.insert")
                .body(json).build().execute();
    }

    /**
     * 删除待办
     *
     * @param taskId 待办id
     */
    @Override
    public RuixinResponse deleteMission(String userId, String taskId) {
        // Only the user and task ids are sent; no entity is needed to delete.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("task_id", taskId);
        String json = jsonObject.toJSONString();
        return mProtocol.newApiRequestBuilder()
                .path("ruixin.task.delete")
                .body(json).build().execute();
    }

    /**
     * 获取待办详情
     */
    @Override
    public void getMissionDetail(String userId, String taskId, ResultCallback<MissionEntity> callback) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("task_id", taskId);
        jsonObject.put("user_id", userId);
        String json = jsonObject.toJSONString();

        // enqueue hands the result to the anonymous callback below, which adapts the
        // RuixinResponse into a MissionEntity for the caller.
        mProtocol.newApiRequestBuilder()
                .path("ruixin.task.get")
                .body(json).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Transport errors pass through with their original code and message.
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onResult(RuixinResponse data) {
                if (data.isSuccess()) {
                    // Parses the whole result data string as one MissionEntity. Anything thrown in
                    // this block, including an exception from callback.onResult itself, becomes
                    // onError with code -1 and the exception message appended.
                    try {
                        //解析service返回的json数据, 转化成对应的Entity对象
                        MissionEntity missionEntity = JSON.parseObject(data.getResultDataString(), MissionEntity.class);
                        callback.onResult(missionEntity);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(-1, "\u89e3\u6790\u6570\u636e\u51fa\u9519:  " + e.getMessage());
                        }
                    }

                } else {
                    // The server error code is a string converted with Integer.parseInt; a
                    // non-numeric code throws NumberFormatException here instead of reaching
                    // onError.
                    callback.onError(Integer.parseInt(data.getErrCode()), data.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取待办列表
     */
    @Override
    public void getMissionList(String userId, ResultCallback<List<MissionEntity>> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        // Asks for all states on page 1 with 999 per page, so one call returns at most 999
        // missions and no later page is fetched.
        jsonObject.put("state", "STATE_ALL");
        jsonObject.put("page", 1);
        jsonObject.put("perpage", 999);
        String json = jsonObject.toJSONString();
        mProtocol.newApiRequestBuilder()
                .path("ruixin.task.getList")
                .body(json).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onResult(RuixinResponse data) {
                if (data.isSuccess()) {
                    // Reads the items field of the result data object, unlike getMissionDetail,
                    // which parses the whole data string; failures take the same -1 path.
                    try {
                        //解析service返回的json数据, 转化成对应的Entity对象 的list
                        List<MissionEntity> list = JSON.parseArray(data.getResultData().getString("items"), MissionEntity.class);
                        callback.onResult(list);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(-1, "\u89e3\u6790\u6570\u636e\u51fa\u9519:  " + e.getMessage());
                        }
                    }

                } else {
                    callback.onError(Integer.parseInt(data.getErrCode()), data.getErrMsg());
                }
            }
        });

    }

    /**
     * 编辑待办
     *
     * @param userId         userId
     * @return RuixinResponse
     */
    @Override
    public RuixinResponse updateMission(String userId, MissionEntity entity) {
        // Same body as createMission plus task_id, which picks the mission to change.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("task_id", entity.getTask_id());
        jsonObject.put("subject", entity.getSubject());
        jsonObject.put("type", entity.getTask_type_alias());
        jsonObject.put("view_source", entity.getView_source());
        jsonObject.put("execute_members", entity.getExecute_members());
        jsonObject.put("is_allday", entity.getIs_allday());
        // A zero time is omitted rather than sent as 0; with stime 0 and etime 5000 only etime
        // goes out.
        if (entity.getStime() != 0) {
            jsonObject.put("stime", entity.getStime());
        }
        if (entity.getEtime() != 0) {
            jsonObject.put("etime", entity.getEtime());
        }
        jsonObject.put("task_level", entity.getMajor_alias());
        jsonObject.put("cc_members", entity.getCc_members());
        jsonObject.put("remind", entity.getRemind());
        String json = jsonObject.toJSONString();
        return mProtocol.newApiRequestBuilder()
                .path("ruixin.task.update")
                .body(json).build().execute();
    }

    /**
     * 更改待办的状态
     */
    @Override
    public RuixinResponse updateMissionStatus(String userId, MissionEntity entity) {
        // Sends the opposite of the entity's current states, so the entity must still hold the
        // state from before the change.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("task_id", entity.getTask_id());
        // As creator the task state flips, e.g. STATE_UNDONE sends STATE_COMPLETED; any other
        // value adds no task_state key.
        if (entity.isIs_creator() == true) {
            if ("STATE_UNDONE".equals(entity.getTask_state())) {
                jsonObject.put("task_state", "STATE_COMPLETED");
            } else if ("STATE_COMPLETED".equals(entity.getTask_state())) {
                jsonObject.put("task_state", "STATE_UNDONE");
            }
        }
        // As executor only member_state flips, read from is_complete. A user with both roles sends
        // both keys; with neither, only user_id and task_id.
        if (entity.isIs_executor() == true) {
            if ("STATE_UNDONE".equals(entity.getIs_complete())) {
                jsonObject.put("member_state", "STATE_COMPLETED");
            } else if ("STATE_COMPLETED".equals(entity.getIs_complete())) {
                jsonObject.put("member_state", "STATE_UNDONE");
            }
        }

        String json = jsonObject.toJSONString();

        return mProtocol.newApiRequestBuilder()
                .path("ruixin.task.updateComplete")
                .body(json).build().execute();
    }
}
