/*
 * Holds schedule state in public static fields shared across the app, and decides whether a
 * schedule entry or a shared schedule entry is hidden because its app is marked in appAuthCache.
 * Both checks scan the same cached items under the same rule. When the cache has no items list,
 * every entry is visible.
 */
package com.miveren.qixin.util;

import android.text.TextUtils;

import com.miveren.qixin.scheduledata.summary.ScheduleSummary;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleShareUser;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;

import java.util.ArrayList;

public class ScheduleAppFilter {

    //个人空间用户APP权限
    public static ScheduleSummary appAuthCache = new ScheduleSummary();


    //用户自定义标签
    public static ArrayList<ScheduleTagEntity> scheduleTags = new ArrayList<ScheduleTagEntity>();
    //自定义共享成员
    public static ArrayList<ScheduleShareUser> scheduleShareUsers = new ArrayList<ScheduleShareUser>();


    public static ArrayList<ScheduleTagEntity> scheduleTagsCache = new ArrayList<ScheduleTagEntity>();
    public static ArrayList<ScheduleShareUser> scheduleShareUsersCache = new ArrayList<ScheduleShareUser>();

    //APP是否可见
    public static boolean isAppVisible(ScheduleListOAEntity oaEntity) {
        if (appAuthCache.getItems() != null) {
            for (int i = 0; i < appAuthCache.getItems().size(); i++) {
                ScheduleSummary.ScheduleItem item = appAuthCache.getItems().get(i);
                // An item only counts when its schedule id is 0, and its start time is then
                // compared with the entity's app id. Example: an item with id 0 and start time
                // "a1" hides an entity whose app id is "a1". An empty app id never matches.
                if (item.getScheduleId() == 0 && !TextUtils.isEmpty(oaEntity.getApp_id()) && oaEntity.getApp_id().equals(item.getStartTime())) {
                    //APP被点中了，该日程不显示
                    return false;
                }
            }
        }
        // Reached when the items list is null or no item matches.
        return true;
    }

    public static boolean isShareAppVisible(ScheduleShareListOAEntity oaEntity) {
        if (appAuthCache.getItems() != null) {
            for (int i = 0; i < appAuthCache.getItems().size(); i++) {
                ScheduleSummary.ScheduleItem item = appAuthCache.getItems().get(i);
                // Same rule as isAppVisible, applied to shared-list entities.
                if (item.getScheduleId() == 0 && !TextUtils.isEmpty(oaEntity.getApp_id()) && oaEntity.getApp_id().equals(item.getStartTime())) {
                    //APP被点中了，该日程不显示
                    return false;
                }
            }
        }
        return true;
    }
}
