/*
 * Callback reporting a tapped tag and its new selected state.
 */
package com.miveren.qixin.schedule.adapter

import com.miveren.qixin.storage.db.entity.ScheduleTagEntity

interface TagSelectListener {
    fun onTagSelected(tag:ScheduleTagEntity,selected:Boolean)
}
