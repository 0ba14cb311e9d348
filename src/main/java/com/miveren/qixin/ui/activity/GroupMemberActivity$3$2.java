package com.miveren.qixin.ui.activity;

import android.view.View;

import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;

/**
 * Click handler that only closes the single-button dialog it was built with.
 */
class GroupMemberActivity$3$2 implements android.view.View.OnClickListener {
    final com.miveren.qixin.ui.activity.GroupMemberActivity$3 parent;
    final RFSingleButtonDialog val$singleButtonDialog;

    GroupMemberActivity$3$2(com.miveren.qixin.ui.activity.GroupMemberActivity$3 listener, RFSingleButtonDialog dialog) {
        this.parent = listener;
        this.val$singleButtonDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$singleButtonDialog.close();
    }
}
