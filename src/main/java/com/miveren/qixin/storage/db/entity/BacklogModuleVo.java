/*
 * Parcelable entity for one module in a user's module list: row id, module id, code, name, order
 * string, selected flag, owning account and platform code. writeToParcel and the Parcel
 * constructor handle the eight values in one fixed order, and CREATOR rebuilds instances through
 * that constructor. Equality looks only at module_code, so list lookups such as contains or
 * indexOf match entries by code alone.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * @Desc 我的模块实体
 */
public class BacklogModuleVo implements Parcelable {

    /**
     * Boxed so that it can be null; it passes through writeValue, which keeps a null across a
     * Parcel round trip.
     */
    private java.lang.Long tableId;
    /**
     * modelId
     */
    private String module_id;
    /**
     * 模型（模块）code
     */
    private String module_code;
    /**
     * 模块名
     */
    private String module_name;
    /**
     * 排序
     */
    private String module_order;
    /**
     * 是否选中 false 是不选中 true是选中
     */
    private boolean isSelected;
    /**
     * 当前用户的account
     */
    private String account;
    /**
     * 平台code
     */
    private String platform_Code;

    /**
     * Assigns every field as given, with no checks.
     */
    public BacklogModuleVo(Long tableId, String module_id, String module_code, String module_name, String module_order, boolean isSelected, String account, String platform_Code) {
        this.tableId = tableId;
        this.module_id = module_id;
        this.module_code = module_code;
        this.module_name = module_name;
        this.module_order = module_order;
        this.isSelected = isSelected;
        this.account = account;
        this.platform_Code = platform_Code;
    }

    public String getAccount() {
        return account;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public java.lang.String getModule_code() {
        return module_code;
    }

    public String getModule_id() {
        return this.module_id;
    }

    public java.lang.String getModule_name() {
        return module_name;
    }

    public java.lang.String getModule_order() {
        return module_order;
    }

    public String getPlatform_Code() {
        return platform_Code;
    }

    public java.lang.Long getTableId() {
        return tableId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setModule_code(java.lang.String module_code) {
        this.module_code = module_code;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setModule_name(java.lang.String module_name) {
        this.module_name = module_name;
    }

    public void setModule_order(java.lang.String module_order) {
        this.module_order = module_order;
    }

    public void setPlatform_Code(String platform_Code) {
        this.platform_Code = platform_Code;
    }

    public void setTableId(java.lang.Long tableId) {
        this.tableId = tableId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The receiver needs a non-null module_code, because equals is called on it. A null
        // argument, or one that is not a BacklogModuleVo, fails instanceof and returns false.
        if (obj instanceof BacklogModuleVo) return module_code.equals(((BacklogModuleVo) obj).getModule_code());
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so readValue can hand back either null or
        // a Long.
        dest.writeValue(this.tableId);
        dest.writeString(this.module_id);
        dest.writeString(this.module_code);
        dest.writeString(this.module_name);
        dest.writeString(this.module_order);
        // The boolean is stored as one byte, 1 or 0, and read back with any nonzero byte meaning
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.account);
        dest.writeString(this.platform_Code);
    }

    /**
     * Leaves the strings and tableId null and isSelected false.
     */
    public BacklogModuleVo() {
    }

    protected BacklogModuleVo(Parcel in) {
        // readValue needs a class loader to rebuild the tagged value. The reads follow the write
        // order exactly, and moving one shifts every later field.
        this.tableId = (java.lang.Long) in.readValue(Long.class.getClassLoader());
        this.module_id = in.readString();
        this.module_code = in.readString();
        this.module_name = in.readString();
        this.module_order = in.readString();
        this.isSelected = in.readByte() != 0;
        this.account = in.readString();
        this.platform_Code = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to unparcel instances; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<BacklogModuleVo> CREATOR = new Parcelable.Creator<BacklogModuleVo>() {
        @Override
        public BacklogModuleVo createFromParcel(Parcel source) {
            return new BacklogModuleVo(source);
        }

        @Override
        public BacklogModuleVo[] newArray(int size) {
            return new BacklogModuleVo[size];
        }
    };
}
