/*
 * Completion callback for sending a message from the share activity. On success it passes its two
 * stored strings and 0 to the activity's share-finish handler and then closes the activity.
 * Progress is ignored.
 */
package com.miveren.qixin.schedule.activity;

import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.rfutils.utils.LogUtils;

class LoggingShareFinishCallback implements ResultCallback<RuixinBaseMessage> {
    final CnpcOASharectivity shareActivity;
    final String intentFirst;
    final String intentSecond;

    LoggingShareFinishCallback(CnpcOASharectivity shareActivity, String intentFirst, String intentSecond) {
        this.shareActivity = shareActivity;
        this.intentFirst = intentFirst;
        this.intentSecond = intentSecond;
    }

    @Override
    public void onResult(RuixinBaseMessage result) {
        shareActivity.getShareFinish().intentFinish(intentFirst, intentSecond, 0);
        shareActivity.finish();
    }

    @Override
    public void onError(int errorNo, String errorMsg) {
        // Only the message text is logged; the error number is dropped and the activity stays
        // open.
        LogUtils.e(errorMsg);
    }

    @Override
    public void onProgress(long progress, long max, boolean done) {
    }
}
