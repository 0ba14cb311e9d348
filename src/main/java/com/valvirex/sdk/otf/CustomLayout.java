/*
 * Describes a custom video layout as a mode string, two flags and a list of per-participant
 * LayoutElement entries, built with setters or read back from a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, and the CREATOR hands parcels to that
 * constructor. The element list is parcelled through LayoutElement.CREATOR, so both classes'
 * parcel formats must change together. The priority and quality constants are the same strings
 * ResolutionRatio presets carry into LayoutElement.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CustomLayout implements Parcelable, Serializable {

    /**
     * Mode strings are plain values stored in layoutMode; nothing in this class checks the mode
     * against them.
     */
    @Deprecated
    public static final String MODE_NxM = "NxM";
    public static final String MODE_1_N = "1+N";
    @Deprecated
    public static final String MODE_LOCAL_ONLY = "LocalOnly";
    @Deprecated
    public static final String MODE_REMOTE_ONLY = "RemoteOnly";
    /**
     * High layout priority
     */
    public static final String PRIORITY_HIGH = "kLayoutPriorityHigh";
    /**
     * Normal layout priority
     */
    public static final String PRIORITY_NORMAL = "kLayoutPriorityNormal";
    /**
     * Low layout priority
     */
    public static final String PRIORITY_LOW = "kLayoutPriorityLow";
    /**
     * The UNKNOWN priority and quality strings are not used by any ResolutionRatio preset here.
     */
    public static final String PRIORITY_UNKNOWN = "kLayoutPriorityUnknown";
    public static final String QUALITY_HIGH = "kVideoQualityHigh";
    public static final String QUALITY_NORMAL = "kVideoQualityNormal";
    public static final String QUALITY_BASE = "kVideoQualityBase";
    public static final String QUALITY_UNKNOWN = "kVideoQualityUnknown";

    private boolean immediate;
    private boolean forceUpdate;
    private String layoutMode;
    /**
     * Can be null, either from the no-argument constructor or after a null list was written to the
     * parcel.
     */
    private List<LayoutElement> layoutInfos;

    /**
     * Reads in write order: two flag bytes, mode string, then the typed element list.
     */
    public CustomLayout(Parcel in) {
        immediate = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        layoutMode = in.readString();
        // Yields null when the writer passed a null list, which writeTypedList records as a length
        // of -1.
        layoutInfos = in.createTypedArrayList(LayoutElement.CREATOR);
    }

    public List<LayoutElement> getLayoutInfos() {
        return layoutInfos;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setLayoutInfos(List<LayoutElement> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public String toString() {
        // layoutInfos is left out, so logging shows only the flags and mode.
        return "CustomLayout{" +
                "immediate=" + immediate +
                ", forceUpdate=" + forceUpdate +
                ", layoutMode='" + layoutMode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as CustomLayout(Parcel)
        dest.writeByte((byte) (immediate ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeString(layoutMode);
        dest.writeTypedList(layoutInfos);
    }

    /**
     * Leaves both flags false and the mode and list null until the setters run.
     */
    public CustomLayout() {

    }

    public static final Creator<CustomLayout> CREATOR = new Creator<CustomLayout>() {
        @Override
        public CustomLayout createFromParcel(Parcel in) {
            return new CustomLayout(in);
        }

        @Override
        public CustomLayout[] newArray(int size) {
            return new CustomLayout[size];
        }
    };
}
