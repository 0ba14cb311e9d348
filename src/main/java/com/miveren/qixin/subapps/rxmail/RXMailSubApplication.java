/*
 * Opens the mail inbox list and computes this sub-application's unread badge from the local mail
 * database. getUnreadMsgCount counts unread, undeleted rows in folder 1 for the signed-in account.
 * It starts from the entity made by the base class and stores that entity, plus the number, in
 * SubApplicationUnreadManager.
 */
package com.miveren.qixin.subapps.rxmail;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.ui.inbox.RMInboxListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 锐信邮入口
 */
public class RXMailSubApplication extends SubApplicationIntentAdapter {

    @Override
    protected void fillIntent(Intent intent, Context context) {
        intent.setClass(context, RMInboxListActivity.class);
    }

    @Override
    public SubApplicationUnreadNumEntity getUnreadMsgCount(Context context) {
        SubApplicationUnreadNumEntity unreadMsgCount = super.getUnreadMsgCount(context);
        // Keys are column names and each value must equal the stored column value; the account is
        // the current app account name.
        Map<String, Object> maps = new HashMap<>();//查询条件
        maps.put("folder_id", 1);// 你查询的字段,你查询的值
        maps.put("delete_status", 0);
        maps.put("read_status", 0);
        maps.put("account_id", RuixinApp.getInstance().getAccountName());
        Long count = RMDBMailInfoManager.getInstance(context).countWithSql(maps);
        // When the count is 0, the entity from super is stored unchanged and the badge number is
        // pushed as 0, so an earlier count is replaced.
        if (count > 0) {
            unreadMsgCount.setDisplayType(1);
            unreadMsgCount.setUnreadMessageCount(count.intValue());
            SubApplicationUnreadManager.getInstance(context).setUnreadMessageModel(applicationInfo.getSubAppId(), unreadMsgCount);
            SubApplicationUnreadManager.getInstance(context).updateUnreadNum(this, count.intValue(), context);
        } else {
            SubApplicationUnreadManager.getInstance(context).setUnreadMessageModel(applicationInfo.getSubAppId(), unreadMsgCount);
            SubApplicationUnreadManager.getInstance(context).updateUnreadNum(this, 0, context);
        }
        return unreadMsgCount;
    }

}
