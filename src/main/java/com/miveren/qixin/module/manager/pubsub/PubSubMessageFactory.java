/*
 * Builds pub/sub message objects, each linked through messageIndexToOne to a RuixinMessageIndex
 * that mirrors its account, id, direction and conversation and always carries MsgType.PUBSUB.
 * Messages come from server JSON with an items array (createMessage), from an IM message whose
 * body data names a nodeId (toPubSubMessage and buildPubSubMessage), or from a single text item
 * made locally (createLocalMessage). Every builder takes the account from the current user, and
 * none of them saves anything; callers persist the result.
 */
package com.miveren.qixin.module.manager.pubsub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.utils.UniqueIdUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PubSubMessageFactory {
    /**
     * Created lazily on the first getInstance call, without locking; the factory keeps no
     * per-message state, so callers share one instance.
     */
    private static PubSubMessageFactory instance;

    private PubSubMessageFactory() {
    }

    public static PubSubMessageFactory getInstance() {
        if (instance == null) {
            instance = new PubSubMessageFactory();
        }
        return instance;
    }

    /**
     * True only for 1, 2, 4 and 5, the codes parseMsgType maps to single or multi article types
     * with or without a picture; 3 (text) or 20 (mission), for example, give false.
     */
    public static boolean isPubSubArticleType(int pubsubMsgType) {
        return pubsubMsgType == 1 || pubsubMsgType == 2 || pubsubMsgType == 4 || pubsubMsgType == 5;
    }

    /**
     * 创建pubsub消息
     */
    public RuixinPubsubMessage createMessage(JSONObject json, String nodeId) {
        RuixinPubsubMessage pubSubMessage = new RuixinPubsubMessage();
        RuixinMessageIndex messageIndex = new RuixinMessageIndex();
        // The index is attached before its fields are filled; they are copied from the message
        // further down, once the message's own setters have run.
        pubSubMessage.messageIndexToOne.setTarget(messageIndex);
        // Shared by every item of this message; it comes from its own generateUniqueId call,
        // separate from the message id set below.
        String extimeParentMsgId = UniqueIdUtils.generateUniqueId(nodeId);
        // enableOuterShare arrives as a string and is parsed to int, 0 when the key is absent; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        int extimeOnOutsideEnterpriseShare = json.getString("enableOuterShare") != null ? Integer.parseInt(json.getString("enableOuterShare")) : 0;
        List<PubSubItemContent> pubSubItemContentList = new ArrayList<>();
        pubSubMessage.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        pubSubMessage.setMessageId(UniqueIdUtils.generateUniqueId(nodeId));
        pubSubMessage.setDirection(RuixinMessage.Direction.RECEIVE);
        pubSubMessage.setConversationId(nodeId);
        pubSubMessage.msgContentType = RuixinMessage.MsgContentType.PUBSUB;
        pubSubMessage.setDomain("rx.pubsub");
        // The JSON must carry type: getInteger's Integer is unboxed into parseMsgType's int
        // parameter. For example type 20 becomes MISSION and takes the mission branch below.
        pubSubMessage.setMsgType(parseMsgType(json.getInteger("type")));
        // Copied after the message fields above are set, so index and message agree on account,
        // id, direction and conversation.
        messageIndex.setAccount(pubSubMessage.getAccount());
        messageIndex.setMessageId(pubSubMessage.getMessageId());
        messageIndex.setDirection(pubSubMessage.getDirection());
        messageIndex.setConversationId(pubSubMessage.getConversationId());
        messageIndex.setMsgType(RuixinMessage.MsgType.PUBSUB);

        JSONArray itemsJSONArray = json.getJSONArray("items");
        // A missing or empty items array leaves the message with no item contents.
        if (StringUtils.isNotEmpty(itemsJSONArray)) {
            if (RuixinMessage.MsgType.MISSION.equals(pubSubMessage.getMsgType())) {
                // Mission items keep their full JSON and take their title from extInfo.content, so
                // each item needs an extInfo object; index, summary, link and image stay unset.
                for (int i = 0; i < itemsJSONArray.size(); i++) {
                    PubSubItemContent pubSubItemContent = new PubSubItemContent();
                    pubSubItemContent.setGroupId(json.getLong("groupId"));
                    pubSubItemContent.setItemId(itemsJSONArray.getJSONObject(i).getString("itemId"));
                    pubSubItemContent.setItemJson(itemsJSONArray.getJSONObject(i).toJSONString());
                    pubSubItemContent.setPublished(itemsJSONArray.getJSONObject(i).getString("published"));
                    pubSubItemContent.setTitle((JSON.parseObject(itemsJSONArray.getJSONObject(i).toJSONString())).getJSONObject("extInfo").getString("content"));
                    pubSubItemContent.setMessageId(extimeParentMsgId);
                    pubSubItemContent.setEnableOuterShare(extimeOnOutsideEnterpriseShare);
                    pubSubItemContentList.add(pubSubItemContent);
                }
                pubSubMessage.pubSubItemContents.addAll(pubSubItemContentList);
            } else {
                // Article and other items copy index, title, summary, link and image straight from
                // each item object; groupId comes from the top-level JSON and is the same for
                // every item.
                for (int i = 0; i < itemsJSONArray.size(); i++) {
                    PubSubItemContent pubSubItemContent = new PubSubItemContent();
                    pubSubItemContent.setGroupId(json.getLong("groupId"));
                    pubSubItemContent.setItemId(itemsJSONArray.getJSONObject(i).getString("itemId"));
                    pubSubItemContent.setIndex(itemsJSONArray.getJSONObject(i).getInteger("index"));
                    pubSubItemContent.setTitle(itemsJSONArray.getJSONObject(i).getString("title"));
                    pubSubItemContent.setSummary(itemsJSONArray.getJSONObject(i).getString("summary"));
                    pubSubItemContent.setLink(itemsJSONArray.getJSONObject(i).getString("link"));
                    pubSubItemContent.setImageUrl(itemsJSONArray.getJSONObject(i).getString("imageUrl"));
                    pubSubItemContent.setPublished(itemsJSONArray.getJSONObject(i).getString("published"));
                    pubSubItemContent.setMessageId(extimeParentMsgId);
                    pubSubItemContent.setEnableOuterShare(extimeOnOutsideEnterpriseShare);
                    pubSubItemContentList.add(pubSubItemContent);
                }
                pubSubMessage.pubSubItemContents.addAll(pubSubItemContentList);
            }
        }
        return pubSubMessage;
    }

    /**
     * pubsub消息解析
     */
    public RuixinMessage.MsgType parseMsgType(int pubsubMsgType) {
        RuixinMessage.MsgType msgType;

        // Server codes map to the app's types, for example 3 to TEXT, 9 to VCARD and 20 to
        // MISSION; isPubSubArticleType must stay in step with cases 1, 2, 4 and 5.
        switch (pubsubMsgType) {
            case 3:
                msgType = RuixinMessage.MsgType.TEXT;
                break;
            case 1:
                msgType = RuixinMessage.MsgType.SINGLE_PUBSUB_PIC;
                break;
            case 2:
                msgType = RuixinMessage.MsgType.MULTI_PUBSUB_PIC;
                break;
            case 4:
                msgType = RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC;
                break;
            case 5:
                msgType = RuixinMessage.MsgType.MULTI_PUBSUB_NO_PIC;
                break;
            case 7:
                msgType = RuixinMessage.MsgType.APPROVAL;
                break;
            case 20:
                msgType = RuixinMessage.MsgType.MISSION;
                break;
            case 21:
                msgType = RuixinMessage.MsgType.OA_APPROVAL_IMAGETEXT;
                break;
            case 22:
                msgType = RuixinMessage.MsgType.OA_APPROVAL_BUBBLE;
                break;
            case 9:
                msgType = RuixinMessage.MsgType.VCARD;
                break;
            default:
                LogUtils.warn("parsePubsubType2MsgType is note convert,the original type is " + pubsubMsgType);
                // Any other code is logged and passed as is to MsgType.setValue.
                msgType = RuixinMessage.MsgType.setValue(pubsubMsgType);
                break;
        }
        return msgType;
    }

    /**
     * 根据RuixinMessage创建pubsub消息
     * 创建pubsub消息索引
     */
    protected RuixinPubsubMessage toPubSubMessage(RuixinMessage message) {
        // Stays null when the body has no data or the data's nodeId is empty; the data must be
        // JSON, since the parse runs before the check and a non-JSON string makes it throw.
        RuixinPubsubMessage messageByPubsub = null;
        String data = message.getBody().getData();
        if (data != null) {
            // The conversation id is the nodeId carried in the data, not the IM message's own
            // conversation.
            String nodeId = JSON.parseObject(data).getString("nodeId");
            if (StringUtils.isNotEmpty(nodeId)) {
                messageByPubsub = new RuixinPubsubMessage();
                messageByPubsub.setMessageId(message.getBody().getMsgId());
                messageByPubsub.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                // Only an explicit SEND direction is kept; any other direction, null included,
                // becomes RECEIVE.
                messageByPubsub.setDirection(RuixinMessage.Direction.SEND.equals(message.getDirection()) ? RuixinMessage.Direction.SEND : RuixinMessage.Direction.RECEIVE);
                messageByPubsub.setConversationId(nodeId);
                messageByPubsub.setConversationName(message.getConversationName());
                messageByPubsub.setMsgServerTime(message.getTimestamp());

                RuixinMessageIndex messageIndex = new RuixinMessageIndex();
                messageIndex.setMessageId(messageByPubsub.getMessageId());
                messageIndex.setAccount(messageByPubsub.getAccount());
                // The index takes its time from the IM timestamp and its status from the IM
                // message.
                messageIndex.setMsgTime(messageByPubsub.getMsgServerTime());
                messageIndex.setConversationId(messageByPubsub.getConversationId());
                messageIndex.setDirection(messageByPubsub.getDirection());
                messageIndex.setMsgStatus(message.getStatus());
                messageIndex.setMsgType(RuixinMessage.MsgType.PUBSUB);
                messageByPubsub.messageIndexToOne.setTarget(messageIndex);

                messageByPubsub.setVersion(-1);
                messageByPubsub.setDomain(message.getBody().getDomain());
                messageByPubsub.setEvent(message.getBody().getEvent());
                messageByPubsub.msgContentType = RuixinMessage.MsgContentType.PUBSUB;
            }
        }
        return messageByPubsub;
    }

    /**
     * Produces the same message and index as toPubSubMessage, field for field, only assigning them
     * in another order, and returns null in the same cases; neither attaches any item contents.
     */
    protected RuixinPubsubMessage buildPubSubMessage(RuixinMessage message) {
        RuixinPubsubMessage messageByPubsub = null;
        String data = message.getBody().getData();
        if (data != null) {
            String nodeId = JSON.parseObject(data).getString("nodeId");
            if (StringUtils.isNotEmpty(nodeId)) {
                messageByPubsub = new RuixinPubsubMessage();

                RuixinMessageIndex messageIndex = new RuixinMessageIndex();

                messageByPubsub.setMessageId(message.getBody().getMsgId());
                messageByPubsub.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                messageByPubsub.setDirection(RuixinMessage.Direction.SEND.equals(message.getDirection()) ? RuixinMessage.Direction.SEND : RuixinMessage.Direction.RECEIVE);
                messageByPubsub.setConversationId(nodeId);
                messageByPubsub.setConversationName(message.getConversationName());
                messageByPubsub.setMsgServerTime(message.getTimestamp());

                messageIndex.setMsgStatus(message.getStatus());
                messageIndex.setMessageId(messageByPubsub.getMessageId());
                messageIndex.setAccount(messageByPubsub.getAccount());
                messageIndex.setMsgTime(messageByPubsub.getMsgServerTime());
                messageIndex.setConversationId(messageByPubsub.getConversationId());
                messageIndex.setDirection(messageByPubsub.getDirection());
                messageIndex.setMsgType(RuixinMessage.MsgType.PUBSUB);
                messageByPubsub.messageIndexToOne.setTarget(messageIndex);

                messageByPubsub.setVersion(-1);
                messageByPubsub.setDomain(message.getBody().getDomain());
                messageByPubsub.setEvent(message.getBody().getEvent());
                messageByPubsub.msgContentType = RuixinMessage.MsgContentType.PUBSUB;
            }
        }
        return messageByPubsub;
    }

    /**
     * Builds a message holding one text item: the text is both title and summary, with index -1
     * and empty link, image and published fields.
     */
    public RuixinPubsubMessage createLocalMessage(String nodeId, String text, boolean z) {
        String messageId = UniqueIdUtils.generateUniqueId(nodeId);
        RuixinPubsubMessage pubSubMessage = new RuixinPubsubMessage();
        RuixinMessageIndex messageIndex = new RuixinMessageIndex();
        pubSubMessage.messageIndexToOne.setTarget(messageIndex);
        PubSubItemContent pubSubItemContent = new PubSubItemContent();
        List<PubSubItemContent> pubSubItemContents = new ArrayList<>();
        // Server time doubles as the item's groupId; msgServerTime below reads the clock again
        // with a separate call.
        Long aLong = ServerTimeHelper.getInstance().getServerTime();
        pubSubItemContent.setMessageId(UniqueIdUtils.generateUniqueId(nodeId));
        pubSubItemContent.setGroupId(aLong);
        pubSubItemContent.setItemId(UniqueIdUtils.generateUniqueId(nodeId));
        pubSubItemContent.setIndex(-1);
        pubSubItemContent.setTitle(text);
        pubSubItemContent.setSummary(text);
        pubSubItemContent.setLink("");
        pubSubItemContent.setImageUrl("");
        pubSubItemContent.setPublished("");
        pubSubItemContent.setMessageId(messageId);
        pubSubItemContents.add(pubSubItemContent);
        pubSubMessage.pubSubItemContents.addAll(pubSubItemContents);
        // The message id comes from its own generateUniqueId call, separate from the id given to
        // the item.
        pubSubMessage.setMessageId(UniqueIdUtils.generateUniqueId(nodeId));
        pubSubMessage.setConversationId(nodeId);
        pubSubMessage.setDomain("rx.pubsub");
        // true gives SEND, as receiveByKeyword uses through sendLocalMessage for the user's own
        // keyword; false gives RECEIVE.
        pubSubMessage.setDirection(z ? RuixinMessage.Direction.SEND : RuixinMessage.Direction.RECEIVE);
        pubSubMessage.setMsgType(RuixinMessage.MsgType.TEXT);
        pubSubMessage.setMsgServerTime(ServerTimeHelper.getInstance().getServerTime());
        pubSubMessage.msgContentType = RuixinMessage.MsgContentType.PUBSUB;
        pubSubMessage.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());

        messageIndex.setAccount(pubSubMessage.getAccount());
        messageIndex.setMessageId(pubSubMessage.getMessageId());
        messageIndex.setConversationId(pubSubMessage.getConversationId());
        messageIndex.setDirection(pubSubMessage.getDirection());
        messageIndex.setMsgType(RuixinMessage.MsgType.PUBSUB);
        messageIndex.setMsgTime(pubSubMessage.getMsgServerTime());
        messageIndex.setMsgStatus(z ? RuixinMessage.MsgStatus.RECEIVED : RuixinMessage.MsgStatus.SENDSUCCESS);

        return pubSubMessage;
    }
}
