/*
 * Receives a fetched UserInfo and saves its avatar bytes under the user's username; a null result
 * and any error are ignored, so nothing is saved on failure.
 */
package com.miveren.qixin.module.manager;

import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;

class AvatarSyncCallback implements ResultCallback<UserInfo> {
    final InitializationManager owner;

    AvatarSyncCallback(InitializationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(UserInfo value) {
        if (value != null) {
            AvatarHelper.saveAvatarBytes(value.getAvatarBlob(), value.getUsername());
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        //nothing todo
    }
}
