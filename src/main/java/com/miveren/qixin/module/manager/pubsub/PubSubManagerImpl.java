/*
 * Keeps the current account's service-account nodes ("pubsub") in sync between the IM push
 * channel, the HTTP API and the local stores. Pushed items pass normalMessageFilter into
 * MessageProcessor, which turns each into a RuixinPubsubMessage with its item contents, saves it
 * with an unread record through saveSentMessage, rebuilds the recent-conversation entry through
 * saveMessage, and may raise a notification when the app is in the background. Listeners
 * registered in init handle subscription-state, item-delete, node-delete and conversation-quit
 * events. They apply them to the entity, attention, unread and message stores, and to the per-node
 * conversation cache in sessionMap. Node details are read through getEntity and loadEntityByNode,
 * which treat a stored entity as fresh for two hours and otherwise fetch it again and store it
 * through saveEntity. init must run before the other methods, because sessionMap, the store fields
 * and the listeners are only set up there.
 */
package com.miveren.qixin.module.manager.pubsub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.PubSubAttentionManager;
import com.miveren.qixin.schedule.PubSubEntityManager;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.PubSubApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubReqList;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubReqListNew;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.UniqueIdUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fields and methods used here but not declared here, such as mContext, im, userId(),
 * asyncOnModuleThread, insertOrUpdateRecentMessage and sendSYNCMessage, are inherited from
 * BaseMessageManager. Each userId() call reads the account at that moment.
 */
public class PubSubManagerImpl extends BaseMessageManager implements PubSubManager {

    /**
     * Assigned in init, so it is null until init has run. fetchNodes, applySubscriptionState,
     * refresh, loadIcon and resetNodeUpdate reach the entity store through this field, while other
     * methods call PubSubEntityManager.getInstance(mContext) directly.
     */
    private PubSubEntityManager entityDao;
    /**
     * Assigned in init. loadAttentions syncs server results through it, and getAttentions and
     * isSubscribed read from it.
     */
    private PubSubAttentionManager attentionDao;
    /**
     * Assigned in init from ChatMessageStore using mContext, which super.init has set by then.
     * Only setDisplayName uses it.
     */
    private ChatMessageStore unreadCounter;
    /**
     * Supplied by the constructor. Every server request in this class goes through this API
     * object.
     */
    private PubSubApi httpApi;

    private String sessionUserId;
    private String sessionToken;

    /**
     * A single thread keeps loadIcon lookups off the caller's thread and runs them in submission
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each event filter registered in init, and normalMessageFilter, compares the message body's
     * domain to this value with equals, so the match is exact and case-sensitive. sendQuitEvent
     * also sends it.
     */
    public static final String DOMAIN = "rx.pubsub";
    /**
     * The event names below are compared with equals against the body's event. Each listener in
     * init pairs one of them with DOMAIN.
     */
    private static final String SUBSCRIBE_STATE_EVENT = "subscribeStateEvent@rx.pubsub";
    private static final String PUSH_ITEM_EVENT = "pushPubsubItem@rx.pubsub";
    private static final String DELETE_ITEM_EVENT = "deletePubsubItem@rx.pubsub";
    private static final String DELETE_NODE_EVENT = "deletePubsubNode@rx.pubsub";
    /**
     * Used both as the filter for the quit listener in init and as the event that sendQuitEvent
     * sends.
     */
    private static final String QUIT_EVENT = "ConversationQuitEvent@commonEvent";
    /**
     * Created in init as a ConcurrentHashMap and keyed by node or conversation id.
     * openConversation fills it, while closeConversation and applySubscriptionState evict entries.
     * It is null before init, so openConversation fails if called first.
     */
    private Map<String, PubSubConversationImpl> sessionMap;

    /**
     * Only the API is stored here. Stores, listeners and the session cache are created in init.
     */
    public PubSubManagerImpl(PubSubApi httpApi) {
        this.httpApi = httpApi;
    }

