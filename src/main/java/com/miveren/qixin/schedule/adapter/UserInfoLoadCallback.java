/*
 * Receives the asynchronous user-info result for one participant row and posts it to the adapter's
 * handler, so caching and binding run on that handler's thread.
 */
package com.miveren.qixin.schedule.adapter;

import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

class UserInfoLoadCallback implements ResultCallback<UserInfo> {
    final ParticipantAdapter2 adapter;
    final String loginId;
    final ParticipantAdapter2.ParticipantViewHolder holder;

    UserInfoLoadCallback(ParticipantAdapter2 adapter, String loginId, ParticipantAdapter2.ParticipantViewHolder holder) {
        this.adapter = adapter;
        this.loginId = loginId;
        this.holder = holder;
    }


    @Override
    public void onResult(UserInfo userInfo) {
        adapter.handler.post(new AvatarLoadRunnable(this,userInfo));

    }

    @Override
    public void onError(int i, String s) {
        // Only the message is logged; the row keeps its placeholder avatar.
        LogUtils.error(s);
    }
}
