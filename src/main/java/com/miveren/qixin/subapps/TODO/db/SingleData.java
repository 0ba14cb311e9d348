/*
 * Groups the alerts of a one-off to-do item: a start alert, an end alert and a list of further
 * alert times. All three hold SingleAlertEntity objects, and the class is a Parcelable that nests
 * them. start and end go through writeParcelable and readParcelable, which record the class and so
 * need a class loader. The list uses the typed-list calls, which rely on
 * SingleAlertEntity.CREATOR.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingleData implements Parcelable {


    private SingleAlertEntity start;
    private SingleAlertEntity end;
    private List<SingleAlertEntity> single_time;

    public SingleAlertEntity getEnd() {
        return end;
    }

    public List<SingleAlertEntity> getSingle_time() {
        return single_time;
    }

    public SingleAlertEntity getStart() {
        return start;
    }

    public void setEnd(SingleAlertEntity end) {
        this.end = end;
    }

    public void setSingle_time(List<SingleAlertEntity> single_time) {
        this.single_time = single_time;
    }

    public void setStart(SingleAlertEntity start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "SingleData{" +
                "start=" + start +
                ", end=" + end +
                ", single_time=" + single_time +
                '}';
    }

    @Override
    public int describeContents(){
        return  0;
    }

    /**
     * start and end may be null, because writeParcelable records a null marker for them. The list
     * is written without class names, so it must be read with the matching typed call.
     */
    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeParcelable(this.start,flags);
        dest.writeParcelable(this.end,flags);
        dest.writeTypedList(this.single_time);
    }

    public static final Creator<SingleData> CREATOR=new Creator<SingleData>(){
        public SingleData createFromParcel(Parcel source){
            return new SingleData(source);
        }

        public SingleData[] newArray(int size){
            return new SingleData[size];
        }
    };

    /**
     * createTypedArrayList returns null when a null list was written, so single_time can be null
     * after unparceling as well as before.
     */
    protected SingleData(Parcel in){
        this.start=in.readParcelable(SingleAlertEntity.class.getClassLoader());
        this.end=in.readParcelable(SingleAlertEntity.class.getClassLoader());
        this.single_time=in.createTypedArrayList(SingleAlertEntity.CREATOR);
    }

    public SingleData() {

    }
}
