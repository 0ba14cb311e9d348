/*
 * Holds a task's reminder settings: a status string, a list of repeat entries and a nested
 * SingleData for a one-off reminder. It parcels them in the order status, list, nested object, and
 * the Parcel constructor reads them back in that same order.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RemindData implements Parcelable{
    private String remind_status;

    /**
     * Parceled with writeStringList; a null list comes back as null from createStringArrayList.
     */
    private List<String> repeat_data;

    /**
     * Parceled as a nested Parcelable, so its own class loader is passed when it is read back.
     */
    private SingleData single_data;

    public RemindData() {
    }

    public String getRemind_status() {
        return remind_status;
    }

    public void setRemind_status(String remind_status) {
        this.remind_status = remind_status;
    }

    public List<String> getRepeat_data() {
        return repeat_data;
    }

    public void setRepeat_data(List<String> repeat_data) {
        this.repeat_data = repeat_data;
    }

    public SingleData getSingle_data() {
        return single_data;
    }

    public void setSingle_data(SingleData single_data) {
        this.single_data = single_data;
    }

    @Override
    public String toString() {
        return "RemindData{" +
                "remind_status='" + remind_status + '\'' +
                ", repeat_data=" + repeat_data +
                ", single_data=" + single_data +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order of these three writes is the format that the Parcel constructor reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remind_status);
        dest.writeStringList(this.repeat_data);
        dest.writeParcelable(this.single_data, flags);
    }

    protected RemindData(Parcel in) {
        this.remind_status = in.readString();
        this.repeat_data = in.createStringArrayList();
        // The SingleData class loader is needed so that readParcelable can find that type's
        // CREATOR.
        this.single_data = in.readParcelable(SingleData.class.getClassLoader());
    }

    public static final Parcelable.Creator<RemindData> CREATOR = new Parcelable.Creator<RemindData>() {
        @Override
        public RemindData createFromParcel(Parcel source) {
            return new RemindData(source);
        }

        @Override
        public RemindData[] newArray(int size) {
            return new RemindData[size];
        }
    };
}
