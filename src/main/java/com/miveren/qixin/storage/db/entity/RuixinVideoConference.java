/*
 * Holds one video meeting room record as a plain bean: a table id, a room name, a room number and
 * a numeric creation time, with an empty constructor, an all-fields constructor and plain
 * accessors.
 */
package com.miveren.qixin.storage.db.entity;

public class RuixinVideoConference {
    public RuixinVideoConference(Long tableId, String meetingRoomName, String meetingRoomNumber, Long createTime) {
        this.tableId = tableId;
        this.meetingRoomName = meetingRoomName;
        this.meetingRoomNumber = meetingRoomNumber;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed layout and wraps the two string fields in single quotes.
        // Null values print as the word null, for example tableId=null.
        return "RuixinVideoConference{" +
                "tableId=" + tableId +
                ", meetingRoomName='" + meetingRoomName + '\'' +
                ", meetingRoomNumber='" + meetingRoomNumber + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getMeetingRoomName() {
        return meetingRoomName;
    }

    public String getMeetingRoomNumber() {
        return meetingRoomNumber;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setMeetingRoomName(String meetingRoomName) {
        this.meetingRoomName = meetingRoomName;
    }

    public void setMeetingRoomNumber(String meetingRoomNumber) {
        this.meetingRoomNumber = meetingRoomNumber;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public RuixinVideoConference() {
    }

    private Long tableId;
    private String meetingRoomName;
    private String meetingRoomNumber;
    /**
     * Kept as a boxed Long, so it can be null; the shown code never converts or validates it.
     */
    private Long createTime;
}
