/*
 * Describes a custom page for an account and company: a page type, a display name and a link
 * address, all strings. Only the page type, name and link go through a Parcel, so an instance
 * rebuilt from a Parcel has null tableId, account and companyId.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomPageEntity implements Parcelable {

    private Long tableId;

    private String account;
    private String companyId;

    private String pageType;

    private String pageName;

    /**
     * Link target kept as given; no format is checked here.
     */
    private String  linkAddr;


    public CustomPageEntity() {
    }

    public String getAccount() {
        return this.account;
    }


    public String getCompanyId() {
        return this.companyId;
    }


    public String getLinkAddr() {
        return this.linkAddr;
    }


    public String getPageName() {
        return this.pageName;
    }


    public String getPageType() {
        return this.pageType;
    }


    public Long getTableId() {
        return this.tableId;
    }


    public void setAccount(String account) {
        this.account = account;
    }


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    public void setPageType(String pageType) {
        this.pageType = pageType;
    }


    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray leaves its slots null.
     */
    public static final Parcelable.Creator<CustomPageEntity> CREATOR = new Parcelable.Creator<CustomPageEntity>() {
        @Override
        public CustomPageEntity createFromParcel(Parcel source) {
            return new CustomPageEntity(source);
        }

        @Override
        public CustomPageEntity[] newArray(int size) {
            return new CustomPageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in the order type, name, link, and the Parcel constructor
        // reads them in that same order; a new field has to be added at the same position on both
        // sides.
        dest.writeString(this.pageType);
        dest.writeString(this.pageName);
        dest.writeString(this.linkAddr);
    }

    /**
     * Positional String arguments, so pageType, pageName and linkAddr can be swapped without a
     * compile error.
     */
    public CustomPageEntity(Long tableId, String account, String companyId, String pageType,
            String pageName, String linkAddr) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.pageType = pageType;
        this.pageName = pageName;
        this.linkAddr = linkAddr;
    }

    protected CustomPageEntity(Parcel in) {
        this.pageType = in.readString();
        this.pageName = in.readString();
        this.linkAddr = in.readString();
    }
}
