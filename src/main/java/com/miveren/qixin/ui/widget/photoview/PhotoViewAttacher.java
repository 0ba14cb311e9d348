package com.miveren.qixin.ui.widget.photoview;

import android.widget.ImageView;

/**
 * Controls how a PhotoView lays out its image: CENTER_CROP fills the view, any other type fits the
 * image inside it. update() lays the image out again once its real size is known.
 */
public class PhotoViewAttacher {

    private final PhotoView photoView;

    public PhotoViewAttacher(PhotoView photoView) {
        this.photoView = photoView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        photoView.setCropToFill(scaleType == ImageView.ScaleType.CENTER_CROP);
        photoView.refit();
    }

    public void update() {
        photoView.refit();
    }
}
