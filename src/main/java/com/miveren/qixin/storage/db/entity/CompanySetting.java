/*
 * Holds one company's display settings (id, name, numeric show type, pics string and owning user)
 * and carries them between Android components in a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel stores values without
 * field names.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanySetting implements Parcelable {
    /**
     * Nullable row key, and the only field that needs a presence marker in the parcel.
     */
    private Long tableId;

    private String company_id;

    private String company_name;

    private int show_type;

    private String pics;

    private String userId;


    /**
     * Copies every argument as given; no value is checked or defaulted.
     */
    public CompanySetting(Long tableId, String company_id, String company_name, int show_type, String pics, String userId) {
        this.tableId = tableId;
        this.company_id = company_id;
        this.company_name = company_name;
        this.show_type = show_type;
        this.pics = pics;
        this.userId = userId;
    }

    public CompanySetting(){

    }

    public String getCompany_id() {
        return this.company_id;
    }

    public String getCompany_name() {
        return this.company_name;
    }

    public String getPics() {
        return this.pics;
    }

    public int getShow_type() {
        return this.show_type;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; newArray only allocates,
     * so every slot starts null.
     */
    public final static Creator<CompanySetting> CREATOR = new Creator<CompanySetting>() {

        @Override
        public CompanySetting createFromParcel(Parcel source) {
            return new CompanySetting(source);
        }

        @Override
        public CompanySetting[] newArray(int size) {
            return new CompanySetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel cannot hold a null long, so a flag byte comes first: a null tableId writes just
        // 0, while 42 writes 1 and then 42.
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tableId);
        }
        dest.writeString(company_id);
        dest.writeString(company_name);
        dest.writeInt(show_type);
        dest.writeString(pics);
        dest.writeString(userId);
    }

    protected CompanySetting(Parcel in){
        // Reads the flag byte first; on 0 no long follows, so readLong is skipped and the next
        // read lands on company_id.
        if (in.readByte() == 0){
            tableId = null;
        }else {
            tableId = in.readLong();
        }
        this.company_id = in.readString();
        this.company_name = in.readString();
        this.show_type = in.readInt();
        this.pics = in.readString();
        this.userId = in.readString();
    }
}
