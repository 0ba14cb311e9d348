/*
 * Binds one pub/sub node to the manager that owns it: every call forwards to PubSubManagerImpl
 * with this node's id, and the bean lists from the three receive paths are tagged with this
 * conversation and a name for that path. The node's entity is requested at construction and cached
 * once the callback delivers it; until then getEntity asks the manager synchronously on each call.
 * Outgoing messages are stamped with the entity's id, name and avatar before the manager saves
 * them, and close marks the conversation as no longer outgoing, so saves after close pass false.
 */
package com.miveren.qixin.module.manager.pubsub;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miveren.qixin.schedule.PubSubEntityManager;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PubSubConversationImpl implements PubSubConversation {


    /**
     * Read only by loadEntity's database lookup, so setContext must run before loadEntity is
     * called while an entity is cached; close sets it back to null.
     */
    private Context context;
    private ExecutorService executor;
    private BaseChatMessage lastMessage;
    private PubSubManagerImpl manager;
    /**
     * Passed as the first argument of saveSentMessage; true from construction until close.
     */
    private boolean outgoing = true;
    private String nodeId;
    private PubSubEntity entity;

    PubSubConversationImpl(PubSubManagerImpl pubSubManager, String nodeId) {
        this.nodeId = nodeId;
        this.manager = pubSubManager;
        pubSubManager.loadEntityByNode(nodeId, new ResultCallback<PubSubEntity>() {
            @Override
            public void onResult(PubSubEntity result) {
                entity = result;
            }

            // A failed load leaves entity null, so getEntity keeps falling back to the manager's
            // lookup.
            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public boolean isMessageValid(RuixinPubsubMessage message) {
        return this.manager.isMessageValid(message);
    }

    @Override
    public List<RuixinInteractiveBean> receiveByHttpGet(final String event) throws IOException, ServiceErrorException {
        List<RuixinInteractiveBean> beanList = this.manager.receiveByHttpGet(event);
        // Every bean is tagged so later handling can reach this conversation and tell which
        // receive path produced it; the three receive methods use distinct names.
        for(RuixinInteractiveBean bean : beanList) {
            bean.setPubSub(this);
            bean.setInteractiveName("receiveMessageHttpGet");
        }
        return beanList;
    }

    @Override
    public List<RuixinInteractiveBean> receiveByKeyword(String nodeId, int isMsg, String pepId, String start, String end) throws IOException, ServiceErrorException {
        // The pepId is first saved as the text of a local message with SEND direction, so it is
        // stored even if the request that follows throws.
        sendLocalMessage(nodeId, pepId, true);
        List<RuixinInteractiveBean> beanList = this.manager.receiveByKeyword(nodeId, isMsg, pepId, start, end);
        for(RuixinInteractiveBean bean : beanList) {
            bean.setPubSub(this);
            bean.setInteractiveName("receiveMessageKeyWord");
        }
        return beanList;
    }

    @Override
    public void close() {
        this.context = null;
        // From here on, both send methods pass false to saveSentMessage.
        this.outgoing = false;
        if(this.executor != null) {
            this.executor.shutdown();
        }
        // Unregisters the node from the manager first, then clears its cached update time.
        this.manager.closeConversation(this.nodeId);
        this.manager.resetNodeUpdate(this.nodeId);
    }

    @Override
    public void sendLocalMessage(String nodeId, String extraAction,boolean send) {
        RuixinPubsubMessage message = PubSubMessageFactory.getInstance().createLocalMessage(nodeId, extraAction, send);
        // When an entity is available, the conversation id, name and avatar are taken from it and
        // replace what the factory set.
        PubSubEntity entity = getEntity();
        if (entity != null) {
            message.setConversationId(entity.getNodeId());
            message.setConversationName(entity.getNodeName());
            message.setAvatarUrl(entity.getAvatar());
        }
        // The outgoing field is passed as saveSentMessage's read flag: the user's own messages are
        // stored as read, with no unread row, while the conversation is open.
        this.manager.saveSentMessage(this.outgoing, message);
    }

    @Override
    @SuppressLint("CheckResult")
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public PubSubEntity getEntity() {
        // The fallback result is not stored in the field, so each call before the constructor's
        // callback arrives repeats the lookup; any exception from it becomes null.
        if(this.entity != null) {
            return this.entity;
        } else {
            try {
                return this.manager.getEntity(this.nodeId);
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public void setDisplayName(String newName) {
        // Goes through the locator's pubsub manager rather than the manager field, keyed by this
        // node.
        RuixinManagerLocator.getInstance().getPubsubManager().updateAlias(this.nodeId,newName);
    }

    @Override
    public void loadEntity(ResultCallback<PubSubEntity> callback) {
        // With no cached entity, the callback is handed straight to the manager's loader.
        if(null == this.entity) {
            this.manager.loadEntityByNode(this.nodeId,callback);
        }else {
            // With a cached entity, the stored row for the current user and this node is delivered
            // first if one exists, then the cached entity, so the callback can be called twice.
            List<PubSubEntity> pubsubEntities = PubSubEntityManager.getInstance(this.context).listByAccountAndNode(RuixinManagerLocator.getInstance().getAccountInterface().userId(), this.nodeId);
            if(StringUtils.isNotEmpty(pubsubEntities)) {
                PubSubEntity entity = pubsubEntities.get(0);
                if(StringUtils.isNotEmpty(entity)) {
                    callback.onResult(entity);
                }
            }
            callback.onResult(this.entity);
        }
    }

    @Override
    public PubSubEntity fetchEntity() {
        // Unlike getEntity, this skips the cache and always asks the manager; exceptions give
        // null.
        try {
            return this.manager.getEntity(this.nodeId);
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public List<RuixinInteractiveBean> receiveMessages(String pepId) throws IOException, ServiceErrorException {
        List<RuixinInteractiveBean> infoList = this.manager.fetchInteractiveList(pepId);
        for(RuixinInteractiveBean bean : infoList) {
            bean.setPubSub(this);
            bean.setInteractiveName("receiveMessage");
        }
        return infoList;
    }

    @Override
    public void setNotifyEnabled(boolean z, ResultCallback<Integer> result) {
        this.manager.setNotifyEnabled(this.nodeId, z, result);
    }

    @Override
    public void sendMessage(RuixinPubsubMessage message) {
        // Same rule as sendLocalMessage: entity fields are applied when an entity is available.
        PubSubEntity entity = getEntity();
        if (entity != null) {
            message.setConversationId(entity.getNodeId());
            message.setConversationName(entity.getNodeName());
            message.setAvatarUrl(entity.getAvatar());
        }
        this.manager.saveSentMessage(this.outgoing, message);
    }

    @Override
    public void deleteItem(String itemId) {
        this.manager.deleteNodeItem(this.nodeId, itemId);
    }
}
