/*
 * Holds one published item's timestamp text, item id, title, summary, link and image address, and
 * takes part in Parcelable through a CREATOR that builds instances and arrays using the Parcel
 * constructor.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PubSubMessageItem implements Parcelable{
    private String published; //post message发送的时间
    private String itemId; //originid 消息的id
    private String title;  //消息的标题
    private String summary; //消息的简述
    private String link; //跳转的链接
    private String imageUrl; //消息的图片地址
    public PubSubMessageItem(Parcel in) {
    }
    public PubSubMessageItem() {
    }
    /**
     * Parcelable looks this field up by name to create items from a Parcel and to make arrays of a
     * requested size.
     */
    public static Creator<PubSubMessageItem> CREATOR = new Creator<PubSubMessageItem>() {
        @Override
        public PubSubMessageItem createFromParcel(Parcel source) {
            return new PubSubMessageItem(source);
        }
        @Override
        public PubSubMessageItem[] newArray(int size) {
            return new PubSubMessageItem[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