    /**
     * Only "subscribed" (1) and "unsubscribed" (0) are applied. Other states, a missing nodeId and
     * empty data are ignored.
     */
    private MessageSink<RuixinMessage> subscribeStateListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage message) {
            // The body data is expected to be JSON text carrying nodeId and state.
            String data = message.getBody().getData();
            if (StringUtils.isNotEmpty(data)) {
                JSONObject object = JSON.parseObject(data);
                if (object != null) {
                    String nodeId = object.getString("nodeId");
                    String state = object.getString("state");
                    // The state strings are matched case-sensitively. For example, "Subscribed" or
                    // "pending" leave everything unchanged.
                    if (nodeId != null && state != null && (state.equals("unsubscribed") || state.equals("subscribed"))) {
                        // The text is mapped to 1 or 0 before it is applied, so this event never
                        // produces state 2. Only setNotifyEnabled can pass the server's state 2
                        // through.
                        PubSubManagerImpl.this.applySubscriptionState(userId(), nodeId, state.equals("subscribed") ? 1 : 0);
                    }
                }
            }
        }
    };

    /**
     * When GlobalConfig.currentBuildType equals 106, the item is removed outright. Otherwise it is
     * replaced by a recall notice. Empty data is ignored either way.
     */
    private MessageSink deleteItemListener = (MessageSink<RuixinMessage>) message -> {
        String data = message.getBody().getData();
        if (StringUtils.isNotEmpty(data)) {
            if (GlobalConfig.currentBuildType == 106) {
                handleItemDeleted(data);
            } else {
                handleItemRecalled(data);
            }
        }
    };

    /**
     * Unread state, attentions and the stored entity for this node are removed for the current
     * account. Nothing is done when nodeId is empty or no user is logged in.
     */
    private MessageSink deleteNodeListener = (MessageSink<RuixinMessage>) message -> {
        // Data is expected to be JSON text carrying nodeId. Unread state is cleared first, then
        // the attentions, and the entity row last, only if one is found.
        String data = message.getBody().getData();
        if (StringUtils.isNotEmpty(data)) {
            JSONObject json = JSON.parseObject(data);
            if (json != null) {
                String nodeId = json.getString("nodeId");
                if (StringUtils.isNotEmpty(nodeId) && userId() != null) {
                    RecentMessageCache.getInstance(mContext).clearUnread(userId(), nodeId, false);
                    PubSubAttentionManager.getInstance(mContext).deleteAllByAccountAndNodeId(userId(), nodeId);
                    PubSubEntity entity = PubSubEntityManager.getInstance(mContext).findByAccountAndNode(userId(), nodeId);
                    if (entity != null) {
                        PubSubEntityManager.getInstance(mContext).delete(entity);
                    }
                }
            }
        }
    };

    /**
     * 拉取账号已订阅或未订阅的服务号
     */
    private void fetchNodes(String reqJson, final ResultCallback<List<PubSubEntity>> callback) {
        // When no user id is available, error code 1 is reported and no request is sent. A null
        // callback is allowed on every path here.
        if (userId() == null) {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
            return;
        }
        // The token is read from the account interface at call time. Each HTTP method in this
        // class reads it the same way.
        httpApi.fetchSubscriptions(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), reqJson, new ResultCallback<List<PubSubEntity>>() {
            @Override
            public void onResult(List<PubSubEntity> pubSubEntities) {
                // Only a non-empty result is persisted, so an empty or null server list leaves
                // stored entities unchanged. The callback still receives the raw list, which may
                // be null.
                if (pubSubEntities != null && pubSubEntities.size() > 0) {
                    entityDao.insertOrUpdateAll(pubSubEntities);
                }
                if (callback != null) {
                    callback.onResult(pubSubEntities);
                }
            }

            // Server errors are forwarded unchanged, and nothing is written to the store.
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * State 1 subscribes and 0 unsubscribes. State 2 only records the state on the entity. Any
     * other value is logged and dropped without touching the store or the cached conversation.
     */
    private void applySubscriptionState(String account, String nodeId, int state) {
        // For example, a server state of 1 runs addSubscription, writes state 1 to the entity and
        // evicts the cached conversation. A state of 5 is logged and returns before any of that
        // happens.
        if (state == 1) {
            addSubscription(nodeId);
        } else if (state == 0) {
            removeSubscription(nodeId);
        } else if (state != 2) {
            LogUtils.e("" + state);
            return;
        }
        // This runs after addSubscription or removeSubscription, so for 1 and 0 it writes the same
        // state those methods set on the entity. For 2 it is the only change made.
        entityDao.setSubState(userId(), nodeId, state);
        // The cached conversation is evicted for states 0, 1 and 2, so the next openConversation
        // builds a new one.
        PubSubConversationImpl session = sessionMap.get(nodeId);
        // The separate get and remove mean a missing cached conversation is simply skipped.
        if (session != null) {
            sessionMap.remove(nodeId);
        }
    }

    /**
     * 通过http方式加载头像url
     */
    @SuppressLint("ResourceType")
    private void loadAvatar(String avatar, final String nodeId, final ResultCallback<Bitmap> callback) {
        // A bitmap cached under this nodeId in the "pubsubavatar" preferences is returned at once,
        // with no network access. In that case, and for an empty URL, the callback runs on the
        // caller's thread before loadAvatar returns. callback must be non-null.
        Bitmap avatarBitmap = PreferenceHelper.getInstance("pubsubavatar").getAsBitmap(nodeId);
        if (avatarBitmap != null) {
            callback.onResult(avatarBitmap);
            return;
        } else {
            // When no avatar URL is given, the bundled default pubsub avatar is returned and
            // nothing is cached.
            if (StringUtils.isEmpty(avatar)) {
                callback.onResult(ImageUtils.getBitmap(AppResources.DrawableRes2.common_pubsub_avatar));
                return;
            } else {
                // By the AsyncTask contract, the download runs in doInBackground and the callback
                // runs in onPostExecute on the main thread. The avatar URL is passed as the task's
                // single parameter.
                new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        Bitmap bitmap = null;
                        try {

                            // A malformed URL throws MalformedURLException here, which is caught
                            // below and yields null, so the default avatar is delivered.
                            URL url = new URL(strings[0]);
                            //建立连接
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            //设置超时时间为6秒
                            conn.setConnectTimeout(6 * 1000);
                            // setUseCaches(false) makes each download bypass the HTTP cache. Reuse
                            // comes only from the preferences cache written in onPostExecute.
                            conn.setDoInput(true);
                            conn.setUseCaches(false);
                            //连接
                            conn.connect();

                            //得到响应码
                            int responseCode = conn.getResponseCode();

                            // Only an HTTP 200 response is decoded. Other codes, connection errors
                            // and undecodable bodies produce null, which falls back to the default
                            // avatar.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream inputStream = conn.getInputStream();
                                //获取流中的头像图片
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            }
                        } catch (MalformedURLException e) {
                            LogUtils.e(e);
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bmp) {
                        super.onPostExecute(bmp);
                        // Only a decoded bitmap is cached, under the node id. After a failed
                        // download nothing is stored, so the next call for this node tries the
                        // network again.
                        if (bmp != null) {
                            //以服务号id为键缓存到本地
                            PreferenceHelper.getInstance("pubsubavatar").put(nodeId, bmp);
                            callback.onResult(bmp);
                        }else{
                            callback.onResult(ImageUtils.getBitmap(AppResources.DrawableRes2.common_pubsub_avatar));
                        }
                    }
                }.execute(avatar);//参数传入url
            }
        }
    }

    /**
     * 移除订阅
     */
    private void removeSubscription(String nodeId) {
        // Steps run in order: remove the attention, clear unread, delete the messages, then mark
        // the entity unsubscribed. The broadcast is only sent when the entity exists locally.
        PubSubAttentionManager.getInstance(mContext).removeAttention(userId(), nodeId);
        RecentMessageCache.getInstance(mContext).clearUnread(userId(), nodeId, false);
        ChatMessageStore.getInstance(mContext).deleteConversationGroupMessages(userId(), nodeId);

        // The entity is looked up after the attention, unread and message steps. A node without a
        // stored entity still loses those, but its state is not changed and no broadcast goes out.
        PubSubEntity entity = PubSubEntityManager.getInstance(mContext).findByAccountAndNode(userId(), nodeId);
        if (entity != null) {
            entity.setSubState(0);
            PubSubEntityManager.getInstance(mContext).update(entity);
            // 通知服务号界面服务号状态变化
            Intent intent = new Intent("com.miveren.ruixin.pubsub_unfollow");
            // The broadcast carries no extras, so receivers have to read the new state from the
            // stores themselves.
            mContext.sendBroadcast(intent);
        }
    }

    private void handleItemRecalled(final String data) {
        // Parsing and all store work run later on the module thread through asyncOnModuleThread.
        // handleItemRecalled returns before the recall is applied.
        asyncOnModuleThread(() -> {
            JSONObject json = JSON.parseObject(data);
            String nodeId = json.getString("nodeId");
            String itemId = json.getString("itemId");
            // Both nodeId and itemId must be non-empty. Otherwise the event is dropped without any
            // store change.
            if (!StringUtils.isNotEmpty(nodeId) || !StringUtils.isNotEmpty(itemId)) {
                return;
            }
            // The event's itemId is compared against RuixinPubsubMessage_.groupId, not against an
            // item id field. The match is also limited to the current account and to this node's
            // conversation.
            RuixinPubsubMessage pubSubMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.conversationId, nodeId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.groupId, itemId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
            // findUnique returns null when no row matches, in which case nothing happens.
            // ObjectBox throws if more than one row matches.
            if (pubSubMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(PubSubItemContent.class).remove(pubSubMessage.pubSubItemContents);
                // The recall notice replaces all contents with a single content. It gets index -1,
                // fresh unique ids and a groupId taken from the current server time. Because there
                // is only one content, saveMessage shows its title through the single-content
                // branch.
                PubSubItemContent content = new PubSubItemContent();
                Long groupId = ServerTimeHelper.getInstance().getServerTime();
                content.setMessageId(UniqueIdUtils.generateUniqueId(nodeId));
                content.setGroupId(groupId);
                content.setItemId(UniqueIdUtils.generateUniqueId(nodeId));
                content.setIndex(-1);
                content.setTitle("管理员撤回了一条消息!");
                content.setSummary("管理员撤回了一条消息!");
                content.setLink("");
                content.setImageUrl("");
                content.setPublished(DateUtils2.formatDate(new Date()));

                BoxStoreHolder.getBoxStore().boxFor(PubSubItemContent.class).remove(pubSubMessage.pubSubItemContents);
                // The in-memory relation list is cleared and given the one recall content. The put
                // below then writes the message together with its changed content list.
                pubSubMessage.pubSubItemContents.clear();
                pubSubMessage.pubSubItemContents.add(content);
                // The type is set to TEXT so that saveMessage, if it later rebuilds the recent
                // entry from this message, reads the recall title and does not treat the message
                // as a share or undefined one.
                pubSubMessage.setMsgType(RuixinMessage.MsgType.TEXT);

                BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).put(pubSubMessage);

                // Any unread record for the recalled message is removed, so the recall notice does
                // not add to the unread count.
                BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).query().equal(UnreadMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(UnreadMessage_.messageId, pubSubMessage.getMessageId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(UnreadMessage_.conversationId, pubSubMessage.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();

                // A recall can therefore raise a background notification just as a new item does,
                // subject to the same foreground and settings checks.
                notifyIfBackground(pubSubMessage);
                // The recent entries are queried with the same argument 2 that isMessageValid
                // uses. The match below compares conversationId with the event's nodeId
                // case-sensitively.
                List<RecentMessage> recentList = RecentMessageCache.getInstance(mContext).queryConversations(userId(), 2);
                if (recentList != null && recentList.size() > 0) {
                    Iterator<RecentMessage> iterator = recentList.iterator();

                    while (iterator.hasNext()) {
                        RecentMessage recent = iterator.next();

                        // Only the first recent entry with this conversationId gets the recall
                        // text.
                        if (recent.getConversationId().equals(nodeId)) {
                            recent.setLastMsgText("管理员撤回了一条消息!");
                            RecentMessageCache.getInstance(mContext).upsertByTableId(recent);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void deleteNodeItem(String nodeId, String itemId) {
        JSONObject json = new JSONObject();
        json.put("nodeId", nodeId);
        json.put("itemId", itemId);
        handleItemDeleted(json.toJSONString());
    }

    @Override
    public PubSubConversation getNode(String nodeId) {
        return openConversation(nodeId);
    }

    private void handleItemDeleted(final String data) {
        // Runs later on the module thread, and deleteNodeItem returns before the removal happens.
        asyncOnModuleThread(() -> {
            JSONObject json = JSON.parseObject(data);
            String nodeId = json.getString("nodeId");
            String itemId = json.getString("itemId");
            if (StringUtils.isNotEmpty(nodeId) && StringUtils.isNotEmpty(itemId)) {
                // This lookup uses the same account, conversation and groupId match as
                // handleItemRecalled.
                RuixinPubsubMessage pubSubMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.conversationId, nodeId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.groupId, itemId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                if (pubSubMessage != null) {
                    // The index is read through the message's relation before the message is
                    // removed. It is needed afterwards to clear the unread record and delete the
                    // index itself.
                    RuixinMessageIndex messageIndex = pubSubMessage.getMessageIndexToOne().getTarget();
                    BoxStoreHolder.getBoxStore().boxFor(PubSubItemContent.class).remove(pubSubMessage.pubSubItemContents);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).remove(pubSubMessage);
                    // Unlike the recall path, this unread query matches only account and message
                    // id, without the conversation id.
                    BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).query().equal(UnreadMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(UnreadMessage_.messageId, messageIndex.getMessageId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).remove(messageIndex);
                }
            }
        });
    }

    /**
     * 接收到新消息并且应用在后台的时候发送通知
     */
    private void notifyIfBackground(final RuixinPubsubMessage message) {
        // The foreground check runs on the caller's thread. When the app is in the foreground,
        // nothing is queued.
        if (RuixinApp.getInstance().isAppOnForeground()) {
            return;
        }
        asyncOnModuleThread(() -> {
            if (RuixinManagerLocator.getInstance().getNotificationSender().loadMessageEnabled()
                    && RuixinManagerLocator.getInstance().getRecentManager().isNotificationEnabled(message.getConversationId())) {
                try {
                    // getEntity can block on an HTTP request, which is one reason this work runs
                    // on the module thread.
                    PubSubEntity entity = getEntity(message.getConversationId());
                    if (entity != null) {
                        String nodeName = entity.getNodeName();
                        String avatar = entity.getAvatar();
                        // A notification is only built when the node has a non-empty avatar URL,
                        // and only when both global notifications and this conversation's
                        // reminders are enabled.
                        if (avatar != null && avatar.length() > 0) {
                            // PubSubNotifier receives the avatar bitmap through ResultCallback:
                            // the cached bitmap, the downloaded one or the default one. It gets
                            // this manager, the message and the node name to build the
                            // notification.
                            loadAvatar(avatar, entity.getNodeId(), new PubSubNotifier(this, message, nodeName));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析items为数据库实体
     */
    private List<PubSubItemContent> parseItemContents(JSONObject item) {
        // groupId may be absent, in which case every content gets a null groupId.
        Long groupId = item.getLong("groupId");
        String msg1 = item.getString("enableOuterShare");
        // A missing enableOuterShare means 0. A value that is not numeric makes Integer.parseInt
        // throw.
        int enableOuterShare = msg1 != null ? Integer.parseInt(msg1) : 0;
        // The items array must be present, since its size is read right away.
        JSONArray itemLists = item.getJSONArray("items");
        // One message id is generated per call, so all contents of one itemsData entry share it.
        // Two itemsData entries of the same push get two different ids.
        String messageId = UniqueIdUtils.generateUniqueId(userId());
        List<PubSubItemContent> itemContentList = new ArrayList<PubSubItemContent>(itemLists.size());
        for (int j = 0; j < itemLists.size(); j++) {
            // 每个item标识
            PubSubItemContent msg = JSON.parseObject(itemLists.getString(j), PubSubItemContent.class);
            // An empty summary is normalised to "" so later code never sees null.
            if (StringUtils.isEmpty(msg.getSummary())) {
                msg.setSummary("");
            }
            // 每个item详细数据
            msg.setItemJson(itemLists.getJSONObject(j).toJSONString());
            //如果消息类型是题图文， 标题放extInfo.content
            int articleType = 20;
            // The type is unboxed for this comparison, so itemsData must carry a type field.
            if (articleType==item.getInteger("type")) {
                // For type 20 the title comes from extInfo.content of the raw item. Such items
                // must carry an extInfo object, or this line fails.
                msg.setTitle(JSON.parseObject(itemLists.getJSONObject(j).toJSONString()).getJSONObject("extInfo").getString("content"));
            }
            // 是否允许外部分享
            msg.setEnableOuterShare(enableOuterShare);
            msg.setGroupId(groupId);
            itemContentList.add(msg);
            // The id is set after the object is added to the list, which has the same effect
            // because the list holds the same object.
            msg.setMessageId(messageId);
        }
        return itemContentList;
    }

    /**
     * 添加到关注列表
     */
    private void addSubscription(final String nodeId) {
        try {
            // getEntity may block on an HTTP request when the stored entity is missing or older
            // than two hours.
            PubSubEntity entity = getEntity(nodeId);
            PubSubAttention attention = PubSubAttentionManager.getInstance(mContext).findByAccountAndNodeId(userId(), nodeId);
            // The method returns early when no entity is known, or when StringUtils.isNotEmpty
            // reports an attention for this node. Repeated subscribed events then add no second
            // attention, local notice or recent entry.
            if (entity == null || StringUtils.isNotEmpty(attention)) {
                return;
            }

            // The entity's table id links the new attention to its entity row.
            Long tableId = entity.getTableId();
            attention = new PubSubAttention();
            attention.setAccount(userId());
            attention.setAttentionNodeId(nodeId);
            attention.setAttentionNodeName(entity.getNodeName());
            // Pinyin is computed once from the node name, and the alpha index is derived from that
            // pinyin.
            String pinyin = PinyinUtils.getPinyin(entity.getNodeName());
            attention.setPubSubEntityID(tableId);
            attention.setAlpha(PinyinUtils.getAlpha(pinyin));
            attention.setPinyin(pinyin);
            PubSubAttentionManager.getInstance(RuixinApp.getContext()).insert(attention);

            //在会话中加一条订阅提示
            String msg = mContext.getResources().getString(AppResources.StringRes.nhhygz) + entity.getNodeName() + "。";
            // openConversation creates and caches the conversation if needed, then the notice is
            // added to it as a local message.
            PubSubConversation session = openConversation(nodeId);
            session.sendLocalMessage(nodeId, msg, false);
            //保存到RecentMsg
            RecentMessage recentMessage = new RecentMessage();
            recentMessage.setAccount(userId());
            recentMessage.setConversationId(entity.getNodeId());
            recentMessage.setConversationName(entity.getNodeName());
            recentMessage.setPinyin(PinyinUtils.getPinyin(entity.getNodeName()));
            recentMessage.setChatType(RuixinMessage.ChatType.PUBSUB.getIndex());
            recentMessage.setAvatarBlob("");
            recentMessage.setAvatarUrl(entity.getAvatar());
            recentMessage.setDraftText("");
            recentMessage.setLastMsgText(msg);
            // The recent entry is stamped with the current server time, so the newly subscribed
            // node sorts as the latest conversation.
            recentMessage.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());

            insertOrUpdateRecentMessage(recentMessage);
            entity.setSubState(1);
            // State 1 is written here. applySubscriptionState then writes 1 again through
            // setSubState.
            PubSubEntityManager.getInstance(mContext).saveOrUpdate(entity, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 数据库中将服务号会话的最新消息内容置空
     */
    @SuppressLint("CheckResult")
    private void clearLastMessageText() {
        // Recent pubsub entries returned by findByChatTypeAndTopState with 1 get an empty last
        // text, and each one is upserted.
        Observable.fromIterable(RecentMessageCache.getInstance(mContext).findByChatTypeAndTopState(userId(), RuixinMessage.ChatType.PUBSUB, 1)).doOnNext(recentMessage -> {
            recentMessage.setLastMsgText("");
        }).subscribe(result -> {
            RecentMessageCache.getInstance(mContext).upsertByTableId(result);
        });
    }

    @Override
    public void loadAttentions(int nodeType, int categoryId, final ResultCallback<List<PubSubAttention>> callback) {
        // When no user id is available, error code 1 is reported if a callback is given, and no
        // request is made.
        if (userId() == null) {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
            return;
        }
        // Elapsed milliseconds are logged for the result, error and exception paths.
        final long begin = Calendar.getInstance().getTimeInMillis();
        PubSubReqList reqList = new PubSubReqList();
        reqList.setSubstate(1);
        reqList.setPage(-1);
        reqList.setPagesize(10);
        reqList.setCategoryid(categoryId);
        reqList.setNodetype(4);
        // The request always sends nodetype 4, substate 1, page -1 and pagesize 10, whatever
        // nodeType is passed in.
        String reqJson = JsonUtils.toJson3(PubSubReqListNew.converOldToNew(reqList));
        try {
            // The request runs asynchronously. The result and error handlers below both tolerate a
            // null callback, which is what onLogin passes.
            httpApi.fetchSubscriptionsAsync(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), reqJson, new ResultCallback<List<PubSubEntity>>() {
                @Override
                public void onResult(List<PubSubEntity> pubSubEntities) {
                    List<PubSubAttention> attentions = new ArrayList<>();
                    // The server list is synced into the local attention store, and the callback
                    // receives the synced result rather than the raw entities.
                    attentions.addAll(attentionDao.syncAttentions(userId(), pubSubEntities));
                    if (callback != null) {
                        callback.onResult(attentions);
                    }
                    long end = Calendar.getInstance().getTimeInMillis();
                    Log.e("time", "PubSubManager__Result" + (end - begin));
                }

                @Override
                public void onError(int code, String msg) {
                    // On a network error, the locally stored attentions are returned if there are
                    // any. An error is reported only when none are stored.
                    List<PubSubAttention> localList = PubSubAttentionManager.getInstance(mContext).queryByAccount(userId());
                    if (callback != null) {
                        if (StringUtils.isNotEmpty(localList)) {
                            callback.onResult(localList);
                        } else {
                            callback.onError(code, msg);
                        }

                    }
                    long end = Calendar.getInstance().getTimeInMillis();
                    Log.e("time", "PubSubManager__Error" + (end - begin));
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
            long end = Calendar.getInstance().getTimeInMillis();
            Log.e("time", "PubSubManager__Catch" + (end - begin));
        }

    }

    @Override
    public void saveMessage(RuixinPubsubMessage pubSubMsg) {
        try {
            String lastMsgText = "";
            RecentMessage recentMessage = new RecentMessage();
            recentMessage.setAccount(userId());
            recentMessage.setConversationId(pubSubMsg.getConversationId());
            recentMessage.setConversationName(pubSubMsg.getConversationName());
            recentMessage.setPinyin(PinyinUtils.getPinyin(pubSubMsg.getConversationName()));
            recentMessage.setChatType(RuixinMessage.ChatType.PUBSUB.getIndex());
            recentMessage.setAvatarBlob("");
            recentMessage.setAvatarUrl(pubSubMsg.getAvatarUrl());
            recentMessage.setDraftText("");
            if (pubSubMsg.getMsgType() == RuixinMessage.MsgType.SHARE) {
                // Share messages show a fixed resource text rather than any item title.
                lastMsgText = mContext.getResources().getString(AppResources.StringRes.fenxiang);
            } else {
                if (pubSubMsg.getMsgType() == RuixinMessage.MsgType.UNDEFINED) {
                    // Undefined messages get a single space rather than an empty string as their
                    // last text.
                    lastMsgText = " ";
                } else {
                    List<PubSubItemContent> pubSubItemContents = pubSubMsg.pubSubItemContents;
                    //刷新会话时候找到第一条消息 图文消息找到index为0的
                    if (pubSubItemContents.size() > 1) {
                        for (PubSubItemContent item : pubSubItemContents) {
                            if (item.getIndex() == 0) {
                                lastMsgText = item.getTitle();
                                break;
                            }
                        }
                    } else {
                        //非图文消息刷新会话
                        lastMsgText = pubSubItemContents.get(0).getTitle();
                    }

                }
            }

            recentMessage.setLastMsgText(lastMsgText);

            //刷新最新的会话时间
            long msgServerTime = pubSubMsg.getMsgServerTime();
            // A message with no server time (0) is stamped with the current server time, so the
            // conversation still sorts by recency.
            if (msgServerTime == 0) {
                msgServerTime = ServerTimeHelper.getInstance().getServerTime();
            }
            recentMessage.setLastMsgTime(msgServerTime);

            // The upsert goes through the inherited insertOrUpdateRecentMessage, so the
            // conversation appears or moves up in the recent list.
            insertOrUpdateRecentMessage(recentMessage);
            LogUtils.i("RecentMsgDBManager-insertOrUpdateRecentMessage-插入或者更新数据——————");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void updateAlias(String userId, String token) {
        this.sessionToken = token;
        this.sessionUserId = userId;
    }

    @Override
    public void saveEntity(PubSubEntity entity) {
        //数据库操作
        PubSubEntityManager.getInstance(mContext).delete(entity);
        PubSubEntityManager.getInstance(mContext).save(entity);

        //同步会话列表中本条会话的名称
        List<RecentMessage> recentMessages = RecentMessageCache.getInstance(mContext).queryByConversationAndType(userId(), entity.getNodeId(), 2);
        if (StringUtils.isNotEmpty(recentMessages)) {
            RecentMessage recentMessage = recentMessages.get(0);
            recentMessage.setConversationName(entity.getNodeName());
            recentMessage.setPinyin(PinyinUtils.getPinyin(entity.getNodeName()));
            recentMessage.setAvatarUrl(entity.getAvatar());
            RecentMessageCache.getInstance(mContext).upsertByTableId(recentMessage);
        }
        //如果头像有变化需要同步所有消息的头像
        try {
            // All stored messages of this node for the current account are loaded so their avatar
            // URLs can be updated.
            List<RuixinPubsubMessage> messageList = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.conversationId, entity.getNodeId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();
            if (StringUtils.isNotEmpty(messageList) && StringUtils.isNotEmpty(entity.getAvatar())) {
                // The loop stops at the first message that already carries the new avatar, so only
                // the messages before it get the new URL. For example, with messages A (old URL),
                // B (new URL) and C (old URL), only A is changed. The whole list is then written
                // back in one call, including the unchanged ones.
                for (RuixinBaseMessage message : messageList) {
                    if (StringUtils.isNotEmpty(message.getAvatarUrl()) && message.getAvatarUrl().equals(entity.getAvatar())) {
                        break;
                    }
                    message.setAvatarUrl(entity.getAvatar());
                }
                BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).put(messageList);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // The attention lookup and pinyin run whether or not the avatar update above failed, since
        // that step has its own catch.
        PubSubAttention item = PubSubAttentionManager.getInstance(mContext).findByAccountAndNodeId(userId(), entity.getNodeId());
        String pinyin = PinyinUtils.getPinyin(entity.getNodeName());
        // The attention's name, pinyin and alpha are only updated when an attention already exists
        // for this node.
        if (StringUtils.isNotEmpty(item)) {
            item.setAttentionNodeName(entity.getNodeName());
            item.setPinyin(pinyin);
            item.setAlpha(PinyinUtils.getAlpha(pinyin));
            PubSubAttentionManager.getInstance(mContext).saveOrUpdate(item);
        } else {
            LogUtils.e("PubSubAttention is null");
        }
    }

    @Override
    public synchronized void saveSentMessage(boolean isReaded, RuixinPubsubMessage message) {
        message.setAccount(userId());
        // The current server time replaces any time the message had, so saveMessage's zero-time
        // fallback is never reached on this path.
        message.setMsgServerTime(ServerTimeHelper.getInstance().getServerTime());
        // An unread record is written only when isReaded is false. MessageProcessor always passes
        // false.
        if (!isReaded) {
            BoxStoreHolder.getBoxStore()
                    .boxFor(UnreadMessage.class)
                    .put(new UnreadMessage(null, message.getMessageId(), userId(), message.getConversationId(), message.getDomain()));
        }
        BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).put(message);
        // Undefined messages are stored, but they do not update the recent-conversation entry.
        if (message.getMsgType() != RuixinMessage.MsgType.UNDEFINED) {
            this.saveMessage(message);
        }
    }

    @Override
    public int countUnread(String conversationId) {
        if (conversationId != null) {
            return ChatMessageStore.getInstance(mContext).getUnreadMessages(userId(), conversationId).size();
        }
        return (int) (ChatMessageStore.getInstance(mContext).getUnreadPubsubCount(userId())
                - ChatMessageStore.getInstance(mContext).getNotifiedPubsubCount(userId()));
    }

    @Override
    protected void MessageProcessor(RuixinMessage wrapper) {
        // The factory converts the raw IM message. When it returns null, the push is dropped
        // before any parsing.
        final RuixinPubsubMessage message = PubSubMessageFactory.getInstance().toPubSubMessage(wrapper);
        if (message == null) {
            return;
        }
        // The body data is parsed again here to reach the itemsData array. A push without that
        // array stores nothing and sends no notification.
        JSONObject json = JSON.parseObject(wrapper.getBody().getData());
        JSONArray array = json.getJSONArray("itemsData");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemsData = array.getJSONObject(i);
                if (itemsData != null) {
                    List<PubSubItemContent> itemContents = parseItemContents(itemsData);
                    // The message id is taken from the first content's groupId only when the
                    // incoming message has none.
                    if (TextUtils.isEmpty(message.getMessageId())) {
                        PubSubItemContent pubSubItemContent = itemContents.get(0);
                        String messageId = String.valueOf(pubSubItemContent.getGroupId());
                        if (TextUtils.isEmpty(messageId)) {
                            messageId = String.valueOf(pubSubItemContent.getItemId());
                        }
                        message.setMessageId(messageId);
                    }
                    // A missing type stops the whole method, not just this entry. Later entries
                    // are not processed, and notifyIfBackground is not called for this entry.
                    String type = itemsData.getString("type");
                    if (StringUtils.isEmpty(type)) {
                        return;
                    }
                    // The type text goes through Integer.valueOf, so a non-numeric type throws
                    // NumberFormatException.
                    RuixinMessage.MsgType msgType = PubSubMessageFactory.getInstance().parseMsgType(Integer.valueOf(type));
                    message.setMsgType(msgType);
                    message.msgContentType = RuixinMessage.MsgContentType.PUBSUB;
                    // Contents from every itemsData entry are added to the same message object,
                    // and saveSentMessage runs once per entry. With two entries, the second save
                    // holds the contents of both.
                    message.pubSubItemContents.addAll(itemContents);
                    //加载项目头像
                    PubSubEntity pubSubEntity = getEntity(message.getConversationId());
                    if (pubSubEntity != null) {
                        message.setAvatarUrl(pubSubEntity.getAvatar());
                        message.setConversationName(pubSubEntity.getNodeName());
                        message.setConversationId(pubSubEntity.getNodeId());
                    }
                    //订阅id默认为itemId
                    requestAttention(itemContents.get(0).getItemId(), 2);
                    saveSentMessage(false, message);
                }
                // This runs once per array entry, including entries that were null.
                notifyIfBackground(message);
            }
        }
    }

    @Override
    public void subscribeNode(String nodeId, SimpleCallback callBack) {
        if (StringUtils.isEmpty(userId())) {
            callBack.onFailed("account is empty");
            return;
        }
        try {
            // 清除服务号缓存
            FileUtils2.deletePath(AccountCacheUtils.getCacheDir(userId(), 5, 1280));
            // 删除该服务号的消息
            ChatMessageStore.getInstance(mContext).deleteConversationGroupMessages(userId(), nodeId);
            RecentMessageCache.getInstance(mContext).clearUnread(userId(), nodeId, true);
            // 清除存储在数据库中的值
            resetNodeUpdate(nodeId);
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFailed(e.toString());
        }
    }

    /**
     * The LiveData is returned before the request finishes. postValue delivers the result later
     * from any thread. Without a logged-in user, onError runs and no value is ever set.
     */
    public LiveData<List<RuixinPubsubMessage>> getNodeMessagesLive(final String nodeId) {
        final androidx.lifecycle.MutableLiveData<List<RuixinPubsubMessage>> liveData = new androidx.lifecycle.MutableLiveData<>();
        loadMessages(nodeId, 1, 3, new ResultCallback<List<RuixinPubsubMessage>>() {
            @Override
            public void onResult(List<RuixinPubsubMessage> entities) {
                // onError does nothing, so a failed fetch leaves the returned object untouched.
                // Only page 1 with size 3 is requested.
                liveData.postValue(entities);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        return liveData;
    }

    @Override
    public void registerCallback(SimpleCallback callBack) {
        if (StringUtils.isEmpty(userId())) {
            callBack.onFailed("account is empty");
            return;
        }
        try {
            FileUtils2.deletePath(AccountCacheUtils.getCacheDir(userId(), 5, 1280));
            //标记删除所有服务号的通知
            ChatMessageStore.getInstance(mContext).deletePubsubIndex(userId());
            RecentMessageCache.getInstance(mContext).hasUnpinned(userId(), RuixinMessage.ChatType.PUBSUB.getIndex());
            // The literal "rx.pubsub" equals DOMAIN, so unread records of the whole pubsub domain
            // are cleared.
            RecentMessageCache.getInstance(mContext).clearUnreadMessages(userId(), "rx.pubsub");
            clearLastMessageText();
            // refresh makes every stored entity look stale, so each node's details are fetched
            // again on their next lookup.
            refresh();
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFailed(e.toString());
        }
    }


    /**
     * Throws ServiceErrorException with code 1 when no user id is available. Otherwise the API
     * result is returned as it is.
     */
    public List<RuixinInteractiveBean> fetchInteractiveList(String accountId) throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "当前尚未登陆");
        }
        return httpApi.fetchInteractiveHistory(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), accountId);
    }

    /**
     * Drops the cached conversation object of the node; the next openConversation builds a new one.
     */
    public void closeConversation(String conversationId) {
        sessionMap.remove(conversationId);
    }

    @Override
    public PubSubConversation openConversation(String conversationId) {
        // One conversation object is kept per id until applySubscriptionState evicts it.
        PubSubConversationImpl session = sessionMap.get(conversationId);
        if (session == null) {
            session = new PubSubConversationImpl(this, conversationId);
            sessionMap.put(conversationId, session);
        }
        return session;
    }

    @Override
    public void loadEntities(int nodetype, int categoryId, final ResultCallback<List<PubSubEntity>> callback) {
        PubSubReqList reqList = new PubSubReqList();
        reqList.setSubstate(0);
        reqList.setPage(-1);
        reqList.setPagesize(10);
        reqList.setCategoryid(categoryId);
        reqList.setNodetype(4);
        String reqJson = JsonUtils.toJson3(PubSubReqListNew.converOldToNew(reqList));
        fetchNodes(reqJson, callback);
    }


    @Override
    public void refresh() {
        List<PubSubEntity> result = entityDao.listByAccount(userId());
        if (StringUtils.isNotEmpty(result)) {
            for (PubSubEntity entity : result) {
                entity.setUpdateTime(0L);
                entity.setMenu("");
                PubSubEntityManager.getInstance(mContext).update(entity);
            }
        }
    }

    /**
     * The quit event goes out through the inherited sendSYNCMessage. Incoming events of this kind
     * are handled by the quit listener in init, which clears unread.
     */
    protected void sendQuitEvent(String account) {
        sendSYNCMessage(account, DOMAIN, QUIT_EVENT);
    }

    @Override
    public int getEntityCount() {
        return (int) ChatMessageStore.getInstance(mContext).getUnreadPubsubCount(userId());
    }

    @Override
    public boolean isMessageValid(RuixinPubsubMessage message) {

        //删除异常消息
        //数据库删除消息
        BoxStoreHolder.getBoxStore().boxFor(PubSubItemContent.class).remove(message.pubSubItemContents);
        // The item contents, the message index and the message are removed first. The recent entry
        // is then rebuilt from whatever message of this conversation remains.
        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, message.getMessageId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        // remove() on the query returns the number of removed rows, and that count decides the
        // return value.
        long count = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.messageId, message.getMessageId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        List<RecentMessage> recentList = RecentMessageCache.getInstance(mContext).queryConversations(userId(), 2);
        if (recentList != null && recentList.size() > 0) {
            Iterator<RecentMessage> iterator = recentList.iterator();
            while (iterator.hasNext()) {
                RecentMessage recent = iterator.next();
                if (recent.getConversationId().equals(message.getConversationId())) {
                    //刷新
                    RuixinPubsubMessage bMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.conversationId, message.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).orderDesc(RuixinPubsubMessage_.msgServerTime).build().findFirst();
                    if (bMessage == null) {
                        // When no message is left, the recent entry shows a single space.
                        recent.setLastMsgText(" ");
                        RecentMessageCache.getInstance(mContext).upsertByTableId(recent);
                    } else {
                        saveMessage(bMessage);
                    }
                    break;
                }
            }
        }
        return count > 0;
    }

    @Override
    public void loadEntityByNode(String nodeId, ResultCallback<PubSubEntity> callback) {
        if (userId() == null) {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
            return;
        }
        if (nodeId == null) {
            if (callback != null) {
                callback.onError(-1, "数据加载失败");
            }
            return;
        }
        PubSubEntity entity = null;
        List<PubSubEntity> result = PubSubEntityManager.getInstance(mContext).listByAccountAndNode(userId(), nodeId);
        if (StringUtils.isNotEmpty(result)) {
            entity = result.get(0);
            // 本地数据两小时内有效
            if (StringUtils.isNotEmpty(entity) && entity.getMenu() != null && StringUtils.isNotEmpty(entity.getUpdateTime())
                    && DateUtils2.getTimeSpanByNow(entity.getUpdateTime(), 1) < 2 * 60 * 60 * 1000) {
                // On this path callback is used without a null check, so it must be non-null when
                // a fresh entity exists.
                callback.onResult(entity);
                return;
            }
        }
        try {
            final PubSubEntity finalEntity = entity;
            httpApi.fetchSubscriptionAsync(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), nodeId, new ResultCallback<PubSubEntity>() {
                @Override
                public void onResult(PubSubEntity pubSubEntity) {
                    // The fetched entity is stored and synced through saveEntity before the caller
                    // gets it.
                    PubSubManagerImpl.this.saveEntity(pubSubEntity);
                    if (callback != null) {
                        callback.onResult(pubSubEntity);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        // On a network error, a stale stored entity is still delivered as a
                        // result. An error is reported only when nothing is stored.
                        if (finalEntity != null) {
                            callback.onResult(finalEntity);
                        } else {
                            callback.onError(code, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public List<RuixinInteractiveBean> receiveByHttpGet(String accountId) throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "当前尚未登陆");
        }
        return httpApi.fetchInteractiveItems(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), accountId);
    }

    /**
     * 本地数据库或缓存中根据userId查询到所有服务号
     */
    @Override
    public List<PubSubAttention> getAttentions() {
        // Reads only the local attention store and makes no network request.
        return attentionDao.queryByAccount(userId());
    }

    @Override
    public List<RuixinInteractiveBean> receiveByKeyword(String accountId, int type, String tag, String keyword, String imei) throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "当前尚未登陆");
        }
        return httpApi.fetchInteractives(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), accountId, type, tag, keyword, imei);
    }

    @Override
    public RuixinResponse requestAttention(String id, int type) {
        if (userId() == null) {
            return null;
        }
        // An ordered JSONObject keeps the keys in insertion order in the serialised body.
        JSONObject body = new JSONObject(true);
        body.put("id", String.valueOf(id));
        body.put("type", 1);
        body.put("state", type);
        String json = body.toJSONString();
        try {
            return httpApi.deleteSubscription(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), json);
        } catch (IOException | ServiceErrorException e) {
            LogUtils.e(e);
        }
        return null;
    }

    //将订阅号状态显示到消息界面
    @Override
    public int getAttentionState(String nodeId) {
        RecentMessage message = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessage(userId(), nodeId);
        if (StringUtils.isNotEmpty(message)) {
            // Returns the recent entry's topMode, or 2 when the node has no recent entry.
            return message.getTopMode();
        }
        return 2;

    }

    @Override
    public void setDisplayName(String sessionId) {
        // This deletes the stored messages of this session for the current account.
        unreadCounter.deleteConversationMessages(userId(), sessionId);
    }

    @Override
    public void loadEntitiesByType(String keyword, int type, final ResultCallback<List<PubSubEntity>> callback) {
        PubSubReqList reqList = new PubSubReqList();
        reqList.setPage(-1);
        reqList.setPagesize(10);
        // A type of -1 means no category filter and substate 0. Any other type filters by that
        // category with substate 100.
        if (type != -1) {
            reqList.setCategoryid(type);
            reqList.setSubstate(100);
        } else {
            reqList.setSubstate(0);
        }
        // Unlike loadEntities and loadAttentions, nodetype is not set here, so the request carries
        // whatever the request objects default to.
        reqList.setKey(keyword);
        String reqJson = JsonUtils.toJson3(PubSubReqListNew.converOldToNew(reqList));
        fetchNodes(reqJson, callback);
    }

    @Override
    public void init(Context context, RuixinConnection engine) {
        super.init(context, engine);

        sessionMap = new ConcurrentHashMap<>();

        attentionDao = PubSubAttentionManager.getInstance(context);
        entityDao = PubSubEntityManager.getInstance(context);
        unreadCounter = ChatMessageStore.getInstance(mContext);

        // 订阅状态变化事件
        im.register(subscribeStateListener, msg -> msg.getBody().getDomain().equals(DOMAIN) && msg.getBody().getEvent().equals(SUBSCRIBE_STATE_EVENT));

        // 删除服务号消息事件
        im.register(deleteItemListener, (MessageFilter<RuixinMessage>) message -> message.getBody().getDomain().equals(DOMAIN) && message.getBody().getEvent().equals(DELETE_ITEM_EVENT));

        im.register(deleteNodeListener, (MessageFilter<RuixinMessage>) message -> message.getBody().getDomain().equals(DOMAIN) && message.getBody().getEvent().equals(DELETE_NODE_EVENT));

        // 会话退出事件
        im.register(new MessageSink<RuixinMessage>() {
            @Override
            public void deliver(RuixinMessage msg) {
                // The quit event's data must parse into an object carrying conversationId.
                JSONObject json = JSON.parseObject(msg.getBody().getData());
                String nodeId = json.getString("conversationId");
                RuixinManagerLocator.getInstance().getRecentManager().clearUnread(nodeId);
            }
        }, (MessageFilter<RuixinMessage>) msg -> msg.getBody().getDomain().equals(DOMAIN) && msg.getBody().getEvent().equals(QUIT_EVENT));

    }

    @Override
    public boolean isSubscribed(String nodeId) {
        PubSubAttention attenion = attentionDao.findByAccountAndNodeId(userId(), nodeId);
        return attenion != null;
    }

    @Override
    public List<RuixinPubsubMessage> queryMessages(String account, String conversationId, int page) {
        return null;
    }

    @Override
    public List<RuixinPubsubMessage> queryMessagesByNode(String account, String conversationId) {
        List<RuixinPubsubMessage> messages = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).order(RuixinPubsubMessage_.msgServerTime).build().find();
        Iterator<RuixinPubsubMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            RuixinPubsubMessage message = iterator.next();
            if (message.getMsgType() == RuixinMessage.MsgType.UNDEFINED) {
                JSONObject jsonObject = JSON.parseObject(message.getRemark());
                if (jsonObject != null) {
                    JSONObject item = jsonObject.getJSONArray("itemData").getJSONObject(0);
                    String type = item.getString("type");
                    PubSubMessageFactory.getInstance().parseMsgType(Integer.valueOf(type));
                }
            }
        }
        return messages;
    }

    @Override
    protected MessageFilter<RuixinMessage> normalMessageFilter() {
        // Only push-item events in the rx.pubsub domain pass this filter.
        return msg -> msg.getBody().getDomain().equals(DOMAIN) && msg.getBody().getEvent().equals(PUSH_ITEM_EVENT);
    }

    @Override
    public void onLogin(String userId, String token) {
        super.onLogin(userId, token);
        // 请求服务号列表
        loadAttentions(-1, 0, null);

    }

    @Override
    public void setNotifyEnabled(final String nodeId, boolean enabled, final ResultCallback<Integer> callback) {
        if (userId() == null) {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
            return;
        }
        try {
            httpApi.setSubscription(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), nodeId, enabled, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer state) {
                    // The server reports the resulting state, which is applied locally before the
                    // caller is told. A state other than 0, 1 or 2 is only logged.
                    PubSubManagerImpl.this.applySubscriptionState(userId(), nodeId, state);
                    if (callback != null) {
                        callback.onResult(state);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("PubSubServiceEngine", "subscriptionByHttps ERROR,msg:" + e.getMessage());
        }
    }

    @Override
    public void loadMessages(String nodeId, int page, int size, final ResultCallback<List<RuixinPubsubMessage>> callback) {
        if (userId() == null) {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
            return;
        }
        JSONObject body = new JSONObject(true);
        // String.valueOf turns a null nodeId into the text "null" rather than omitting the field.
        body.put("node_id", String.valueOf(nodeId));
        body.put("page", page);
        body.put("page_size", size);
        String reqJson = body.toJSONString();
        httpApi.fetchMessages(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), reqJson, new ResultCallback<List<RuixinPubsubMessage>>() {
            @Override
            public void onResult(List<RuixinPubsubMessage> messages) {
                if (callback != null) {
                    callback.onResult(messages);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void loadIcon(String nodeId, ResultCallback<Uri> callback) {
        String userId = RuixinManagerLocator.getInstance().getAccountManager().userId();
        // userId is read on the caller's thread. The lookup and the callback run on the
        // single-thread executor, one request at a time, and callback must be non-null.
        executor.execute(() -> {
            PubSubEntity entity = entityDao.findByAccountAndNode(userId, nodeId);
            // When the entity or its avatar is missing, the callback gets a URI of the bundled
            // default pubsub avatar.
            if (entity != null && entity.getAvatar() != null) {
                callback.onResult(Uri.parse(entity.getAvatar()));
            } else {
                callback.onResult(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_pubsub_avatar));
            }
        });
    }

    @Override
    public int getAttentionCount(String nodeId) {
        RecentMessage message = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessage(userId(), nodeId);
        if (StringUtils.isNotEmpty(message)) {
            // Returns the recent entry's topState, or 2 when the node has no recent entry.
            return message.getTopState();
        }
        return 2;
    }

    /**
     * Clearing updateTime and menu forces this node to be fetched again on its next lookup.
     */
    public void resetNodeUpdate(String nodeId) {
        PubSubEntity entity = entityDao.findByAccountAndNode(userId(), nodeId);
        if (StringUtils.isNotEmpty(entity)) {
            entity.setUpdateTime(0L);
            entity.setMenu("");
            PubSubEntityManager.getInstance(mContext).update(entity);
        }
    }

    @Override
    public RuixinResponse requestSubscribe(String attentionID, String subscribemessage) throws IOException, ServiceErrorException {
        if (userId() == null) {
            throw new ServiceErrorException(1, "当前尚未登陆");
        }

        RuixinResponse response = httpApi.postMessage(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), attentionID, subscribemessage);
        return response;
    }

    @Override
    public List<PubSubAttention> queryAttentions(String keyword) {
        return PubSubAttentionManager.getInstance(mContext).searchByAccountAndKeyword(userId(), keyword);
    }

    /**
     * Returns null when no user id is available. For example, a stored entity updated 90 minutes
     * ago (5,400,000 ms) is returned at once, while one updated 3 hours ago is fetched again.
     */
    public PubSubEntity getEntity(String nodeId) {
        if (userId() == null) {
            return null;
        }

        PubSubEntity entity = null;
        List<PubSubEntity> list = PubSubEntityManager.getInstance(mContext).listByAccountAndNode(userId(), nodeId);
        if (StringUtils.isNotEmpty(list) && list.size() > 0) {
            entity = list.get(0);
            if (StringUtils.isNotEmpty(entity) && entity.getMenu() != null
                    && StringUtils.isNotEmpty(entity.getUpdateTime())
                    && System.currentTimeMillis() - entity.getUpdateTime() < 2 * 60 * 60 * 1000) {
                return entity;
            }
        }
        try {
            // This call waits on httpApi.fetchSubscription, so getEntity blocks its caller while
            // the request runs. If the request fails, the stale stored entity is returned if there
            // is one, otherwise null.
            entity = httpApi.fetchSubscription(userId(), RuixinManagerLocator.getInstance().getAccountInterface().token(), nodeId);
            if (entity != null) {
                // The fetched entity goes through saveEntity, which also syncs the recent entry,
                // message avatars and attention. The row is then read back from the store, so the
                // caller receives the stored copy rather than the network object.
                saveEntity(entity);
                {
                    PubSubEntity e2 = PubSubEntityManager.getInstance(mContext).findByAccountAndNode(userId(), nodeId);
                    if (e2 != null) {
                        return e2;
                    }
                }
            }
        } catch (IOException | ServiceErrorException e) {
            LogUtils.e(e);
        }
        // Reached when the fetch failed, returned null, or was stored but could not be read back.
        // The result is then the stale stored entity, the fetched object, or null.
        return entity;
    }
}
