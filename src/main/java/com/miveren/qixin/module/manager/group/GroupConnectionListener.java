/*
 * Interface only: two no-argument connection-state callbacks and one registration method that
 * takes a MessageEnvelope; it defines no behaviour.
 */
package com.miveren.qixin.module.manager.group;

import com.miveren.qixin.service.im.envelope.MessageEnvelope;

/**
 * Group connection listener
 */

public interface GroupConnectionListener {

    void onConnected();

    void onDisconnected();

    void addConnectionListener(MessageEnvelope connectionListener);
}
