package com.miveren.qixin.subapps.rxmail.engine.listener;

/**
 * Progress of sending a mail.
 */
public interface RXMailSendMailCallback {
    void startSend();

    void sendSuccessful();

    void sendfailed(String errorDescription);

    void loginFailed(String errorDescription);

    void otherError(String errorDescription);
}
