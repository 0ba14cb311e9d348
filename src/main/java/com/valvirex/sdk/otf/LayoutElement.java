/*
 * Holds one participant's slot in a custom layout: id, pixel size, priority string and quality
 * string. setResolutionRatio fills all but the id from a preset in one call, and the Parcel
 * constructor and writeToParcel must keep their matching int, int, int, string, string order.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LayoutElement implements Parcelable, Serializable {

    private int participantId;

    private int width;

    private int height;

    private String layoutPriority;

    private String videoQuality;

    public LayoutElement() {
    }

    public int getHeight() {
        return height;
    }

    public int getParticipantId() {
        return participantId;
    }

    /**
     * Returns the layoutPriority field, stored by setPriority or setResolutionRatio.
     */
    public String getPriority() {
        return layoutPriority;
    }

    public String getQuality() {
        return videoQuality;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setPriority(String layoutPriority) {
        this.layoutPriority = layoutPriority;
    }

    public void setQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    /**
     * Overwrites width, height, priority and quality but keeps participantId; for example
     * RESO_360P_NORMAL gives 640, 360, kLayoutPriorityNormal, kVideoQualityNormal. A null argument
     * throws NullPointerException.
     */
    public void setResolutionRatio(ResolutionRatio resolutionRatio) {
        this.width = resolutionRatio.width;
        this.height = resolutionRatio.height;
        this.layoutPriority = resolutionRatio.layoutPriority;
        this.videoQuality = resolutionRatio.videoQuality;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as LayoutElement(Parcel)
        dest.writeInt(participantId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(layoutPriority);
        dest.writeString(videoQuality);
    }

    /**
     * Reads three ints then two strings, so a change to writeToParcel must be mirrored here.
     */
    protected LayoutElement(Parcel in) {
        participantId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        layoutPriority = in.readString();
        videoQuality = in.readString();
    }

    public static final Creator<LayoutElement> CREATOR = new Creator<LayoutElement>() {
        @Override
        public LayoutElement createFromParcel(Parcel in) {
            return new LayoutElement(in);
        }

        @Override
        public LayoutElement[] newArray(int size) {
            return new LayoutElement[size];
        }
    };
}
