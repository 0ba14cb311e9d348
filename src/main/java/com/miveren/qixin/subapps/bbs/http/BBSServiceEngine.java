/*
 * Singleton that sends forum requests through ITCommunityEngine and turns each reply's JSON "data"
 * array into BBSBoard, BBSTopic or BBSReplyData objects with ModelConvertUtils. getBoardList
 * parses the board tree and fills the board name list, the top-level list and two maps, which the
 * getters then read. These caches stay empty until a board fetch succeeds or a setter supplies
 * them. Topic and reply posts with pictures go straight to ITCommunityInterface.postRequest with a
 * map that can hold File values. Every other call goes through sendRequestForBBS in either Forum
 * or System mode.
 */
package com.miveren.qixin.subapps.bbs.http;

import android.util.Log;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.bbs.model.BBSBoard;
import com.miveren.qixin.subapps.bbs.model.BBSReplyData;
import com.miveren.qixin.subapps.bbs.model.BBSTopic;
import com.miveren.qixin.subapps.bbs.model.BBSTopicDetail;
import com.miveren.qixin.subapps.bbs.model.ModelConvertUtils;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityCallback;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityInterface;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityResponse;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSServiceEngine {
    private static final String TAG = BBSServiceEngine.class.getSimpleName();
    /**
     * Built eagerly when the class loads, and the constructor is private, so getInstance hands
     * every caller the same engine and the same caches.
     */
    private static final BBSServiceEngine BBS_INSTANCE = new BBSServiceEngine();
    /**
     * NOCONTAIGROUP is the second argument that getBoardList gives ModelConvertUtils.toBoard for
     * top-level boards. Child and grandchild boards get their parent's category_id in that
     * position instead.
     */
    public static final String CONTAIGROUP = "1";
    public static final String NOCONTAIGROUP = "0";
    /**
     * Taken once, when the singleton is built, and used for every request except the two picture
     * posts.
     */
    private ITCommunityEngine itCommunityEngine = ITCommunityEngine.getInstance();
    private List<BBSBoard> superBBSBoardsList = new ArrayList<BBSBoard>();// 一级板块
    /**
     * The key is a top-level board's categoryId. The value is that board's direct children, or a
     * one-element list holding the board itself when the JSON has no "child" key.
     */
    private Map<String, List<BBSBoard>> secondaryBBSBoardsMap = new HashMap<String, List<BBSBoard>>();// 二级板块集合
    /**
     * Holds boards of all three levels that getBoardList parses, so a lookup by categoryId works
     * for a child or a grandchild too.
     */
    private Map<String, BBSBoard> BBSBoardsMap = new HashMap<String, BBSBoard>();// 根据categoryId得到bbsBoard
    private ArrayList<String> boardNameArray = new ArrayList<String>();// 存放板块名称的数组
    /**
     * Written only through setGroupList, where the first list stored for a categoryId is kept.
     */
    private Map<String, List<BBSBoard>> groupListMap = new HashMap<>();// 根据categoryId缓存对应的板块信息集合
    /**
     * Joined in front of the act name only by postTopic and replyTopic, which build their full
     * request maps themselves.
     */
    public static final String DISCUZ_SYSTEM = "discuz/system/";// api
    private static final String MODE_TYPE_FORUM = "Forum";// 论坛mode
    private static final String MODE_TYPE_SYSTEM = "System";// 系统mode
    private static final String POST_FEED_TYPE_IMAGE = "postimage";

    /**
     * Read-side act names, passed as the act argument of sendRequestForBBS.
     */
    private static final String ACT_TYPE_GET_BOARD_LIST = "getBoardList";
    private static final String ACT_TYPE_GET_TOPIC_DETAIL = "getTopicDetail";
    private static final String ACT_TYPE_GET_ALL_TOPIC_LIST = "getAllTopicList";
    private static final String ACT_TYPE_GET_ALL_REPLY_TOPIC = "getAllReplyTopic";
    private static final String ACT_TYPE_GET_COLLECT_TOPIC_LIST = "getCollectTopicList";
    private static final String ACT_TYPE_GET_TOPIC_BY_CATEGORY = "getTopicByCategory";
    private static final String ACT_TYPE_GET_DIST_TOPIC_LIST = "getDistTopicList";
    private static final String ACT_TYPE_GET_REPLY_TOPIC_LIST = "getReplyTopicList";
    private static final String ACT_TYPE_GET_TOPIC_BY_LOGIN_LIST = "getTopicByLoginList";
    private static final String ACT_TYPE_GROUPLIST_BY_CATEGORYID = "getGroupListByCategoryId";
    private static final String ACT_TYPE_GET_DETAIL = "get_detail";

    /**
     * Write-side act names. The first two are prefixed with DISCUZ_SYSTEM, and the rest go through
     * sendRequestForBBS as they are.
     */
    private static final String ACT_TYPE_POST_TOPICE = "postTopic";
    private static final String ACT_TYPE_REPLY_TOPIC = "replyTopic";
    private static final String ACT_TYPE_ADD_COLLECTION = "add_collection";
    private static final String ACT_TYPE_DEL_COLLECTION = "del_collection";
    private static final String ACT_TYPE_DELETE_TOPIC = "delTopicDetail";
    private static final String ACT_TYPE_DIG_SOURCE = "dig_source";

    private BBSServiceEngine() {
    }

    public static BBSServiceEngine getInstance() {
        return BBS_INSTANCE;
    }

    /**
     * Swaps the reference rather than copying the entries, so a later getBoardList puts its boards
     * into the map supplied here.
     */
    public void setBBSBoardsMap(Map<String, BBSBoard> map) {
        BBSBoardsMap = map;
    }

    /**
     * Returns null for a categoryId that no fetch or setter has stored.
     */
    public BBSBoard getBBSBoardsMap(String categoryId) {
        return BBSBoardsMap.get(categoryId);
    }


    /**
     * Stores the caller's list itself. The next successful getBoardList clears and refills that
     * same list object.
     */
    public void setSuperBBSBoards(List<BBSBoard> list) {
        this.superBBSBoardsList = list;
    }

    public List<BBSBoard> getSuperBBSBoards() {
        return superBBSBoardsList;
    }


    /**
     * Swaps the reference, so later getBoardList puts land in the supplied map.
     */
    public void setSecondaryBBSBoardsMap(Map<String, List<BBSBoard>> map) {
        secondaryBBSBoardsMap = map;
    }

    /**
     * Returns null when the key is not a top-level categoryId seen so far.
     */
    public List<BBSBoard> getSecondaryBBSBoardsMap(String key) {
        return secondaryBBSBoardsMap.get(key);
    }


    /**
     * Returns the live list, which holds top-level board names only. Each getBoardList success
     * clears and refills it.
     */
    public ArrayList<String> getAllBoardName() {
        return boardNameArray;
    }

    /**
     * 获取板块信息
     */
    public void getBoardList(final ITCommunityCallback<List<BBSBoard>> callback) {
        // No arguments are sent, and the whole tree arrives in one response.
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        ACT_TYPE_GET_BOARD_LIST,
                        null,
                        new ITCommunityCallback<List<BBSBoard>>() {

                            @Override
                            public void onFailure(final ITCommunityResponse<List<BBSBoard>> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<List<BBSBoard>> response) {
                                myLog(response.getData().toString());
                                try {
                                    // optJSONArray yields null when "data" is missing or not an
                                    // array. In that case the caches are left as they are and the
                                    // caller gets neither callback.
                                    JSONArray obj = response.getData().optJSONArray("data");
                                    JSONArray childArray;
                                    if (obj != null) {
                                        int i = obj.length();
                                        List<BBSBoard> list = new ArrayList<>(i);
                                        // Both lists are emptied only after "data" is known to
                                        // exist, so a reply without the array keeps the previous
                                        // contents.
                                        boardNameArray.clear();
                                        superBBSBoardsList.clear();
                                        List<BBSBoard> child;
                                        BBSBoard bbsBoard;
                                        JSONObject object;
                                        for (int j = 0; j < i; j++) {
                                            object = obj.optJSONObject(j);
                                            bbsBoard = ModelConvertUtils.toBoard(object, NOCONTAIGROUP);
                                            list.add(bbsBoard);
                                            // The name and super lists are cleared at the start of
                                            // each fetch, while the maps overwrite by categoryId.
                                            boardNameArray.add(bbsBoard.getName());
                                            BBSBoardsMap.put(bbsBoard.getCategoryId(), bbsBoard);
                                            superBBSBoardsList.add(bbsBoard);
                                            // A fresh list per top-level board becomes its entry
                                            // in secondaryBBSBoardsMap.
                                            child = new ArrayList<>();
                                            if (object.has("child")) {
                                                // A "child" key that is present but not an array
                                                // gives null here. The call to length then throws,
                                                // and the catch below swallows it, so the caller
                                                // gets no callback and the caches are only partly
                                                // rebuilt.
                                                childArray = object.optJSONArray("child");
                                                for (int k = 0; k < childArray.length(); k++) {
                                                    JSONObject childObject = childArray.optJSONObject(k);
                                                    // getString throws when the parent has no
                                                    // category_id, which also ends in the catch below.
                                                    BBSBoard childBoard = ModelConvertUtils.toBoard(childObject, object.getString("category_id"));
                                                    list.add(childBoard);
                                                    BBSBoardsMap.put(childBoard.getCategoryId(), childBoard);
                                                    child.add(childBoard);
                                                    if (childObject.has("child")) {
                                                        JSONArray child1Array = childObject.optJSONArray("child");
                                                        for (int m = 0; m < child1Array.length(); m++) {
                                                            // Grandchildren go into the flat result list and
                                                            // BBSBoardsMap only. They never appear in
                                                            // secondaryBBSBoardsMap or superBBSBoardsList.
                                                            BBSBoard grandchildBoard = ModelConvertUtils.toBoard(child1Array.optJSONObject(m),
                                                                    childObject.getString("category_id"));
                                                            list.add(grandchildBoard);
                                                            BBSBoardsMap.put(grandchildBoard.getCategoryId(), grandchildBoard);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A top-level board without children maps to a list
                                                // holding itself, so secondaryBBSBoardsMap never
                                                // stores an empty list for a board that was parsed.
                                                child.add(bbsBoard);
                                            }
                                            // Example: top-level A (10) has children B (11) and C
                                            // (12), and B has child D (13). Then list is [A, B, D,
                                            // C], BBSBoardsMap has keys 10 to 13,
                                            // secondaryBBSBoardsMap maps 10 to [B, C], and
                                            // boardNameArray holds only A's name.
                                            secondaryBBSBoardsMap.put(bbsBoard.getCategoryId(), child);
                                        }
                                        // The result is one flat, depth-first list of every level.
                                        // Callers tell parents from children through the parent id
                                        // that toBoard received.
                                        response.setResult(list);
                                        callback.onSuccess(response);
                                    }
                                } catch (Exception e) {
                                    // Any parse exception is only logged. The caller gets neither
                                    // onSuccess nor onFailure, and the caches may hold a partial
                                    // rebuild.
                                    LogUtils.e(e);
                                }
                            }
                        }
                );

    }


    /**
     * 自己发的主题
     *
     * @param callback
     */
    public void getTopicByLoginList(int count, final ITCommunityCallback<String> callback) {
        Map<String, String> args = new HashMap<String, String>();
        // The user name comes from the engine, so only the current login's topics are asked for.
        args.put("login", itCommunityEngine.getUserName()); // 登录者的用户名
        // A count of zero or less is left out of the request.
        if (count > 0) args.put("count", count + "");
        getTopicByLoginList(ACT_TYPE_GET_TOPIC_BY_LOGIN_LIST, args, callback);
    }


    /**
     * Failure is passed on to the caller. Success only writes the raw data through myLog, so the
     * caller's onSuccess is never invoked by this path.
     */
    private void getTopicByLoginList(String act_type, Map<String, String> actMap, final ITCommunityCallback<String> callback) {
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        act_type,
                        actMap,
                        new ITCommunityCallback<String>() {

                            @Override
                            public void onFailure(final ITCommunityResponse<String> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<String> response) {
                                myLog(response.getData().toString());
                            }
                        }
                );
    }

    /**
     * 获取帖子详情
     *
     * @param topicId
     * @param count   返回条数
     * @param p       第几页
     */
    public void getTopicDetail(final ITCommunityCallback<BBSTopicDetail> callback, String topicId, int count, int p) {
        Map<String, String> args = new HashMap<>();
        // topic_id is always sent, while count and p are added only when they are positive. For
        // example, (id, 0, 2) sends topic_id and p=2 only.
        args.put("topic_id", topicId);
        if (count > 0) args.put("count", count + "");
        if (p > 0) args.put("p", p + "");
        getTopicDetail(args, callback);
    }


    /**
     * 获取帖子详情
     *
     * @param args
     * @param callback
     */

    private void getTopicDetail(Map<String, String> args, final ITCommunityCallback<BBSTopicDetail> callback) {
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        ACT_TYPE_GET_TOPIC_DETAIL,
                        args,
                        new ITCommunityCallback<BBSTopicDetail>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<BBSTopicDetail> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<BBSTopicDetail> response) {
                                // The whole data object, not a "data" array, goes to
                                // toBBSTopicDetail.
                                response.setResult(ModelConvertUtils.toBBSTopicDetail(response.getData()));
                                callback.onSuccess(response);
                            }
                        }
                );
    }

    /**
     * 获得所有帖子
     */
    public void getAllTopic(int count, int p, final ITCommunityCallback<List<BBSTopic>> callback) {
        // No category, and a null group, so the request is the unfiltered list.
        sendTopicListRequest(ACT_TYPE_GET_ALL_TOPIC_LIST, callback, count, p, null, null);
    }

    /**
     * The shared path for getAllTopic, getDistTopic and getTopicByCategory. It differs only by act
     * name and the optional category and group filters.
     */
    private void sendTopicListRequest(String act_type, final ITCommunityCallback<List<BBSTopic>> callback,
                                      int count, int p, String categroyId, String groupid) {
        Map<String, String> args = new HashMap<String, String>();
        if (count > 0) args.put("count", count + "");
        if (p > 0) args.put("p", p + "");
        if (categroyId != null) args.put("category_id", categroyId);
        // group_id is put even when groupid is null, which leaves a null value in the map.
        // category_id is added only when it is non-null.
        args.put("group_id", groupid);
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        act_type,
                        args,
                        new ITCommunityCallback<List<BBSTopic>>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<List<BBSTopic>> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<List<BBSTopic>> response) {
                                myLog(response.getData().toString());
                                LogUtils.A("sendTopicListRequest", response.getData().toString());
                                // When "data" is missing, onSuccess still fires, but the result is
                                // never set. Callers must allow an unset result, unlike
                                // getBoardList, which skips the callback in that case.
                                JSONArray jsonArray = response.getData().optJSONArray("data");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    List<BBSTopic> list = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        // optJSONObject gives null for a non-object element, and
                                        // that null is passed to toBBSTopic as it is.
                                        list.add(ModelConvertUtils.toBBSTopic(jsonArray.optJSONObject(i)));
                                    }
                                    response.setResult(list);
                                }
                                callback.onSuccess(response);
                            }
                        }
                );

    }

    /**
     * 获取所有回复
     */
    public void getAllReplyTopic(int count, String topic_id, final ITCommunityCallback<List<BBSReplyData>> callback) {
        // Reply fetches take no page number, only count and the topic.
        sendReplyListRequest(ACT_TYPE_GET_ALL_REPLY_TOPIC, callback, count, topic_id);
    }

    /**
     * 获取回复
     *
     * @param act
     * @param callback
     */
    private void sendReplyListRequest(String act, final ITCommunityCallback<List<BBSReplyData>> callback, int count, String topic_id) {
        Map<String, String> args = new HashMap<String, String>();
        if (count > 0) args.put("count", count + "");
        // topic_id is always put, even when null. count is sent only when it is positive.
        args.put("topic_id", topic_id);
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        act,
                        args,
                        new ITCommunityCallback<List<BBSReplyData>>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<List<BBSReplyData>> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<List<BBSReplyData>> response) {
                                // Same shape as the topic list parse. A missing "data" array still
                                // reaches onSuccess with no result set.
                                JSONArray jsonArray = response.getData().optJSONArray("data");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    List<BBSReplyData> list = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        list.add(ModelConvertUtils.toReplyData(jsonArray.optJSONObject(i)));
                                    }
                                    response.setResult(list);
                                }
                                callback.onSuccess(response);
                            }
                        }
                );

    }

    /**
     * count is sent even when it is zero or negative. Neither branch below calls the caller's
     * callback: failure is only logged and success only goes to myLog.
     */
    public void getReplyTopicList(int count, final ITCommunityCallback<String> callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("count", count + "");
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        ACT_TYPE_GET_REPLY_TOPIC_LIST,
                        args,
                        new ITCommunityCallback<String>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<String> response) {
                                Log.e(TAG, response.getErrMessage());
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<String> response) {
                                myLog(response.getData().toString());
                            }
                        }
                );
    }

    /**
     * 获取收藏
     *
     * @param count    返回条数
     * @param p        第几页
     * @param callback
     */
    public void getCollectTopicList(int count, int p, final ITCommunityCallback<List<BBSTopic>> callback) {
        Map<String, String> args = new HashMap<>();
        // Unlike the topic list path, count is always sent here, while p is added only when it is
        // positive.
        args.put("count", count + "");
        if (p > 0) args.put("p", p + "");
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        ACT_TYPE_GET_COLLECT_TOPIC_LIST,
                        args,
                        new ITCommunityCallback<List<BBSTopic>>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<List<BBSTopic>> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<List<BBSTopic>> response) {
                                myLog(response.getData().toString());
                                // A reply without "data" still calls onSuccess, with the result
                                // left unset.
                                JSONArray jsonArray = response.getData().optJSONArray("data");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    List<BBSTopic> list = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        list.add(ModelConvertUtils.toBBSTopic(jsonArray.optJSONObject(i)));
                                    }
                                    response.setResult(list);
                                }
                                callback.onSuccess(response);
                            }
                        }
                );
    }

    /**
     * 获取板块帖子
     *
     * @param count
     * @param p
     * @param categroy_id
     * @param callback
     */
    public void getDistTopic(int count, int p, String categroy_id, final ITCommunityCallback<List<BBSTopic>> callback) {
        // Filters by category only, and the group_id key is sent with a null value.
        sendTopicListRequest(ACT_TYPE_GET_DIST_TOPIC_LIST, callback, count, p, categroy_id, null);
    }

    /**
     * 获取板块帖子
     *
     * @param count
     * @param p
     * @param categroy_id
     * @param groupid
     * @param callback
     */

    public void getTopicByCategory(int count, int p, String categroy_id, String groupid, final ITCommunityCallback<List<BBSTopic>>
            callback) {
        // Filters by both category and group. Either one may be null: a null category is left out,
        // while a null group is sent as a null value.
        sendTopicListRequest(ACT_TYPE_GET_TOPIC_BY_CATEGORY, callback, count, p, categroy_id, groupid);
    }

    /**
     * 发帖子
     *
     * @param category_id
     * @param group_id
     * @param title
     * @param content
     * @param noreply
     * @param is_sy
     * @param picPaths
     * @param callback
     */
    public void postTopic(
            String category_id,
            String group_id,
            String title,
            String content,
            int noreply,
            int is_sy,
            List<String> picPaths,
            final ITCommunityCallback<String> callback) {

        // Unlike the read calls, this builds app, mod, type and act itself, because it posts
        // directly to the BBS URL and skips sendRequestForBBS. The map is Map<String, Object> so
        // that File values can sit beside the strings.
        Log.i("tag", "postWithPicTopic    ---");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("app", "api");
        args.put("mod", "Forum");
        args.put("type", "postimage");
        args.put("act", DISCUZ_SYSTEM + ACT_TYPE_POST_TOPICE);
        args.put("client_id", "YOUR_CLIENT_ID");
        args.put("client_secret", "YOUR_CLIENT_SECRET");
        // A null category or group id is sent as an empty string rather than left out.
        if (category_id == null) {
            args.put("category_id", "");// 分类ID
        } else {
            args.put("category_id", category_id);// 分类ID

        }
        if (group_id == null) {
            args.put("group_id", "");// 圈子ID
        } else {
            args.put("group_id", group_id);// 圈子ID
        }
        args.put("title", title);// 标题
        args.put("content", content);// 内容
        // The two int flags are sent as their decimal strings, for example noreply 1 becomes "1".
        args.put("noreply", noreply + "");// 是否不可回复
        args.put("is_sy", is_sy + "");// 是否水映
        // The access token is read from the account interface each time, so the request carries
        // the session that is current at call time.
        args.put("access_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        if (picPaths != null) {
            // Keys use the path's position in picPaths, not a running count of files. For
            // ["a.jpg", "gone.jpg", "b.jpg"] with only the first and last being real files, the
            // keys are Filedata0 and Filedata2.
            for (int i = 0; i < picPaths.size(); i++) {
                File file = new File(picPaths.get(i));
                if (file.isFile()) args.put("Filedata" + i, file);
            }
        }
        // The caller's callback is handed over unchanged, so it sees the raw response and no
        // conversion happens here.
        ITCommunityInterface.getInstance().postRequest(itCommunityEngine.getPetroSnsUrlForBBS(), args, callback);
    }

    /**
     * 回复
     *
     * @param topic_id
     * @param content
     * @param picPaths
     * @param callback
     */
    public void replyTopic(
            String topic_id,
            String content,
            List<String> picPaths,
            final ITCommunityCallback<String> callback) {

        // Same direct-post layout as postTopic, but with only topic_id and content as the payload
        // fields.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("topic_id", topic_id);// 帖子ID
        args.put("content", content);// 内容
        args.put("app", "api");
        args.put("client_id", "YOUR_CLIENT_ID");
        args.put("client_secret", "YOUR_CLIENT_SECRET");
        args.put("mod", "Forum");
        args.put("type", "postimage");
        args.put("act", DISCUZ_SYSTEM + ACT_TYPE_REPLY_TOPIC);
        args.put("access_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        if (picPaths != null) {
            for (int i = 0; i < picPaths.size(); i++) {
                File file = new File(picPaths.get(i));
                // As in postTopic, a path that is not an existing file is skipped, and the index
                // gap stays in the key names.
                if (file.isFile()) args.put("Filedata" + i, file);

            }
        }
        // The callback goes straight to postRequest, with no parsing or logging in between.
        ITCommunityInterface.getInstance().postRequest(itCommunityEngine.getPetroSnsUrlForBBS(), args, callback);
    }

    /**
     * 缓存该板块对应的板块信息，已有则不覆盖
     *
     * @param groupList
     * @param categoryId
     */
    public void setGroupList(String categoryId, List<BBSBoard> groupList) {
        // The first list stored for a categoryId is kept, and later calls with the same key are
        // ignored. To replace a cached group list, the map entry would need a separate removal
        // path.
        if (!groupListMap.containsKey(categoryId)) {
            groupListMap.put(categoryId, groupList);
        }
    }

    public List<BBSBoard> getGroupList(String categoryId) {
        // An unknown key gives a new empty list. A key stored with a null list gives null, because
        // containsKey is true for it.
        List<BBSBoard> groupList = new ArrayList<>();
        if (groupListMap.containsKey(categoryId)) {
            groupList = groupListMap.get(categoryId);
        }
        return groupList;
    }

    /**
     * 获取圈子列表
     *
     * @param categoryId
     * @param callback
     */
    public void getGroupListbyCategoryId(String categoryId, final ITCommunityCallback<List<BBSBoard>> callback) {
        Map<String, String> args = new HashMap<>();
        // categoryId is put as given, and a null id becomes a null map value.
        args.put("category_id", categoryId);
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_FORUM,
                        ACT_TYPE_GROUPLIST_BY_CATEGORYID,
                        args,
                        new ITCommunityCallback<List<BBSBoard>>() {
                            @Override
                            public void onFailure(final ITCommunityResponse<List<BBSBoard>> response) {
                                Log.e(TAG, response.getErrMessage());
                                callback.onFailure(response);
                            }

                            @Override
                            public void onSuccess(final ITCommunityResponse<List<BBSBoard>> response) {
                                myLog(response.getData().toString());
                                JSONArray jsonArray;
                                try {
                                    jsonArray = response.getData().optJSONArray("data");
                                    if (jsonArray != null) {
                                        ArrayList<BBSBoard> groupList = new ArrayList<>();
                                        // Reads the same "data" array again just for its length,
                                        // so the count matches jsonArray.
                                        int length = response.getData().optJSONArray("data").length();
                                        for (int i = 0; i < length; i++) {
                                            // getJSONObject throws on a non-object element. The
                                            // catch below then logs it, and the caller gets no
                                            // callback.
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            // Each group is given its own category_id as the
                                            // parent argument. optString yields an empty string
                                            // when the key is absent.
                                            groupList.add(ModelConvertUtils.toBoard(item, item.optString("category_id")));
                                        }
                                        response.setResult(groupList);
                                        // The parsed groups are not cached here. Callers store
                                        // them with setGroupList if they want getGroupList to
                                        // return them.
                                        callback.onSuccess(response);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                            }
                        }
                );
    }

    /**
     * 仅在文件不存在时，把内容写入 aaa.txt
     */
    private void myLog(String msg) {
        // The file lives under the account cache's SD card base directory.
        File file = new File(AccountCacheUtils.getSdcardBaseDir() + "/aaa.txt");
        // Writing happens only while the file does not yet exist. Once the first message has
        // created it, every later call does nothing until the file is removed.
        if (!file.exists()) {
            RandomAccessFile randomAccessFile = null;
            try {
                file.createNewFile();
                randomAccessFile = new RandomAccessFile(file, "rw");
                // For a file just created, the length is 0, so this seek leaves the write at the
                // start.
                randomAccessFile.seek(file.length());
                // The text is stored as UTF-8 bytes, with no separator or newline added.
                randomAccessFile.write(msg.getBytes("utf-8"));
            } catch (IOException e) {
                LogUtils.e(e);
            } finally {
                // Closing in finally releases the handle even when the write fails, and a close
                // error is only logged.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
            }
        }
    }


    /**
     * 收藏和取消
     *
     * @param feed_id
     * @param type
     * @param callback
     */
    public void collectFeed(int feed_id, boolean type, final ITCommunityCallback<String> callback) {
        // type true sends add_collection and false sends del_collection, both in System mode with
        // the same source fields.
        Map<String, String> args = new HashMap<>();
        args.put("source_app", "team");
        args.put("source_model", "team_forum_topic");
        // The int id is turned into its decimal string, for example 42 becomes "42".
        args.put("source_id", "" + feed_id);
        // The caller's callback receives the response directly, with no conversion.
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_SYSTEM,
                        type ? ACT_TYPE_ADD_COLLECTION : ACT_TYPE_DEL_COLLECTION,
                        args,
                        callback
                );
    }

    /**
     * 删除帖子
     *
     * @param topic_id
     * @param postCommonTextCallback
     */
    public void delete(int topic_id, final ITCommunityCallback<String> postCommonTextCallback) {
        Map<String, String> args = new HashMap<String, String>();
        // Sent in System mode with only the topic id, and the callback is passed straight through.
        args.put("topic_id", topic_id + "");
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_SYSTEM,
                        ACT_TYPE_DELETE_TOPIC,
                        args,
                        postCommonTextCallback
                );
    }

    /**
     * A like request: isverify chooses verify_zan "1" or "0", while type is always "1".
     */
    public void digSource(String topic_id, boolean isverify, final ITCommunityCallback<String> postCommonTextCallback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("source_app", "team");
        args.put("source_model", "team_forum_topic");
        args.put("type", "1");
        args.put("topic_id", topic_id);
        if (isverify) {
            args.put("verify_zan", "1");
        } else {
            args.put("verify_zan", "0");
        }
        itCommunityEngine.sendRequestForBBS
                (
                        MODE_TYPE_SYSTEM,
                        ACT_TYPE_DIG_SOURCE,
                        args,
                        postCommonTextCallback
                );
    }


}
