package com.miveren.qixin.ui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.miveren.qixin.ui.widget.ZoomableImageView;

/**
 * Page image of a photo pager: fits its image and can be pinched and dragged.
 */
public class PhotoView extends ZoomableImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
