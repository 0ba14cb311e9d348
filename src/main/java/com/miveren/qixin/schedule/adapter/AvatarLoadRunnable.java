/*
 * Applies one fetched user record on the adapter's handler thread, caching it under the requested
 * login id before binding it to the holder.
 */
package com.miveren.qixin.schedule.adapter;

import com.miveren.qixin.storage.db.entity.UserInfo;

class AvatarLoadRunnable implements Runnable {
    final UserInfoLoadCallback callback;
    final UserInfo info;

    AvatarLoadRunnable(UserInfoLoadCallback callback, UserInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // A null record is ignored.
        if(info != null) {
            callback.adapter.userInfoCache.put(callback.loginId,info);
            callback.adapter.bindUserInfo(info, callback.holder);
        }
    }
}
