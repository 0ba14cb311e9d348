/*
 * Completion callback used by the share activity. When the message result arrives, it hands its
 * two stored strings and 0 to the activity's share-finish handler and then closes the activity.
 * Errors and progress are ignored, so a failed send leaves the activity open and logs nothing.
 */
package com.miveren.qixin.schedule.activity;

import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.callback.ResultCallback;

class SilentShareFinishCallback implements ResultCallback<RuixinBaseMessage> {

    final CnpcOASharectivity shareActivity;
    final String intentFirst;
    final String intentSecond;

    SilentShareFinishCallback(CnpcOASharectivity shareActivity, String intentFirst, String intentSecond) {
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
    }

    @Override
    public void onProgress(long progress, long max, boolean done) {
    }
}
