package com.miveren.qixin.subapps.rxmail.engine.listener;

/**
 * Progress of saving a mail attachment to a folder.
 */
public interface RXMailSaveAttachmentCallback {
    void startSave();

    void saveSuccessful(String savedPath);

    void savefailed(String errorDescription);
}
