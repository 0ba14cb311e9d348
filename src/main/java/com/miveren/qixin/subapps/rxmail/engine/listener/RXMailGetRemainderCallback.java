package com.miveren.qixin.subapps.rxmail.engine.listener;

import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;

/**
 * Progress of downloading the rest (body and attachments) of a mail.
 */
public interface RXMailGetRemainderCallback {
    void startGet();

    void getSuccessful(RMDBMailInfo mail);

    /**
     * errorCode: the server's error (Pop3MailDetailErrorResponse) or 2 for any other failure.
     */
    void getfailed(int errorCode);

    void uuidIsDisabled();

    void loginFailed(String errorDescription);
}
