/*
 * Implements the group and group-file calls of IRuixinGroupApi over the HttpCore client passed to
 * the constructor. Each request method builds a JSON object and posts it as the body to a named
 * API path via newApiRequestBuilder. It then either runs the request synchronously with execute or
 * asynchronously with enqueue and a ResultCallback. Synchronous methods either throw
 * ServiceErrorException on failure, return a boolean from the response's success flag, or return
 * the raw RuixinResponse, while asynchronous ones translate the response into the caller's
 * callback. File calls add the current user id, token, app code and device type read from
 * RuixinManagerLocator.
 */
package com.miveren.qixin.service.network.httpapi;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuixinGroupApiImpl implements IRuixinGroupApi {

    /**
     * Used by every request method; it is dereferenced without a null check, so it must be
     * non-null.
     */
    private HttpCore client;

    public RuixinGroupApiImpl(HttpCore c) {
        client = c;

    }

    /**
     * Asynchronous fetch from ruixin.group.groupinfo: on success, the result data string is parsed
     * into GroupInfo; on failure, the server's code and message go to onError.
     */
    @Override
    public void loadGroupInfo(final String groupId, final ResultCallback<GroupInfo> callback) {
        JSONObject json = new JSONObject();
        json.put("gid", groupId);
        client.newApiRequestBuilder().path("ruixin.group.groupinfo").body(json.toJSONString()).build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse object) {
                        if (object.isSuccess()) {
                            GroupInfo g = JSON.parseObject(object.getResultDataString(), GroupInfo.class);
                            callback.onResult(g);
                        } else {
                            // getErrCode is a string; parseInt throws NumberFormatException inside
                            // this callback if it is null or not a decimal integer.
                            callback.onError(Integer.parseInt(object.getErrCode()), object.getErrMsg());
                        }
                    }

                    // Transport-level errors are passed through with their original code and
                    // message.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * Sends the member list under "data", converted with JSON.toJSON so it serialises as a JSON
     * array, to ruixin.group.group_invite; returns normally on success and throws with the server
     * code and message otherwise.
     */
    @Override
    public void addMembers(String operatorId, String gid, List<IRuixinGroupApi.Member> members) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);
        json.put("data", JSON.toJSON(members));

        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.group_invite").body(json.toJSONString()).build().execute();

        if (!resp.isSuccess()) {
            throw new ServiceErrorException(Integer.parseInt(resp.getErrCode()), resp.getErrMsg());
        }
    }

    /**
     * Posts to ruixin.group.dismiss and returns true only when getSuccess is exactly the string
     * "true"; any other value, including null, yields false rather than an exception.
     */
    @Override
    public boolean removeMember(String operatorId, String gid) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", operatorId);
        json.put("operatorId", gid);
        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.dismiss").body(json.toJSONString()).build().execute();
        if ("true".equals(resp.getSuccess())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts gid, name and operatorId to ruixin.group.refresh; as with removeMember, a server-side
     * failure returns false and is not thrown.
     */
    @Override
    public boolean updateMemberRole(String gid, String operatorId, String name) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("name", name);
        json.put("operatorId", operatorId);
        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.refresh").body(json.toJSONString()).build().execute();
        if ("true".equals(resp.getSuccess())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the ruixin.group.mention_auth response unchecked, so the caller must inspect its
     * success and error fields.
     */
    @Override
    public RuixinResponse quitGroup(String operatorId, String gid) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", operatorId);
        json.put("uid", gid);
        return client.newApiRequestBuilder().path("ruixin.group.mention_auth").body(json.toJSONString()).build().execute();
    }

    /**
     * Sends additions (personIds1 plus their personInfo maps) and removals (personIds2) together
     * in one ruixin.group.modify_members request and returns isSuccess.
     */
    @Override
    public boolean updateGroup(String operatorId, String gid, List<String> personIds1, List<String> personIds2, List<Map<String, String>> personInfo) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);
        json.put("members_add", JSON.toJSON(personIds1));
        json.put("members_remove", personIds2);
        json.put("members_add_info", personInfo);
        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.modify_members").body(json.toJSONString()).build().execute();
        return resp.isSuccess();
    }


    @Override
    public String setFileProperty(Map<String, Object> map) {
        return null;
    }

    @Override
    public String getFileProperty(Map<String, Object> map) {
        return null;
    }


    /**
     * Posts fileId and expirationInterval with the user's credentials to ruixin.file.propertyset,
     * and reports every outcome through onResult as 成功 (success) or 失败 (failure) rather than
     * through onError.
     */
    @Override
    public void downloadGroupFile(final String expirationInterval, final String fileId, final ResultCallback<String> callback) {
        JSONObject json = new JSONObject();
        json.put("user", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        json.put("token", RuixinManagerLocator.getInstance().getAccountManager().token());
        json.put("file_id", fileId);
        json.put("app_code", "ruixin_dev");
        json.put("device_type", DeviceUtils.getDeviceType());
        json.put("expiration_interval", expirationInterval);

        Map<String, String> map = new HashMap<>();
        map.put("request_data", json.toString());

        client.newApiRequestBuilder().path("ruixin.file.propertyset").body(json.toJSONString()).build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse object) {
                        // callback may be null; the request is still sent and its result is
                        // dropped.
                        if (callback != null) {
                            if (object != null && object.isSuccess()) {
                                callback.onResult("成功");
                            } else {
                                callback.onResult("失败");
                            }
                        }

                    }

                    // Network errors are also turned into onResult("失败"), so callers of this
                    // method never receive onError.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onResult("失败");
                        }
                    }
                });

    }

    /**
     * Synchronously fetches one page of files, with groupIndex as the page and group as page_size.
     * fileId is sent as receiver and stamped as group id on each entry. The result is an empty
     * list, never null, on failure or when there are no files.
     */
    @Override
    public List<FileEntity> listGroupFiles(final String fileId, final int groupIndex, final int group) {
        JSONObject json = new JSONObject();
        json.put("user", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        json.put("token", RuixinManagerLocator.getInstance().getAccountManager().token());
        json.put("receiver", fileId);
        json.put("page", groupIndex);
        json.put("page_size", group);
        json.put("app_code", "ruixin_dev");
        json.put("device_type", DeviceUtils.getDeviceType());
        RuixinResponse rm = client.newApiRequestBuilder().path("ruixin.file.list").body(json.toJSONString()).build()
                .execute();
        List<FileEntity> list = new ArrayList<>();
        if (rm != null && rm.isSuccess()) {
            // file_list may be absent or empty, which leaves the list empty.
            JSONArray jArray = rm.getResultData().getJSONArray("file_list");
            if (jArray != null && jArray.size() > 0) {
                for (Object json1 : jArray) {
                    FileEntity fileEntity = JSON.parseObject(json1.toString(), FileEntity.class);
                    fileEntity.setGroup_id(fileId);
                    // Every entry from the server is marked with file status 1.
                    fileEntity.setFile_status(1);
                    String fileSize = fileEntity.getFile_size();
                    if (!TextUtils.isEmpty(fileSize)) {
                        // Replaces the raw size text with a formatted size; Long.valueOf throws on
                        // non-numeric text, which aborts the whole list.
                        fileEntity.setFile_size(FileUtils3.formatFileSize(Long.valueOf(fileSize)));
                    }
                    // A missing or "0" expiration becomes "90"; any other value is kept, so "30"
                    // stays "30".
                    if (TextUtils.isEmpty(fileEntity.getExpiration()) || fileEntity.getExpiration().equals("0"))
                        fileEntity.setExpiration("90");
                    list.add(fileEntity);
                }
            }
        }
        return list;
    }


    @Override
    public void uploadFile(Map<String, Object> map, ResultCallback<String> resultCallback) {

    }

    @Override
    public void uploadAttachment(Map<String, Object> map, com.miveren.qixin.utils.callback.ResultCallback<String> resultCallback) {

    }

    @Override
    public void downloadFile(String fileId, int expiration, String savePath, com.miveren.qixin.utils.callback.ResultCallback<String> resultCallback) {

    }

    @Override
    public void uploadAvatar(Map<String, Object> map, ResultCallback<String> resultCallback) {

    }

    /**
     * Throws on failure; on success, reads the "data" array from the result and maps each element
     * to Member.
     */
    @Override
    public List<Member> loadMembers(String operatorId, String gid) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("request_data", json.toJSONString());

        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.group_members").body(json.toJSONString()).build().execute();

        if (!resp.isSuccess()) {
            throw new ServiceErrorException(Integer.parseInt(resp.getErrCode()), resp.getErrMsg());
        }
        // If "data" is absent, getJSONArray returns null and this line throws
        // NullPointerException.
        return JSON.parseArray(resp.getResultData().getJSONArray("data").toJSONString(), Member.class);
    }

    /**
     * Posts the members to ruixin.group.join; the result is the string check of getSuccess against
     * "true", so failure gives false.
     */
    @Override
    public boolean removeMembers(String operatorId, String gid, List<IRuixinGroupApi.Member> members) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);
        json.put("data", JSON.toJSON(members));
        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.join").body(json.toJSONString()).build().execute();
        if ("true".equals(resp.getSuccess())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a type-0 group. operatorId is sent as the name and gid as creator_id, and gid is
     * also recorded as both creator and account on the returned GroupInfo.
     */
    @Override
    public GroupInfo createGroup(String gid, String operatorId, List<String> managerIds, List<String> personIds, List<Map<String, String>> personInfo) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("type", 0);
        json.put("name", operatorId);
        json.put("creator_id", gid);
        json.put("member_ids", personIds);
        json.put("manager_ids", managerIds);
        json.put("members_info", personInfo);

        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.create").body(json.toJSONString()).build().execute();

        // Anything other than "true" throws, with only the error code in the message.
        if ("true".equals(resp.getSuccess())) {
            JSONObject result = resp.getResultData();
            GroupInfo info = new GroupInfo();
            info.setGroup_id(result.getString("group_id"));
            info.setGroup_name(result.getString("group_name"));
            // The pinyin form of the returned group name is stored next to it.
            info.setGroup_name_pinyin(PinyinUtils.getPinyin(result.getString("group_name")));
            info.setCreator(gid);
            info.setAccount(gid);
            return info;
        } else {
            throw new ServiceErrorException("Create Group Fail! code = " + resp.getErrCode());
        }

    }

    /**
     * Posts operatorId as gid and creatorId as uid to ruixin.group.mention_all and returns
     * isSuccess directly.
     */
    @Override
    public boolean transferOwner(String operatorId, String creatorId) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", operatorId);
        json.put("uid", creatorId);
        return client.newApiRequestBuilder().path("ruixin.group.mention_all").body(json.toJSONString())
                .build().execute().isSuccess();
    }

    /**
     * Returns the raw ruixin.group.quit response for the caller to check.
     */
    @Override
    public RuixinResponse listGroupMembers(String operatorId, String gid) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", operatorId);
        json.put("operatorId", gid);
        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.quit").body(json.toJSONString())
                .build().execute();
        return resp;
    }

    /**
     * Deletes one file by id through ruixin.file.delete_single with the current user's
     * credentials; returns true only for a non-null successful response.
     */
    @Override
    public boolean deleteGroup(String fileId) {
        JSONObject json = new JSONObject();
        json.put("user", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        json.put("token", RuixinManagerLocator.getInstance().getAccountManager().token());
        json.put("file_id", fileId);
        json.put("app_code", "ruixin_dev");
        json.put("device_type", DeviceUtils.getDeviceType());

        Map<String, String> map = new HashMap<>();
        map.put("request_data", json.toString());

        RuixinResponse rm = client.newApiRequestBuilder().path("ruixin.file.delete_single").body(json.toJSONString()).build().execute();
        if (rm != null && rm.isSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronous counterpart of loadGroupInfo on the same path; failure throws with the message
     * only, no code.
     */
    @Override
    public GroupInfo getGroupInfo(String operatorId, String gid) throws IOException, ServiceErrorException {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("request_data", json.toJSONString());

        RuixinResponse resp = client.newApiRequestBuilder().path("ruixin.group.groupinfo").body(json.toJSONString()).build().execute();
        if (!resp.isSuccess()) {
            throw new ServiceErrorException(resp.getErrMsg());
        }
        return JSON.parseObject(resp.getResultDataString(), GroupInfo.class);
    }

    /**
     * One ruixin.group.modify_managers call adds managerIds and removes personIds as managers,
     * returning isSuccess.
     */
    @Override
    public boolean updateMembers(String operatorId, String gid, List<String> managerIds, List<String> personIds) {
        JSONObject json = new JSONObject();
        json.put("gid", gid);
        json.put("operatorId", operatorId);
        json.put("managers_add", JSON.toJSON(managerIds));
        json.put("managers_remove", personIds);
        return client.newApiRequestBuilder().path("ruixin.group.modify_managers").body(json.toJSONString()).build().execute().isSuccess();
    }


    /**
     * Asynchronously loads the user's groups from the "groupList" array; a failure response
     * forwards its parsed code and message to onError.
     */
    @Override
    public void listGroups(String uid, final ResultCallback<List<GroupInfo>> callback) {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        client.newApiRequestBuilder().path("ruixin.group.getList").body(json.toJSONString()).build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse object) {
                        if ("true".equals(object.getSuccess())) {
                            List<GroupInfo> list = JSON.parseArray(object.getResultData().getJSONArray("groupList").toJSONString(), GroupInfo.class);
                            for (GroupInfo groupInfo : list) {
                                // Each group's count is set to -1, and only groups with a
                                // non-empty name get a pinyin name.
                                groupInfo.setCount(-1);
                                if (StringUtils.isNotEmpty(groupInfo.getGroup_name())) {
                                    groupInfo.setGroup_name_pinyin(PinyinUtils.getPinyin(groupInfo.getGroup_name()));
                                }
                            }
                            callback.onResult(list);
                        } else {
                            callback.onError(Integer.parseInt(object.getErrCode()), object.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    @Override
    public void dismissGroup(String gid) {

    }

    /**
     * The link is the same "miveren://" content that the group QR code carries, built here
     * without a server call.
     */
    @Override
    public void getInviteLink(String groupId, String groupName, ResultCallback<String> callback) {
        // No network call is made; when callback is null, the JSON is built and discarded.
        JSONObject json = new JSONObject();
        json.put("interactiveName", "applyGroupChat");
        json.put("groupId", groupId);
        json.put("groupName", groupName);
        json.put("codeCreator", RuixinManagerLocator.getInstance().getAccountInterface().userId());
        if (callback != null) {
            callback.onResult("miveren://" + json.toJSONString());
        }
    }
}
