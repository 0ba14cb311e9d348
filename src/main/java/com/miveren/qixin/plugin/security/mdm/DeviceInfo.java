/*
 * Plain data holder for one device's descriptive fields and two numeric codes, with a getter and a
 * setter per field. A list of these, together with a cursor, makes up DeviceListInfo, the result
 * type of MdmManager.getDeviceList. No value is checked or converted, and each setter stores its
 * argument as given.
 */
package com.miveren.qixin.plugin.security.mdm;

public class DeviceInfo {

    private int id;
    private String sn;
    private String name;
    /**
     * status and flag are stored as raw ints, and nothing in this class gives meaning to their
     * values.
     */
    private int status;
    private String model;
    private String remark;
    private int flag;
    private String brand;
    private String os;
    private String deviceType;
    private String belong;
    /**
     * Kept as the string it arrives as and never parsed into a time here.
     */
    private String lastTime;

    public String getOs() {
        return os;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBelong() {
        return belong;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getStatus() {
        return status;
    }

    public String getModel() {
        return model;
    }

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getFlag() {
        return flag;
    }

    public String getBrand() {
        return brand;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

}
