/*
 * Sends pubsub menu output for the codes 3, 13, 31 and 1024 (the last equal to
 * RXMENU_CALLBACK_MESSAGE), each with a RuixinInteractiveBean in msg.obj. Code 3 posts a local
 * text message to the node named in the bean's map; the other three send the bean's prepared
 * RuixinPubsubMessage through its PubSubConversation. The pubSub and pubSubMessage fields are
 * overwritten by each message; after a send in the last three cases both are reset to null, while
 * code 3 leaves pubSub set.
 */
package com.miveren.qixin.ui.handler;

import android.content.Context;
import android.os.Message;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.Map;

/**
 * 公众号菜单消息的 Handler
 */
public class RuixinMenuMsgHandler extends RXCommandHandler {
    private PubSubConversation pubSub;
    private Context context;
    private RuixinPubsubMessage pubSubMessage;

    /**
     * Package-private, so it is built within this package, as RXMenuHTTPHandler does for its
     * RXCommandManager.
     */
    RuixinMenuMsgHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3://发送文本消息
                LogUtils.A("RuixinMenuMsgHandler PUBSUB_MSG_COMMON_TYPE_TEXT");
                RuixinInteractiveBean menuBean = (RuixinInteractiveBean) msg.obj;
                pubSub = menuBean.getPubSub();
                Map<String, Object> modulesItemMap = menuBean.getInteractiveMap();
                // A missing "text" or "nodeId" entry becomes "", so the empty check below also
                // rejects absent keys.
                String msgbody = modulesItemMap.get("text") == null ? "" : modulesItemMap.get("text").toString();
                String pubSublabel = modulesItemMap.get("nodeId") == null ? "" : modulesItemMap.get("nodeId").toString();
                if (StringUtils.isEmpty(msgbody) || StringUtils.isEmpty(pubSublabel)) {
                    return;
                }
                if (pubSub != null) {
                    pubSub.sendLocalMessage(pubSublabel, msgbody, false);
                }
                break;
            case 13://发送菜单消息
                LogUtils.A("RuixinMenuMsgHandler PUBSUB_MSG_COMMON_TYPE_INTERACTION");
                RuixinInteractiveBean interactionMenuBean = (RuixinInteractiveBean) msg.obj;
                pubSub = interactionMenuBean.getPubSub();
                pubSubMessage = interactionMenuBean.getPubSubMessage();
                // Both the conversation and the message must be present; if either is missing,
                // nothing is sent and the fields keep what was just read.
                if (pubSub != null && pubSubMessage != null) {
                    pubSub.sendMessage(pubSubMessage);
                    // Clearing after sending leaves no reference to this message for the next
                    // command to pick up.
                    pubSub = null;
                    pubSubMessage = null;
                }
                break;
            case 31://发送httpGet
                LogUtils.A("RuixinMenuMsgHandler PUBSUB_MSG_COMMON_TYPE_HTTPGET");
                RuixinInteractiveBean httpMenuBean = (RuixinInteractiveBean) msg.obj;
                pubSub = httpMenuBean.getPubSub();
                pubSubMessage = httpMenuBean.getPubSubMessage();
                // Same send-and-reset as code 13.
                if (pubSub != null && pubSubMessage != null) {
                    pubSub.sendMessage(pubSubMessage);
                    pubSub = null;
                    pubSubMessage = null;
                }
                break;
            case 1024:
                LogUtils.A("RuixinMenuMsgHandler PUBSUB_MSG_COMMON_KEYWORD_TYPE");
                RuixinInteractiveBean keywodBean = (RuixinInteractiveBean) msg.obj;
                pubSub = keywodBean.getPubSub();
                pubSubMessage = keywodBean.getPubSubMessage();
                // Code 1024 follows the same send-and-reset path.
                if (pubSub != null && pubSubMessage != null) {
                    pubSub.sendMessage(pubSubMessage);
                    pubSub = null;
                    pubSubMessage = null;
                }
                break;
        }
    }
}
