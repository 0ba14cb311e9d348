/*
 * Snapshot of a device's lock, clean and bind states, each paired with a session id. MdmManager
 * gets it from the server or from Gson JSON in its cache, then reads the states to decide whether
 * to lock, wipe or warn. syncStatus clones it so the cached copy can be changed apart from the
 * caller's object. With a default Gson, the JSON keys are the field names, such as cleanStatus,
 * not the accessor names.
 */
package com.miveren.qixin.plugin.security.mdm;

import com.miveren.rfutils.utils.LogUtils;

public class DeviceStatus implements Cloneable {

    private int lockStatus;
    private int cleanStatus;
    private int bindStatus;
    private String lockSessionId;
    private String cleanSessionId;
    private String bindSessionId;

    @Override
    public Object clone() {
        DeviceStatus o = null;
        try {
            // Object.clone copies every field, and because the fields are ints and immutable
            // strings the copy shares no mutable state. The class implements Cloneable, so the
            // clone succeeds.
            o = (DeviceStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.error(e);
        }
        return o;
    }

    public String getBindSessionId() {
        return bindSessionId;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public String getCleanSessionId() {
        return cleanSessionId;
    }

    /**
     * The accessor says State while the field is cleanStatus; MdmManager tests this value for 1.
     */
    public int getCleanState() {
        return cleanStatus;
    }

    public String getLockSessionId() {
        return lockSessionId;
    }

    public int getLockState() {
        return lockStatus;
    }

    public void setBindSessionId(String bindSessionId) {
        this.bindSessionId = bindSessionId;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setCleanSessionId(String cleanSessionId) {
        this.cleanSessionId = cleanSessionId;
    }

    public void setCleanState(int cleanStatus) {
        this.cleanStatus = cleanStatus;
    }

    public void setLockSessionId(String lockSessionId) {
        this.lockSessionId = lockSessionId;
    }

    public void setLockState(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "lockStatus=" + lockStatus +
                ", cleanStatus=" + cleanStatus +
                ", bindStatus=" + bindStatus +
                ", lockSessionId='" + lockSessionId + '\'' +
                ", cleanSessionId='" + cleanSessionId + '\'' +
                ", bindSessionId='" + bindSessionId + '\'' +
                '}';
    }
}
