/*
 * Bundles a pixel size with a layout priority and video quality string from CustomLayout, and
 * offers preset constants for common sizes. Instances are immutable, so the shared presets can be
 * handed to LayoutElement.setResolutionRatio, which copies all four values.
 */
package com.valvirex.sdk.otf;

import androidx.annotation.Keep;

@Keep
public class ResolutionRatio {

    /**
     * HIGH presets pair high priority with high quality, BASE presets pair low priority with base
     * quality, and NORMAL at 360p pairs normal priority with normal quality.
     */
    public static final ResolutionRatio RESO_1080P_HIGH = new ResolutionRatio(1920, 1080, CustomLayout.PRIORITY_HIGH, CustomLayout.QUALITY_HIGH);
    public static final ResolutionRatio RESO_1080P_BASE = new ResolutionRatio(1920, 1080, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public static final ResolutionRatio RESO_720P_HIGH = new ResolutionRatio(1280, 720, CustomLayout.PRIORITY_HIGH, CustomLayout.QUALITY_HIGH);
    public static final ResolutionRatio RESO_720P_BASE = new ResolutionRatio(1280, 720, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public static final ResolutionRatio RESO_360P_NORMAL = new ResolutionRatio(640, 360, CustomLayout.PRIORITY_NORMAL, CustomLayout.QUALITY_NORMAL);
    public static final ResolutionRatio RESO_360P_BASE = new ResolutionRatio(640, 360, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    /**
     * The 180P presets both carry low priority and differ only in quality string.
     */
    public static final ResolutionRatio RESO_180P_NORMAL = new ResolutionRatio(360, 180, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_NORMAL);
    public static final ResolutionRatio RESO_180P_BASE = new ResolutionRatio(360, 180, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public final int width;
    public final int height;
    public final String layoutPriority;
    public final String videoQuality;

    /**
     * Constructs a resolution ratio instance
     * @param width The int layout width
     * @param height The int layout height
     * @param layoutPriority The String layout Priority of String
     * @param videoQuality The String video quality
     */
    public ResolutionRatio(int width, int height, String layoutPriority, String videoQuality) {
        this.width = width;
        this.height = height;
        this.layoutPriority = layoutPriority;
        this.videoQuality = videoQuality;
    }

    @Override
    public String toString() {
        // For RESO_720P_HIGH this prints resolution: {1280x720, kLayoutPriorityHigh,
        // kVideoQualityHigh}.
        return String.format("resolution: {%dx%d, %s, %s}", width, height, layoutPriority, videoQuality);
    }
}
