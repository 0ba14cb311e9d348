/*
 * Mutable holder for one incoming message's domain, event, message id and payload, filled through
 * setters and read through the MessageEnvelope getters. No field is checked, so each getter
 * returns null until its setter is called.
 */
package com.miveren.qixin.service.im;

import com.miveren.qixin.service.im.envelope.MessageEnvelope;

public class ImMessageInfo implements MessageEnvelope {
    String domain;
    String event;
    String msgId;
    String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getEvent() {
        return event;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }
}
