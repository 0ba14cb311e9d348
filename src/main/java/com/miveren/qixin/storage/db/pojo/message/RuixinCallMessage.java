/*
 * Stores a call message, adding a VoIP session id, a media type and a text to the shared message
 * columns, and keeps its own to-one link to a RuixinMessageIndex. The all-fields constructor
 * passes the common values to RuixinBaseMessage and then sets the three call fields.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.utils.global.RuiXinEnum;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.NameInDb;
import io.objectbox.relation.ToOne;

import java.util.List;

@Entity
public class RuixinCallMessage extends RuixinBaseMessage {

    /**
     * ObjectBox attaches this store handle when the message is put or read, and the ToOne needs it
     * to load its target; being transient, it is not stored.
     */
    transient BoxStore __boxStore;

    private String voipSessionId;

    /**
     * Stored as an integer through MediaTypeConvert.
     */
    @Convert(converter = MediaTypeConvert.class, dbType = Integer.class)
    private RuiXinEnum.MediaType mediaType;

    /**
     * The field is named text in Java, but its column is called Content.
     */
    @NameInDb("Content")
    private String text;

    /**
     * Built for this object from the relation metadata in RuixinCallMessage_, so the link exists
     * even on a freshly constructed message.
     */
    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(this, RuixinCallMessage_.messageIndexToOne);

    public RuixinCallMessage() {}

    public RuixinCallMessage(long id, String messageId, String account, String fromId, String toId, RuixinMessage.Direction direction, String conversationId, String conversationName, String avatarUrl, long msgServerTime, String remark, String draftText, Integer version, String domain, String event, String keyWord, RuixinMessage.MsgType msgType, MentionedType mentionedType, List<String> mentionedList, String voipSessionId, RuiXinEnum.MediaType mediaType, String text) {
        super(id, messageId, account, fromId, toId, direction, conversationId, conversationName, avatarUrl, msgServerTime, remark, draftText, version, domain, event, keyWord, msgType, mentionedType, mentionedList);
        this.voipSessionId = voipSessionId;
        this.mediaType = mediaType;
        this.text = text;
    }

    public RuiXinEnum.MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return messageIndexToOne;
    }

    public String getText() {
        return text;
    }

    public String getVoipSessionId() {
        return voipSessionId;
    }

    public void setMediaType(RuiXinEnum.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoipSessionId(String voipSessionId) {
        this.voipSessionId = voipSessionId;
    }
}
