/*
 * Plain data holder for a schedule reminder summary: nine int fields and two lists, each with a
 * getter and a setter and no logic between them. No count is derived from another, so totalCount
 * stays whatever was set, and both lists stay null until set. The nested item and tag types carry
 * the per-schedule and per-tag rows.
 */
package com.miveren.qixin.scheduledata.summary;

import java.util.List;

/**
 * 日程提醒实体类
 */
public class ScheduleSummary {

    private int overdueCount;
    private int todayCount;
    private int monthCount;
    private int doneCount;
    private int cancelledCount;
    private int pendingCount;
    private int totalCount;
    private int weekCount;
    private int authType;
    private List<ScheduleItem> items;
    private List<ScheduleTagItem> tags;

    public int getOverdueCount() {
        return overdueCount;
    }

    public List<ScheduleItem> getItems() {
        return items;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getCancelledCount() {
        return cancelledCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ScheduleTagItem> getTags() {
        return tags;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public void setOverdueCount(int overdueCount) {
        this.overdueCount = overdueCount;
    }

    public void setItems(List<ScheduleItem> items) {
        this.items = items;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setCancelledCount(int cancelledCount) {
        this.cancelledCount = cancelledCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTags(List<ScheduleTagItem> tags) {
        this.tags = tags;
    }

    public void setWeekCount(int weekCount) {
        this.weekCount = weekCount;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ScheduleSummary and
     * cannot be created without one; reflective creation must also supply the outer object.
     */
    public class ScheduleItem {

        private String startTime;
        private String title;
        /**
         * The id is an int here, while PrivateScheduleFragment keeps schedule ids as long.
         */
        private int scheduleId;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getScheduleId() {
            return scheduleId;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setScheduleId(int scheduleId) {
            this.scheduleId = scheduleId;
        }
    }

    /**
     * Also a non-static inner class with the same need for an enclosing ScheduleSummary; each tag
     * row holds a name, an int id and a colour string.
     */
    public class ScheduleTagItem {

        private String tagName;
        private int tagId;
        /**
         * Kept as a plain string; nothing here parses or checks its format.
         */
        private String tagColor;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagColor() {
            return tagColor;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagColor(String tagColor) {
            this.tagColor = tagColor;
        }
    }
}
