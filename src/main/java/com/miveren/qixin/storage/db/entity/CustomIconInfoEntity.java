/*
 * Stores a custom icon record tied to an account, company and organisation: a selected and an
 * unselected icon URL, an org alias and a frame type string, and carries it through Android
 * Parcels. The eight fields go into the parcel in a fixed order with tableId first. The Parcel
 * constructor must read them back in that same order, or every later string shifts into the wrong
 * field.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomIconInfoEntity implements Parcelable {

    /**
     * Boxed Long, so a record that has not been stored yet can have no key.
     */
    private Long tableId;

    private String account;
    private String companyId;

    private String selectedIconUrl;

    private String unSelectedIconUrl;

    private String orgId;

    private String orgAlias;

    private String frameType;


    /**
     * Leaves every field null.
     */
    public CustomIconInfoEntity() {
    }

    public String getAccount() {
        return this.account;
    }


    public String getCompanyId() {
        return this.companyId;
    }


    public String getFrameType() {
        return this.frameType;
    }


    public String getOrgAlias() {
        return this.orgAlias;
    }


    public String getOrgId() {
        return this.orgId;
    }


    public String getSelectedIconUrl() {
        return this.selectedIconUrl;
    }


    public Long getTableId() {
        return this.tableId;
    }


    public String getUnSelectedIconUrl() {
        return this.unSelectedIconUrl;
    }


    public void setAccount(String account) {
        this.account = account;
    }


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }


    public void setOrgAlias(String orgAlias) {
        this.orgAlias = orgAlias;
    }


    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }


    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }


    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }


    public void setUnSelectedIconUrl(String unSelectedIconUrl) {
        this.unSelectedIconUrl = unSelectedIconUrl;
    }

    /**
     * Entry point Android uses to unparcel instances; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<CustomIconInfoEntity> CREATOR = new Parcelable.Creator<CustomIconInfoEntity>() {
        @Override
        public CustomIconInfoEntity createFromParcel(Parcel source) {
            return new CustomIconInfoEntity(source);
        }

        @Override
        public CustomIconInfoEntity[] newArray(int size) {
            return new CustomIconInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null tableId survives the round trip
        // without a separate flag byte.
        dest.writeValue(this.tableId);
        dest.writeString(this.account);
        dest.writeString(this.companyId);
        dest.writeString(this.selectedIconUrl);
        dest.writeString(this.unSelectedIconUrl);
        dest.writeString(this.orgId);
        dest.writeString(this.orgAlias);
        dest.writeString(this.frameType);
    }

    /**
     * Arguments are positional: selected comes before unselected and orgId before orgAlias, so
     * swapping two String arguments still compiles but puts the values in the wrong fields.
     */
    public CustomIconInfoEntity(Long tableId, String account, String companyId,
            String selectedIconUrl, String unSelectedIconUrl, String orgId, String orgAlias,
            String frameType) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.selectedIconUrl = selectedIconUrl;
        this.unSelectedIconUrl = unSelectedIconUrl;
        this.orgId = orgId;
        this.orgAlias = orgAlias;
        this.frameType = frameType;
    }

    protected CustomIconInfoEntity(Parcel in) {
        // readValue reads the tag that writeValue wrote and yields either null or a Long; the
        // class loader is what it uses for any class it has to load.
        this.tableId = (Long) in.readValue(Long.class.getClassLoader());
        this.account = in.readString();
        this.companyId = in.readString();
        this.selectedIconUrl = in.readString();
        this.unSelectedIconUrl = in.readString();
        this.orgId = in.readString();
        this.orgAlias = in.readString();
        this.frameType = in.readString();
    }
}
