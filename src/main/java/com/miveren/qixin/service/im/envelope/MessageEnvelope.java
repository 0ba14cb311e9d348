/*
 * Read access to a message's domain, event, data and message id strings, implemented by
 * RongMessageBody.
 */
package com.miveren.qixin.service.im.envelope;

public interface MessageEnvelope {

    String getData();

    String getDomain();

    String getEvent();

    String getMsgId();
}
