package com.miveren.qixin.subapps.rxmail.engine.listener;

/**
 * Progress of checking a mail account and synchronizing its inbox.
 */
public interface RXMailVerifyCallback {
    void certifiSuccessful();

    void certifiFailed(String errorDescription);

    void loginSuccessful();

    void loginFailed(String errorDescription);

    void noMail(String errorDescription);

    void unexpectedError(String errorDescription);
}
