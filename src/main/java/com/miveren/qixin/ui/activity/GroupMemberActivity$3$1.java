package com.miveren.qixin.ui.activity;

import android.widget.Toast;

import com.miveren.qixin.R;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * Result callback for a request from clickListener. Both outcomes first dismiss the activity's
 * shared progress dialog on the UI thread.
 */
class GroupMemberActivity$3$1 implements ResultCallback<RuixinResponse> {
    final GroupMemberActivity$3 parent;

    GroupMemberActivity$3$1(GroupMemberActivity$3 listener) {
        this.parent = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.parent.this$0.runOnUiThread(() -> {
            if (this.parent.this$0.miverenProgressDialog != null) {
                this.parent.this$0.miverenProgressDialog.dismiss();
            }

            RFToast.show(this.parent.this$0, errorMsg);
        });
    }

    @Override
    public void onResult(RuixinResponse response) {
        this.parent.this$0.runOnUiThread(() -> {
            if (this.parent.this$0.miverenProgressDialog != null) {
                this.parent.this$0.miverenProgressDialog.dismiss();
            }

            // A null response only dismisses the dialog, with no toast.
            if (response != null) {
                String success = response.getSuccess();
                // Only the exact string "true" counts as success; null, "TRUE" or anything else
                // shows the response's error message.
                boolean isSuccess = "true".equals(success) ? true : false;
                if (isSuccess) {
                    Toast.makeText(this.parent.this$0.getApplicationContext(),
                            this.parent.this$0.getResources().getString(R.string.nytctlz),
                            Toast.LENGTH_SHORT).show();
                    // After the success toast, navigation follows the same path as
                    // backToPreviousActivity.
                    this.parent.this$0.backToPreviousActivity();
                } else {
                    RFToast.show(this.parent.this$0, response.getErrMsg());
                }
            }

        });
    }
}
