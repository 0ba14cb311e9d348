package com.miveren.qixin.subapps.TODO.ui;

import android.app.Activity;
import android.content.Intent;

import com.miveren.qixin.subapps.TODO.db.MissionMember;

import java.util.ArrayList;

/**
 * The people a mission is copied to: the executor list with another title and plain names.
 */
public class CarbonCopyListActivity extends ExecutorListActivity {

    public static void startToActivity(Activity activity, ArrayList<MissionMember> copies) {
        Intent intent = new Intent(activity, CarbonCopyListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEMBERS, copies);
        activity.startActivity(intent);
    }

    @Override
    protected String getListTitle() {
        return "抄送人";
    }

    @Override
    protected String getRowText(MissionMember member) {
        return member.getUser_name();
    }
}
