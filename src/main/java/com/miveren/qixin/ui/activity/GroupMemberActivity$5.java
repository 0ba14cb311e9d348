package com.miveren.qixin.ui.activity;

import java.util.List;

/**
 * Shows the member count with 人 appended; for example, 12 members display as "12人".
 */
class GroupMemberActivity$5 implements Runnable {
    final GroupMemberActivity this$0;
    final List val$memberList;

    GroupMemberActivity$5(GroupMemberActivity this$0, List list) {
        this.this$0 = this$0;
        this.val$memberList = list;
    }

    @Override
    public void run() {
        this.this$0.menberSize.setText(this.val$memberList.size() + "人");
    }
}
