/*
 * Decides, for a group id, whether to emit false or the result of a capacity check into an RxJava
 * ObservableEmitter<Boolean>. onResult scans the fetched group list: a match emits false and
 * completes at once; otherwise the decision is handed to groupManager.checkGroupCapacity with an
 * RXMenuHandlerResultCallback that reads emitter back from this object. A failed list call ends
 * the stream with onError, and exceptions thrown by the capacity call also end it that way after
 * posting a toast through outer.handler.
 */
package com.miveren.qixin.ui.handler;

import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.List;

class GroupCheckCallback implements ResultCallback<List<GroupInfo>> {
    final RXMenuHandler outer;
    final String groupId;
    final ObservableEmitter<Boolean> emitter;
    final GroupChatManager groupManager;

    GroupCheckCallback(RXMenuHandler outer, String groupId, ObservableEmitter<Boolean> emitter, GroupChatManager groupManager) {
        this.outer = outer;
        this.groupId = groupId;
        this.emitter = emitter;
        this.groupManager = groupManager;
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        emitter.onError(new Throwable(errMsg));
    }

    @Override
    public void onResult(List<GroupInfo> groupInfos) {
        // The first group whose id equals groupId decides the outcome, and the return keeps the
        // capacity check from running; an empty list goes straight to the check.
        for (GroupInfo g : groupInfos) {
            if (g.getGroup_id().equals(groupId)) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
        }
        try {
            groupManager.checkGroupCapacity(groupId, new RXMenuHandlerResultCallback(this));
        } catch (ServiceErrorException e) {
            outer.handler.post(() -> RFToast.show(outer.act, outer.act.getResources().getString(R.string.bqctlzybsc)));
            emitter.onError(e);
        } catch (IOException e) {
            outer.handler.post(() -> RFToast.show(outer.act, "操作失败，请稍后再试"));
            emitter.onError(e);
        }

    }
}
