/*
 * Calls the pubsub service endpoints through HttpCore and maps the JSON replies into PubSubEntity,
 * RuixinPubsubMessage and RuixinInteractiveBean objects. Every public method first passes its
 * request-specific JSON through buildRequestParams, which wraps it together with a signature and
 * client id. When that returns null, the method reports error -1 to the callback or throws
 * ServiceErrorException. Blocking methods call execute and async ones enqueue and relay results or
 * error codes to a ResultCallback. The private helpers toPubSubEntity, parseMenuItems and
 * parseKeyInteractions turn response nodes into model objects for several of these methods.
 */
package com.miveren.qixin.service.network.httpapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.module.manager.pubsub.PubSubMessageFactory;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.PubSubApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：订阅号接口的具体实现类
 */
public class PubSubApiImpl implements PubSubApi {

    private String TAG = "PubSubApi";
    /**
     * Supplied by the constructor; ApiRegistry.getPubSubApi passes in its shared HttpCore.
     */
    private HttpCore client;

    /**
     * Package-private, so instances are created through ApiRegistry within this package.
     */
    PubSubApiImpl(HttpCore client) {
        this.client = client;
    }

    /**
     * Builds the request body
     * {"special":<callData>,"common":{"signature":"<digest>","client_id":"<id>"}}. For example,
     * callData {"node_id":"n1"} with clientId "u1" yields
     * {"special":{"node_id":"n1"},"common":{"signature":"<lowercased digest>","client_id":"u1"}}.
     * An empty clientId falls back to the logged-in account's userId. It returns null when the id
     * is still null or the token digest is null, and every caller treats null as invalid
     * parameters.
     */
    private String buildRequestParams(String clientId, String clientToken, String callData) {
        if (StringUtils.isEmpty(clientId)) {
            clientId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        }
        // This check runs after the fallback, so only a null id from the account interface stops
        // the request here.
        if (clientId == null) {
            LogUtils.log(TAG, "client Id 为空");
            return null;
        }
        String signature = FilePathUtils.digest(clientToken);
        if (signature == null) {
            LogUtils.log(TAG, "digest token 为空");
            return null;
        }

        // build common args
        StringBuilder common = new StringBuilder("{");
        common.append("\"signature\":").append("\"").append(signature.toLowerCase()).append("\",");
        common.append("\"client_id\":").append("\"").append(clientId).append("\"");
        common.append("}");

        // join app data and common
        StringBuilder postData = new StringBuilder("{");
        // callData is appended as raw text, not as a quoted string, so it must already be a JSON
        // value. Callers build it either by string concatenation or with a fastjson JSONObject.
        postData.append("\"special\":").append(callData).append(",");
        postData.append("\"common\":").append(common);
        postData.append("}");
        return postData.toString();
    }

