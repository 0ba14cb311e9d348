package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;

/**
 * Click handler for the group info screen. It branches on the clicked view's id; ids not listed
 * here are ignored.
 */
class GroupMemberActivity$3 implements View.OnClickListener {
    final GroupMemberActivity this$0;

    GroupMemberActivity$3(GroupMemberActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == AppResources.IdRes2.rl_back_group_info) {
            this.this$0.goBack();
        } else if (id == AppResources.IdRes2.group_info_exit_btn) {
            // Leaving the group needs confirmation. Only the left button starts the exit; the
            // right button has no listener and only dismisses.
            RFDialog mDialog = new RFDialog(this.this$0);
            mDialog.setContent(this.this$0.getResources().getString(com.miveren.qixin.AppResources.StringRes.tuichutaolunzu))
                    .setLeftButton(this.this$0.getResources().getString(com.miveren.qixin.AppResources.StringRes.queding), button -> {
                // The confirm dialog closes before the progress dialog shows, so the two never
                // overlap. GroupMemberActivity$3$1 receives the exit result.
                mDialog.close();
                this.this$0.miverenProgressDialog.show();
                this.this$0.groupChat.quitGroup(new GroupMemberActivity$3$1(this));
            }).setRightButton(this.this$0.getResources().getString(com.miveren.qixin.AppResources.StringRes.quxiao), null)
                    .show();
        } else if (id == AppResources.IdRes2.group_info_name_layout) {
            // Only the owner may rename the group. Other members get a single-button notice
            // instead of the rename screen.
            if (this.this$0.isOwner) {
                Intent intent = new Intent();
                intent.setClass(this.this$0, ChangeGroupNameActivity.class);
                // The rename screen takes the id under "entryId", while the QR code, files and
                // manager screens take the same entryId value under "groupId".
                intent.putExtra("entryId", this.this$0.entryId);
                intent.putExtra("groupName", this.this$0.groupName);
                this.this$0.startActivity(intent);
            } else {
                RFSingleButtonDialog dialog = new RFSingleButtonDialog(this.this$0);
                dialog.setContent(this.this$0.getResources().getString(com.miveren.qixin.AppResources.StringRes.group_not_authority))
                        .setNegativeButton(this.this$0.getResources().getString(com.miveren.qixin.AppResources.StringRes.queding),
                                new GroupMemberActivity$3$2(this, dialog))
                        .show();
            }
        } else if (id == AppResources.IdRes2.group_info_qrcode_layout) {
            Intent qrIntent = new Intent();
            qrIntent.putExtra("groupId", this.this$0.entryId);
            qrIntent.putExtra("groupName", this.this$0.groupName);
            qrIntent.setClass(this.this$0, GroupQrCodeActivity.class);
            this.this$0.startActivity(qrIntent);
        } else if (id == AppResources.IdRes2.group_info_files_layout) {
            Intent intentToGroupFiles = new Intent();
            intentToGroupFiles.putExtra("groupId", this.this$0.entryId);
            intentToGroupFiles.putExtra("groupName", this.this$0.groupName);
            intentToGroupFiles.setClass(this.this$0, GroupFilesActivity.class);
            this.this$0.startActivity(intentToGroupFiles);
        } else if (id == AppResources.IdRes2.group_info_manager_layout) {
            Intent intentToManager = new Intent();
            intentToManager.putExtra("groupId", this.this$0.entryId);
            intentToManager.setClass(this.this$0, ManagerManageActivity.class);
            this.this$0.startActivity(intentToManager);
        }
    }
}
