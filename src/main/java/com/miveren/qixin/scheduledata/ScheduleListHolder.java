/*
 * Holds one ScheduleListOAEntity, which stays null until setEntity is called, beside a list that
 * addEntity appends to. getEntities hands back that same list, so changes made by callers show up
 * here.
 */
package com.miveren.qixin.scheduledata;

import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程信息持有类
 */
public class ScheduleListHolder {

    private ScheduleListOAEntity entity;
    private List<ScheduleListOAEntity> entities = new ArrayList<>();

    public void addEntity(ScheduleListOAEntity mEntity) {
        entities.add(mEntity);
    }

    public ScheduleListOAEntity getEntity() {
        return entity;
    }

    public List<ScheduleListOAEntity> getEntities() {
        return entities;
    }

    public void setEntity(ScheduleListOAEntity entity) {
        this.entity = entity;
    }
}
