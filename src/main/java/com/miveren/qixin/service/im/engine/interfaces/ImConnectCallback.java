package com.miveren.qixin.service.im.engine.interfaces;

/**
 * Result of the IM engine's token login, handed to the engine's init.
 */
public interface ImConnectCallback extends ConnectionCallback {
}
