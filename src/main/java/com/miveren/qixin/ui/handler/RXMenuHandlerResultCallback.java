/*
 * Second stage of GroupCheckCallback's capacity check: a result is emitted as the final Boolean on
 * that owner's emitter, followed by completion, while an error shows errMsg as a toast posted
 * through outer.handler.
 */
package com.miveren.qixin.ui.handler;

import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.callback.ResultCallback;

class RXMenuHandlerResultCallback implements ResultCallback<Boolean> {
    final GroupCheckCallback owner;

    RXMenuHandlerResultCallback(GroupCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        owner.outer.handler.post(() -> RFToast.show(owner.outer.act, errMsg));
    }

    @Override
    public void onResult(Boolean canOpen) {
        owner.emitter.onNext(canOpen);
        owner.emitter.onComplete();
    }
}
