package com.valvirex.module.call.data;

import java.util.ArrayList;

/**
 * A layout change posted on the bus (event 3025): indicator flags, layout mode and the layout
 * cells.
 */
public class PostLayoutInfo {

    public final boolean fecced;
    public final boolean showSelfIndicator;
    public final boolean showRemoteVideoIndicator;
    public final int layoutMode;
    public final ArrayList<SDKLayoutInfo> layoutInfos;

    public PostLayoutInfo(boolean fecced, boolean showSelfIndicator, boolean showRemoteVideoIndicator,
                          int layoutMode, ArrayList<SDKLayoutInfo> layoutInfos) {
        this.fecced = fecced;
        this.showSelfIndicator = showSelfIndicator;
        this.showRemoteVideoIndicator = showRemoteVideoIndicator;
        this.layoutMode = layoutMode;
        this.layoutInfos = layoutInfos;
    }
}
