/*
 * Translates between Rong library Message objects and the app's RuixinMessage. toRuixinMessage
 * copies the sender, ids, time, direction and body, and derives the status through toMsgStatus.
 * convert builds a Rong Message for a chosen conversation type.
 */
package com.miveren.qixin.service.im.engine.impl;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageConverter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongMessageConverter implements MessageConverter<Message> {
    /**
     * Only sent messages use the Rong sent-status code: 10 is sending, 20 failed, 30 succeeded, 40
     * received, 50 read, and any other code counts as failed. Incoming messages are always
     * RECEIVED. For example, a sent message with status 30 becomes SENDSUCCESS.
     */
    private RuixinMessage.MsgStatus toMsgStatus(Message msg) {
        if (msg.getMessageDirection() == Message.MessageDirection.SEND) {
            switch (msg.getSentStatus().getValue()) {
                case 10:
                    return RuixinMessage.MsgStatus.SENDING;
                case 20:
                    return RuixinMessage.MsgStatus.SENDFAILED;
                case 30:
                    return RuixinMessage.MsgStatus.SENDSUCCESS;
                case 40:
                    return RuixinMessage.MsgStatus.RECEIVED;
                case 50:
                    return RuixinMessage.MsgStatus.READ;
                default:
                    return RuixinMessage.MsgStatus.SENDFAILED;
            }
        } else {
            return RuixinMessage.MsgStatus.RECEIVED;
        }
    }

    @Override
    public boolean accept(Message curMsg) {
        return true;
    }

    @Override
    public Message convert(RuixinMessage curMsg, RuixinMessage.RuixinConversationType conversationType) {
        // The conversation type crosses libraries by its integer value, so both enums must use the
        // same numbers.
        return Message.obtain(curMsg.getMessageId(), Conversation.ConversationType.setValue(conversationType.getValue()), curMsg.getBody());
    }

    @Override
    public RuixinMessage toRuixinMessage(Message curMsg) {
        RuixinMessage newRuixinMessage = new RuixinMessage();
        newRuixinMessage.setSenderId(curMsg.getSenderUserId());
        newRuixinMessage.setMessageId(curMsg.getTargetId());
        newRuixinMessage.setTargetId(curMsg.getUId());
        newRuixinMessage.setTimestamp(curMsg.getSentTime());
        // Direction is decided by comparing Rong's direction value with the index of
        // Direction.SEND. Any other value becomes RECEIVE.
        newRuixinMessage.setDirection(curMsg.getMessageDirection().getValue() == RuixinMessage.Direction.SEND.getIndex() ? RuixinMessage.Direction.SEND : RuixinMessage.Direction.RECEIVE);
        // The content must be a RongMessageBody, or the cast throws ClassCastException.
        newRuixinMessage.setBody((RongMessageBody) curMsg.getContent());
        newRuixinMessage.setStatus(toMsgStatus(curMsg));
        return newRuixinMessage;
    }

}
