package com.miveren.qixin.module.manager.contact;

import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A fetched list that is non-empty per StringUtils.isEmpty replaces the cached roster. The result
 * is posted either way, even when empty, and errors are only logged.
 */
class RosterLoadCallback implements ResultCallback<List<RosterEntity>> {
    final RosterManager manager;
    RosterLoadCallback(RosterManager manager){
        this.manager = manager;
    }

    @Override
    public void onResult(List<RosterEntity> result) {
        if(!StringUtils.isEmpty(result)) {
            manager.saveRosterList(result);
        }
        EventBus.getDefault().post(result);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtils.error(errorMsg);
    }
}
