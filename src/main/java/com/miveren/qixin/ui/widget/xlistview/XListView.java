package com.miveren.qixin.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh, load-more list of the app's list screens; the same list the backlog screens
 * use (header with refresh time, footer that loads more, IXListViewListener).
 */
public class XListView extends com.miveren.qixin.subapps.backlog.umapp.ui.XListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
