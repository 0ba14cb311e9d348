/*
 * Stores one alert, made of a name, a time as a long and an on/off flag, and makes it a Parcelable
 * so it can travel between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: name, time, then flag. SingleData writes and reads these
 * objects through CREATOR.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleAlertEntity implements Parcelable {

    private String alert_name;
    private long alert_time;
    private boolean is_alert;

    public String getAlert_name() {
        return alert_name;
    }

    public long getAlert_time() {
        return alert_time;
    }

    public boolean isIs_alert() {
        return is_alert;
    }

    public void setAlert_name(String alert_name) {
        this.alert_name = alert_name;
    }

    public void setAlert_time(long alert_time) {
        this.alert_time = alert_time;
    }

    public void setIs_alert(boolean is_alert) {
        this.is_alert = is_alert;
    }

    @Override
    public String toString() {
        return "SingleAlertEntity{" +
                "alert_name='" + alert_name + '\'' +
                ", alert_time=" + alert_time +
                ", is_alert=" + is_alert +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents(){
        return  0;
    }

    /**
     * The boolean is stored as one byte, 1 for true and 0 for false. The constructor reads any
     * nonzero byte back as true.
     */
    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(this.alert_name);
        dest.writeLong(this.alert_time);
        dest.writeByte(this.is_alert ?(byte) 1 : (byte) 0);
    }

    public static final Creator<SingleAlertEntity> CREATOR=new Creator<SingleAlertEntity>(){
        public SingleAlertEntity createFromParcel(Parcel source){
            return new SingleAlertEntity(source);
        }

        public SingleAlertEntity[] newArray(int size){
            return new SingleAlertEntity[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them. Swapping the long and string reads
     * would corrupt every value that follows.
     */
    protected SingleAlertEntity(Parcel in){
        this.alert_name=in.readString();
        this.alert_time=in.readLong();
        this.is_alert=in.readByte()!=0;
    }

    public SingleAlertEntity() {

    }
}
