/*
 * Holds the repeat settings of a to-do item (a status string plus lists of times, week values and
 * moon values) and lets Android pass them between components as a Parcelable. The four fields are
 * written to a Parcel in a fixed order by writeToParcel and read back in that same order by the
 * Parcel constructor, which CREATOR calls. The public no-argument constructor leaves every field
 * null until the setters fill it.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RepeatData implements Parcelable {

    /**
     * Kept as a free-form string; no values are checked here.
     */
    private String repeatStatus;
    private List<Long> timeList;
    private List<Integer> weekList;
    private List<Integer> moonList;

    public List<Integer> getMoonList() {
        return moonList;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    public List<Long> getTimeList() {
        return timeList;
    }

    public List<Integer> getWeekList() {
        return weekList;
    }

    public void setMoonList(List<Integer> moonList) {
        this.moonList = moonList;
    }

    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public void setTimeList(List<Long> timeList) {
        this.timeList = timeList;
    }

    public void setWeekList(List<Integer> weekList) {
        this.weekList = weekList;
    }

    @Override
    public String toString() {
        return "RepeatData{" +
                "repeatStatus='" + repeatStatus + '\'' +
                ", timeList=" + timeList +
                ", weekList=" + weekList +
                ", moonList=" + moonList +
                '}';
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents(){
        return  0;
    }

    /**
     * The order of these writes is the wire format: status, timeList, weekList, moonList. It must
     * match the read order in the Parcel constructor, or the fields would be read from the wrong
     * data.
     */
    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(this.repeatStatus);
        dest.writeList(this.timeList);
        dest.writeList(this.weekList);
        dest.writeList(this.moonList);
    }

    public static final Creator<RepeatData> CREATOR=new Creator<RepeatData>(){
        public RepeatData createFromParcel(Parcel source){
            return new RepeatData(source);
        }

        public RepeatData[] newArray(int size){
            return new RepeatData[size];
        }
    };

    /**
     * Each list is created empty before readList because readList only adds into a list it is
     * given. The class loaders of Long and Integer are enough because the elements are boxed
     * numbers.
     */
    protected RepeatData(Parcel in){
        this.repeatStatus=in.readString();
        this.timeList=new ArrayList<>();
        in.readList(this.timeList,Long.class.getClassLoader());
        this.weekList=new ArrayList<>();
        in.readList(this.weekList,Integer.class.getClassLoader());
        this.moonList=new ArrayList<>();
        in.readList(this.moonList,Integer.class.getClassLoader());
    }

    public RepeatData() {

    }
}