    /**
     * Sends state 1 when isSubed is true and 0 when it is false, and passes list[0].state from the
     * reply to the callback as the resulting subscription state.
     */
    @Override
    public void setSubscription(final String accountId, final String accountToken, String nodeId, boolean isSubed,
                                final ResultCallback<Integer> callback) {
        JSONObject param = new JSONObject();
        param.put("node_id", nodeId);
        param.put("state", isSubed ? 1 : 0);
        String postData = buildRequestParams(accountId, accountToken, param.toJSONString());
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        client.newApiRequestBuilder()
                .path("ruixin.pubsub.node.isfollow")
                .body(postData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse result) {
                if (result.isSuccess()) {
                    try {
                        JSONArray list = result.getResultData().getJSONArray("list");
                        // If list is missing or empty, the resulting exception is caught below and
                        // reported as error -1 with the parse message.
                        int subState = list.getJSONObject(0).getIntValue("state");
                        if (callback != null) callback.onResult(subState);
                    } catch (Exception e) {
                        if (callback != null) callback.onError(-1, "解析数据出错:  " + e.getMessage());
                    }
                } else {
                    // The service returns its error code as a string, which is converted with
                    // Integer.parseInt before being passed to the callback.
                    if (callback != null) callback.onError(Integer.parseInt(result.getErrCode()), result.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * 请求指定的订阅号
     */
    @Override
    public PubSubEntity fetchSubscription(String accountId, String accountToken,
                                          String nodeId) throws IOException, ServiceErrorException {

        // nodeId is spliced into the JSON text as-is, with no escaping, unlike the methods that
        // build their data with JSONObject.
        String callData = "{\"node_id\":\"" + nodeId + "\"}";
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        RuixinResponse response = client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.info")
                .body(postData)
                .build()
                .execute();
        if (response.isSuccess()) {
            JSONArray array = response.getResultData().getJSONArray("list");
            // A missing or empty list falls through to the throw below, which uses the response's
            // errMsg even though the request succeeded.
            if (array != null && array.size() > 0) {
                JSONObject item = array.getJSONObject(0);
                PubSubEntity entity = toPubSubEntity(accountId, item);

                // menu ends up null when the key is absent, and "" when the key is present with a
                // null value. This keeps the two cases apart for whatever later reads the entity.
                String menu = null;
                if (item.containsKey("menu")) {
                    menu = item.getString("menu");
                    // service may return NULL explicitly
                    if (menu == null) menu = "";
                }
                entity.setMenu(menu);
                entity.setUpdateTime(System.currentTimeMillis());
                // getInteger yields null when menu_state is absent, so the entity may hold a null
                // menu state.
                entity.setMenuState(item.getInteger("menu_state"));
                return entity;
            }
        }
        // Reached both when the service reports failure and when a successful reply carries no
        // list items.
        throw new ServiceErrorException(response.getErrMsg());
    }

    /**
     * Fetch the menu list of the given groups.
     */
    @Override
    public void fetchInteractiveList(final String accountId, final String accountToken, String callData,
                                     final ResultCallback<List<RuixinInteractiveBean>> callback) {
        // callData is wrapped as the string value of group_ids, giving {"group_ids":"<callData>"}.
        // The menulist reply is parsed with parseMenuItems, the same path fetchInteractiveHistory
        // uses synchronously.
        String postData = buildRequestParams(accountId, accountToken, "{\"group_ids\":\"" + callData + "\"}");
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.menulist")
                .body(postData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    List<RuixinInteractiveBean> menu = parseMenuItems(response);
                    if (callback != null) callback.onResult(menu);
                } else {
                    if (callback != null) callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Fetch subscribed nodes.
     */
    @Override
    public void fetchSubscriptions(final String accountId, final String accountToken, String callData,
                                   final ResultCallback<List<PubSubEntity>> callback) {

        // callData is used as the whole special section, so the caller supplies a complete JSON
        // object.
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        // This is the only request in the class given a tag, "default", so
        // ApiRegistry.cancel("default") can stop it. It also sets requestType(0) and
        // timeout(60000), which fetchSubscriptionsAsync leaves at the builder's defaults.
        client
                .newApiRequestBuilder()
                .requestType(0)
                .tag("default")
                .path("ruixin.pubsub.node.list")
                .body(postData)
                .timeout(60000)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (response.isSuccess()) {
                        JSONArray list = response.getResultData().getJSONArray("list");
                        // An empty list is delivered as onResult(null), not as an empty list, so
                        // callers must handle null. For example, an account with no subscriptions
                        // receives null.
                        if (list.size() > 0) {
                            List<PubSubEntity> results = new ArrayList<>();
                            for (int i = 0; i < list.size(); ++i) {
                                JSONObject node = list.getJSONObject(i);
                                // Each node is converted with the requesting accountId, so every
                                // entity records which account fetched it.
                                PubSubEntity entity = toPubSubEntity(accountId, node);
                                results.add(entity);
                            }
                            callback.onResult(results);
                        } else {
                            callback.onResult(null);
                        }
                    } else {
                        callback.onError(-1, "");
                    }
                } else {
                    callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public RuixinResponse deleteSubscription(String accountId, String accountToken, String callData) throws ServiceErrorException {
        // Blocking call that returns the raw response without checking isSuccess; the caller must
        // inspect it.
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        return client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.receipt")
                .body(postData)
                .build()
                .execute();
    }

    /**
     * Fetch public service history messages.
     */
    @Override
    public void fetchMessages(final String accountId, final String accountToken, String callData,
                              final ResultCallback<List<RuixinPubsubMessage>> callback) {
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.histhory")
                .body(postData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    List<RuixinPubsubMessage> results = new ArrayList<>();
                    try {
                        // Messages sit under content.data.itemsData, and the shared nodeId under
                        // content.data.nodeId. Each item is turned into a RuixinPubsubMessage by
                        // PubSubMessageFactory with that node id.
                        JSONArray pmList = response.getResultData().getJSONObject("content").getJSONObject("data").getJSONArray("itemsData");
                        String node_id = response.getResultData().getJSONObject("content").getJSONObject("data").getString("nodeId");
                        // When this check fails, the callback still receives the empty results
                        // list rather than null.
                        if (StringUtils.isNotEmpty(pmList)) {
                            for (int i = 0; i < pmList.size(); ++i) {
                                JSONObject msg = pmList.getJSONObject(i);
                                RuixinPubsubMessage pm = PubSubMessageFactory.getInstance().createMessage(msg, node_id);
                                results.add(pm);
                            }
                        }

                        if (callback != null) callback.onResult(results);
                    } catch (Exception e) {
                        if (callback != null) callback.onError(-1, "解析数据出错: " + e.getMessage());
                    }
                } else {
                    if (callback != null) callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Post a menu click to pubsub service.
     *
     * @param clientId  The account id
     * @param token     The client token
     * @param element   The menu id
     * @param noid      node Id
     * @return value from server response.
     */
    @Override
    public RuixinResponse postMessage(String clientId, String token, String element, String noid)
            throws ServiceErrorException {
        // element and noid are spliced unescaped into the JSON text as menu_id and node_id. The
        // raw response is returned without checking success.
        String callData = "{\"menu_id\":\"" + element + "\",\"node_id\":\"" + noid + "\"}";
        String postData = buildRequestParams(clientId, token, callData);
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        return client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.click")
                .body(postData)
                .build()
                .execute();
    }

    /**
     * Fetch interactive details
     */
    @Override
    public List<RuixinInteractiveBean> fetchInteractiveItems(String accountId, String accountToken,
                                                             String menuId) throws ServiceErrorException {

        // Built with fastjson, so menuId is escaped properly. The menuget reply has the same
        // content.data.itemsData shape as menulist and is parsed by parseMenuItems.
        JSONObject param = new JSONObject();
        param.put("menu_id", menuId);
        String postData = buildRequestParams(accountId, accountToken, param.toJSONString());
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        RuixinResponse response = client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.menuget")
                .body(postData)
                .build()
                .execute();
        if (response.isSuccess()) {
            return parseMenuItems(response);
        }
        throw new ServiceErrorException(response.getErrMsg());
    }

    @Override
    public void fetchSubscriptionAsync(final String accountId, final String accountToken, String nodeId,
                                       final ResultCallback<PubSubEntity> callback) {

        // Sends the same info request as fetchSubscription, but asynchronously. Here an empty list
        // is reported as onError(-1) instead of a thrown exception.
        String callData = "{\"node_id\":\"" + nodeId + "\"}";
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.info")
                .body(postData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    JSONArray array = response.getResultData().getJSONArray("list");
                    if (array.size() > 0) {
                        JSONObject item = array.getJSONObject(0);
                        PubSubEntity e = toPubSubEntity(accountId, item);
                        e.setUpdateTime(System.currentTimeMillis());
                        // A menu that fails StringUtils.isNotEmpty is stored as an empty string.
                        // This differs from fetchSubscription, which keeps null for an absent key.
                        e.setMenu(StringUtils.isNotEmpty(item.getString("menu")) ? item.getString("menu") : "");
                        e.setMenuState(item.getInteger("menu_state"));
                        if (callback != null) callback.onResult(e);
                    } else {
                        if (callback != null) callback.onError(-1, "公众号详情无数据");
                    }
                } else {
                    callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public void fetchSubscriptionsAsync(final String accountId, final String accountToken, String callData,
                                        final ResultCallback<List<PubSubEntity>> callback) {

        // Same request and parsing as fetchSubscriptions, except that this builder sets no
        // requestType, tag or timeout, so the "default" tag does not apply.
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) {
            if (callback != null) callback.onError(-1, "参数不正确");
            return;
        }
        client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.list")
                .body(postData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (response.isSuccess()) {
                        JSONArray list = response.getResultData().getJSONArray("list");
                        if (list.size() > 0) {
                            List<PubSubEntity> results = new ArrayList<>();
                            for (int i = 0; i < list.size(); ++i) {
                                JSONObject node = list.getJSONObject(i);
                                PubSubEntity entity = toPubSubEntity(accountId, node);
                                results.add(entity);
                            }
                            callback.onResult(results);
                        } else {
                            callback.onResult(null);
                        }
                    } else {
                        // Unlike fetchSubscriptions, which reports an empty message at this point,
                        // this branch reports a specific message.
                        callback.onError(-1, "请求订阅列表,无返回数据");
                    }
                } else {
                    callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public List<RuixinInteractiveBean> fetchInteractives(String accountId, String accountToken,
                                                         String nodeId,
                                                         int count, String type, String time, String msgId)
            throws IOException, ServiceErrorException {

        // The request keys do not follow the parameter names: count goes to "type", type to "key",
        // time to "inter_id" and msgId to "inter_param". Change the mapping only together with the
        // service contract.
        JSONObject m = new JSONObject();
        m.put("node_id", nodeId);
        m.put("type", count);
        m.put("key", type);
        m.put("inter_id", time);
        m.put("inter_param", msgId);

        String postData = buildRequestParams(accountId, accountToken, m.toJSONString());
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        RuixinResponse response = client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.keyinteraction")
                .body(postData)
                .build()
                .execute();
        if (response.isSuccess()) {
            // The keyinteraction reply is a content array of mixed entries, handled by
            // parseKeyInteractions rather than parseMenuItems.
            return parseKeyInteractions(response);
        } else {
            throw new ServiceErrorException(response.getErrMsg());
        }
    }

    /**
     * 解析交互点相关信息
     */
    private List<RuixinInteractiveBean> parseKeyInteractions(RuixinResponse response) {
        // Each entry of the content array has a string menuType, parsed to an int. An article-type
        // entry yields one bean per element of data.itemsData. Any other entry yields at most one
        // bean, built from data.msgContent. For example, an article entry with three items adds
        // three beans, and a text entry adds one.
        List<RuixinInteractiveBean> menu = new ArrayList<>();
        JSONArray jsonArray = response.getResultData().getJSONArray("content");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            int menuType = Integer.parseInt(json.getString("menuType"));
            if (PubSubMessageFactory.isPubSubArticleType(menuType)) {
                JSONArray items = json.getJSONObject("data").getJSONArray("itemsData");
                String nodeId = json.getJSONObject("data").getString("nodeId");
                if (StringUtils.isNotEmpty(items)) {
                    for (int k = 0; k < items.size(); ++k) {
                        RuixinPubsubMessage pm = PubSubMessageFactory.getInstance().createMessage(items.getJSONObject(k), nodeId);
                        // org.json.JSONObject.put declares a checked JSONException, hence the try.
                        // Every bean starts from the same fixed settings: commonCallback and empty
                        // interactive ids.
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        try {
                            jsonObject.put("menuClickCallback", "commonCallback");
                            jsonObject.put("interactiveID", "");
                            jsonObject.put("interactiveDetailID", "");
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                        bean.setPubSubMessage(pm);
                        menu.add(bean);
                    }
                }
            } else {
                JSONObject msgContent = json.getJSONObject("data").getJSONObject("msgContent");
                String nodeId = json.getJSONObject("data").getString("nodeId");
                if (StringUtils.isNotEmpty(msgContent)) {
                    String msgContentType = json.getJSONObject("data").getString("msgContentType");
                    RuixinPubsubMessage pm;
                    // msgContentType arrives as a string and is parsed to an int before the
                    // factory maps it to a message type.
                    RuixinMessage.MsgType msgType = PubSubMessageFactory.getInstance().parseMsgType(Integer.parseInt(msgContentType));
                    // A VCARD entry builds its local message from msgContent.userId and sets the
                    // type explicitly. Every other type uses msgContent.text and keeps whatever
                    // type createLocalMessage assigns.
                    if (msgType == RuixinMessage.MsgType.VCARD) {
                        String clickData = msgContent.getString("userId");
                        pm = PubSubMessageFactory.getInstance().createLocalMessage(nodeId, clickData, false);
                        pm.setMsgType(msgType);
                    } else {
                        String text = msgContent.getString("text");
                        pm = PubSubMessageFactory.getInstance().createLocalMessage(nodeId, text, false);
                    }
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    try {
                        jsonObject.put("menuClickCallback", "commonCallback");
                        jsonObject.put("interactiveID", "");
                        jsonObject.put("interactiveDetailID", "");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                    bean.setPubSubMessage(pm);
                    menu.add(bean);
                }
            }
        }
        return menu;
    }

    @Override
    public List<RuixinInteractiveBean> fetchInteractiveHistory(String accountId, String accountToken,
                                                               String groupId)
            throws IOException, ServiceErrorException {

        // groupId is spliced unescaped into group_ids. This is the blocking counterpart of
        // fetchInteractiveList and hits the same menulist path.
        String callData = "{\"group_ids\":\"" + groupId + "\"}";
        String postData = buildRequestParams(accountId, accountToken, callData);
        if (postData == null) throw new ServiceErrorException(-1, "参数不正确");
        RuixinResponse response = client
                .newApiRequestBuilder()
                .path("ruixin.pubsub.node.menulist")
                .body(postData)
                .build()
                .execute();
        if (response.isSuccess()) {
            return parseMenuItems(response);
        } else {
            throw new ServiceErrorException(response.getErrMsg());
        }
    }

    /**
     * Reads content.data.itemsData and content.data.nodeId from the reply. Each item becomes a
     * RuixinPubsubMessage, attached to a bean carrying the fixed commonCallback settings. List
     * order follows itemsData.
     */
    private List<RuixinInteractiveBean> parseMenuItems(RuixinResponse response) {
        JSONArray itemsData = response.getResultData().getJSONObject("content").getJSONObject("data").getJSONArray("itemsData");
        String nodeId = response.getResultData().getJSONObject("content").getJSONObject("data").getString("nodeId");
        // Sized from itemsData before the emptiness check below, so itemsData must be present in
        // the reply.
        List<RuixinInteractiveBean> menu = new ArrayList<>(itemsData.size());

        if (StringUtils.isNotEmpty(itemsData)) {
            for (int i = 0; i < itemsData.size(); ++i) {
                RuixinPubsubMessage pm = PubSubMessageFactory.getInstance().createMessage(itemsData.getJSONObject(i), nodeId);
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("menuClickCallback", "commonCallback");
                    jsonObject.put("interactiveID", "");
                    jsonObject.put("interactiveDetailID", "");
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                bean.setPubSubMessage(pm);
                menu.add(bean);
            }
        }
        return menu;
    }

    /**
     * Copies the node fields into a new entity. The account is taken from the caller rather than
     * from the node, and nodePinyin is derived from the name with PinyinUtils. Integer fields read
     * with getInteger stay null when their keys are absent.
     */
    private PubSubEntity toPubSubEntity(String accountId, JSONObject node) {
        PubSubEntity entity = new PubSubEntity();
        entity.setAccount(accountId);
        entity.setNodeId(node.getString("node_id"));
        entity.setNodeName(node.getString("name"));
        entity.setNodePinyin(PinyinUtils.toPinyin(node.getString("name")));
        entity.setDescription(node.getString("description"));
        entity.setNodeType(node.getInteger("node_type"));
        entity.setAvatar(node.getString("avatar"));
        entity.setCategoryId(node.getInteger("category_id"));
        entity.setPublisher(node.getString("publisher"));
        entity.setSubCount(node.getInteger("sub_count"));
        entity.setIsClick(node.getInteger("is_click"));
        entity.setSubState(node.getInteger("sub_state"));
        entity.setAdministrator(node.getString("administrator"));
        return entity;
    }


}
