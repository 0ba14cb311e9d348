/*
 * Holds one statistics event record as a serializable bean: a table id, a user id and five string
 * event fields, with a no-arg constructor, an all-fields constructor and plain accessors. Its
 * toString renders only the five event fields as a fastjson JSON object, so the text form leaves
 * out tableId and userId.
 */
package com.miveren.qixin.storage.db.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RuiXinStatisticReport implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds, but only while
     * the field set stays compatible.
     */
    private static final long serialVersionUID = 982162014199431887L;

    /**
     * The arguments run in a different order from the field declarations. Each value is stored as
     * given, with no checks, so any of them may be null.
     */
    public RuiXinStatisticReport(Long tableId, String userId, String event_type, String app_version, String device_os_version, String other_info, String log_timestamp) {
        this.tableId = tableId;
        this.userId = userId;
        this.event_type = event_type;
        this.app_version = app_version;
        this.device_os_version = device_os_version;
        this.other_info = other_info;
        this.log_timestamp = log_timestamp;
    }

    @Override
    public String toString() {
        // Builds a new JSONObject on each call. Under fastjson's default serialization a key whose
        // value is null is left out, so a report with only event_type set prints just that one
        // key.
        JSONObject object1 = new JSONObject();
        object1.put("event_type", event_type);
        object1.put("other_info", other_info);
        object1.put("device_os_version", device_os_version);
        object1.put("log_timestamp", log_timestamp);
        object1.put("app_version", app_version);
        return object1.toString();
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDevice_os_version() {
        return device_os_version;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getLog_timestamp() {
        return log_timestamp;
    }

    public String getOther_info() {
        return other_info;
    }

    public Long getTableId() {
        return tableId;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_os_version(String device_os_version) {
        this.device_os_version = device_os_version;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setLog_timestamp(String log_timestamp) {
        this.log_timestamp = log_timestamp;
    }

    public void setOther_info(String other_info) {
        this.other_info = other_info;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RuiXinStatisticReport() {
    }
    /**
     * Only tableId is private. The six string fields have package access, so other classes in this
     * package can read and write them without going through the accessors.
     */
    private Long tableId;
    String userId;
    String event_type;
    String app_version;
    String device_os_version;
    String other_info;
    String log_timestamp;

    private static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";
}
