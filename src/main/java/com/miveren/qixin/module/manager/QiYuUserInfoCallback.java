/*
 * Forwards a fetched UserInfo, even a null one, to QiYuSubApplication.initUserInfo; on error only
 * the message is logged under a fixed tag, and the error code is dropped.
 */
package com.miveren.qixin.module.manager;

import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.qiyu.QiYuSubApplication;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

class QiYuUserInfoCallback implements ResultCallback<UserInfo> {
    final InitializationManager owner;

    QiYuUserInfoCallback(InitializationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(UserInfo value) {
        QiYuSubApplication.initUserInfo(value);
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtils.e("七鱼客服", message);
    }
}
