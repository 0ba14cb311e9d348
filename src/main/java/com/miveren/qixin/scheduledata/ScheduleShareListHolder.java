/*
 * The shared-schedule counterpart of ScheduleListHolder: one ScheduleShareListOAEntity, which
 * stays null until setShareEntity is called, plus a list that addShareEntity appends to.
 * getShareEntities returns that same list object, not a copy.
 */
package com.miveren.qixin.scheduledata;

import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程信息持有类
 */
public class ScheduleShareListHolder {

    private ScheduleShareListOAEntity shareEntity;
    private List<ScheduleShareListOAEntity> shareEntities = new ArrayList<>();

    public void addShareEntity(ScheduleShareListOAEntity mShareEntity) {
        shareEntities.add(mShareEntity);
    }

    public ScheduleShareListOAEntity getShareEntity() {
        return shareEntity;
    }

    public List<ScheduleShareListOAEntity> getShareEntities() {
        return shareEntities;
    }

    public void setShareEntity(ScheduleShareListOAEntity shareEntity) {
        this.shareEntity = shareEntity;
    }
}
